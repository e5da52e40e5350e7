/*
 * A battle actor that keeps its script-visible numbers in arrays: stats as shorts, and the
 * registers and combat values as ints. It moves on the tile map in steps that never skip a tile,
 * and plays one sequence of its animation file, one tick per frame. The scene calls
 * updateAnimation every frame and then draw. setAnimation must come before anything plays, and
 * setBattle must come before a team strike, which walks the battle's actors. A strike tests the
 * effect's hit box against each target's own box, lowers the struck combat value and hands the
 * target to the visitors; the end visitor is called once, with the last target.
 */
package com.renvaLia.CiLt2pCx.ROew.f3Q.actor;

import com.app.lib.geom.shape.Rect2;
import com.engine.game.scene.conditions.Actor;
import com.game.core.graphics.items.Item;
import com.game.core.graphics.items.Layer;
import com.game.engine.battle.data.SkillData;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.map.tile.TileLayer;
import com.game.scene.GameContext;
import com.game.scene.actor.ActorList;
import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.renvaLia.CiLt2pCx.ROew.animation.AnimationListener;
import com.renvaLia.CiLt2pCx.ROew.animation.AnimationPlayer;
import com.renvaLia.CiLt2pCx.ROew.animation.FrameSequence;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;
import com.renvaLia.CiLt2pCx.ROew.nodes.LayerList;
import com.engine.game.sprite.SpriteBatch;
import com.ui.canvas.Graphics;
import com.talvodor.engine.core.scene.actor.VisitContext;

import java.util.HashMap;
import java.util.List;

/**
 * An actor of a battle scene: the unit event scripts run for.
 * <p>
 * stats: 0 type, 7 x, 8 y, 10 script id, 14 facing (3 = mirrored), 15 step size, 20 y offset,
 * 22 sort key, 27 stat modifier. customData are the script registers, combatStats the fighting
 * values (0 hit points, 1 their maximum). Variable kinds (getAttributeValue): 0 stats,
 * 1 customData, 2 combatStats, 5 unifiedCustomData, 8 base info set 0.
 */
public class BattleActor extends ActorList implements ScriptUnit, Actor {
    /**
     * Length of stats and of each base info set.
     */
    public static final int STAT_COUNT = 32;
    /**
     * Length of customData and combatStats.
     */
    public static final int DATA_COUNT = 64;
    /**
     * Number of buff slots; buffs and buffGroups are both indexed by slot.
     */
    public static final int BUFF_COUNT = 16;

    /**
     * Values are shorts, so anything written through setAttributeValue or moveTo is cut to 16
     * bits.
     */
    public short[] stats = new short[STAT_COUNT];
    public int[] customData = new int[DATA_COUNT];
    /** Registers shared with other actors of the same kind; may be null. */
    public int[] unifiedCustomData;
    /**
     * Indexed by the slot a strike names: visitTarget subtracts the strike's value from
     * combatStats[type].
     */
    public int[] combatStats = new int[DATA_COUNT];
    /** Buff id by buff slot, 0 for none. */
    public int[] buffs = new int[BUFF_COUNT];

    /** What a strike hands each actor it reaches. */
    public interface ActorVisitor {
        void visit(BattleActor actor, VisitContext context, BattleActor other);
    }

