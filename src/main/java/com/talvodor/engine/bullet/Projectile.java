/*
 * Runs one pooled battle projectile from launch to removal. init copies a ProjectileSpec, owner,
 * target and damage settings, packs fifteen booleans into the short flags mask, places and aims
 * the projectile, then calls setActive(true) to reset its counters. Each update first applies the
 * state queued in nextState and waits out the launch delay. It then builds a damage value and
 * passes it to owner.strike together with the three visitor callbacks. Finally it moves the
 * projectile and checks for the end of its flight. State 0 is flight, states 1 and 2 play an
 * ending animation and then clear active, and draw shows nothing until the launch delay has
 * passed.
 */
package com.talvodor.engine.bullet;

import com.game.common.util.CompareOps;
import com.app.lib.geom.shape.Rect2;
import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.renvaLia.CiLt2pCx.ROew.animation.AnimationPlayer;
import com.talvodor.engine.core.animation.AnimationResource;
import com.game.engine.map.tile.TileLayer;
import com.talvodor.engine.core.path.PathData;
import com.game.scene.GameContext;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.talvodor.engine.core.scene.actor.VisitContext;
import com.game.scene.actor.ActorController;
import com.talvodor.engine.core.scene.hook.ActorHook;
import com.game.engine.battle.data.SkillData;
import com.game.engine.util.ArithOps;
import com.game.core.lifecycle.AdLifecycle;
import com.ui.canvas.Graphics;

import java.util.ArrayList;
import java.util.List;

public class Projectile extends ActorController implements AdLifecycle {
    private ProjectileSpec spec;
    /**
     * Counts update ticks after the launch delay; it limits tick spawns to the spec's spawn
     * maximum.
     */
    private int elapsed;
    /**
     * Stays -1 until setActive; update then switches on 0 (flight), 1 and 2 (ending animations).
     */
    private int state = -1;
    // state requested during a tick; applied at the start of the next update
    private int nextState;
    private BattleActor target;
    private BattleActor owner;
    private float velX, velY;
    private float x, y;
    private float distance;
    private float angle;
    private int groupId = -1;
    private int frame;
    private boolean active;
    /**
     * setActive sets this to -1, and update increments it first, so the first update sees 0; it is
     * compared with spec.getLifeTicks() as the launch delay.
     */
    private int lifeTicks;
    /**
     * When true, update skips the delay counting, spawning and damage steps and only animates,
     * moves and checks its state.
     */
    private boolean finished;
    /**
     * Exists only while active and only for specs with flags 8 and 8192; it goes to owner.strike
     * and is cleared on every deactivation path.
     */
    private List<BattleActor> children;
    private AnimationResource spawnData;
    private AnimationPlayer drawer;
    private boolean followsOwner;
    /**
     * Offset from the owner's position, used only when followsOwner places the projectile at the
     * end of the delay.
     */
    private short offsetX;
    private short offsetY;
    private short hitRadius;
    private SkillData modifiers;
    private boolean absolute;
    /**
     * Damage percentage used in update; Short.MIN_VALUE disables it.
     */
    private short damageScale;
    private short seed;
    private byte team;
    /**
     * Bits set by init from flag0..flag14; the bit for each argument is given by the setFlag
     * calls, not by argument order.
     */
    private short flags;
    private Lookup pool;

