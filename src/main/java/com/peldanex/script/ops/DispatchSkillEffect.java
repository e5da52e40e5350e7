/*
 * Effect whose per-target step registers the given actor with the GameContext returned by its own
 * getBattle(); BaseEffect decides which actors reach apply.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.peldanex.common.io.Loadable;
import java.io.DataInputStream;

/**
 * 将目标 actor 注册到其所属的战场 (GameContext)。
 *
 * @see BaseEffect
 */
public class DispatchSkillEffect extends BaseEffect implements Loadable {

    @Override
    public void read(DataInputStream stream) throws Exception {
        // Only the inherited slot is read and stored.
        this.slot = stream.readShort();
    }

    /**
     * 将目标 actor 注册到其所属的战场。
     */
    @Override
    protected void apply(BattleActor actor, BattleActor other) {
        other.getBattle().register(other);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