    private GameContext battle;
    private TileLayer map;
    /** The frame playing; animationId picks its sequence in animations, the actor's animation file. */
    private Animation animation;
    private SpriteLayer animations;
    private AnimationPlayer player;
    /** Frame events go to applyAction; the next frameDelay frames are held delay ticks longer. */
    private final AnimationListener listener = new AnimationListener() {
        @Override
        public int onFrame(Animation anim) {
            // Example: after addFrameDelay(2, 4), frames report 4 until updateAnimation has
            // counted frameDelay down to 0.
            return frameDelay > 0 ? delay : 0;
        }

        @Override
        public void onEnd(Animation anim, boolean skip) {
            // applyAction gets the battle set through setBattle, which is null before that call.
            applyAction(battle, anim);
        }
    };
    private short animationId;
    private int animationFrame;
    private byte mode;
    private boolean animationLoop;
    /**
     * setAnimationPosition takes shorts and can never give MIN_VALUE, so this value only ever
     * means no anchor.
     */
    private int anchorX = Integer.MIN_VALUE;
    private int anchorY = Integer.MIN_VALUE;
    private short frameDelay;
    private short delay;
    private boolean halted;
    /** Flag word 1 (bits 0-31) and flag word 2 (bits 32-63). */
    private int flags;
    private int flagMask;
    private short skillPoints;
    private short state;
    private short stepSize;
    private boolean destroyed;
    private short speed;
    protected int[] buffGroups = new int[BUFF_COUNT];
    /**
     * Two sets of base info: kind 8 and setBaseInfo reach only set 0, while getBaseInfo reads
     * either set.
     */
    private short[][] baseInfo = new short[2][STAT_COUNT];
    /**
     * Keyed by the stored reference, giving the actor it stands for now; an entry lasts until it
     * is replaced.
     */
    private HashMap<BattleActor, BattleActor> replacements = new HashMap<BattleActor, BattleActor>();
    /** The items given and drawn on the actor, on a layer at the actor: positions are from the actor's. */
    private LayerList items = new LayerList();
    /**
     * The layer sits at 0, 0, and draw moves g to the actor first, so item positions stay relative
     * to the actor.
     */
    private Layer itemLayer = new Layer(0, 0);
    private SkillData skill;
    private short skillRange;
    private String tipsText;
    private int tipsColor;
    private int tipsStroke;
    private byte tipsAlign;
    private short tipsX;
    private short tipsY;
    private short pixelX;
    private short pixelY;
    private short pixelValue;
    private boolean pixelSet;
    private String name;
    private int valueFirst;
    private int valueSecond;
    private int nameValue;
    private short nameX;
    private short nameY;
    private short offsetX;
    private short offsetY;
    private short offsetZ;
    /** The group (strike groupId) that last struck this actor, -1 for none. */
    private int struckGroup = -1;

    // ============== battle and map

    public GameContext getBattle() {
        return battle;
    }

    public void setBattle(GameContext battle) {
        this.battle = battle;
    }

    public TileLayer getMap() {
        return map;
    }

    public void setMap(TileLayer map) {
        this.map = map;
    }

    // ============== position (ActorList)

    @Override
    public short getPosX() {
        return stats[7];
    }

    @Override
    public short getPosY() {
        return stats[8];
    }

    @Override
    public short getFacing() {
        return stats[14];
    }

    @Override
    public boolean isFlipped() {
        return stats[14] == 3;
    }

    /**
     * Moves to the place MoveActor worked out (curX, curY), or by range pixels along the facing when
     * align is set, unless the map blocks the way there (tested at less than a tile apart) or it
     * leads past the map's edges; answers whether the map stopped the move.
     */
    @Override
    public boolean tryStep(float delta, byte moveType, boolean over, float range, boolean align) {
        // Example: with facing 3, x 100, range 12 and align set, the target is (88, y). The result
        // is true when the map stopped the move, the opposite of what stepTo returns.
        return !stepTo(align ? stats[7] + (short) (isFlipped() ? -range : range) : curX, align ? stats[8] : curY);
    }

    /** Moves to (x, y) where the map lets it, as tryStep tells; answers whether the actor moved. */
    private boolean stepTo(int x, int y) {
        // Splits the way into parts, so that samples are at most a tile apart on each axis.
        // Example: with tiles 16 wide and x going from 10 to 50, 40/16 gives 2, so there are 3
        // parts, sampled at 23, 36 and 50.
        int parts = Math.max(Math.abs(x - stats[7]) / map.getTileWidth(), Math.abs(y - stats[8]) / map.getTileHeight()) + 1;
        // Starting at i = 1 skips the current place; a move of zero length tests only the target,
        // which is the current place.
        for (int i = 1; i <= parts; i++) {
            int px = stats[7] + (x - stats[7]) * i / parts;
            int py = stats[8] + (y - stats[8]) * i / parts;
            // Any sample off the map or blocked refuses the whole move, and the actor stays where
            // it was.
            if (px < 0 || py < 0 || px >= map.getPixelWidth() || py >= map.getPixelHeight() || map.isBlocked(px, py, false)) {
                return false;
            }
        }
        moveTo(x, y);
        return true;
    }

