/*
 * Combines one variable from a source layer with a parameter and writes the result into a variable
 * of a destination layer when the action executes. read fixes the operand ids, reset looks up both
 * layers once against the owner, and execute maps them onto concrete actors for the current
 * target. If either side resolves to a group, the operation runs once per member of the target,
 * and the non-group side is reused for every pair. A source value of Integer.MIN_VALUE skips that
 * pair.
 */
package com.peldanex.script.ops;

import com.game.common.util.CompareOps;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.game.engine.util.ArithOps;

import java.io.DataInputStream;
import java.util.List;

/**
 * SlotIdx指向的层应用到DstLayer层上,
 * 这里的运算是立即执行的.
 */
public class ApplyLayer extends Action {
    private short dstLayerId;
    private byte srcKind;
    private byte dstOp;
    private byte combineOp;
    private short dstVarId;
    private short srcLayerId;
    private short srcVarId;
    private byte dstKind;
    private int param;
    private BattleActor srcLayer;
    private BattleActor dstLayer;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // Read order differs from declaration order. The stream layout is dstLayerId, dstKind,
        // dstVarId, dstOp, srcLayerId, srcKind, srcVarId, combineOp, param.
        dstLayerId = dis.readShort();
        dstKind = dis.readByte();
        dstVarId = dis.readShort();
        dstOp = dis.readByte();
        srcLayerId = dis.readShort();
        srcKind = dis.readByte();
        srcVarId = dis.readShort();
        combineOp = dis.readByte();
        param = dis.readInt();
    }

    @Override
    public void reset(BattleActor owner) {
        super.reset(owner);
        // Layers are looked up once, at reset. A null result means the executing target stands in.
        dstLayer = findByType(owner, dstLayerId, dstKind);
        srcLayer = findByType(owner, srcLayerId, srcKind);
    }

    @Override
    public int execute(BattleActor target) {
        onEvaluate(target);

        // The layer cached at reset is passed through target.resolve, so the actor that is used
        // depends on which target executes.
        BattleActor dst = dstLayer == null ? target : target.resolve(dstLayer);
        BattleActor src = srcLayer == null ? target : target.resolve(srcLayer);
        // Member lists come from the executing target, not from the group object. A side that is
        // not a group stays null here and becomes the fixed partner in the loop below.
        List<BattleActor> dsts = dst instanceof BattleGroup ? target.getMembers() : null;
        List<BattleActor> srcs = src instanceof BattleGroup ? target.getMembers() : null;

        if (dsts == null && srcs == null) {
            applyLayer(dst, src);
        } else {
            // The loop bound is the target's member count, and it is used for whichever member
            // lists are present.
            int count = target.getMemberCount();
            for (int i = 0; i < count; i++) {
                applyLayer(dsts != null ? dsts.get(i) : dst, srcs != null ? srcs.get(i) : src);
            }
        }
        return 0;
    }

    private void applyLayer(BattleActor dst, BattleActor src) {
        int srcValue = getVariableValue(src, srcKind, srcVarId);
        // Integer.MIN_VALUE from getVariableValue means no value, and the destination is left
        // unchanged.
        if (srcValue == Integer.MIN_VALUE) {
            return;
        }

        // The source value is first combined with param by combineOp, and the result is then
        // written with dstOp.
        int value = CompareOps.combine(srcValue, combineOp, param);
        switch (dstKind) {
            // Kinds 3 and 4 apply the operation with no actor.
            case 3:
            case 4:
                ArithOps.applyOp(null, dstKind, dstVarId, value, dstOp);
                break;
            default:
                ArithOps.applyOp(dst, dstKind, dstVarId, value, dstOp);
                break;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
