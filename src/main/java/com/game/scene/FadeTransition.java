/*
 * Plays a screen transition over the scene drawn by the base GameContext, with the effect chosen
 * by mode. Modes 1 and 2 pass the timing to the base class. Modes 3 and 4 grow or shrink black
 * bars from the top and bottom edges. Modes 5 and 6 raise or lower a full-screen black overlay.
 * setParams must come before init, which resets the counter and seeds progress; each update then
 * moves progress by step, and render draws from progress.
 */
package com.game.scene;

import com.game.engine.map.tile.TileLayer;
import com.ui.canvas.Graphics;

// 过渡场景，支持黑边和渐变遮罩效果
public class FadeTransition extends GameContext {
    private byte mode;
    /**
     * Upper limit on update calls for modes 3 to 6; the effect ends at this count even if progress
     * has not reached its limit.
     */
    private short duration;
    /**
     * Amount progress changes on each update: pixels in modes 3 and 4, overlay level in modes 5
     * and 6.
     */
    private short step;

    /**
     * Number of update calls since init, compared against duration.
     */
    private int counter;
    /**
     * Bar height in pixels for modes 3 and 4, capped at half the view height; overlay level from 0
     * to 255 for modes 5 and 6.
     */
    private int progress;
    public FadeTransition(SceneManager host, StateRecorder recorder) {
        super(host, recorder);
    }

    public void setParams(byte mode, short step, short duration) {
        this.mode = mode;
        this.step = step;
        this.duration = duration;
    }

    public void init() {
        this.counter = 0;
        switch (this.mode) {
            case 1:
                this.configure(1, this.step, this.duration, (byte) 1);
                break;
            case 2:
                this.configure(1, this.step, this.duration, (byte) 1);
                break;
            case 3:
                this.progress = 0;
                break;
            case 4:
                // A positive height left by an earlier run, such as a finished mode 3, is kept, so
                // the bars reopen from where they stopped; otherwise they start fully closed at
                // half the view height.
                if (this.progress <= 0) {
                    this.progress = TileLayer.getViewHeight() >> 1;
                }
                break;
            case 5:
                // Any positive leftover level is kept as the starting point, so the overlay
                // continues rather than restarting.
                if (this.progress <= 0) {
                    this.progress = 0;
                }
                break;
            case 6:
                this.progress = 255;
        }

    }

    /**
     * Returns false on the frame the effect ends and true while it keeps going; it also returns
     * true whenever isDone reports true, and mode 0 returns false on its first call.
     */
    public boolean update() {
        if (!this.isDone()) {
            this.beginFrame();
            this.endFrame();
            ++this.counter;
            int half;
            switch (this.mode) {
                case 0:
                    return false;
                case 1:
                    if (this.reachedEnd()) {
                        return false;
                    }
                    break;
                case 2:
                    if (this.reachedEnd()) {
                        return false;
                    }
                    break;
                case 3:
                    // With a 240-pixel view, half is 120. With step 7 the 18th call reaches 126,
                    // fails the check below, is clamped to 120 and ends the effect, unless
                    // duration stops it sooner.
                    half = TileLayer.getViewHeight() >> 1;
                    this.progress = this.progress + this.step;
                    if (this.counter < this.duration && this.progress < half) {
                        break;
                    }
                    if (this.progress > half) {
                        this.progress = half;
                    }
                    return false;
                case 4:
                    this.progress -= this.step;
                    if (this.counter < this.duration && this.progress > 0) {
                        break;
                    }
                    if (this.progress < 0) {
                        this.progress = 0;
                    }
                    return false;
                case 5:
                    this.progress += this.step;
                    if (this.counter < this.duration && this.progress < 255) {
                        break;
                    }
                    if (this.progress > 255) {
                        this.progress = 255;
                    }
                    return false;
                case 6:
                    this.progress -= this.step;
                    if (this.counter < this.duration && this.progress > 0) {
                        break;
                    }
                    if (this.progress < 0) {
                        this.progress = 0;
                    }
                    return false;
            }
        }

        return true;
    }

    @Override
    public void render(Graphics graphics) {
        int viewWidth;
        int viewHeight;
        switch (this.mode) {
            case 0:
                // Mode 0 sets full alpha before drawing the base scene.
                graphics.setAlpha(255);
                super.render(graphics);
                break;
            case 1:
                super.render(graphics);
                break;
            case 2:
                super.render(graphics);
                break;
            case 3: // 矩形效果
                super.render(graphics);
                // Two opaque black bars of height progress cover the top and bottom edges; at half
                // the view height they meet in the middle.
                graphics.setColor(0xFF000000);
                viewWidth = TileLayer.getViewWidth();
                viewHeight = TileLayer.getViewHeight();
                graphics.fillRect(0, 0, viewWidth, this.progress);
                graphics.fillRect(0, viewHeight - this.progress, viewWidth, this.progress);
                break;
            case 4:
                super.render(graphics);
                graphics.setColor(0xFF000000);
                viewWidth = TileLayer.getViewWidth();
                viewHeight = TileLayer.getViewHeight();
                graphics.fillRect(0, 0, viewWidth, this.progress);
                graphics.fillRect(0, viewHeight - this.progress, viewWidth, this.progress);
                break;
            case 5:
            case 6:
                super.render(graphics);
                viewWidth = TileLayer.getViewWidth();
                viewHeight = TileLayer.getViewHeight();
                // progress goes in as the first colour component and the other three are zero,
                // giving a black fill whose level follows progress.
                graphics.setColorComponents(this.progress, 0, 0, 0);
                graphics.fillRect(0, 0, viewWidth, viewHeight);
                break;
            default:
                super.render(graphics);
                break;
        }

    }
}