    @Override
    public void onActionFinished() {
        // Marks the animation halted, as halt does, so getAnimation(true) then gives null.
        halted = true;
    }

    public void moveTo(int x, int y) {
        // Values are cut to short: 40000 becomes -25536.
        stats[7] = (short) x;
        stats[8] = (short) y;
    }

    /** Anchor the animation is drawn at; Integer.MIN_VALUE when none was set. */
    public int getAnchorX() {
        return anchorX;
    }

    public int getAnchorY() {
        return anchorY;
    }

    public void setAnimationPosition(short x, short y) {
        anchorX = x;
        anchorY = y;
    }

    // ============== script variables

    public int getAttributeValue(byte kind, short id) {
        // Example: kind 0 with id 7 gives the x position. An unknown kind gives -1, which cannot
        // be told apart from a stored -1. Kind 5 needs unifiedCustomData to be set, and an id past
        // the end of the chosen array throws.
        switch (kind) {
            case 0:
                return stats[id];
            case 1:
                return customData[id];
            case 2:
                return combatStats[id];
            case 5:
                return unifiedCustomData[id];
            case 8:
                return baseInfo[0][id];
            default:
                return -1;
        }
    }

    public void setAttributeValue(byte kind, short id, int value) {
        // Kinds 0 and 8 keep only 16 bits, so 70000 is stored as 4464; unknown kinds write
        // nothing.
        switch (kind) {
            case 0:
                stats[id] = (short) value;
                break;
            case 1:
                customData[id] = value;
                break;
            case 2:
                combatStats[id] = value;
                break;
            case 5:
                unifiedCustomData[id] = value;
                break;
            case 8:
                baseInfo[0][id] = (short) value;
                break;
            default:
                break;
        }
    }

    /** Takes a pair of values a script computed for this actor. */
    public void setValues(int first, int second) {
        valueFirst = first;
        valueSecond = second;
    }

    public int getCombatValue(int index) {
        return combatStats[index];
    }

    public int getCustomData(short index) {
        return customData[index];
    }

    public int getBaseInfo(int set, byte index) {
        return baseInfo[set][index];
    }

    public void setBaseInfo(byte index, short value) {
        baseInfo[0][index] = value;
    }

    /** Sets a combat stat; positive tells a gain from a loss, modifier is the source's stats[27]. */
    public void setStatValue(int slot, int value, boolean positive, short modifier) {
        combatStats[slot] = value;
    }

    /**
     * Writes value into register index; with add set it is added to the register, and a modifier
     * other than 0 scales it in percent.
     */
    public void writeIndexed(short index, BattleActor owner, int value, boolean add, short modifier) {
        // Example: value 20 with modifier 150 gives 30; value 7 with modifier 50 gives 3, because
        // integer division drops the remainder.
        if (modifier != 0) {
            value = value * modifier / 100;
        }
        // With add set the value is added to the old register; otherwise it replaces the old
        // value.
        customData[index] = add ? customData[index] + value : value;
    }

    // ============== references and groups

    /** The actor a stored reference stands for now: its replacement, or itself. */
    public BattleActor resolve(BattleActor ref) {
        BattleActor found = replacements.get(ref);
        // A reference with no entry stands for itself.
        return found != null ? found : ref;
    }

    /** From now on resolve(ref) gives replacement. */
    public void addReplaceActor(BattleActor ref, BattleActor replacement) {
        // A later call for the same ref replaces the earlier entry. Chains are not followed:
        // resolve looks up one step only.
        replacements.put(ref, replacement);
    }

