/*
 * Sets the frame rate of the shared FrameClock instance to the fps byte read from the stream. It
 * does this on every execute, regardless of the target.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.game.engine.app.FrameClock;

import java.io.DataInputStream;

/**
 * 设置动画的fps.
 */
public class SetFps extends Action implements Loadable {

    /**
     * 每秒多少帧.
     */
    private byte fps;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // fps is a signed Java byte, so stream values above 127 are read as negative.
        fps = dis.readByte();
    }

    @Override
    public void reset(BattleActor owner) {
        super.reset(owner);
    }

    @Override
    public int execute(BattleActor target) {
        FrameClock.getInstance().setFps(fps);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
