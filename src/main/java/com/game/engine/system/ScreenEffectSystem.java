/*
 * start configures and initialises the scene. update then drives it each frame until scene.update
 * returns false. The frame that ends the effect still returns true, so the caller skips its own
 * update once more; isRunning reports false from then on.
 */
package com.game.engine.system;

import com.game.scene.FadeTransition;

/**
 * 屏幕效果系统 (system 4).
 * <p>
 * Runs a transition effect (bars or fade) on a FadeTransition scene, one update per frame.
 */
public class ScreenEffectSystem {
    private FadeTransition scene;
    private boolean running;

    public void start(FadeTransition scene, byte mode, short step, short duration) {
        this.scene = scene;
        scene.setParams(mode, step, duration);
        scene.init();
        running = true;
    }

    /**
     * While the effect runs, updates the scene (its frame and its effect) for this frame and
     * returns true; the frame loop then skips its own scene update. False when no effect runs.
     */
    public boolean update() {
        if (!running) {
            return false;
        }
        running = scene.update();
        return true;
    }

    public boolean isRunning() {
        return running;
    }
}