    /** The actors of this actor's group (null before the first member). */
    public List<BattleActor> getMembers() {
        return getActors();
    }

    public int getMemberCount() {
        return getActorCount();
    }

    /** Whether other is this actor or one of its members. */
    public boolean contains(BattleActor other) {
        // && binds tighter than ||, so the test is: other is this actor, or the group has members
        // and holds other. The count test keeps the list from being read while it is still null.
        return other == this || getMemberCount() > 0 && getMembers().contains(other);
    }

    // ============== targets

    /** Starts a new target list: the actor's list (getMembers). */
    public void prepareTargets() {
        // The target list and the member list are the same list, so this also drops the members.
        clearActors();
    }

    /** Adds a target while the list holds fewer than maxCount (0 = no limit). */
    public void addTarget(BattleActor other, int maxCount, short param) {
        if (maxCount > 0) {
            addActorLimited(other, maxCount);
        } else {
            addActor(other);
        }
    }

    // ============== flags

    public boolean checkFlag(int mask) {
        // Every bit of mask must be set, so a mask of 0 is always true.
        return (flags & mask) == mask;
    }

    public void setFlag(int mask) {
        flags |= mask;
    }

    public void clearFlag(int mask) {
        flags &= ~mask;
    }

    public void addFlagMask(int mask) {
        flagMask |= mask;
    }

    public void clearFlagMask(int mask) {
        flagMask &= ~mask;
    }

    /** Sets (value true) or clears bit number bit of flag word 1. */
    public void setFlagState(byte bit, boolean value) {
        if (value) {
            // Java uses only the low five bits of an int shift count, so bit 33 acts as bit 1, and
            // bit 31 sets the sign bit.
            setFlag(1 << bit);
        } else {
            clearFlag(1 << bit);
        }
    }

    public short getSkillPoints() {
        return skillPoints;
    }

    public void setSkillPoints(int skillPoints) {
        this.skillPoints = (short) skillPoints;
    }

    // ============== state

    public void clearState() {
        // Unlike clearState(int), this also drops the step size, so moveStep then goes nowhere.
        state = 0;
        stepSize = 0;
        flags = 0;
        flagMask = 0;
    }

    /** Clears the state; -1 also clears the flags. */
    public void clearState(int code) {
        state = 0;
        // Any code other than -1 keeps the flags and the step size.
        if (code == -1) {
            flags = 0;
            flagMask = 0;
        }
    }

    public void applyState(int value, byte code, boolean keep) {
        // With keep set, a nonzero state is left alone; only a cleared state takes the new value.
        if (!keep || state == 0) {
            state = (short) value;
        }
    }

    public void setState(short state) {
        this.state = state;
    }

    public int getAnimationState() {
        return state;
    }

    public byte getMode() {
        return mode;
    }

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    /** The scene drops the actor at the start of its next frame. */
    public void markDestroyed() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Leaving the scene, the actor releases its items. */
    @Override
    public void destroy() {
        // The actor's list part is destroyed first, then its items are released.
        super.destroy();
        items.destroy();
    }

    /** Step size for moveStep. */
    public void setStepSize(short stepSize) {
        this.stepSize = stepSize;
    }

    /** Direction for moveStep (stats[16]): 0 up, 1 down, 2 left, 3 right. */
    public void setMoveDirection(int direction) {
        stats[16] = (short) direction;
    }

    /** Moves one step of the pending step size in the move direction, where the map lets it. */
    public void moveStep() {
        // Any other direction does nothing, and a negative step size moves the other way. The
        // result of stepTo is dropped, so a blocked step just leaves the actor in place.
        switch (stats[16]) {
            case 0:
                stepTo(stats[7], stats[8] - stepSize);
                break;
            case 1:
                stepTo(stats[7], stats[8] + stepSize);
                break;
            case 2:
                stepTo(stats[7] - stepSize, stats[8]);
                break;
            case 3:
                stepTo(stats[7] + stepSize, stats[8]);
                break;
            default:
                break;
        }
    }

