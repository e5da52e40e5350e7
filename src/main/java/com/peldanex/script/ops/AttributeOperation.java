/*
 * Rewrites one shared game variable: read loads a slot index, an operator code and two integer
 * operands, and each execute passes the variable's current value and those operands to
 * ArithOps.calculate and stores the result back. Until read has run, every field is zero.
 */
package com.peldanex.script.ops;

import java.io.DataInputStream;

import com.peldanex.common.io.Loadable;
import com.game.engine.battle.data.Actor;
import com.game.engine.battle.data.DataEntry;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.game.engine.util.ArithOps;

public class AttributeOperation
extends Action implements Loadable {
    private short slot;
    private byte operator;
    private int leftValue;
    private int rightValue;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.slot = dis.readShort();
        this.operator = dis.readByte();
        this.leftValue = dis.readInt();
        this.rightValue = dis.readInt();
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
    }

    @Override
    public int execute(BattleActor actor) {
        DataEntry[] variables = gameData.getVariables();
        // A null variables array turns execution into a no-op that still returns 0.
        if (variables != null) {
            // The slot is used directly as an array index, and the entry must be an Actor for the
            // cast to succeed.
            Actor entry = (Actor)variables[this.slot];
            entry.setValue(ArithOps.calculate(this.operator, entry.getValue(), this.leftValue, this.rightValue));
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
