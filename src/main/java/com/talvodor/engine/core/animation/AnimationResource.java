/*
 * Pairs a Resource with the SpriteLayer loaded from its animation file at construction, passing
 * itself to the loader.
 */
package com.talvodor.engine.core.animation;

import com.renvaLia.CiLt2pCx.ROew.animation.Resource;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;

/**
 * A resource together with the one animation file drawn with it.
 */
public class AnimationResource extends Resource {
    private SpriteLayer data;

    public AnimationResource(String name, String animationPath) throws Exception {
        super(name);
        data = SpriteLayer.load(animationPath, this);
    }

    public SpriteLayer getData() {
        return data;
    }

    @Override
    public void dispose() {
        // The sprite data is destroyed before the base resource is disposed.
        data.destroy();
        super.dispose();
    }
}
