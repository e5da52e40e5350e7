/*
 * Script action that writes two values to an actor through setValues, each read from a variable of
 * a left or right source actor. reset looks up the target by id and both sources by index and kind
 * once; execute maps them through actor.resolve, falling back to the executing actor when nothing
 * was found. When any resolved side is a BattleGroup the write repeats per member, otherwise it
 * happens once, and execute always returns 0.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;
import com.renvaLia.CiLt2pCx.ROew.script.Action;

import java.io.DataInputStream;
import java.util.List;

public class RepeatEffect extends Action implements Loadable {
    private BattleActor leftFilter;
    private BattleActor rightFilter;
    private short targetId;
    private short leftIndex;
    private byte leftKind;
    private short leftSlot;
    private short rightIndex;
    private byte rightKind;
    private short rightSlot;

    @Override
    public void read(DataInputStream in) throws Exception {
        // Stream order is the target id, then index, kind and slot for the left side, then the
        // same three for the right side.
        this.targetId = in.readShort();
        this.leftIndex = in.readShort();
        this.leftKind = in.readByte();
        this.leftSlot = in.readShort();
        this.rightIndex = in.readShort();
        this.rightKind = in.readByte();
        this.rightSlot = in.readShort();
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        // Lookups run here, once per reset; until then the cached fields stay null and execute
        // uses the executing actor for every side.
        this.target = findById(actor, this.targetId);
        this.leftFilter = findByType(actor, this.leftIndex, this.leftKind);
        this.rightFilter = findByType(actor, this.rightIndex, this.rightKind);
    }

    @Override
    public int execute(BattleActor actor) {
        this.onEvaluate(actor);

        BattleActor target = this.target == null ? actor : actor.resolve(this.target);
        BattleActor left = this.leftFilter == null ? actor : actor.resolve(this.leftFilter);
        BattleActor right = this.rightFilter == null ? actor : actor.resolve(this.rightFilter);
        List<BattleActor> targetGroup = target instanceof BattleGroup ? actor.getMembers() : null;
        List<BattleActor> leftGroup = left instanceof BattleGroup ? actor.getMembers() : null;
        List<BattleActor> rightGroup = right instanceof BattleGroup ? actor.getMembers() : null;

        if (targetGroup == null && leftGroup == null && rightGroup == null) {
            // When no side is a group, the values are written to the resolved target.
            this.applyStep(target, left, right);
        } else {
            // The loop runs getMemberCount times and indexes every group list with the same i,
            // e.g. with 3 members and only the left side a group, target and right are reused
            // while left steps through members 0, 1 and 2.
            int count = actor.getMemberCount();

            // groups are walked member by member, single actors are reused for every step
            for (int i = 0; i < count; ++i) {
                this.applyStep(targetGroup == null ? target : targetGroup.get(i), leftGroup == null ? left : leftGroup.get(i),
                    rightGroup == null ? right : rightGroup.get(i));
            }
        }

        return 0;
    }

    private void applyStep(BattleActor target, BattleActor left, BattleActor right) {
        target.setValues(this.getVariableValue(left, this.leftKind, this.leftSlot), this.getVariableValue(right, this.rightKind, this.rightSlot));
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
