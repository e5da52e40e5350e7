/*
 * Attack action that reads a skill configuration from a stream and binds its attacker and optional
 * second actor in reset. On execute it computes a level-scaled value and hands it to the actor
 * through strike or performAttack. When either resolved actor is a BattleGroup, the work repeats
 * for each member pair. Three hook arrays are wrapped in listeners that the actor receives with
 * each attack. The class also acts as the Actor passed to strike, exposing the id pools and extra
 * shorts through the random and getter methods, and transformA places a mirrored copy of its
 * rectangle.
 */
package com.peldanex.script.ops;

import com.game.engine.battle.data.Actor;
import com.game.engine.battle.data.DataEntry;
import com.game.engine.battle.data.SkillData;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.talvodor.engine.core.scene.actor.VisitContext;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;
import com.talvodor.engine.core.scene.hook.ActorHook;
import com.renvaLia.CiLt2pCx.ROew.script.Action;
import com.game.engine.util.ArithOps;
import com.app.lib.geom.shape.Rect2;
import com.peldanex.common.io.Loadable;
import java.io.DataInputStream;
import java.util.List;

public class SkillEffect extends Action implements com.game.engine.scene.entity.actor.Actor, Loadable {
    private static Rect2 sharedPath = new Rect2();
    /**
     * castTime, priority, cooldown, dataId, hitStyle and the four id arrays come from the optional
     * block in read; without that block they keep 0, -1 or null.
     */
    private short castTime;
    /**
     * Resolved to the attacker in reset; execute uses the executing actor while target is null.
     */
    private short targetId;
    private short priority;
    private short cooldown;
    /**
     * Stays -1 when the optional block is absent; getFrameIndex returns it.
     */
    private int dataId = -1;
    private byte hitStyle;
    /**
     * Chooses the combat value in computeValue and is passed to strike and performAttack; type 2
     * also skips modifyDamage.
     */
    private byte targetType;
    /**
     * Read only when flagBits bit 2 is clear; it is the second argument of performAttack and of
     * the path-based strike.
     */
    private byte param;
    /**
     * Index into the actor's customData that gives the percentage level.
     */
    private short levelIndex;
    /**
     * 0 means skillIndex is a one-based table index; any other value means skillIndex names a
     * customData slot that holds a zero-based index.
     */
    private byte mode;
    private short skillIndex;
    /**
     * customData slot that supplies the range for applySkill, used only when skill data was found.
     */
    private short rangeIndex;
    /**
     * Effect flags used unless flagBits bit 1 takes them from the actor; bit 512 also makes read
     * fetch extraValue.
     */
    private short flags;
    /**
     * Control bits: bit 1 takes effect flags from getSkillPoints, bit 2 selects the second-actor
     * strike and puts secondaryId in the stream, and bit 4 is passed to applySkill.
     */
    private short flagBits;
    private short secondaryId;
    /**
     * -1 unless flags bit 512 pointed read at a game variable.
     */
    private short extraValue;
    /**
     * Read every time, but only performAttack and the path-based strike receive it.
     */
    private int duration;
    /**
     * Offsets of the hit rectangle; resetPath copies it and never changes it.
     */
    private Rect2 pathData;
    private short[] idsB;
    private short[] idsC;
    private short[] idsA;
    private short[] tailIds;
    /**
     * Handler arrays read last in read, in hit, area and end order.
     */
    private ActorHook[] hitEffects;
    private ActorHook[] aoeEffects;
    private ActorHook[] endEffects;
    /**
     * Runs every hit handler in the order they were read, and does nothing when none were read.
     * destroy() sets this field to null.
     */
    private BattleActor.ActorVisitor hitListener = new BattleActor.ActorVisitor() {
        @Override
        public void visit(BattleActor actor, VisitContext context, BattleActor other) {
            if (SkillEffect.this.hitEffects != null) {
                ActorHook[] handlers = SkillEffect.this.hitEffects;
                int count = handlers.length;

                for (int i = 0; i < count; ++i) {
                    handlers[i].invoke(actor, context, other);
                }
            }

        }
    };
    /**
     * Same loop over aoeEffects; this is the second listener passed with each attack.
     */
    private BattleActor.ActorVisitor aoeListener = new BattleActor.ActorVisitor() {
        @Override
        public void visit(BattleActor actor, VisitContext context, BattleActor other) {
            if (SkillEffect.this.aoeEffects != null) {
                ActorHook[] handlers = SkillEffect.this.aoeEffects;
                int count = handlers.length;

                for (int i = 0; i < count; ++i) {
                    handlers[i].invoke(actor, context, other);
                }
            }

        }
    };
    /**
     * Same loop over endEffects; this is the third listener passed with each attack.
     */
    private BattleActor.ActorVisitor endListener = new BattleActor.ActorVisitor() {
        @Override
        public void visit(BattleActor actor, VisitContext context, BattleActor other) {
            if (SkillEffect.this.endEffects != null) {
                ActorHook[] handlers = SkillEffect.this.endEffects;
                int count = handlers.length;

                for (int i = 0; i < count; ++i) {
                    handlers[i].invoke(actor, context, other);
                }
            }

        }
    };
    /**
     * Bound in reset only when flagBits bit 2 is set; execute uses the executing actor while it is
     * null.
     */
    private BattleActor secondaryAttack;