    /**
     * Passed to owner.strike; it may queue the end of flight or drop an impact copy, then adjusts
     * the struck actor's stat and runs the spec's fire hooks.
     */
    private BattleActor.ActorVisitor onHit = new BattleActor.ActorVisitor() {
        @Override
        public void visit(BattleActor attacker, VisitContext ctx, BattleActor target) {
            // Only a projectile still in flight and not already ending reacts, so several hits in
            // one tick queue the end and spawn the idle child once.
            if (state == 0 && nextState != 1) {
                boolean isChaser = spec.hasFlag(8);
                boolean needsRetarget = isChaser && !target.checkFlag(Integer.MIN_VALUE);
                if (needsRetarget && isChaser && target != null) {
                    // a chaser leaves an impact copy at the target instead of stopping itself
                    Projectile impact = pool.acquire(0);
                    // The copy is marked finished so it deals no damage, and with state 0 and
                    // nextState 1 its next update switches it straight to the state 1 ending
                    // animation.
                    impact.active = true;
                    impact.x = target.getPosX();
                    impact.y = target.getPosY();
                    impact.finished = true;
                    impact.state = 0;
                    impact.spec = spec;
                    // The spec is shared with this projectile, so it is bound to the copy's own
                    // player here.
                    impact.spec.bindPlayer(impact.drawer);
                    impact.spec.setData(impact.spawnData.getData());
                    impact.nextState = 1;
                } else {
                    nextState = 1;
                }
                spawnChild(spec.getIdleSpawn());
            }
            byte slot = spec.getStatType();
            // Adds the spec's base damage offset to the target's current combatStats value at the
            // spec's stat slot; attacker.stats[27] is passed along to setStatValue.
            target.setStatValue(slot, target.combatStats[slot] + spec.getBaseDamageOffset(), true, attacker.stats[27]);
            ActorHook[] hooks = spec.getFireHooks();
            int i = 0;
            if (hooks != null) {
                int length = hooks.length;
                while (i < length) {
                    hooks[i].invoke(attacker, ctx, target);
                    i++;
                }
            }
        }
    };
    /**
     * Passed to owner.strike; it runs the spec's hit hooks.
     */
    private BattleActor.ActorVisitor onFire = new BattleActor.ActorVisitor() {
        @Override
        public void visit(BattleActor attacker, VisitContext ctx, BattleActor target) {
            ActorHook[] hooks = spec.getHitHooks();
            if (hooks != null) {
                for (ActorHook hook : hooks) {
                    hook.invoke(attacker, ctx, target);
                }
            }
        }
    };
    /**
     * Passed to owner.strike; it runs the spec's expire hooks.
     */
    private BattleActor.ActorVisitor onExpire = new BattleActor.ActorVisitor() {
        @Override
        public void visit(BattleActor attacker, VisitContext ctx, BattleActor target) {
            ActorHook[] hooks = spec.getExpireHooks();
            if (hooks != null) {
                for (ActorHook hook : hooks) {
                    hook.invoke(attacker, ctx, target);
                }
            }
        }
    };

