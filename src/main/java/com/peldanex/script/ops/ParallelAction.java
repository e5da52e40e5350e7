/*
 * Computes a value from two actor variables and writes it into a variable on a third actor. read
 * loads three (id, kind, varId) slots plus two operator bytes, reset caches the child actor for
 * each slot, and execute resolves those children against the executing actor before calling
 * applyTriple. When any slot resolves to a group, applyTriple runs once per member instead of
 * once.
 */
package com.peldanex.script.ops;

import com.game.common.util.CompareOps;
import com.game.engine.util.ArithOps;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;

import java.io.DataInputStream;
import java.util.List;

/**
 * Action variant that navigates three children starting from the same anchor.
 */
public class ParallelAction extends Action {
    private short firstId;
    private byte firstKind;
    private short firstVarId;
    private byte firstOp;
    private short secondId;
    private byte secondKind;
    private short secondVarId;
    private byte combineOp;
    private short thirdId;
    private byte thirdKind;
    private short thirdVarId;
    private BattleActor firstChild;
    private BattleActor secondChild;
    private BattleActor thirdChild;

    @Override
    public void read(DataInputStream in) throws Exception {
        // Stream order is target slot and firstOp, then second operand slot, combineOp, then third
        // operand slot; the reads must follow it.
        firstId = in.readShort();
        firstKind = in.readByte();
        firstVarId = in.readShort();
        firstOp = in.readByte();
        secondId = in.readShort();
        secondKind = in.readByte();
        secondVarId = in.readShort();
        combineOp = in.readByte();
        thirdId = in.readShort();
        thirdKind = in.readByte();
        thirdVarId = in.readShort();
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        // reset must run before execute, because execute reuses these cached children; a child
        // that is not found stays null and execute then uses the executing actor for that slot.
        firstChild = findByType(actor, firstId, firstKind);
        secondChild = findByType(actor, secondId, secondKind);
        thirdChild = findByType(actor, thirdId, thirdKind);
    }

    @Override
    public int execute(BattleActor actor) {
        onEvaluate(actor);

        // Each child is resolved against the executing actor on every call, so the result can
        // change between calls even though the children are cached.
        BattleActor first = firstChild == null ? actor : actor.resolve(firstChild);
        BattleActor second = secondChild == null ? actor : actor.resolve(secondChild);
        BattleActor third = thirdChild == null ? actor : actor.resolve(thirdChild);

        // A slot that resolves to a BattleGroup is expanded with actor.getMembers(), the member
        // list of the executing actor.
        List<BattleActor> firstList = first instanceof BattleGroup ? actor.getMembers() : null;
        List<BattleActor> secondList = second instanceof BattleGroup ? actor.getMembers() : null;
        List<BattleActor> thirdList = third instanceof BattleGroup ? actor.getMembers() : null;

        if (firstList != null || secondList != null || thirdList != null) {
            // Every expanded slot is indexed with the same i up to getMemberCount(); slots that are not
            // groups reuse their single actor on each pass.
            int total = actor.getMemberCount();
            // With 3 members and only the second slot a group, applyTriple runs three times with
            // the first and third actors fixed and b taken from members 0, 1 and 2.
            for (int i = 0; i < total; i++) {
                BattleActor a = firstList != null ? firstList.get(i) : first;
                BattleActor b = secondList != null ? secondList.get(i) : second;
                BattleActor c = thirdList != null ? thirdList.get(i) : third;
                applyTriple(a, b, c);
            }
        } else {
            applyTriple(first, second, third);
        }

        // Returns 0 whether or not any triple was applied.
        return 0;
    }

    /**
     * Reads the second and third operands, combines them with combineOp, and writes the result
     * into the first slot's variable using firstOp.
     */
    private void applyTriple(BattleActor primary, BattleActor secondActor, BattleActor thirdActor) {
        int secondResult = getVariableValue(secondActor, secondKind, secondVarId);
        int thirdResult = getVariableValue(thirdActor, thirdKind, thirdVarId);
        // Integer.MIN_VALUE from getVariableValue marks a missing operand, and then nothing is applied
        // for this triple.
        if (secondResult != Integer.MIN_VALUE && thirdResult != Integer.MIN_VALUE) {
            int combined = CompareOps.combine(secondResult, combineOp, thirdResult);
            // Kinds 3, 4, 6 and 7 pass no target actor to ArithOps; every other kind acts on the
            // primary actor.
            if (firstKind == 3 || firstKind == 4 || firstKind == 6 || firstKind == 7) {
                ArithOps.applyOp(null, firstKind, firstVarId, combined, firstOp);
            } else {
                ArithOps.applyOp(primary, firstKind, firstVarId, combined, firstOp);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
