package com.game.engine.system;

/**
 * 定点效果系统 (system 5).
 * <p>
 * Plays an effect of a kind at a map point; it lasts paramC frames.
 */
public class PositionedEffectSystem {
    private int x;
    private int y;
    private short paramA;
    private short paramB;
    private short frames;
    private byte kind;
    private int counter;

    public void start(int x, int y, short paramA, short paramB, short paramC, byte kind) {
        this.x = x;
        this.y = y;
        this.paramA = paramA;
        this.paramB = paramB;
        this.frames = paramC;
        this.kind = kind;
        this.counter = 0;
    }

    /** One frame of the effect; false once it has lasted its frames. */
    public boolean update() {
        if (counter < frames) {
            counter++;
        }
        return counter < frames;
    }
}