    /**
     * Each projectile owns a player over the given resource; spec stays null until init, so
     * setActive or update before init would throw NullPointerException.
     */
    public Projectile(Lookup pool, AnimationResource data) {
        this.pool = pool;
        spawnData = data;
        drawer = new AnimationPlayer(spawnData);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Resets the per-flight counters and rebinds the spec to this player. Activating creates the
     * children list only for specs with flags 8 and 8192, and deactivating drops it.
     */
    public void setActive(boolean value) {
        active = value;
        lifeTicks = -1;
        elapsed = 0;
        state = 0;
        nextState = 0;
        finished = false;
        spec.bindPlayer(drawer);
        if (value) {
            if (spec.hasFlag(8) && spec.hasFlag(8192)) {
                children = new ArrayList<BattleActor>();
            }
        } else if (children != null) {
            children.clear();
            children = null;
        }
    }

    public ProjectileSpec getSpec() {
        return spec;
    }

    private void setFlag(int mask, boolean enabled) {
        if (enabled) {
            flags = ArithOps.setBit(flags, mask);
        } else {
            flags = ArithOps.clearBit(flags, mask);
        }
    }

    /**
     * spec must be assigned before setActive(true) because setActive dereferences it. originX and
     * originY are kept only as owner offsets; the start position is the launch point plus the spec
     * offset, e.g. launch (100, 50) with spec offset (10, -5) gives (110, 45).
     */
    public void init(boolean followOwner, short originX, short originY, short launchX, short launchY, ProjectileSpec data, BattleActor owner, BattleActor target, byte team, short damageScale, short hitRadius,
            boolean flag0, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5,
            boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11,
            boolean flag12, boolean flag13, boolean flag14, int groupId, SkillData modifiers, short seed, boolean absolute) {
        followsOwner = followOwner;
        offsetX = originX;
        offsetY = originY;
        spec = data;
        setActive(true);
        this.owner = owner;
        this.target = target;
        this.team = team;
        this.hitRadius = hitRadius;
        this.damageScale = damageScale;
        this.modifiers = modifiers;
        this.seed = seed;
        this.absolute = absolute;
        setFlag(1, flag0);
        setFlag(2, flag1);
        setFlag(4, flag2);
        setFlag(8192, flag3);
        setFlag(8, flag4);
        setFlag(16, flag5);
        setFlag(32, flag6);
        setFlag(64, flag7);
        setFlag(128, flag8);
        setFlag(256, flag9);
        setFlag(512, flag10);
        setFlag(1024, flag11);
        setFlag(2048, flag12);
        setFlag(4096, flag13);
        setFlag(16384, flag14);
        this.x = data.getOffsetX() + launchX;
        this.y = data.getOffsetY() + launchY;
        short sx = (short) this.x;
        short sy = (short) this.y;
        this.groupId = groupId;
        // Mode 1 homes, with the spec distance as its starting speed kept in distance. Modes 0, 2,
        // 3, 5 and 6 reset the path frame and aim at the target or the spec angle. Mode 4 sets the
        // speed so it reaches the target in getSpeed ticks. Any other mode leaves velX and velY
        // untouched.
        switch (data.getAimMode()) {
            case 1:
                aimAt(sx, sy, target == null ? GameContext.getHero() : target, data.getDistance());
                this.distance = data.getDistance();
                break;
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
                this.frame = 0;
                aimAt(sx, sy, target, data.getDistance());
                break;
            case 4:
                aimAtTarget(sx, sy, target == null ? GameContext.getHero() : target);
                break;
        }
        data.setData(spawnData.getData());
    }

    /**
     * Heads from the start point toward the target's stats[7] and stats[8], or along the spec
     * angle in degrees when there is no target. With the target 30 right and 40 below and speed 5,
     * the heading is about 0.927 rad and the velocity (3, 4).
     */
    private void aimAt(short startX, short startY, BattleActor target, double speed) {
        if (target != null) {
            short tx = target.stats[7];
            double rad = Math.atan2(target.stats[8] - startY, tx - startX);
            // atan2 returns values in (-π, π]; this maps them into [0, 2π).
            if (rad < 0.0D) {
                rad += Math.PI * 2;
            }
            if (spec.hasFlag(16384)) {
                // The drawing angle is kept in degrees plus 90 and is used only by rotated drawing
                // under spec flag 16384.
                this.angle = (float) (rad * (180.0D / Math.PI)) + 90.0F;
            }
            this.velX = (float) (speed * Math.cos(rad));
            this.velY = (float) (speed * Math.sin(rad));
        } else {
            double rad = spec.getAngle() * Math.PI / 180.0D;
            if (spec.hasFlag(16384)) {
                this.angle = (float) (rad * (180.0D / Math.PI)) + 90.0F;
            }
            this.velX = (float) (speed * Math.cos(rad));
            this.velY = (float) (speed * Math.sin(rad));
        }
    }

    /**
     * Speed is the distance divided by the spec speed, so the projectile covers the gap in that
     * many ticks: dx 30 and dy 40 give 50, and a spec speed of 10 gives 5 per tick. target must be
     * non-null; init substitutes the hero.
     */
    private void aimAtTarget(short startX, short startY, BattleActor target) {
        short tx = target.stats[7];
        short ty = target.stats[8];
        int dx = tx - startX;
        int dy = ty - startY;
        float dist = (float) Math.sqrt((dx * dx) + (dy * dy));
        aimAt(startX, startY, target, dist / spec.getSpeed());
    }

    /**
     * Releases the player and visitors; after this, spec and drawer are null and the object cannot
     * be initialised again.
     */
    @Override
    public void destroy() {
        active = false;
        spec = null;
        drawer.destroy();
        drawer = null;
        onHit = null;
        onFire = null;
        onExpire = null;
        if (children != null) {
            children.clear();
            children = null;
        }
    }

    /**
     * True while the launch delay counter is still below the spec's life ticks.
     */
    public boolean isLaunchDelayed() {
        return lifeTicks < spec.getLifeTicks();
    }

    public BattleActor getOwner() {
        return owner;
    }

    @Override
    public short getPosX() {
        return (short) x;
    }

    @Override
    public short getPosY() {
        return (short) y;
    }

    @Override
    public void onActionFinished() {
        owner.onActionFinished();
    }

    public boolean hitTest(int startX, int startY, int endX, int endY) {
        return CompareOps.overlaps((int) x, (int) y, startX, startY, endX, endY);
    }

    public byte getMode() {
        return spec.getTargetMode();
    }

    /**
     * Queued state changes take effect on the next call, so changes made by the visitors during
     * strike apply one tick later.
     */
    public void update(GameContext ctx, ArrayList<Projectile> projectiles) {
        if (state != nextState) {
            state = nextState;
            // Restarts the animation so the new state's animation plays from its beginning.
            drawer.reset();
        }
        if (!finished) {
            lifeTicks++;
            short life = spec.getLifeTicks();
            int interval = spec.getSpeed();
            // With life 3, updates that see lifeTicks 0, 1 and 2 return here, the update at 3 only
            // places the projectile, and flight starts at 4.
            if (lifeTicks < life) {
                return;
            }
            // On the last delay tick the projectile moves to the owner: its position plus the
            // stored offset when following, otherwise the centre of the owner's hit rectangle when
            // the current animation has flagB 1. A life of 0 skips this.
            if (lifeTicks == life && life != 0) {
                if (followsOwner) {
                    short ox = (short) (owner.getPosX() + offsetX);
                    short oy = (short) (owner.getPosY() + offsetY);
                    this.x = ox + spec.getOffsetX();
                    this.y = oy + spec.getOffsetY();
                } else {
                    Animation anim = owner.getAnimation(true);
                    if (anim != null && anim.getFlagB() == 1) {
                        Rect2 rect = owner.getHitRect(anim);
                        if (!rect.isEmpty()) {
                            short ox = (short) (rect.x + (rect.width >> 1));
                            short oy = (short) (rect.y + (rect.height >> 1));
                            this.x = ox + spec.getOffsetX();
                            this.y = oy + spec.getOffsetY();
                        }
                    }
                }
                return;
            }
            // Reaching the spec speed in ticks ends the flight into state 2; a negative value
            // never matches.
            if (lifeTicks == interval && interval >= 0 && state == 0) {
                nextState = 2;
                spawnChild(spec.getEndSpawn());
            }
            elapsed++;
            short spawnInterval = spec.getSpawnInterval();
            int maxSpawn = spec.getSpawnMax();
            // With interval 3 and max 10, tick children spawn at elapsed 3, 6 and 9; an interval
            // of 0 or less disables them.
            if (elapsed <= maxSpawn && spawnInterval > 0 && (elapsed % spawnInterval) == 0) {
                ChildSpec tick = spec.getTickSpawn();
                if (tick != null) {
                    spawnChild(tick);
                }
            }
        }
        // Preparation runs even for finished projectiles so that their animation keeps playing.
        spec.prepare(drawer, state);
        if (!finished) {
            Animation anim = spec.selectAnimation(drawer, state);
            byte slot = spec.getDamageType();
            int damage = spec.getBaseDamage();
            // flags bits 1 and 2 add the owner's combatStats 5 and 7 to the spec base damage.
            if (ArithOps.hasFlag(flags, 1) && owner.combatStats != null) {
                damage += owner.combatStats[5];
            }
            if (ArithOps.hasFlag(flags, 2) && owner.combatStats != null) {
                damage += owner.combatStats[7];
            }
            if (anim != null) {
                if (anim.hasFrames()) {
                    applyAction(ctx, anim);
                }
                boolean growth = spec.hasFlag(64);
                boolean decay = spec.hasFlag(256) || ArithOps.hasFlag(flags, 4);
                boolean hasPool = spec.hasFlag(4096) || ArithOps.hasFlag(flags, 8192);
                boolean critBoost = spec.hasFlag(128);
                boolean removeBonus = spec.hasFlag(512);
                boolean unmarked = !ArithOps.hasFlag(flags, 8);
                boolean aimed = ArithOps.hasFlag(flags, 16);
                boolean cumulative = ArithOps.hasFlag(flags, 32);
                boolean repeat = ArithOps.hasFlag(flags, 64);
                boolean cap = ArithOps.hasFlag(flags, 128);
                boolean delay = ArithOps.hasFlag(flags, 256);
                boolean once = ArithOps.hasFlag(flags, 512);
                boolean critical = ArithOps.hasFlag(flags, 2048);
                boolean percent = ArithOps.hasFlag(flags, 1024);
                boolean chained = ArithOps.hasFlag(flags, 4096);
                boolean targeted = ArithOps.hasFlag(flags, 16384);
                int maxDamage;
                // -32768 means no damage scaling
                if (damageScale != Short.MIN_VALUE) {
                    damage = (damage * damageScale) / 100;
                    maxDamage = damageScale;
                } else {
                    maxDamage = damage;
                }
                // Damage slots 0 to 4 select a modifier property; other slots skip this step. When
                // hasProperty is true the value is treated as a fraction of 10000: in absolute
                // mode 120 with 5000 gives 60, otherwise 120 + 60 = 180. When it is false,
                // absolute mode replaces the damage with the value and the other mode adds it.
                if (modifiers != null) {
                    int extra = -1;
                    switch (slot) {
                        case 0:
                            extra = 5;
                            break;
                        case 1:
                            extra = 7;
                            break;
                        case 2:
                            extra = 21;
                            break;
                        case 3:
                            extra = 29;
                            break;
                        case 4:
                            extra = 33;
                            break;
                    }
                    if (extra != -1) {
                        if (absolute) {
                            if (modifiers.hasProperty(extra)) {
                                damage = (damage * modifiers.getProperty(extra, seed)) / 10000;
                            } else {
                                damage = modifiers.getProperty(extra, seed);
                            }
                        } else if (modifiers.hasProperty(extra)) {
                            damage += (modifiers.getProperty(extra, seed) * damage) / 10000;
                        } else {
                            damage += modifiers.getProperty(extra, seed);
                        }
                    }
                }
                if (removeBonus) {
                    damage = owner.applyArmor(damage);
                }
                // Targeted projectiles (flags bit 16384) strike the target or the hero; all others
                // strike by team and also pass the children list and groupId.
                if (targeted) {
                    BattleActor actor = target == null ? GameContext.getHero() : target;
                    owner.strike(anim, actor, slot, damage, maxDamage, hitRadius, (short) x, (short) y, (short) -1, decay, hasPool, unmarked, aimed, cumulative, repeat, cap, delay, once, critical, percent, chained, onHit, onFire, onExpire);
                } else {
                    owner.strike(anim, team, slot, damage, maxDamage, hitRadius, (short) x, (short) y, (short) -1, decay, hasPool, unmarked, aimed, cumulative, repeat, cap, delay, once, critical, percent, critBoost, growth, chained, onHit, onFire, onExpire, children, groupId);
                }
                applyHomingTo(anim, projectiles);
            }
        }
        // Runs after damage every tick past the delay, for finished projectiles too.
        applyMotionRule();
        switch (this.state) {
            case 0:
                runSequence(ctx);
                break;
            case 1:
                checkEndOfTrack();
                break;
            case 2:
                checkEndOfSegment();
                break;
        }
    }

    /**
     * Moves by aim mode, then decides how the flight ends. Leaving range clears active at once,
     * but the end checks below still run this tick.
     */
    private void runSequence(GameContext ctx) {
        float oldY = y;
        switch (spec.getAimMode()) {
            case 0:
            case 4:
                moveStraight();
                break;
            case 1:
                aimAtActor(target);
                break;
            case 6:
                stepPath();
                break;
            case 2:
                moveByComponents(true, false);
                break;
            case 3:
                moveByComponents(false, true);
                break;
            case 5:
                moveByComponents(true, true);
                break;
        }
        if (!inRange()) {
            active = false;
            if (children != null) {
                children.clear();
                children = null;
            }
        }
        // Unless spec flag 2 is set, a finished or ended animation ends the flight into state 2.
        // Such specs can then end only by being blocked.
        if (!spec.hasFlag(2) && (drawer.isFinished() || drawer.isEnded())) {
            nextState = 2;
            spawnChild(spec.getEndSpawn());
        } else {
            // A tile flag of 127 in layer 2 blocks. Spec flag 1 also asks canMoveTo, telling it
            // whether the projectile moved upward this tick.
            boolean blocked = ctx.getTileLayer().getFlag((byte) 2, (int) x, (int) y) == 127;
            if (!blocked && spec.hasFlag(1)) {
                blocked = ctx.canMoveTo((int) x, (int) y, false, y < oldY) == 0;
            }
            if (blocked) {
                nextState = 1;
                spawnChild(spec.getIdleSpawn());
            }
        }
    }

    /**
     * Clears active once the state 1 animation has ended, or at once if the spec has none.
     */
    private void checkEndOfTrack() {
        if (spec.getAnimation(1) == null || drawer.isEnded()) {
            active = false;
            if (children != null) {
                children.clear();
                children = null;
            }
        }
    }

    /**
     * Clears active once the state 2 animation has ended, or at once if the spec has none.
     */
    private void checkEndOfSegment() {
        if (spec.getAnimation(2) == null || drawer.isEnded()) {
            active = false;
            if (children != null) {
                children.clear();
                children = null;
            }
        }
    }

    /**
     * Applies to specs with flag 4 and without flag 8. When this projectile's box overlaps another
     * active projectile's box, both are queued to end, and the other one only if its spec
     * qualifies too. The nextState checks keep the idle child from spawning twice.
     */
    private void applyHomingTo(Animation anim, ArrayList<Projectile> projectiles) {
        if (spec.hasFlag(4) && !spec.hasFlag(8) && state != 1) {
            Rect2 rect = anim.transformA((short) x, (short) y, (short) -1);
            for (int i = 0, size = projectiles.size(); i < size; i++) {
                Projectile other = projectiles.get(i);
                if (other != this && other.active) {
                    Animation otherAnim = other.spec.selectAnimation(other.drawer, other.state);
                    if (otherAnim != null && rect.intersects(otherAnim.transformB((short) other.x, (short) other.y, (short) -1))) {
                        if (nextState != 1) {
                            nextState = 1;
                            spawnChild(spec.getIdleSpawn());
                        }
                        if (other.spec.hasFlag(4) && !other.spec.hasFlag(8) && other.state != 1 && other.nextState != 1) {
                            other.nextState = 1;
                            other.spawnChild(other.spec.getIdleSpawn());
                        }
                    }
                }
            }
        }
    }

    /**
     * A null config spawns nothing; the child inherits the owner, current position, team and all
     * damage settings.
     */
    private void spawnChild(ChildSpec config) {
        if (config != null) {
            config.spawn(owner, (short) x, (short) y, team, damageScale, hitRadius, ArithOps.hasFlag(flags, 16384), groupId, modifiers, seed, absolute);
        }
    }

    /**
     * Acceleration is added before moving. Spec flag 1024 scales the step by the battle scale
     * percentage, so velocity 4 at scale 150 moves 6.
     */
    private void moveStraight() {
        velX += spec.getAccelX();
        velY += spec.getAccelY();
        if (spec.hasFlag(1024)) {
            GameContext ctx = owner.getBattle();
            x += velX * ctx.getScaleX() / 100.0F;
            y += velY * ctx.getScaleY() / 100.0F;
        } else {
            x += velX;
            y += velY;
        }
    }

    /**
     * distance acts as the speed and grows by accelX every tick. The heading is recomputed toward
     * the target or the hero, using offsets truncated to int.
     */
    private void aimAtActor(BattleActor target) {
        distance += spec.getAccelX();
        BattleActor actor = target == null ? GameContext.getHero() : target;
        int dx = (int) (actor.stats[7] - x);
        int dy = (int) (actor.stats[8] - y);
        double rad = Math.atan2(dy, dx);
        if (rad < 0.0D) {
            rad += Math.PI * 2;
        }
        if (spec.hasFlag(16384)) {
            this.angle = (float) (rad * (180.0D / Math.PI)) + 90.0F;
        }
        this.velX = (float) (distance * Math.cos(rad));
        this.velY = (float) (distance * Math.sin(rad));
        if (spec.hasFlag(1024)) {
            GameContext ctx = owner.getBattle();
            x += velX * ctx.getScaleX() / 100.0F;
            y += velY * ctx.getScaleY() / 100.0F;
        } else {
            x += velX;
            y += velY;
        }
    }

    /**
     * Mode 2 follows the owner on X, 3 on Y and 5 on both; the other axes move freely with
     * acceleration. If the owner lacks flag 8 the projectile is deactivated, yet it still moves
     * this tick.
     */
    private void moveByComponents(boolean followX, boolean followY) {
        boolean scaled = spec.hasFlag(1024);
        if (!owner.checkFlag(8)) {
            setActive(false);
        }
        GameContext ctx = scaled ? owner.getBattle() : null;
        if (!followX) {
            velX += spec.getAccelX();
            if (scaled) {
                x += velX * ctx.getScaleX() / 100.0F;
            } else {
                x += velX;
            }
        } else {
            int anchorX = owner.getAnchorX();
            // Integer.MIN_VALUE means the owner has no anchor, so the owner's position is used, as
            // it is whenever followsOwner is set.
            x = (followsOwner || anchorX == Integer.MIN_VALUE ? owner.getPosX() : anchorX) + spec.getOffsetX();
        }
        if (!followY) {
            velY += spec.getAccelY();
            if (scaled) {
                y += velY * ctx.getScaleY() / 100.0F;
            } else {
                y += velY;
            }
        } else {
            int anchorY = owner.getAnchorY();
            y = (followsOwner || anchorY == Integer.MIN_VALUE ? owner.getPosY() : anchorY) + spec.getOffsetY();
        }
    }

    /**
     * The path holds per-tick deltas. The frame advances before use, so after init's 0 a
     * three-step path uses indices 1, 2, 0, 1 and so on.
     */
    private void stepPath() {
        PathData path = spec.getPath();
        short[] px = path.getXs();
        short[] py = path.getYs();
        frame++;
        if (frame >= px.length) {
            frame = 0;
        }
        x += px[frame];
        y += py[frame];
    }

    /**
     * Nothing is drawn during the launch delay; the screen position is the world position minus
     * the view origin.
     */
    public void draw(Graphics g, int viewX, int viewY) {
        if (lifeTicks >= spec.getLifeTicks()) {
            if (spec.hasFlag(16384)) {
                spec.drawAt(g, drawer, state, (int) (x - viewX), (int) (y - viewY), angle);
            } else {
                spec.drawAt(g, drawer, state, (int) (x - viewX), (int) (y - viewY));
            }
        }
    }

    /**
     * Under spec flag 16 the projectile moves with the scrolling map. Directions 0 to 3 shift it
     * by step every interval frames while the view is not at that map edge, e.g. interval 4 and
     * step 2 move 2 pixels on frames divisible by 4. Other directions add the view movement since
     * the stored previous view.
     */
    private void applyMotionRule() {
        if (!spec.hasFlag(16)) {
            return;
        }
        TileLayer map = owner.getMap();
        short interval = TileLayer.getMoveInterval();
        int step = TileLayer.getMoveStep();
        int frame = FrameClock.getInstance().frameCount;
        switch (TileLayer.getScrollDirection()) {
            case 0:
                if (TileLayer.getViewY() > 0 && interval >= 1 && (frame % interval) == 0) {
                    y -= step;
                }
                break;
            case 1:
                if (TileLayer.getViewBottom() < map.getPixelHeight() && interval >= 1 && (frame % interval) == 0) {
                    y += step;
                }
                break;
            case 2:
                if (TileLayer.getViewX() > 0 && interval >= 1 && (frame % interval) == 0) {
                    x -= step;
                }
                break;
            case 3:
                if (TileLayer.getViewRight() < map.getPixelWidth() && interval >= 1 && (frame % interval) == 0) {
                    x += step;
                }
                break;
            default:
                x += TileLayer.getViewX() - TileLayer.getPrevViewX();
                y += TileLayer.getViewY() - TileLayer.getSavedViewY();
                break;
        }
    }

    /**
     * Spec flag 32 tests the world position against the whole map in pixels. Otherwise the
     * position is made view-relative and tested against the view size, both using
     * CompareOps.overlaps with the rectangle (0, 0, w, h).
     */
    private boolean inRange() {
        int offX = TileLayer.getViewX() - TileLayer.getOffsetX();
        int offY = TileLayer.getViewY() - TileLayer.getOffsetY();
        int x;
        int y;
        int w;
        int h;
        if (spec.hasFlag(32)) {
            TileLayer map = owner.getMap();
            x = (int) this.x;
            y = (int) this.y;
            w = map.getPixelWidth();
            h = map.getPixelHeight();
        } else {
            x = (int) (this.x - offX);
            y = (int) (this.y - offY);
            w = TileLayer.getViewWidth();
            h = TileLayer.getViewHeight();
        }
        return CompareOps.overlaps(x, y, 0, 0, w, h);
    }
}