    /**
     * The stream layout depends on earlier fields. flagBits bit 2 chooses between secondaryId and
     * param, and flags bit 512 adds a variable index. The optional block follows the rectangle
     * only when the rectangle is not empty or bit 2 is set, and the three hook arrays always come
     * last.
     */
    @Override
    public void read(DataInputStream stream) throws Exception {
        this.targetId = stream.readShort();
        this.targetType = stream.readByte();
        this.levelIndex = stream.readShort();
        this.mode = stream.readByte();
        this.skillIndex = stream.readShort();
        this.rangeIndex = stream.readShort();
        this.flags = stream.readShort();
        this.flagBits = stream.readShort();
        if (ArithOps.hasFlag(this.flagBits, 2)) {
            this.secondaryId = stream.readShort();
        } else {
            this.param = stream.readByte();
        }

        if (ArithOps.hasFlag(this.flags, 512)) {
            short actorIndex = stream.readShort();
            // gameData must be set before read, since the variable is looked up while parsing; its
            // value is cut to a short.
            Actor actor = (Actor) this.gameData.getVariables()[actorIndex];
            this.extraValue = (short) actor.getValue();
        } else {
            this.extraValue = -1;
        }

        this.duration = stream.readInt();
        this.pathData = new Rect2();
        this.pathData.x = stream.readShort();
        this.pathData.y = stream.readShort();
        this.pathData.width = stream.readShort();
        this.pathData.height = stream.readShort();
        if (!this.pathData.isEmpty() || ArithOps.hasFlag(this.flagBits, 2)) {
            this.castTime = stream.readShort();
            this.priority = stream.readShort();
            this.cooldown = stream.readShort();
            this.dataId = stream.readInt();
            this.hitStyle = stream.readByte();
            this.idsB = this.readShortArray(stream);
            this.idsC = this.readShortArray(stream);
            this.idsA = this.readShortArray(stream);
            this.tailIds = this.readShortArray(stream);
        }

        this.hitEffects = ActorHook.readArray(stream);
        this.aoeEffects = ActorHook.readArray(stream);
        this.endEffects = ActorHook.readArray(stream);
    }

    @Override
    public void reset(BattleActor actor) {
        super.reset(actor);
        this.target = this.findById(actor, this.targetId);
        // The second actor is only rebound when bit 2 is set; otherwise the field keeps whatever
        // it held before.
        if (ArithOps.hasFlag(this.flagBits, 2)) {
            this.secondaryAttack = this.findById(actor, this.secondaryId);
        }

    }

    /**
     * In mode 0, skillIndex 3 returns entry 2 and skillIndex 0 returns null. Other modes use
     * customData[skillIndex] directly, and a negative or too large index returns null.
     */
    private SkillData getSkillData(BattleActor actor) {
        DataEntry[] skillDatas = this.gameData.getSkillDatas();
        if (this.mode == 0) {
            return this.skillIndex == 0 ? null : (SkillData) skillDatas[this.skillIndex - 1];
        } else {
            int index = actor.customData[this.skillIndex];
            return index > -1 && index < skillDatas.length ? (SkillData) skillDatas[index] : null;
        }
    }

