/*
 * Launches hits through the Lookup held as FrameClock system 9, once for a single actor or once
 * per member of a group. Action types 0, 1, 4 and 5 launch directly, and other types deactivate
 * matching active projectiles and launch from their positions. read decodes a record whose length
 * depends on flag 8 and the action type, and reset resolves the primary and secondary targets by
 * id. execute calls applyEffect, which goes either through applyToTarget and computeHit or through
 * applyConditional. computeHit takes its hit options from either the actor's skill points or this
 * action's flags.
 */
package com.peldanex.script.ops;

import java.io.DataInputStream;
import java.util.List;

import com.peldanex.common.io.Loadable;
import com.talvodor.engine.bullet.Lookup;
import com.talvodor.engine.bullet.Projectile;
import com.game.engine.battle.data.Actor;
import com.game.engine.battle.data.DataEntry;
import com.game.engine.battle.data.SkillData;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.game.engine.app.FrameClock;
import com.game.engine.util.ArithOps;

public class SkillHitEffect
extends Action implements Loadable {
    private short targetId;
    private short statIndex;
    private short damageIndex;
    private short attackerStat;
    private byte actionType;
    private short flags;
    private boolean useActorFlags = false;
    private byte skillLevel;
    private byte mode;
    private short linkedIndex;
    private short countIndex;
    private short valueIndex;
    private byte skillSource;
    private short skillSlot;
    private short extraStatIndex;
    /**
     * The Lookup is fetched when the action is constructed, not on each execution.
     */
    private Lookup lookup = (Lookup)FrameClock.getInstance().getSystem(9);
    private short secondaryId;
    private byte effectType;
    private int duration;
    private short paramValue;
    private short triggerId;
    private byte paramByte;
    private short extraFlags;
    /**
     * secondaryTarget is resolved in reset from secondaryId and is used only by applyToTarget to
     * redirect where a hit result is applied.
     */
    private BattleActor secondaryTarget;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.skillLevel = dis.readByte();
        this.statIndex = dis.readShort();
        this.actionType = dis.readByte();
        this.mode = dis.readByte();
        this.attackerStat = dis.readShort();
        this.damageIndex = dis.readShort();
        this.linkedIndex = dis.readShort();
        this.flags = dis.readShort();
        this.extraFlags = dis.readShort();
        this.duration = dis.readInt();
        this.useActorFlags = dis.readBoolean();
        this.secondaryId = dis.readShort();
        this.effectType = dis.readByte();
        this.paramValue = dis.readShort();
        this.paramByte = dis.readByte();
        // with flag 8 the trigger id comes from a variable slot
        if (ArithOps.hasFlag(this.flags, 8)) {
            short index = dis.readShort();
            // The variable's value is copied and narrowed to short at load time, so later changes
            // to that variable do not reach this action.
            this.triggerId = (short)((Actor)gameData.getVariables()[index]).getValue();
        } else {
            this.triggerId = -1;
        }
        // Only these two types carry the count and value indices, and they are the same types that
        // read them in applyEffect.
        if (this.actionType == 1 || this.actionType == 5) {
            this.countIndex = dis.readShort();
            this.valueIndex = dis.readShort();
        }
        this.skillSource = dis.readByte();
        this.skillSlot = dis.readShort();
        this.extraStatIndex = dis.readShort();
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        // target is an inherited field; execute resolves the running actor through it whenever it
        // is non-null.
        this.target = this.findById(actor, this.targetId);
        this.secondaryTarget = this.findById(actor, this.secondaryId);
    }

    @Override
    public int execute(BattleActor actor) {
        this.onEvaluate(actor);
        if (this.target != null) {
            actor = actor.resolve(this.target);
        }
        // A group runs the effect once per member, with the group itself passed as the first
        // argument. A single actor fills both arguments.
        if (actor instanceof BattleGroup) {
            List<BattleActor> list = actor.getMembers();
            int memberCount = actor.getMemberCount();
            for (int i = 0; i < memberCount; ++i) {
                this.applyEffect(actor, list.get(i));
            }
        } else {
            this.applyEffect(actor, actor);
        }
        return 0;
    }

    /**
     * Types 0, 1, 4 and 5 launch hits directly. Every other type goes to applyConditional, which
     * acts only on types 2 and 3.
     */
    private void applyEffect(BattleActor actor, BattleActor member) {
        switch (this.actionType) {
            case 0: 
            case 1: 
            case 4: 
            case 5: {
                int customCount;
                int customValue;
                if (this.actionType == 1 || this.actionType == 5) {
                    customCount = member.getCustomData(this.countIndex);
                    customValue = member.getCustomData(this.valueIndex);
                } else {
                    // Types 0 and 4 pass Integer.MIN_VALUE for both coordinates in place of member
                    // data, and Lookup.launch receives this value unchanged.
                    customCount = Integer.MIN_VALUE;
                    customValue = Integer.MIN_VALUE;
                }
                // A linkedIndex of -1 means there is no linked actor, so the hit is launched with
                // a null other.
                BattleActor linked = this.linkedIndex != -1 ? this.findById(member, this.linkedIndex) : null;
                if (linked != null && linked instanceof BattleGroup) {
                    List<BattleActor> list = actor.getMembers();
                    int memberCount = actor.getMemberCount();
                    for (int i = 0; i < memberCount; ++i) {
                        this.applyToTarget(actor, member, list.get(i), customCount, customValue);
                    }
                    break;
                }
                // A single linked actor, or no linked actor, gets exactly one launch.
                this.applyToTarget(actor, member, linked, customCount, customValue);
                break;
            }
            default: {
                this.applyConditional(actor, member, this.actionType);
            }
        }
    }

    /**
     * The hit is always launched. Its result is applied as a stat operation only when flag 2 is
     * set, and is otherwise discarded.
     */
    private void applyToTarget(BattleActor actor, BattleActor member, BattleActor other, int paramX, int paramY) {
        int result = this.computeHit(member, other, paramX, paramY);
        if (ArithOps.hasFlag(this.flags, 2)) {
            if (this.secondaryTarget != null) {
                // With a secondary target set, the result goes to that actor as resolved from the
                // member, instead of to the member itself.
                member = member.resolve(this.secondaryTarget);
            }
            if (member != null && member instanceof BattleGroup) {
                List<BattleActor> list = actor.getMembers();
                int memberCount = actor.getMemberCount();
                for (int i = 0; i < memberCount; ++i) {
                    this.applyStat(list.get(i), result);
                }
            } else {
                this.applyStat(member, result);
            }
        }
    }

    /**
     * effectType, paramValue and paramByte from the stream select the operation, and the launch
     * result is passed as its value.
     */
    private void applyStat(BattleActor actor, int value) {
        ArithOps.applyOp(actor, this.effectType, this.paramValue, value, this.paramByte);
    }

    /**
     * Builds the argument list for Lookup.launch and returns its result. A mode other than 0 or 1
     * launches nothing and yields 0.
     */
    private int computeHit(BattleActor actor, BattleActor other, int paramX, int paramY) {
        short statValue;
        boolean flag1;
        boolean flag4096;
        boolean flag2;
        boolean flag4;
        boolean flag8;
        boolean flag16;
        boolean flag32;
        boolean flag64;
        boolean flag128;
        boolean flag256;
        boolean flag1024;
        boolean flag2048;
        switch (this.actionType) {
            case 4: 
            case 5: {
                // Only types 4 and 5 read this stat from the actor's custom data. The short cast
                // keeps the low 16 bits, so 70000 becomes 4464.
                statValue = (short)actor.customData[this.statIndex];
                break;
            }
            default: {
                statValue = Short.MIN_VALUE;
            }
        }
        short actorFlags = actor.getSkillPoints();
        // the hit options come either from the actor's flags or from this action's flags
        if (this.useActorFlags) {
            flag1 = ArithOps.hasFlag(actorFlags, 1);
            flag4096 = ArithOps.hasFlag(actorFlags, 4096);
            flag2 = ArithOps.hasFlag(actorFlags, 2);
            flag4 = ArithOps.hasFlag(actorFlags, 4);
            flag8 = ArithOps.hasFlag(actorFlags, 8);
            flag16 = ArithOps.hasFlag(actorFlags, 16);
            flag32 = ArithOps.hasFlag(actorFlags, 32);
            flag64 = ArithOps.hasFlag(actorFlags, 64);
            flag128 = ArithOps.hasFlag(actorFlags, 128);
            flag256 = ArithOps.hasFlag(actorFlags, 256);
            flag1024 = ArithOps.hasFlag(actorFlags, 1024);
            flag2048 = ArithOps.hasFlag(actorFlags, 2048);
        } else {
            // In this action's flags, options 1 to 256 sit four bits higher than in the actor
            // value (actor 1 is flags 16, actor 256 is flags 4096), and 1024, 2048 and 4096 sit
            // three bits higher. Flag bits 1, 2, 4 and 8 are kept for the launch arguments, the
            // applyStat gate and the trigger read.
            flag1 = ArithOps.hasFlag(this.flags, 16);
            flag4096 = ArithOps.hasFlag(this.flags, 32768);
            flag2 = ArithOps.hasFlag(this.flags, 32);
            flag4 = ArithOps.hasFlag(this.flags, 64);
            flag8 = ArithOps.hasFlag(this.flags, 128);
            flag16 = ArithOps.hasFlag(this.flags, 256);
            flag32 = ArithOps.hasFlag(this.flags, 512);
            flag64 = ArithOps.hasFlag(this.flags, 1024);
            flag128 = ArithOps.hasFlag(this.flags, 2048);
            flag256 = ArithOps.hasFlag(this.flags, 4096);
            flag1024 = ArithOps.hasFlag(this.flags, 8192);
            flag2048 = ArithOps.hasFlag(this.flags, 16384);
        }
        boolean extraFlag1 = ArithOps.hasFlag(this.extraFlags, 1);
        boolean extraFlag4 = ArithOps.hasFlag(this.extraFlags, 4);
        SkillData skillData = this.findSkillData(actor);
        switch (this.mode) {
            case 0: {
                // Mode 0 passes attackerStat and damageIndex as values, while mode 1 uses them as
                // indices into the actor's custom data. The extra stat is read only when a skill
                // entry was found, and is 0 otherwise.
                return this.lookup.launch(this.attackerStat, this.damageIndex, paramX, paramY, actor, other, this.skillLevel, statValue, this.triggerId, ArithOps.hasFlag(this.flags, 1), ArithOps.hasFlag(this.flags, 4), flag1, flag4096, flag2, flag4, flag8, flag16, flag32, flag64, flag128, flag256, flag1024, flag2048, false, extraFlag1, this.duration, skillData, skillData != null ? (short)actor.customData[this.extraStatIndex] : (short)0, extraFlag4);
            }
            case 1: {
                return this.lookup.launch(actor.customData[this.attackerStat], actor.customData[this.damageIndex], paramX, paramY, actor, other, this.skillLevel, statValue, this.triggerId, ArithOps.hasFlag(this.flags, 1), ArithOps.hasFlag(this.flags, 4), flag1, flag4096, flag2, flag4, flag8, flag16, flag32, flag64, flag128, flag256, flag1024, flag2048, false, extraFlag1, this.duration, skillData, skillData != null ? (short)actor.customData[this.extraStatIndex] : (short)0, extraFlag4);
            }
        }
        return 0;
    }

    /**
     * Scans every active projectile in the Lookup. Type 3 matches projectiles whose owner the
     * member does not contain, and type 2 matches those it does contain. Each match is
     * deactivated, and a hit is launched from its position with the owner as attacker; the launch
     * results are not used.
     */
    private void applyConditional(BattleActor actor, BattleActor member, byte type) {
        BattleActor linked = this.linkedIndex != -1 ? this.findById(member, this.linkedIndex) : null;
        for (Projectile projectile : this.lookup.getProjectiles()) {
            if (!projectile.isActive()) continue;
            BattleActor owner = projectile.getOwner();
            switch (type) {
                case 3: {
                    if (member.contains(owner)) break;
                    // Deactivating a projectile first means a later applyConditional call, for
                    // example for the next group member, skips it through the isActive check.
                    projectile.setActive(false);
                    if (linked != null && linked instanceof BattleGroup) {
                        List<BattleActor> list = actor.getMembers();
                        int memberCount = actor.getMemberCount();
                        for (int i = 0; i < memberCount; ++i) {
                            this.computeHit(owner, list.get(i), projectile.getPosX(), projectile.getPosY());
                        }
                        break;
                    }
                    this.computeHit(owner, linked, projectile.getPosX(), projectile.getPosY());
                    break;
                }
                case 2: {
                    if (member.contains(owner)) {
                        projectile.setActive(false);
                        if (linked != null && linked instanceof BattleGroup) {
                            List<BattleActor> list = actor.getMembers();
                            int memberCount = actor.getMemberCount();
                            for (int i = 0; i < memberCount; ++i) {
                                this.computeHit(owner, list.get(i), projectile.getPosX(), projectile.getPosY());
                            }
                            break;
                        }
                        this.computeHit(owner, linked, projectile.getPosX(), projectile.getPosY());
                    }
                }
            }
        }
    }

    private SkillData findSkillData(BattleActor actor) {
        DataEntry[] skillDatas = gameData.getSkillDatas();
        // source 0 uses a fixed 1-based slot, otherwise the slot names a custom data index
        if (this.skillSource == 0) {
            if (this.skillSlot == 0) {
                return null;
            }
            // Slot 0 yields null, so slot 1 maps to index 0 and slot 3 picks skillDatas[2].
            return (SkillData)skillDatas[this.skillSlot - 1];
        }
        // Here the custom value is a 0-based index, and any value outside the array, such as -1 or
        // a value equal to the length, gives null.
        int index = actor.customData[this.skillSlot];
        if (index > -1 && index < skillDatas.length) {
            return (SkillData)skillDatas[index];
        }
        return null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
