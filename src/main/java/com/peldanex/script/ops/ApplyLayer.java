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
    private short srcIndex;
    private byte srcSlot;
    private byte dstFlag;
    private byte shift;
    private short dstReg;
    private short srcReg;
    private short rangeEnd;
    private byte blendMode;
    private int param;
    private BattleActor dstLayer;
    private BattleActor srcLayer;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // Read order differs from declaration order. The stream layout is srcIndex, blendMode,
        // dstReg, dstFlag, srcReg, srcSlot, rangeEnd, shift, param.
        srcIndex = dis.readShort();
        blendMode = dis.readByte();
        dstReg = dis.readShort();
        dstFlag = dis.readByte();
        srcReg = dis.readShort();
        srcSlot = dis.readByte();
        rangeEnd = dis.readShort();
        shift = dis.readByte();
        param = dis.readInt();
    }

    @Override
    public void reset(BattleActor owner) {
        super.reset(owner);
        // Layers are looked up once, at reset. A null result means the executing target stands in.
        srcLayer = findByType(owner, srcIndex, blendMode);
        dstLayer = findByType(owner, srcReg, srcSlot);
    }

    @Override
    public int execute(BattleActor target) {
        onEvaluate(target);

        BattleActor src = srcLayer == null ? target : target.resolve(srcLayer);
        BattleActor dst = dstLayer == null ? target : target.resolve(dstLayer);
        // If either side is a group, both sides walk the executing target's members. A side that
        // is not a group is reused for every member.
        List<BattleActor> srcs = src instanceof BattleGroup ? target.getMembers() : null;
        List<BattleActor> dsts = dst instanceof BattleGroup ? target.getMembers() : null;

        if (srcs == null && dsts == null) {
            applyLayer(src, dst);
        } else {
            // The loop count comes from getMemberCount, so each member list must hold at least
            // that many entries.
            int count = target.getMemberCount();
            for (int i = 0; i < count; i++) {
                applyLayer(srcs != null ? srcs.get(i) : src, dsts != null ? dsts.get(i) : dst);
            }
        }
        return 0;
    }

    private void applyLayer(BattleActor dst, BattleActor src) {
        int srcValue = getVariableValue(src, srcSlot, rangeEnd);
        // Integer.MIN_VALUE marks a missing value, and nothing is applied.
        if (srcValue == Integer.MIN_VALUE) {
            return;
        }

        int value = CompareOps.combine(srcValue, shift, param);
        switch (blendMode) {
            // Modes 3 and 4 apply the operation with no actor.
            case 3:
            case 4:
                ArithOps.applyOp(null, blendMode, dstReg, value, dstFlag);
                break;
            default:
                ArithOps.applyOp(dst, blendMode, dstReg, value, dstFlag);
                break;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
