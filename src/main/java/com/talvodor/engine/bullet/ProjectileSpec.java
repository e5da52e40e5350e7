/*
 * Holds one projectile spec read from the projectile data file and answers the Projectile that
 * flies it. Flight values, spawn and damage settings and hook arrays come through getters. Its
 * look comes through the sequence indices into the SpriteLayer given by setData. Animation calls
 * take a state 0, 1 or 2, resolve it with getAnimation and do nothing when that yields null.
 */
package com.talvodor.engine.bullet;

import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.renvaLia.CiLt2pCx.ROew.animation.AnimationPlayer;
import com.renvaLia.CiLt2pCx.ROew.animation.FrameSequence;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;
import com.talvodor.engine.core.path.PathData;
import com.talvodor.engine.core.scene.hook.ActorHook;
import com.ui.canvas.Graphics;

import java.io.DataInputStream;

/**
 * How a kind of projectile flies, hits and looks. Its animation has one frame sequence per state:
 * 0 flying, 1 hit (stopped), 2 ended; a state without one shows nothing and ends at once.
 */
public class ProjectileSpec {
    /**
     * A bit set tested by hasFlag.
     */
    private short flags;
    private short offsetX;
    private short offsetY;
    private byte aimMode;
    private float distance;
    private float angle;
    private float accelX;
    private float accelY;
    /**
     * Null when the file gave zero steps, so callers must check it before reading its arrays.
     */
    private PathData path;
    private short speed;
    private short lifeTicks;
    private short spawnInterval;
    private int spawnMax;
    /**
     * Each child spec is null when its presence flag was false.
     */
    private ChildSpec tickSpawn;
    private ChildSpec endSpawn;
    private ChildSpec idleSpawn;
    private byte damageType;
    private byte statType;
    private int baseDamage;
    private int baseDamageOffset;
    private byte targetMode;
    /**
     * Hook arrays are never null; a count of 0 gives an empty array.
     */
    private ActorHook[] fireHooks;
    private ActorHook[] hitHooks;
    private ActorHook[] expireHooks;
    /**
     * One index per state into the SpriteLayer's children; a negative value means the state has no
     * sequence.
     */
    private short[] sequences = new short[3];
    /**
     * Null until setData runs; until then no state has an animation and nothing is drawn.
     */
    private SpriteLayer data;

    /**
     * Layout, big-endian: i16 flags, i16 offsetX, i16 offsetY, i8 aim mode, f32 distance (speed),
     * f32 angle (degrees), f32 accelX, f32 accelY, path (PathData.read; 0 steps = none), i16 speed
     * (end tick, or ticks to the target in aim mode 4), i16 launch delay, i16 spawn interval, i32
     * spawn max, three child specs (bool present, then ChildSpec) for tick, end and idle, i8 damage
     * type, i8 stat type, i32 base damage, i32 base damage offset, i8 target mode, three hook
     * arrays (ActorHook.readArray) for fire, hit and expire, three i16 sequence indices (-1 none).
     */
    ProjectileSpec read(DataInputStream in, Lookup pool) throws Exception {
        // Fields are consumed in exactly the listed order. Reading one field too many or too few
        // shifts every later value and every spec after this one.
        flags = in.readShort();
        offsetX = in.readShort();
        offsetY = in.readShort();
        aimMode = in.readByte();
        distance = in.readFloat();
        angle = in.readFloat();
        accelX = in.readFloat();
        accelY = in.readFloat();
        path = PathData.read(in);
        if (path.getXs().length == 0) {
            path = null;
        }
        speed = in.readShort();
        lifeTicks = in.readShort();
        spawnInterval = in.readShort();
        spawnMax = in.readInt();
        // ChildSpec.read returns the same instance, so each child spec is built and filled in one
        // expression.
        tickSpawn = in.readBoolean() ? new ChildSpec(pool).read(in) : null;
        endSpawn = in.readBoolean() ? new ChildSpec(pool).read(in) : null;
        idleSpawn = in.readBoolean() ? new ChildSpec(pool).read(in) : null;
        damageType = in.readByte();
        statType = in.readByte();
        baseDamage = in.readInt();
        baseDamageOffset = in.readInt();
        targetMode = in.readByte();
        fireHooks = ActorHook.readArray(in);
        hitHooks = ActorHook.readArray(in);
        expireHooks = ActorHook.readArray(in);
        // The array is created along with the field, so reading fills it in place.
        for (int i = 0; i < 3; i++) {
            sequences[i] = in.readShort();
        }
        return this;
    }

