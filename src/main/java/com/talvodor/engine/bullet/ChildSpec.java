/*
 * Holds a child projectile's spec index and kind, read from the data stream, and forwards each
 * spawn as a launch on the owning Lookup.
 */
package com.talvodor.engine.bullet;

import com.game.engine.battle.data.SkillData;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

import java.io.DataInputStream;

/**
 * A projectile that another one launches where it is (on a tick, at its end or when it stops).
 */
public class ChildSpec {
    private Lookup pool;
    private short specId;
    private short kind;

    ChildSpec(Lookup pool) {
        this.pool = pool;
    }

    /**
     * Layout: i16 spec index, i16 projectile kind (the animation resource it draws with).
     */
    ChildSpec read(DataInputStream in) throws Exception {
        specId = in.readShort();
        kind = in.readShort();
        return this;
    }

    /**
     * The child starts at (x, y) with no target and inherits the parent's team, scaling, radius,
     * targeted bit, group, modifiers, seed and absolute mode.
     */
    public void spawn(BattleActor owner, short x, short y, byte team, short damageScale, short hitRadius, boolean targeted,
            int groupId, SkillData modifiers, short seed, boolean absolute) {
        // Every launch flag is false except the last one, which carries targeted. followOwner is
        // false, so the child stays where it was spawned. Because x and y are shorts, they are
        // never Integer.MIN_VALUE, so the given point is used as is.
        pool.launch(specId, kind, x, y, owner, null, team, damageScale, hitRadius, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, targeted,
                groupId, modifiers, seed, absolute);
    }
}