    /**
     * Type 5 and unknown types give 0.
     */
    private int computeValue(BattleActor actor, byte type) {
        switch(type) {
        case 0:
            return actor.getCombatValue(5);
        case 1:
            return actor.getCombatValue(7);
        case 2:
            return actor.getCombatValue(21);
        case 3:
            return actor.getCombatValue(29);
        case 4:
            return actor.getCombatValue(33);
        case 5:
            return 0;
        default:
            return 0;
        }
    }

    @Override
    public int execute(BattleActor actor) {
        this.onEvaluate(actor);
        BattleActor attacker = this.target == null ? actor : actor.resolve(this.target);
        BattleActor secondary = this.secondaryAttack == null ? actor : actor.resolve(this.secondaryAttack);
        List<BattleActor> attackers = null;
        List<BattleActor> secondaries = null;
        // Member lists are taken from the executing actor. The loop below runs getMemberCount()
        // times, pairing the i-th member with the other side's i-th member or its single actor.
        if (attacker instanceof BattleGroup) {
            attackers = actor.getMembers();
        }

        if (secondary instanceof BattleGroup) {
            secondaries = actor.getMembers();
        }

        if (attackers == null && secondaries == null) {
            this.applyPair(attacker, secondary);
        } else {
            // 任一方为组时，按成员逐个配对执行
            int memberCount = actor.getMemberCount();

            for(int i = 0; i < memberCount; ++i) {
                this.applyPair(attackers != null ? attackers.get(i) : attacker, secondaries != null ? secondaries.get(i) : secondary);
            }
        }

        return 0;
    }

    /**
     * Applies the skill data to actor and derives the attack value and flags. It then makes
     * exactly one of three attack calls, each given the same three listeners.
     */
    private void applyPair(BattleActor actor, BattleActor other) {
        SkillData skillData = this.getSkillData(actor);
        short range;
        if (skillData != null) {
            // The range comes from customData only when skill data exists; otherwise applySkill
            // gets null and range 0.
            range = (short) actor.customData[this.rangeIndex];
            actor.applySkill(skillData, range, ArithOps.hasFlag(this.flagBits, 4));
        } else {
            actor.applySkill(null, (short) 0, ArithOps.hasFlag(this.flagBits, 4));
        }

        int level = actor.customData[this.levelIndex];
        // Uses integer math: a combat value of 250 at level 40 gives 250 * 40 / 100 = 100.
        int value = this.computeValue(actor, this.targetType) * level / 100;
        // Type 2 keeps the raw scaled value; every other type goes through modifyDamage.
        if (this.targetType != 2) {
            value = actor.modifyDamage(value);
        }

        // 效果标志位取自 actor 或本效果自身的 flags
        short effectFlags;
        if (ArithOps.hasFlag(this.flagBits, 1)) {
            effectFlags = actor.getSkillPoints();
        } else {
            effectFlags = this.flags;
        }

        boolean bit1 = ArithOps.hasFlag(effectFlags, 1);
        // Bit 2 is passed inverted, so a set bit turns that argument off.
        boolean notBit2 = !ArithOps.hasFlag(effectFlags, 2);
        boolean bit4 = ArithOps.hasFlag(effectFlags, 4);
        boolean bit8 = ArithOps.hasFlag(effectFlags, 8);
        boolean bit16 = ArithOps.hasFlag(effectFlags, 16);
        boolean bit32 = ArithOps.hasFlag(effectFlags, 32);
        boolean bit64 = ArithOps.hasFlag(effectFlags, 64);
        boolean bit128 = ArithOps.hasFlag(effectFlags, 128);
        boolean bit1024 = ArithOps.hasFlag(effectFlags, 1024);
        boolean bit256 = ArithOps.hasFlag(effectFlags, 256);
        boolean bit2048 = ArithOps.hasFlag(effectFlags, 2048);
        boolean bit4096 = ArithOps.hasFlag(effectFlags, 4096);
        // With flagBits bit 2, strike targets the bound second actor with -32768 coordinates and
        // direction -1. An empty pathData uses performAttack with param and duration. Otherwise
        // strike gets this effect and the actor's stats[7], stats[8] and facing stats[14].
        if (ArithOps.hasFlag(this.flagBits, 2)) {
            actor.strike(this, other, this.targetType, value, level, this.extraValue, (short)-32768, (short)-32768, (short)-1, bit1, bit4096, notBit2, bit4, bit8, bit16, bit32, bit64, bit128, bit256, bit1024, bit2048, this.hitListener, this.aoeListener, this.endListener);
        } else if (this.pathData.isEmpty()) {
            actor.performAttack(this.param, this.targetType, value, level, this.extraValue, this.hitListener, this.aoeListener, this.endListener, bit1, bit4096, notBit2, bit4, bit8, bit16, bit32, bit64, bit128, bit256, bit1024, bit2048, this.duration);
        } else {
            actor.strike(this, this.param, this.targetType, value, level, this.extraValue, actor.stats[7], actor.stats[8], actor.stats[14], bit1, bit4096, notBit2, bit4, bit8, bit16, bit32, bit64, bit128, bit1024, bit256, true, false, bit2048, this.hitListener, this.aoeListener, this.endListener, null, this.duration);
        }

    }

