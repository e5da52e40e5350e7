/*
 * Evaluates a rule of the form (A op B) compareOp C. A always comes from an actor variable, while
 * B and C each come either from an actor variable or from an int constant. read decodes the
 * layout. reset then looks up as many as three reference actors by index and type. test resolves
 * each reference against the tested sprite and hands the three actors to evaluate. reset must run
 * after read and before test, because its lookups use the indices and types that read stored.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;
import java.util.List;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;
import com.renvaLia.CiLt2pCx.ROew.script.Condition;
import com.game.common.util.CompareOps;

public class CompoundTrigger extends Condition{

     private byte op;
    private short firstIndex;
    private byte typeA;
    private short indexA;
    private byte compareOp;
    private int constB;
    private BattleActor firstTrigger;
    private BattleActor secondTrigger;
    private BattleActor thirdTrigger;
    /**
     * hasSecond and hasThird choose, for B and C, between an actor variable and a constant. read
     * fills only the side of each pair that its flag selects.
     */
    private boolean hasThird;
    private boolean hasSecond;
    private short secondIndex;
    private byte typeB;
    private short indexB;
    private int constC;
    private short thirdIndex;
    private byte typeC;
    private short indexC;

    @Override
    public void read(DataInputStream in) throws Exception {
        // The flags decide the layout. When hasSecond is true, the stream holds an index, a type
        // and a variable index for B; otherwise it holds a 4-byte constant. C follows the same
        // pattern after compareOp.
        firstIndex = in.readShort();
        typeA = in.readByte();
        indexA = in.readShort();
        op = in.readByte();
        hasSecond = in.readBoolean();
        if (hasSecond) {
            secondIndex = in.readShort();
            typeB = in.readByte();
            indexB = in.readShort();
        } else {
            constB = in.readInt();
        }
        compareOp = in.readByte();
        hasThird = in.readBoolean();
        if (hasThird) {
            thirdIndex = in.readShort();
            typeC = in.readByte();
            indexC = in.readShort();
        } else {
            constC = in.readInt();
        }
    }

    @Override
    public void reset(BattleActor sprite) {
        super.reset(sprite);
        // If findByType returns null for an operand, test later falls back to the tested sprite
        // itself for that operand.
        firstTrigger = findByType(sprite, firstIndex, typeA);
        if (hasSecond) {
            secondTrigger = findByType(sprite, secondIndex, typeB);
        }
        if (hasThird) {
            thirdTrigger = findByType(sprite, thirdIndex, typeC);
        }
    }

    @Override
    public boolean test(BattleActor sprite) {
        onEvaluate(sprite);

        BattleActor actorA = (firstTrigger == null)
                ? sprite
                : sprite.resolve(firstTrigger);
        BattleActor actorB = (secondTrigger == null)
                ? sprite
                : sprite.resolve(secondTrigger);
        BattleActor actorC = (thirdTrigger == null)
                ? sprite
                : sprite.resolve(thirdTrigger);

        List<BattleActor> candidatesA = null;
        List<BattleActor> candidatesB = null;
        List<BattleActor> candidatesC = null;

        // When a resolved operand is a BattleGroup, its candidate list is taken from the tested
        // sprite's getMembers.
        if (actorA instanceof BattleGroup) {
            candidatesA = sprite.getMembers();
        }
        if (actorB instanceof BattleGroup) {
            candidatesB = sprite.getMembers();
        }
        if (actorC instanceof BattleGroup) {
            candidatesC = sprite.getMembers();
        }

        // When no operand is a group, the three resolved actors are evaluated as they are.
        if (candidatesA == null && candidatesB == null && candidatesC == null) {
            return evaluate(actorA, actorB, actorC);
        }

        // When an operand is a group, a sprite whose getMemberCount() is zero or less never passes.
        if (sprite.getMemberCount() > 0) {
            // Only the first entry of each member list is used. A non-group operand keeps its
            // resolved actor.
            BattleActor first = (candidatesA != null) ? candidatesA.get(0) : actorA;
            BattleActor second = (candidatesB != null) ? candidatesB.get(0) : actorB;
            BattleActor third = (candidatesC != null) ? candidatesC.get(0) : actorC;
            return evaluate(first, second, third);
        }

        return false;
    }

    // Computes (A op B) and compares the result with C; B and C fall back to constants.
    private boolean evaluate(BattleActor actorA, BattleActor actorB, BattleActor actorC) {
        int valA = getVariableValue(actorA, typeA, indexA);
        int valB = hasSecond
                ? getVariableValue(actorB, typeB, indexB)
                : constB;
        int valC = hasThird
                ? getVariableValue(actorC, typeC, indexC)
                : constC;
        // The combined value, not valA on its own, is what gets compared with valC.
        int combined = CompareOps.combine(valA, op, valB);
        return CompareOps.compare(combined, compareOp, valC);
    }

    public String toString() {
        return super.toString();
    }
}
