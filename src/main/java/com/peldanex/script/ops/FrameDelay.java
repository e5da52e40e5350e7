/*
 * Reads a slot and two shorts, and when applied passes frames and delay unchanged to the target's
 * addFrameDelay.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 将当前层的图像绘制延迟xx帧.
 */
public class FrameDelay extends BaseEffect implements Loadable {
    private short frames;
    private short delay;

    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
        // frames comes before delay in the stream, so swapping these reads would swap the two
        // arguments.
        frames = dis.readShort();
        delay = dis.readShort();
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        target.addFrameDelay(frames, delay);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