    /**
     * A newly launched or restarted projectile plays from the first frame.
     */
    public void bindPlayer(AnimationPlayer player) {
        // Resetting is all that binding does; the spec keeps no reference to the player.
        player.reset();
    }

    public void setData(SpriteLayer data) {
        this.data = data;
    }

    /**
     * The state's frame sequence, or null when the state has none.
     */
    public Object getAnimation(int state) {
        // Example: with sequences {0, -1, 2}, state 1 gives null and state 2 gives child 2. A
        // state outside 0..2 also gives null.
        if (data == null || state < 0 || state > 2 || sequences[state] < 0) {
            return null;
        }
        return data.getChildren()[sequences[state]];
    }

    /**
     * Advances the state's animation by one tick.
     */
    public void prepare(AnimationPlayer player, int state) {
        // The child at the index is expected to be a FrameSequence; any other type makes the cast
        // throw.
        FrameSequence seq = (FrameSequence) getAnimation(state);
        if (seq != null) {
            player.advanceFrame(seq, null);
        }
    }

    public Animation selectAnimation(AnimationPlayer player, int state) {
        FrameSequence seq = (FrameSequence) getAnimation(state);
        // Returns the player's current frame of that sequence, or null when the state has none.
        return seq == null ? null : player.getCurrentFrame(seq);
    }

    public void drawAt(Graphics g, AnimationPlayer player, int state, int x, int y) {
        FrameSequence seq = (FrameSequence) getAnimation(state);
        if (seq != null) {
            // Unrotated; it uses the same fixed arguments as the rotated overload, without the
            // angle.
            player.renderSequence(g, seq, x, y, false, 1.0F, 1.0F);
        }
    }

    /**
     * Draws turned by angle degrees around the projectile's point.
     */
    public void drawAt(Graphics g, AnimationPlayer player, int state, int x, int y, float angle) {
        FrameSequence seq = (FrameSequence) getAnimation(state);
        if (seq != null) {
            player.renderSequenceScaled(g, seq, x, y, false, 1.0F, 1.0F, angle, 0.0F, 0.0F);
        }
    }

    public boolean hasFlag(int mask) {
        // True when any bit of mask is set. With flags 5, mask 4 gives true, mask 2 gives false
        // and mask 6 gives true.
        return (flags & mask) != 0;
    }

    public short getOffsetX() {
        return offsetX;
    }

    public short getOffsetY() {
        return offsetY;
    }

    public byte getAimMode() {
        return aimMode;
    }

    public float getDistance() {
        return distance;
    }

    public float getAngle() {
        return angle;
    }

    public float getAccelX() {
        return accelX;
    }

    public float getAccelY() {
        return accelY;
    }

    public PathData getPath() {
        return path;
    }

    public short getSpeed() {
        return speed;
    }

    public short getLifeTicks() {
        return lifeTicks;
    }

    public short getSpawnInterval() {
        return spawnInterval;
    }

    public int getSpawnMax() {
        return spawnMax;
    }

    public ChildSpec getTickSpawn() {
        return tickSpawn;
    }

    public ChildSpec getEndSpawn() {
        return endSpawn;
    }

    public ChildSpec getIdleSpawn() {
        return idleSpawn;
    }

    public byte getDamageType() {
        return damageType;
    }

    public byte getStatType() {
        return statType;
    }

    public int getBaseDamage() {
        return baseDamage;
    }

    public int getBaseDamageOffset() {
        return baseDamageOffset;
    }

    public byte getTargetMode() {
        return targetMode;
    }

    public ActorHook[] getFireHooks() {
        return fireHooks;
    }

    public ActorHook[] getHitHooks() {
        return hitHooks;
    }

    public ActorHook[] getExpireHooks() {
        return expireHooks;
    }
}