    // ============== animation

    /** The current animation, or null; current picks the one playing rather than the one set. */
    public Animation getAnimation(boolean current) {
        // While halted, current gives null, but false still gives the last frame that was
        // selected.
        return current && halted ? null : animation;
    }

    /**
     * Gives the actor its animation file; animationId picks the sequence played from it, or from an
     * atlas layer (type 1) the atlas animation.
     */
    public void setAnimation(SpriteLayer animations) {
        this.animations = animations;
        // A new player starts at the first frame. It must exist before setAnimationId below, which
        // resets the player and reads its frame.
        this.player = new AnimationPlayer(animations.getResource());
        if (animations.getType() == 1) {
            player.setAtlas(animations.getTextureRef());
        }
        // Reapplies the current id, which also clears halted.
        setAnimationId(animationId);
    }

    public int getAnimationFrame() {
        return animationFrame;
    }

    public void setAnimationId(short animationId) {
        this.animationId = animationId;
        // Choosing an id, even the same one, restarts the sequence from its start and resumes a
        // halted actor.
        halted = false;
        if (player != null) {
            player.reset();
        }
        // Before setAnimation the player and the file are both null, so animation is null and the
        // frame index is 0.
        selectFrame();
    }

    /** Plays one tick of the selected sequence unless halted; the scene calls it every frame. */
    public void updateAnimation() {
        // An atlas layer is advanced by id here; if the layer also has child sequences, those are
        // advanced below as well.
        if (animations != null && animations.getType() == 1 && !halted) {
            player.advanceFrame(animations, animationId, listener, false);
        }
        FrameSequence sequence = getSequence();
        if (sequence == null || halted) {
            return;
        }
        int step = player.advanceFrame(sequence, listener);
        // Only steps that the player reports as 1 or 2 use up a held frame.
        if ((step == 1 || step == 2) && frameDelay > 0) {
            frameDelay--;
        }
        // After each advance, the player's frame becomes the current animation, so draw and the
        // hit boxes follow it.
        selectFrame();
    }

    /** The sequence animationId selects in the animation file, or null. */
    private FrameSequence getSequence() {
        FrameSequence[] sequences = animations == null ? null : animations.getChildren();
        // An id that is negative or out of range, or a file with no sequences, gives null;
        // updateAnimation then skips the sequence part.
        return sequences != null && animationId >= 0 && animationId < sequences.length ? sequences[animationId] : null;
    }

    /** The frame the player is on becomes the current animation. */
    private void selectFrame() {
        FrameSequence sequence = getSequence();
        animation = sequence == null ? null : player.getCurrentFrame(sequence);
        // The first index the player reports is kept as the frame number.
        animationFrame = player == null ? 0 : player.getIndices()[0];
    }

    public void setAnimationMode(byte mode, boolean loop) {
        this.mode = mode;
        this.animationLoop = loop;
    }

    public void addFrameDelay(short frames, short delay) {
        // Frames add up while delay is replaced: addFrameDelay(3, 5) followed by addFrameDelay(2,
        // 8) holds the next 5 frames with 8.
        this.frameDelay += frames;
        this.delay = delay;
    }

    public void halt() {
        halted = true;
    }

    public void replaceAnimation(short from, short to) {
        // Unlike setAnimationId, this does not reset the player, so the new sequence is shown at
        // the position the old one had reached.
        if (animationId == from) {
            animationId = to;
            selectFrame();
        }
    }

    public void setPixel(short x, short y, short value) {
        pixelX = x;
        pixelY = y;
        pixelValue = value;
        // Only one pixel is kept; setting again replaces the earlier one.
        pixelSet = true;
    }

    /** The hit box of anim at this actor's position and facing. */
    public Rect2 getHitRect(Animation anim) {
        return anim.transformA(getPosX(), getPosY(), getFacing());
    }

    /** The hit box of the current animation, or null. */
    public Rect2 getArea() {
        return animation == null ? null : getHitRect(animation);
    }