    /**
     * The length prefix is one signed byte, so an array holds at most 127 entries.
     */
    private short[] readShortArray(DataInputStream stream) throws Exception {
        byte length = stream.readByte();
        short[] values = new short[length];

        for(int i = 0; i < length; ++i) {
            values[i] = stream.readShort();
        }

        return values;
    }

    /**
     * pathData becomes null along with the arrays, hooks and listeners, so resetPath, transformA
     * and applyPair must not run after destroy.
     */
    @Override
    public void destroy() {
        super.destroy();
        this.pathData = null;
        this.idsB = this.idsC = null;
        this.idsA = null;
        this.tailIds = null;
        this.hitEffects = null;
        this.aoeEffects = null;
        this.endEffects = null;
        this.hitListener = null;
        this.aoeListener = null;
        this.endListener = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public short randomA() {
        // Picks uniformly at random, and returns -1 when the pool was never read or was cleared by
        // destroy().
        if (this.idsA == null) {
            return -1;
        } else {
            int index = (int)(Math.random() * this.idsA.length);
            return this.idsA[index];
        }
    }

    @Override
    public short randomB() {
        if (this.idsB == null) {
            return -1;
        } else {
            int index = (int)(Math.random() * this.idsB.length);
            return this.idsB[index];
        }
    }

    /**
     * Same uniform pick over idsC, -1 while the pool is null.
     */
    @Override
    public short randomC() {
        if (this.idsC == null) {
            return -1;
        } else {
            int index = (int)(Math.random() * this.idsC.length);
            return this.idsC[index];
        }
    }

    /**
     * tailIds is the fourth array read in the optional block; same pick rule as the others.
     */
    @Override
    public short randomD() {
        if (this.tailIds == null) {
            return -1;
        } else {
            int index = (int)(Math.random() * this.tailIds.length);
            return this.tailIds[index];
        }
    }

    /**
     * Returns castTime, 0 when the optional block was absent.
     */
    @Override
    public short getHitBoxY() {
        return this.castTime;
    }

    /**
     * Returns priority, 0 when the optional block was absent.
     */
    @Override
    public short getHitBoxWidth() {
        return this.priority;
    }

    /**
     * The returned rectangle is one static instance shared by every SkillEffect. transformA mutates
     * it, so callers must copy it before the next call.
     */
    public Rect2 resetPath() {
        this.pathData.copyTo(sharedPath);
        return sharedPath;
    }

    @Override
    public Rect2 transformA(short x, short y, short direction) {
        // Each call starts from a fresh copy of pathData, so a mirror from an earlier call never
        // accumulates.
        Rect2 path = this.resetPath();
        // Facing 3 mirrors the box around the anchor: x 10 with width 30 gives -40.
        if (direction == 3) {
            path.x = -(path.x + path.getWidth());
        }

        path.setPosition(x, y);
        return path;
    }

    @Override
    public short getHitBoxHeight() {
        // Returns cooldown, 0 when the optional block was absent.
        return this.cooldown;
    }

    @Override
    public int getFrameIndex() {
        return this.dataId;
    }

    @Override
    public byte getPriority() {
        // Returns hitStyle, 0 when the optional block was absent.
        return this.hitStyle;
    }

    @Override
    public byte getFrameMode() {
        // Constant; it does not depend on any read data.
        return 1;
    }
}
