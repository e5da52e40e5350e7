/*
 * Runs script ops on battle actors and checks what they leave behind: registers, stats, flags,
 * goods, equipment, positions, animation state and drawing. The tests marked as in the started
 * game call GameStart.start and load shipped scripts from the scene's script cache through run().
 * Private actor state is read by reflection. Drawing is captured by canvas subclasses that turn
 * draw calls into position strings.
 */
package com.peldanex.script.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.common.util.CompareOps;
import com.game.core.graphics.items.Item;
import com.game.engine.app.FrameClock;
import com.game.engine.battle.data.Actor;
import com.game.engine.map.tile.TileLayer;
import com.game.scene.GameContext;
import com.game.scene.GameStart;
import com.games.widget.core.MouseEvent;
import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.renvaLia.CiLt2pCx.ROew.animation.Resource;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;
import com.renvaLia.CiLt2pCx.ROew.nodes.ResourceIndex;
import com.renvaLia.CiLt2pCx.ROew.script.EventTable;
import com.renvaLia.CiLt2pCx.ROew.script.ScriptFixture;
import com.talvodor.engine.bullet.Lookup;
import com.talvodor.engine.bullet.Projectile;
import com.ui.canvas.ImageCache;
import com.ui.canvas.SpriteCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OpsATest {
    private final ScriptFixture f = new ScriptFixture();

    /** Actor state kept for drawing, which has no getter. */
    private static Object field(BattleActor a, String name) throws Exception {
        // getDeclaredField looks only at BattleActor itself, so a name declared in a superclass
        // throws NoSuchFieldException; setAccessible lets the private value be read.
        Field field = BattleActor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(a);
    }

    @Test
    public void buffAnimationAndFlags() throws Exception {
        BattleActor a = f.actor(new BattleActor(), 501);
        a.customData[4] = 6;
        a.customData[5] = 30;
        a.customData[6] = 40;
        f.run(110, a);
        // Script 110 takes the animation id 6 and the anchor (30, 40) from registers 4, 5 and 6;
        // buff 3, flag 8, the skill points and the two delays are asserted without any register
        // input.
        assertEquals(9, a.buffs[3]);
        assertEquals(30, a.getAnchorX());
        assertEquals(40, a.getAnchorY());
        assertTrue(a.checkFlag(8));
        assertEquals(4, a.getSkillPoints());
        assertEquals((short) 6, field(a, "animationId"));
        assertEquals((short) 2, field(a, "frameDelay"));
        assertEquals((short) 7, field(a, "delay"));
    }

    @Test
    public void animationSetAfterAHaltPlaysAgain() {
        BattleActor a = f.battle.findActor(1);
        // Register 5 is set to the current animation's loop end, so a comparison against register
        // 5 matches and writes 1 to register 31.
        a.customData[5] = a.getAnimation(false).getLoopEnd();
        f.run(120, a);
        assertEquals(0, a.customData[30]); // halted: no current animation to compare
        assertEquals(1, a.customData[31]); // compared with register 5, not with the constant 9
    }

    /** The loop plays sequence 1 of data/a/0: frames held 3 and 2 ticks, the first an event frame. */
    @Test
    public void scriptedSequencePlaysInTheLoopDelayedHaltedAndAnchored() throws Exception {
        FrameClock clock = GameStart.start();
        final List<Animation> events = new ArrayList<Animation>();
        // applyAction is overridden only to record the animation it is given, so events counts the
        // ticks spent on the event frame.
        BattleActor a = new BattleActor() {
            @Override
            public void applyAction(GameContext scene, Animation ani) {
                events.add(ani);
            }
        };
        clock.getSceneAddin().getCurrentScene().register(a);
        a.setAnimation(clock.getSceneAddin().getAnimation((short) 0));
        // Register 4 picks sequence 1 and registers 5 and 6 give the anchor, as in
        // buffAnimationAndFlags.
        a.customData[4] = 1;
        a.customData[5] = 30;
        a.customData[6] = 40;
        run(clock, 110, a); // sequence 1, anchor (30, 40), 2 frames held 7 ticks longer, halt
        clock.render(); // halted: no tick, no event
        run(clock, 120, a); // halt, then sequence 1 again
        String frames = "";
        // Each render advances one tick, and the frame index after every tick is appended, so the
        // whole run is compared as one string.
        for (int i = 0; i < 22; i++) {
            clock.render();
            frames += a.getAnimationFrame();
        }
        // 2 + 7 and 1 + 7 extra ticks (the last frame one more), then undelayed
        assertEquals("0000000001111111111001", frames);
        assertEquals(13, events.size()); // each tick of the event frame
        assertEquals(Arrays.asList("region 22 24"), drawn(a, 0, 0)); // its part at the anchor
    }

    /** What the actor draws, at screen positions. */
    private static List<String> drawn(BattleActor a, int viewX, int viewY) {
        final List<String> out = new ArrayList<String>();
        // Only drawRegion and fillRect are recorded; fillRect adds the canvas offset to its
        // arguments so boxes are reported at screen positions.
        a.draw(new SpriteCanvas() {
            @Override
            public void drawRegion(ImageCache i, float x, float y, int l, int t, int w, int h, int d, int tr,
                    float sx, float sy, float an, float ox, float oy, byte al) {
                out.add("region " + (int) x + " " + (int) y);
            }

            @Override
            public void fillRect(int x, int y, int w, int h) {
                out.add("box " + (x + getOffsetX()) + " " + (y + getOffsetY()));
            }
        }, viewX, viewY);
        return out;
    }

    /** The scene's actors become area targets; a strike of type t takes 1 from their stat t. */
    private void arm() {
        for (BattleActor x : f.battle.getActors()) {
            x.setFlag(8 | 16);
            x.customData[0] = 100;
            for (int s : new int[] {5, 7, 21, 29, 33}) {
                x.combatStats[s] = 1;
            }
        }
    }

    /** Stat s of the scene's actors 1, 5, 2 and 3. */
    private String struck(int s) {
        String r = "";
        for (BattleActor x : f.battle.getActors()) {
            // One entry per actor in the battle's order, trimmed, for example "0 -1 0 0" when only
            // the second actor lost 1.
            r += x.combatStats[s] + " ";
        }
        return r.trim();
    }

    @Test
    public void areaBoxAtTheViewMirroredAtTheCasterOrItsOwn() {
        arm();
        f.battle.findActor(5).moveTo(50, 40); // overlaps actor 1's own box (32..48)
        // Screen position (1010, 1010) turned into map coordinates: screen = map - view - pending
        // scroll + offset, so the view and pending scroll are added back and the offset is taken
        // off.
        f.battle.findActor(2).moveTo(TileLayer.getViewX() + TileLayer.getPendingScrollX() - TileLayer.getOffsetX() + 1010,
                TileLayer.getViewY() + TileLayer.getPendingScrollY() - TileLayer.getOffsetY() + 1010);
        BattleActor three = f.battle.findActor(3);
        three.moveTo(80, 40);
        three.stats[14] = 3; // its box (0, -10, 30, 20) is mirrored to x 50..80
        // Actor 1 is the caster; each expected string lists actors 1, 5, 2 and 3 in that order.
        f.run(118, f.battle.findActor(1));
        assertEquals("0 0 -1 0", struck(0));
        assertEquals("0 -1 0 0", struck(1));
        assertEquals("0 -1 0 0", struck(2));
    }

    /** data/s/143: actor 1 picks actor 5 in its own range (AreaSkillEffect), SetStatEffect sets its register 9. */
    @Test
    public void statSetOnTheTargetTheAreaPickedInTheStartedGame() throws Exception {
        FrameClock clock = GameStart.start();
        GameContext scene = clock.getSceneAddin().getCurrentScene();
        BattleActor target = scene.findActor(5);
        target.moveTo(50, 40); // overlaps actor 1's own box (32..48)
        // The same flags arm() sets, so the area effect can pick this actor.
        target.setFlag(8 | 16);
        run(clock, 143, scene.findActor(1));
        assertEquals(7, target.customData[9]);
    }

    @Test
    public void areaPicksSortedRandomOrNone() {
        arm();
        List<BattleActor> all = f.battle.getActors();
        for (int i = 0; i < 4; i++) {
            // In battle order 1, 5, 2, 3 this gives actor 5 a value of 3, actor 3 a value of 2 and
            // actor 2 a value of 1, so picking the two highest strikes actors 5 and 3.
            all.get(i).stats[22] = (short) new int[] {0, 3, 1, 2}[i];
        }
        f.battle.findActor(5).unifiedCustomData = new int[] {4};
        // Actor 3's 2 is below actor 5's 4, so the lowest pick lands on actor 3.
        f.battle.findActor(3).unifiedCustomData = new int[] {2};
        f.battle.findActor(2).unifiedCustomData = null; // as an actor made without the ActorFactory
        f.run(119, f.battle.findActor(1));
        assertEquals("0 -1 0 -1", struck(0)); // the two highest stats[22]
        assertEquals("0 0 0 -1", struck(1)); // the lowest unified[0]; actor 2 has none
        String random = struck(2);
        // A split with limit -1 keeps trailing empty parts: "0 -1 0 -1" gives three pieces, one
        // more than the -1 entries after the first column.
        assertEquals(random, 3, random.split(" -1", -1).length); // two different actors, never the caster
        assertEquals("0 0 0 0", struck(3)); // none in the range: no target, none kept from before
    }

    private static void assertIn(int low, int high, int value) {
        // Inclusive at both ends; the failure message shows the range and the value.
        assertTrue(low + ".." + high + ": " + value, value >= low && value <= high);
    }

    @Test
    public void goodsAndEquipmentRewardModes() throws Exception {
        BattleUnit u = (BattleUnit) f.battle.findActor(1);
        GameContext.allocateUnits(new BattleUnit[] {u});
        // Goods 3 to 7 all start at 5, so each expected count is 5 changed by the script's amount,
        // for example 5 + 4 = 9 and 5 - 2 = 3.
        for (short i = 3; i < 8; i++) {
            f.clock.data.getGoods(i).setCount(5);
        }
        f.run(123, u);
        assertEquals(9, f.clock.data.getGoods((short) 3).getCount()); // add 4
        assertEquals(3, f.clock.data.getGoods((short) 4).getCount()); // subtract 2
        assertIn(3, 7, f.clock.data.getGoods((short) 5).getCount()); // set to 3..7
        assertIn(8, 12, f.clock.data.getGoods((short) 6).getCount()); // add 3..7
        assertIn(3, 4, f.clock.data.getGoods((short) 7).getCount()); // subtract 1..2
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        u.writeExtra(new DataOutputStream(out)); // the equipment as the scene record saves it
        // Equipment is read back from what writeExtra saves; its counts start at zero here, so
        // subtracting 1..2 leaves -2..-1 with no floor at zero.
        int[] equipment = CompareOps.readInts(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(4, equipment[3]); // add 4
        assertEquals(0, equipment[4]); // set is not an equipment mode
        assertIn(-2, -1, equipment[5]); // subtract 1..2
    }

    @Test
    public void registerAndVariableArithmetic() {
        BattleActor a = f.actor(new BattleActor(), 501);
        // Actor 502 is there so the script can read its register 2, which is 3, into the caster's
        // register 1.
        BattleActor b = f.actor(new BattleActor(), 502);
        a.customData[0] = 80;
        a.customData[1] = 1;
        b.customData[2] = 3;
        f.run(111, a);
        assertEquals(50, a.customData[0]); // clamped to 0..50
        assertEquals(5, ((Actor) f.clock.data.getVariables()[3]).getValue());
        assertEquals(31, a.customData[1]); // 1 + actor 502's register 2 * 10
        assertEquals(7, a.customData[4]);
    }

    @Test
    public void percentBoostAndGoodsReward() {
        BattleUnit u = f.actor(new BattleUnit(), 501);
        GameContext.allocateUnits(new BattleUnit[] {u});
        u.combatStats[14] = 200;
        u.customData[1] = 50;
        u.combatStats[0] = 150;
        u.combatStats[1] = 100;
        f.clock.data.getGoods((short) 2).setCount(3);
        f.run(112, u);
        // 200 raised by register 1's 50 percent: 200 + 200 * 50 / 100 = 300.
        assertEquals(300, u.combatStats[14]);
        assertEquals(100, u.combatStats[0]);
        // 3 + 7: the reward adds 7 to goods 2.
        assertEquals(10, f.clock.data.getGoods((short) 2).getCount());
    }

    @Test
    public void groupSearchReplacesTheReference() {
        BattleActor a = f.actor(new BattleActor(), 501);
        BattleActor b = f.actor(new BattleActor(), 502);
        BattleActor c = f.actor(new BattleActor(), 503);
        // Only actor 503 carries register 9 = 5, and it alone gets register 7 set to 1, while
        // actor 502 keeps 0.
        c.customData[9] = 5;
        f.run(113, a);
        assertEquals(1, c.customData[7]);
        assertEquals(0, b.customData[7]);
    }

    @Test
    public void dragMovesByScreenDeltas() {
        BattleActor a = f.actor(new BattleActor(), 501);
        f.clock.mouse = new MouseEvent(0, 100, 50);
        f.run(115, a);
        // The first run keeps the press at (100, 50); the move to (104, 47) shifts the actor by
        // 104 - 100 = 4 and 47 - 50 = -3, seen in stats 7 and 8.
        f.clock.mouse = new MouseEvent(2, 104, 47);
        f.run(115, a);
        assertEquals(4, a.stats[7]);
        assertEquals(-3, a.stats[8]);
    }

    @Test
    public void dispatchRegistersInTheBattle() {
        BattleActor a = new BattleActor();
        // The battle is set, but the actor is not yet in it; script 116 adds it.
        a.setBattle(f.battle);
        f.run(116, a);
        assertTrue(f.battle.containsActor(a));
    }

    /** Runs a shipped script for the actor in the started game. */
    private static void run(FrameClock clock, int script, BattleActor a) {
        // updateAll is called before runRules on the same loaded table and actor.
        EventTable table = clock.getSceneAddin().getScriptCache().loadScript((short) script);
        table.updateAll(a);
        table.runRules(a);
    }

    @Test
    public void mapConditionsAndCursorMoveInTheStartedGame() throws Exception {
        FrameClock clock = GameStart.start();
        GameContext scene = clock.getSceneAddin().getCurrentScene();
        BattleActor a = new BattleActor();
        a.stats[10] = 501;
        scene.register(a);
        a.customData[0] = 59; // a cell whose terrain flag is 1 in map 0
        a.customData[1] = 35;
        // With 16-pixel tiles this is (136, 88), the centre of tile column 8, row 5, the cell that
        // peekFlag checks below.
        a.moveTo(8 * 16 + 8, 5 * 16 + 8);
        // Flag layer 4 is set to 1 at the actor's position, so the script's clearing shows up as 0
        // at tile (8, 5).
        a.getMap().setFlag((byte) 4, a.stats[7], a.stats[8], (byte) 1);
        run(clock, 117, a);
        assertEquals(1, a.customData[20]);
        assertEquals(1, a.customData[21]);
        assertEquals(0, a.getMap().peekFlag((byte) 4, 8, 5));
        // The cursor move leaves the actor 40 and 24 px from the view origin.
        assertEquals(TileLayer.getViewX() + 40, a.stats[7]);
        assertEquals(TileLayer.getViewY() + 24, a.stats[8]);
    }

    @Test
    public void itemFromTheIndexAndProjectileStopsInTheStartedGame() throws Exception {
        FrameClock clock = GameStart.start();
        GameContext scene = clock.getSceneAddin().getCurrentScene();
        BattleActor a = scene.findActor(1);
        BattleActor b = scene.findActor(2);
        Item heart = ((ResourceIndex) clock.getSystem(12)).getEntry("heart"); // item 1, now loaded
        run(clock, 401, a); // a mode-0 projectile, its index in register 5
        run(clock, 401, b);
        run(clock, 121, a);
        run(clock, 121, a); // given again: the actor still holds one copy
        drawn(a, 0, 0);
        List<String> drawn = drawn(a, a.getPosX() - 50, a.getPosY() - 60);
        assertEquals("box 50 60", drawn.get(drawn.size() - 1)); // drawn with the actor
        // indexOf finds the first match; because it equals the last index, the box is drawn
        // exactly once.
        assertEquals(drawn.indexOf("box 50 60"), drawn.size() - 1);
        List<Projectile> shots = ((Lookup) clock.getSystem(9)).getProjectiles();
        assertTrue(shots.get(a.customData[5]).isActive());
        assertFalse(shots.get(b.customData[5]).isActive());
        a.markDestroyed();
        clock.render(); // the actor leaves the scene and releases its item to the index
        assertFalse(heart.isBusy());
    }

    /** An actor whose animation file is an atlas layer (data/a/1) plays and draws its animation. */
    @Test
    public void actorPlaysAndDrawsAnAtlasLayer() throws Exception {
        GameStart.start();
        BattleActor a = new BattleActor();
        a.setAnimation(SpriteLayer.load("data/a/1", new Resource("data/a/root")));
        a.moveTo(10, 20);
        assertTrue(drawn(a, 0, 0).isEmpty()); // not started
        // One update starts the animation, after which a single region is drawn at the actor's
        // position (10, 20).
        a.updateAnimation();
        assertEquals(Arrays.asList("region 10 20"), drawn(a, 0, 0));
    }
}