    /** The own box of the current animation, or null. */
    public Rect2 getRange() {
        // reaches tests an effect's hit box against this box of the target.
        return animation == null ? null : animation.transformB(getPosX(), getPosY(), getFacing());
    }

    public Rect2 getRect0() {
        return getArea();
    }

    public Rect2 getRect1() {
        return getRange();
    }

    public Rect2 getRect2() {
        return animation == null ? null : animation.transformC(getPosX(), getPosY(), getFacing());
    }

    public Rect2 getRect3() {
        return animation == null ? null : animation.transformD(getPosX(), getPosY(), getFacing());
    }

    public Rect2 getRect4() {
        return animation == null ? null : animation.transformE(getPosX(), getPosY(), getFacing());
    }

    public Rect2 getRect5() {
        return animation == null ? null : animation.transformColor(getPosX(), getPosY(), getFacing());
    }

    // ============== buffs, items, texts

    public void addBuff(int id, int group, int slot) {
        // The slot is overwritten without any check, and it must be below BUFF_COUNT.
        buffs[slot] = id;
        buffGroups[slot] = group;
    }

    public void removeBuff(int id, int group, int slot) {
        // The slot is cleared only when both the id and the group match, so a buff put in the slot
        // later is kept.
        if (buffs[slot] == id && buffGroups[slot] == group) {
            buffs[slot] = 0;
            buffGroups[slot] = 0;
        }
    }

    /** The item is drawn with the actor, at its own position from the actor's, in place of its copy. */
    public void addItem(Item item) {
        // Removing first keeps one entry per item, and puts an item that drawSprite had moved back
        // at its own position.
        items.removeItem(item);
        items.addItem(item, itemLayer, item.getPosX(), item.getPosY(), true, false, false, Item.Mode.FIXED);
    }

    /** Shows a named label with its value, at (extraA, extraB) from the actor's position. */
    public void setName(String name, int value, byte layer, byte flags, short extraA, short extraB) {
        this.name = name;
        this.nameValue = value;
        this.nameX = extraA;
        this.nameY = extraB;
    }

    /** Offsets the drawing from the position. */
    public void setOffset(short x, short y, short z) {
        // The offset applies to the animation, the items and the pixel, but not to the name or the
        // tip.
        offsetX = x;
        offsetY = y;
        offsetZ = z;
    }

    /**
     * Puts item at (x, y) from the actor with the given flip and visibility switches, in place of
     * the actor's copy of the same item.
     */
    public void drawSprite(Item item, int x, int y, boolean visible, boolean flipX, boolean flipY) {
        // A null item does nothing.
        if (item != null) {
            items.removeItem(item);
            items.addItem(item, itemLayer, x, y, visible, false, false, Item.Mode.FIXED);
        }
    }

