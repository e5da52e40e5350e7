/*
 * Script action that plays a sound whose id and loop count are read from the stream. reset creates
 * a fresh player for that sound and sets its loop count, and execute restarts it. Because execute
 * uses the player made in reset, reset has to run first.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.peldanex.common.io.Loadable;
import com.peldanex.ui.canvas.SoundPlayer;
import com.game.engine.app.FrameClock;

import java.io.DataInputStream;

public class SoundAction extends Action implements Loadable {
    private short soundId;
    private byte loopCount;
    private SoundPlayer player;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        this.soundId = dataInput.readShort();
        this.loopCount = dataInput.readByte();
    }

    @Override
    public void reset(BattleActor source) {
        super.reset(source);
        // A new player is created on every reset and replaces the previous one.
        this.player = FrameClock.getInstance().getSoundManager().createPlayer(this.soundId, 0);
        this.player.setLoopCount(this.loopCount);
    }

    @Override
    public int execute(BattleActor source) {
        try {
            // A sound that is still playing is stopped first, so each execute starts the sound
            // over rather than layering a second copy.
            if (this.player.isPlaying()) {
                this.player.stop();
            }

            this.player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
