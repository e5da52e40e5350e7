/*
 * Tests the global FrameClock time against a two-value range that is read from the stream. inRange
 * chooses whether being inside or outside the range passes.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Condition;

public class TimeRangeTrigger extends Condition {

    private short[] range;
    private boolean inRange;

    public void reset(BattleActor sprite){
        super.reset(sprite);
    }

    public TimeRangeTrigger() {
        // The array always has two entries: read fills range[0] as the start and range[1] as the
        // end.
        range = new short[2];
    }

    public void read(DataInputStream in) throws Exception {
        for (int i=0;i<range.length;i++){
            range[i] = in.readShort();
        }
        inRange = in.readBoolean();
    }

    public boolean test(BattleActor sprite) {
        short time = FrameClock.getInstance().getTime();
        // Example: a range of 300 to 60 wraps, so times 330 and 30 are inside and time 100 is not.
        // When both ends are equal, only that exact time counts as inside.
        if (range[0] < range[1]) {
            return inRange == (time >= range[0] && time < range[1]);
        } else if (range[0] > range[1]) {
            // Range wraps around the 360 boundary
            return inRange == (time >= range[0] && time < 360 || time >= 0 && time < range[1]);
        }else {
            return inRange == (time == range[0]);
        }
    }

    
    public void destroy() {
        super.destroy();
        range = null;
    }

    public String toString() {
        return super.toString();
    }
}
