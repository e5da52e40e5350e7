/*
 * Trigger condition that compares a variable of a left source actor with one of a right source
 * actor using a loaded compare operator. reset finds both sources by index and kind; test resolves
 * them through the executing actor, falls back to that actor when nothing was found, and reduces
 * any group side to its first member.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import com.game.common.util.CompareOps;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;
import com.renvaLia.CiLt2pCx.ROew.script.Condition;

import java.io.DataInputStream;
import java.util.List;

public class ValueCompareCondition extends Condition {
    private short leftIndex;
    private byte leftKind;
    private short leftSlot;
    private byte compareOp;
    private short rightIndex;
    private byte rightKind;
    private short rightSlot;
    private BattleActor leftFilter;
    private BattleActor rightFilter;

    @Override
    public void read(DataInputStream in) throws Exception {
        // Stream order is the left index, kind and slot, the operator, then the right index, kind
        // and slot.
        leftIndex = in.readShort();
        leftKind = in.readByte();
        leftSlot = in.readShort();
        compareOp = in.readByte();
        rightIndex = in.readShort();
        rightKind = in.readByte();
        rightSlot = in.readShort();
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        // Until reset runs, both filters are null and test compares the executing actor against
        // itself.
        this.leftFilter = findByType(actor, this.leftIndex, this.leftKind);
        this.rightFilter = findByType(actor, this.rightIndex, this.rightKind);
    }

    @Override
    public boolean test(BattleActor actor) {
        onEvaluate(actor);

        BattleActor left = this.leftFilter == null ? actor : actor.resolve(this.leftFilter);
        BattleActor right = this.rightFilter == null ? actor : actor.resolve(this.rightFilter);

        List<BattleActor> leftGroup = left instanceof BattleGroup ? actor.getMembers() : null;
        List<BattleActor> rightGroup = right instanceof BattleGroup ? actor.getMembers() : null;

        // When neither side is a group the two resolved actors are compared directly; otherwise
        // getMemberCount is checked first so get(0) never runs on an empty member list, and zero
        // members make the condition false.
        if (leftGroup == null && rightGroup == null) {
            return this.compare(left, right);
        } else if (actor.getMemberCount() > 0) {
            // groups are compared through their first member
            BattleActor leftTarget = leftGroup == null ? left : leftGroup.get(0);
            BattleActor rightTarget = rightGroup == null ? right : rightGroup.get(0);
            return this.compare(leftTarget, rightTarget);
        }

        return false;
    }

    private boolean compare(BattleActor left, BattleActor right) {
        // Each side is read with its own kind and slot, and the left value is the first operand of
        // CompareOps.compare.
        int leftValue = this.getVariableValue(left, this.leftKind, this.leftSlot);
        int rightValue = this.getVariableValue(right, this.rightKind, this.rightSlot);
        return CompareOps.compare(leftValue, this.compareOp, rightValue);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
