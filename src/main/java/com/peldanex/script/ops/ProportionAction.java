/*
 * Script effect that computes a value from three of the target's combat stats and writes it
 * through setStatValue. The mode read from the stream picks the inputs and the stat written, and
 * modes other than 0 and 1 do nothing.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.peldanex.common.io.Loadable;

import java.io.DataInputStream;

public class ProportionAction extends BaseEffect implements Loadable {
    private byte mode;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        this.slot = dataInput.readShort();
        this.mode = dataInput.readByte();
    }

    @Override
    protected void apply(BattleActor source, BattleActor target) {
        long value;
        switch (this.mode) {
            case 0:
                // Example: combatStats[1] = 2000, [26] = 5000 and [37] = 1000 give 2000 * 5000 /
                // 10000 = 1000, then 1000 * 11000 / 10000 = 1100. That value is written to stat 0
                // with the third argument set to true.
                value = (long) (target.combatStats[1] * target.combatStats[26] / 10000) * (target.combatStats[37] + 10000) / 10000L;
                target.setStatValue(0, (int) value, value > 0L, target.stats[27]);
                break;
            case 1:
                // Same formula as mode 0, using combatStats[3], [27] and [38] and writing stat 2.
                // The third argument is true only for a positive result.
                value = (long) (target.combatStats[3] * target.combatStats[27] / 10000) * (target.combatStats[38] + 10000) / 10000L;
                target.setStatValue(2, (int) value, value > 0L, target.stats[27]);
            default:
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
