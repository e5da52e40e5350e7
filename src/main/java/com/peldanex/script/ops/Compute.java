/*
 * Rewrites one customData register of the target in place. It passes the register's current value,
 * the operator byte and the two bounds from the stream to ArithOps.calculate.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.game.engine.util.ArithOps;

import java.io.DataInputStream;

/**
 * 对当前层的寄存器进行运算, 如果超出范围则固定为其最大/最小值.
 */
public class Compute extends BaseEffect implements Loadable {
    private short dstIndex;
    private byte operator;
    private int rangeMin;
    private int rangeMax;

    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
        // The stream layout is slot, dstIndex, operator and then the two int bounds. The reads
        // must stay in this order.
        dstIndex = dis.readShort();
        operator = dis.readByte();
        rangeMin = dis.readInt();
        rangeMax = dis.readInt();
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        // The same register is read and written in place. calculate receives both bounds.
        target.customData[dstIndex]
                = ArithOps.calculate(operator, target.customData[dstIndex], rangeMin, rangeMax);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
