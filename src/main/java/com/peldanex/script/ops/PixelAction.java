/*
 * Moves or slides a painter effect to a point offset from the target actor's screen position,
 * using a ratio read from the actor's custom data, or disables that effect; read fills sample
 * index, offsets and mode, and apply computes the point and dispatches on mode.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.render.Painter;

import java.io.DataInputStream;

public class PixelAction extends BaseEffect implements Loadable {
    /**
     * Fetched once at construction and reused by every apply.
     */
    private Painter painter = FrameClock.getInstance().getPainter();
    private short sampleIndex;
    private short offsetX;
    private short offsetY;
    private byte mode;

    @Override
    public void read(DataInputStream in) throws Exception {
        slot = in.readShort();
        sampleIndex = in.readShort();
        offsetX = in.readShort();
        offsetY = in.readShort();
        mode = in.readByte();
    }

    @Override
    protected void apply(BattleActor owner, BattleActor actor) {
        int baseX = actor.getScreenX() + offsetX;
        int baseY = actor.getScreenY() + offsetY;
        // The custom data holds hundredths: 50 gives 0.5, 150 gives 1.5, and -100 gives -1.0, the
        // disable value.
        float ratio = actor.customData[sampleIndex] / 100.0f;
        // A ratio of -1 switches the effect off instead of drawing it
        boolean active = ratio != -1.0f;
        // Mode 0 uses moveTo or disables moveEffect, mode 1 uses slideTo or disables animEffect;
        // any other mode does nothing.
        switch (mode) {
            case 0:
                if (active) {
                    painter.moveTo(baseX, baseY, ratio);
                } else if (painter.moveEffect != null) {
                    painter.moveEffect.setEnabled(false);
                }
                break;
            case 1:
                if (active) {
                    painter.slideTo(baseX, baseY, ratio);
                } else if (painter.animEffect != null) {
                    painter.animEffect.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
