/*
 * start stores the effect's point, kind and length and resets the counter and the player. update
 * counts frames, and draw renders only while the count is below the length. The player persists
 * across draws, so its sequence advances once per draw call.
 */
package com.game.engine.system;

import com.renvaLia.CiLt2pCx.ROew.animation.AnimationPlayer;
import com.renvaLia.CiLt2pCx.ROew.animation.FrameSequence;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;
import com.ui.canvas.Graphics;

/**
 * 定点效果系统 (system 5).
 * <p>
 * Plays an effect of a kind at a map point; it lasts paramC frames. The effect is sequence kind
 * of the scene's animation file, played as actors play theirs, or a plain magenta square where
 * the file has no such sequence.
 */
public class PositionedEffectSystem {
    private int x;
    private int y;
    private short paramA;
    private short paramB;
    private short frames;
    private byte kind;
    private int counter;
    private AnimationPlayer player;

    public void start(int x, int y, short paramA, short paramB, short paramC, byte kind) {
        this.x = x;
        this.y = y;
        this.paramA = paramA;
        this.paramB = paramB;
        this.frames = paramC;
        this.kind = kind;
        this.counter = 0;
        this.player = null;
    }

    /** One frame of the effect; false once it has lasted its frames. */
    public boolean update() {
        // The counter stops at frames, so update keeps returning false after the end. A length of
        // 0 or less ends at once.
        if (counter < frames) {
            counter++;
        }
        return counter < frames;
    }

    /**
     * While the effect lasts, draws it at its point less the view origin, its sequence one tick on
     * at each draw; looks is the scene's animation file.
     */
    public void draw(Graphics g, SpriteLayer looks, int viewX, int viewY) {
        if (counter >= frames) {
            return;
        }
        FrameSequence[] sequences = looks == null ? null : looks.getChildren();
        // kind is a signed byte. A negative kind, or one past the file's sequences, falls through
        // to the square.
        if (sequences != null && kind >= 0 && kind < sequences.length) {
            // The player is created on the first draw that finds a sequence and is reused for the
            // rest of the effect. start discards it.
            if (player == null) {
                player = new AnimationPlayer(looks.getResource());
            }
            player.advanceFrame(sequences[kind], null);
            player.renderCurrentFrame(g, sequences[kind], x - viewX, y - viewY, false, 1f, 1f);
        } else {
            // A 16 by 16 square centred on the point. With the point at 100,50 and the view at
            // 0,0, it fills from 92,42.
            g.setColor(0xFFFF00FF);
            g.fillRect(x - viewX - 8, y - viewY - 8, 16, 16);
        }
    }
}
