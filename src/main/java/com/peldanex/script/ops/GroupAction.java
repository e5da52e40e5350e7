/*
 * Script action that searches the battle's actors for the first one that passes an actor-kind
 * filter and a combination of child conditions, and registers it through addReplaceActor. read
 * builds the child conditions from the stream. reset must run before execute: it caches the actor
 * list and the replaced actor and lets each child look up its operand actors. destroy drops the
 * children, and execute and reset need them afterwards.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.peldanex.engine.core.world.actor.StatefulActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.peldanex.common.io.Loadable;
import com.game.common.util.CompareOps;

import java.io.DataInputStream;
import java.util.ArrayList;

public class GroupAction extends Action implements Loadable {
    private short targetIndex;
    private byte conditionType;
    private byte conditionValue;
    private byte combineMode;
    private ChildCondition[] children;
    private ArrayList<BattleActor> candidates;
    private BattleActor conditionActor;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        // Stream layout: target index, condition type, conditionValue only when the type is 7,
        // combine mode, child count, then for each child a tag byte followed by that child's own
        // data.
        this.targetIndex = dataInput.readShort();
        this.conditionType = dataInput.readByte();
        if (this.conditionType == 7) {
            this.conditionValue = dataInput.readByte();
        }

        this.combineMode = dataInput.readByte();
        short size = dataInput.readShort();
        this.children = new ChildCondition[size];

        for (int i = 0; i < size; ++i) {
            // Tag 0 creates a ValueCondition and tag 1 creates a FlagCondition. The new child then
            // reads its own fields right after the tag.
            switch (dataInput.readByte()) {
                case 0:
                    this.children[i] = new ValueCondition(this);
                    break;
                case 1:
                    this.children[i] = new FlagCondition(this);
            }

            this.children[i].read(dataInput);
        }

    }

    @Override
    public void reset(BattleActor source) {
        super.reset(source);
        // The list is kept as returned by the battle, so execute iterates over whatever it holds
        // at that time.
        this.candidates = source.getBattle().getActors();
        // This actor is the one handed to addReplaceActor. When no actor matches the index,
        // execute uses the source instead.
        this.conditionActor = this.findById(source, this.targetIndex);

        for (ChildCondition child : this.children) {
            // Children cache operand actors here, so a ValueCondition checked before prepare falls
            // back to the candidate itself.
            child.prepare(source);
        }

    }

    private boolean checkCondition(BattleActor source) {
        // -1 disables the filter. Any other value must equal the candidate's stats[0], and only
        // type 7 also tests conditionValue.
        if (this.conditionType == -1) {
            return true;
        } else if (source.stats[0] != this.conditionType) {
            return false;
        } else if (this.conditionType == 7) {
            // The actor is treated as a StatefulActor. -3 accepts any getStateNumber() result of 0 or
            // more, -2 accepts everything, and any other value needs an exact match.
            switch (this.conditionValue) {
                case -3:
                    return ((StatefulActor) source).getStateNumber() > -1;
                case -2:
                    return true;
                default:
                    return this.conditionValue == ((StatefulActor) source).getStateNumber();
            }
        } else {
            return true;
        }
    }

    // Mode 0: every child holds for the candidate; mode 1: any child holds for the source.
    private boolean combine(BattleActor source, BattleActor target) {
        switch (this.combineMode) {
            case 0:
                for (int i = 0; i < this.children.length; ++i) {
                    if (!this.children[i].check(target)) {
                        return false;
                    }
                }

                return true;
            case 1:
                for (int i = 0; i < this.children.length; ++i) {
                    if (this.children[i].check(source)) {
                        return true;
                    }
                }

                return false;
            default:
                return false;
        }
    }

    @Override
    public int execute(BattleActor source) {
        // Candidates are scanned in list order. The first one that passes both the filter and
        // combine wins, and the loop stops there.
        this.onEvaluate(source);
        BattleActor actor = this.conditionActor != null ? this.conditionActor : source;

        for (BattleActor act : this.candidates) {
            if (this.checkCondition(act)) {
                if (this.combine(source, act)) {
                    source.addReplaceActor(actor, act);
                    break;
                }
            }
        }

        // The result is 0 whether or not a candidate matched.
        return 0;
    }

    @Override
    public void destroy() {
        super.destroy();

        // After destroy, children is null, so this instance cannot be reset or destroyed again.
        for (int i = 0; i < this.children.length; ++i) {
            this.children[i] = null;
        }

        this.children = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Base for the conditions in the children array. owner gives access to the enclosing action's
     * actor lookup and variable reads.
     */
    public abstract class ChildCondition implements Loadable {
        protected Action owner;

        public ChildCondition(Action action) {
            this.owner = action;
        }

        public abstract void prepare(BattleActor actor);

        public abstract boolean check(BattleActor actor);
    }

    public class FlagCondition extends GroupAction.ChildCondition {
        public byte flagBit;
        public boolean expected;

        public FlagCondition(Action action) {
            super(action);
        }

        @Override
        public void read(DataInputStream dataInput) throws Exception {
            this.flagBit = dataInput.readByte();
            this.expected = dataInput.readBoolean();
        }

        @Override
        public void prepare(BattleActor source) {
        }

        @Override
        public boolean check(BattleActor target) {
            // flagBit becomes a mask (for example 2 gives 4), and the condition holds when
            // checkFlag's result equals expected.
            return target.checkFlag(1 << this.flagBit) == this.expected;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public class ValueCondition extends GroupAction.ChildCondition {
        public byte statKind;
        public short statIndex;
        public byte leftType;
        public short leftStat;
        public byte compareOp;
        public byte rightType;
        public short rightStat;
        public byte combineOp;
        public boolean leftIsStat;
        public int leftConst;
        public boolean rightIsStat;
        public int rightConst;
        public short leftSlot;
        public short rightSlot;
        private BattleActor leftActor;
        private BattleActor rightActor;

        public ValueCondition(Action action) {
            super(action);
        }

        /**
         * Operand actors are looked up once per reset, and only for sides that read a stat.
         * Constant sides keep no actor.
         */
        @Override
        public void prepare(BattleActor source) {
            if (this.leftIsStat) {
                this.leftActor = this.owner.findByType(source, this.leftStat, this.leftType);
            }

            if (this.rightIsStat) {
                this.rightActor = this.owner.findByType(source, this.rightStat, this.rightType);
            }

        }

        @Override
        public void read(DataInputStream dataInput) throws Exception {
            this.statKind = dataInput.readByte();
            this.statIndex = dataInput.readShort();
            this.compareOp = dataInput.readByte();
            // compareOp is read before combineOp, and this order must match the stream.
            this.combineOp = dataInput.readByte();
            // Each side is either a stat reference (a short, a byte and a short) or a single int
            // constant, chosen by the preceding boolean.
            this.leftIsStat = dataInput.readBoolean();
            if (this.leftIsStat) {
                this.leftStat = dataInput.readShort();
                this.leftType = dataInput.readByte();
                this.leftSlot = dataInput.readShort();
            } else {
                this.leftConst = dataInput.readInt();
            }

            this.rightIsStat = dataInput.readBoolean();
            if (this.rightIsStat) {
                this.rightStat = dataInput.readShort();
                this.rightType = dataInput.readByte();
                this.rightSlot = dataInput.readShort();
            } else {
                this.rightConst = dataInput.readInt();
            }

        }

        @Override
        public boolean check(BattleActor target) {
            // The stat value always comes from the actor being checked. Operands come from their
            // cached actor, resolved through that actor, or from the checked actor when no cached
            // actor exists.
            int value = this.owner.getVariableValue(target, this.statKind, this.statIndex);
            int left = this.leftIsStat ? this.owner.getVariableValue(this.leftActor == null ? target : target.resolve(this.leftActor), this.leftType, this.leftSlot) : this.leftConst;
            int right = this.rightIsStat ? this.owner.getVariableValue(this.rightActor == null ? target : target.resolve(this.rightActor), this.rightType, this.rightSlot) : this.rightConst;
            // combineOp combines the stat value with the left operand, and compareOp compares that
            // result with the right operand.
            int result = CompareOps.combine(value, this.combineOp, left);
            return CompareOps.compare(result, this.compareOp, right);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
