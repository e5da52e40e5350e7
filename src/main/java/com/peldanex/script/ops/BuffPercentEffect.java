/*
 * Raises stat 14 of a target battle unit by a percentage of the executing actor's stat 14, taking
 * the percentage from the target's own custom data. reset looks up the target by id once, and
 * execute falls back to the executing actor when no target was found.
 */
package com.peldanex.script.ops;

import java.io.DataInputStream;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;
import com.renvaLia.CiLt2pCx.ROew.script.Action;

public class BuffPercentEffect
extends Action implements Loadable {
    private short targetId;
    private short statIndex;
    private BattleUnit targetUnit;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.statIndex = dis.readShort();
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        // The target is cached here so that execute does not search by id on every run; the result
        // may be null.
        this.targetUnit = (BattleUnit)this.findById(actor, this.targetId);
    }

    @Override
    public int execute(BattleActor actor) {
        this.onEvaluate(actor);
        BattleUnit battleUnit = (BattleUnit)(this.targetUnit == null ? actor : actor.resolve(this.targetUnit));
        if (battleUnit != null) {
            // adds the given percentage of the source's stat 14 to the unit
            int percent = battleUnit.customData[this.statIndex];
            // Multiplication comes before division, so with a source stat of 200 and a percent of
            // 25 the unit gains 200 * 25 / 100 = 50, and integer division drops any fraction.
            battleUnit.combatStats[14] = battleUnit.combatStats[14] + actor.combatStats[14] * percent / 100;
            // levelUp(false) runs after the stat change, on the unit that received it.
            battleUnit.levelUp(false);
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