    /**
     * Draws the current animation or atlas layer (at the anchor when one is set), the items, the
     * pixel, the named label and the tip text at the position, less the view origin. The pixel's
     * value is an RGB565 colour.
     */
    public void draw(Graphics g, int viewX, int viewY) {
        if (animation != null) {
            // Each axis falls back to the position alone when its anchor is unset; the offset is
            // added either way.
            int x = anchorX == Integer.MIN_VALUE ? getPosX() : anchorX;
            int y = anchorY == Integer.MIN_VALUE ? getPosY() : anchorY;
            // The animation's sprites are made the active set before its frame is drawn.
            SpriteBatch.activate(animation.getResource().getSprites());
            animation.drawFrame(g, x + offsetX - viewX, y + offsetY - viewY, isFlipped(), 1f, 1f);
        } else if (animations != null && animations.getType() == 1) {
            int x = anchorX == Integer.MIN_VALUE ? getPosX() : anchorX;
            int y = anchorY == Integer.MIN_VALUE ? getPosY() : anchorY;
            player.renderLayer(g, animations, animationId, x + offsetX - viewX, y + offsetY - viewY, isFlipped(), 1f, 1f);
        }
        // Items and the pixel are drawn in actor space: g is moved to the position plus the
        // offset, less the view origin.
        g.translate(getPosX() + offsetX - viewX, getPosY() + offsetY - viewY);
        items.dispatchBack(g);
        items.dispatchFront(g);
        if (pixelSet) {
            // Converts RGB565 to ARGB with full alpha, each field shifted to the top of its byte:
            // 0xF800 gives 0xFFF80000, 0x07E0 gives 0xFF00FC00 and 0x001F gives 0xFF0000F8.
            g.setColor(0xFF000000 | (pixelValue & 0xF800) << 8 | (pixelValue & 0x07E0) << 5 | (pixelValue & 0x001F) << 3);
            g.fillRect(pixelX, pixelY, 1, 1);
        }
        // The exact opposite translate, so the text below and the caller's later drawing use view
        // coordinates again.
        g.translate(viewX - getPosX() - offsetX, viewY - getPosY() - offsetY);
        if (name != null) {
            // The name is drawn with its value after a space, at its own offset from the position,
            // without the drawing offset.
            g.drawTextWithOutline(name + " " + nameValue, getPosX() + nameX - viewX, getPosY() + nameY - viewY, 0, 0xFF000000, 0xFFFFFFFF);
        }
        if (tipsText != null) {
            g.drawTextWithOutline(tipsText, getPosX() + tipsX - viewX, getPosY() + tipsY - viewY, tipsAlign, tipsStroke, tipsColor);
        }
    }

    /** A tip drawn over the actor at (x, y) from its position, outlined in strokeColor unless that is clear. */
    public void addTipsText(String text, int color, int strokeColor, byte align, byte style, short x, short y,
            short width, short height) {
        tipsText = text;
        tipsColor = color;
        tipsStroke = strokeColor;
        tipsAlign = align;
        tipsX = x;
        tipsY = y;
    }

    // ============== combat

    public void applySkill(SkillData skill, short range, boolean keep) {
        // With keep set, a null skill leaves the current skill and range; otherwise both are
        // replaced, null included.
        if (skill != null || !keep) {
            this.skill = skill;
            this.skillRange = range;
        }
    }

    /** Damage after this actor's armour (combatStats[4]), never below 0. */
    public int applyArmor(int damage) {
        // Example: damage 10 against armour 15 gives 0, not -5.
        return Math.max(0, damage - combatStats[4]);
    }

    /** Damage with this actor's attack bonus (combatStats[6], percent) added. */
    public int modifyDamage(int damage) {
        // Example: damage 50 with a bonus of 20 gives 60; a bonus of -30 gives 35.
        return damage + damage * combatStats[6] / 100;
    }

    /**
     * Strikes one actor when the effect reaches it: the hit and the area visitor get it with the slot
     * and value, then the end visitor.
     */
    public void strike(com.game.engine.scene.entity.actor.Actor effect, BattleActor other, byte type, int value,
            int level, short extra, short x, short y, short dir, boolean b1, boolean b2, boolean b3, boolean b4,
            boolean b5, boolean b6, boolean b7, boolean b8, boolean b9, boolean b10, boolean b11, boolean b12,
            ActorVisitor onHit, ActorVisitor onArea, ActorVisitor onEnd) {
        // A single strike calls the end visitor only after a hit, and only when a hit visitor
        // produced a context.
        if (reaches(effect, other, x, y, dir)) {
            endStrike(visitTarget(other, type, value, onHit, onArea), other, onEnd);
        }
    }

    /**
     * Strikes every actor of the battle that the effect reaches and that is not of team (stats[27]).
     * Actors already in children are skipped and the struck ones are added to it; a groupId other
     * than -1 strikes an actor only if the last group that struck it was another one. The hit and the
     * area visitor get each struck actor, the end visitor the last one, once after the others.
     */
    public void strike(com.game.engine.scene.entity.actor.Actor effect, byte team, byte type, int value, int level,
            short extra, short x, short y, short dir, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5,
            boolean b6, boolean b7, boolean b8, boolean b9, boolean b10, boolean b11, boolean b12, boolean b13,
            boolean b14, ActorVisitor onHit, ActorVisitor onArea, ActorVisitor onEnd, List<BattleActor> children,
            int groupId) {
        // setBattle must have been called first.
        List<BattleActor> actors = battle.getActors();
        BattleActor last = null;
        VisitContext context = null;
        for (int i = 0; i < actors.size(); i++) {
            BattleActor other = actors.get(i);
            // Example: with groupId 5, an actor last struck by group 5 is passed over until a
            // strike from another group reaches it.
            if (other.stats[27] != team && (children == null || !children.contains(other))
                    && (groupId == -1 || other.struckGroup != groupId) && reaches(effect, other, x, y, dir)) {
                // children is both the skip list and the output, so repeated strikes with one list
                // reach each actor only once.
                if (children != null) {
                    children.add(other);
                }
                if (groupId != -1) {
                    // The group is recorded on each target, so every target remembers the last
                    // group that struck it.
                    other.struckGroup = groupId;
                }
                context = visitTarget(other, type, value, onHit, onArea);
                last = other;
            }
        }
        // If no actor was struck, or there is no hit visitor, context stays null and the end
        // visitor is not called.
        endStrike(context, last, onEnd);
    }

    /**
     * Whether the effect's hit box, placed at (x, y) (at this actor and its facing when x is
     * -32768), overlaps other's own box, or other's position when it has no animation.
     */
    private boolean reaches(com.game.engine.scene.entity.actor.Actor effect, BattleActor other, short x, short y,
            short dir) {
        // Short.MIN_VALUE stands for no place given; y and dir are then taken along with x.
        if (x == Short.MIN_VALUE) {
            x = getPosX();
            y = getPosY();
            dir = getFacing();
        }
        Rect2 own = other.getRange();
        // A target with no animation counts as a 1 by 1 box at its position.
        return effect.transformA(x, y, dir).intersects(own != null ? own : new Rect2(other.getPosX(), other.getPosY(), 1, 1));
    }

    /**
     * Attack along this actor's own path: strikes every actor of the current target list, visited as
     * by the strike of a team.
     */
    public void performAttack(byte param, byte type, int value, int level, short extra, ActorVisitor onHit,
            ActorVisitor onArea, ActorVisitor onEnd, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5,
            boolean b6, boolean b7, boolean b8, boolean b9, boolean b10, boolean b11, boolean b12, int duration) {
        List<BattleActor> targets = getMembers();
        BattleActor last = null;
        VisitContext context = null;
        // The loop is bounded by the count, so a member list that is still null is never read.
        for (int i = 0; i < getMemberCount(); i++) {
            last = targets.get(i);
            // Unlike a team strike, no team, group or reach test is made here.
            context = visitTarget(last, type, value, onHit, onArea);
        }
        endStrike(context, last, onEnd);
    }

    /** Applies the strike to other and hands it to the hit and area visitors; null without a hit visitor. */
    private VisitContext visitTarget(BattleActor other, byte type, int value, ActorVisitor onHit, ActorVisitor onArea) {
        if (onHit == null) {
            return null;
        }
        VisitContext context = new VisitContext();
        context.slot = type;
        context.value = value;
        // Example: a slot holding 100, struck with value 30, is set to 70; this actor's stats[27]
        // is passed as the modifier.
        other.setStatValue(type, other.combatStats[type] - value, false, stats[27]);
        // The hit and area visitors share one context for each target.
        onHit.visit(this, context, other);
        if (onArea != null) {
            onArea.visit(this, context, other);
        }
        return context;
    }

    /** Hands the last struck actor to the end visitor once the strike is over; nothing when none was struck. */
    private void endStrike(VisitContext context, BattleActor last, ActorVisitor onEnd) {
        if (context != null && onEnd != null) {
            onEnd.visit(this, context, last);
        }
    }
}
