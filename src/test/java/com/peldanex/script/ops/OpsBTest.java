/*
 * Starts the game before every test, registers two actors in its current scene and runs shipped
 * scripts on them by id. It then checks stats, registers, positions, flags, drawing, sounds,
 * projectiles and the painter's effects. Some tests build a single op from bytes, call reset and
 * then execute, for cases such as an empty tile list or a changed path box. A reflective helper
 * that searches up the class chain reads state that has no getter. A canvas subclass or a Graphics
 * proxy captures drawing in call order.
 */
package com.peldanex.script.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.game.core.graphics.items.Item;
import com.game.engine.app.FrameClock;
import com.game.engine.core.render.Painter;
import com.game.engine.map.tile.TileLayer;
import com.game.scene.GameContext;
import com.game.scene.GameStart;
import com.game.engine.system.PositionedEffectSystem;
import com.ui.canvas.Graphics;
import com.ui.canvas.SpriteCanvas;
import com.peldanex.ui.canvas.SoundPlayer;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleGroup;
import com.renvaLia.CiLt2pCx.ROew.script.EventTable;
import com.talvodor.engine.bullet.Lookup;
import com.talvodor.engine.bullet.Projectile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The ops NestedEffect..ValueOperation, run from the shipped scripts data/s/400..411. */
public class OpsBTest {
    private FrameClock clock;
    private GameContext scene;
    private BattleActor a;
    private BattleActor b;

    @Before
    public void start() throws Exception {
        clock = GameStart.start();
        scene = clock.getSceneAddin().getCurrentScene();
        // a sits at (100, 100) and b 20 px to its right at (120, 100); tests such as the path
        // strike rely on that gap.
        a = actor(new BattleActor(), 701, 100, 100);
        b = actor(new BattleActor(), 702, 120, 100);
    }

    private BattleActor actor(BattleActor actor, int id, int x, int y) {
        actor.stats[10] = (short) id;
        actor.moveTo(x, y);
        scene.register(actor);
        return actor;
    }

    /** Runs shipped script id for the actor, the way a scene runs an actor's script. */
    private void run(int id, BattleActor actor) {
        EventTable table = clock.getSceneAddin().getScriptCache().loadScript((short) id);
        table.updateAll(actor);
        table.runRules(actor);
    }

    /** State the actor or scene keeps for drawing and saving, which has no getter. */
    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        // Climbs from the object's class until a class declares the name or the next superclass is
        // Object; if none declares it, getDeclaredField on that last class throws
        // NoSuchFieldException. For example, a field declared in BattleActor is found when o is a
        // BattleGroup.
        while (c.getSuperclass() != Object.class && !hasField(c, name)) {
            c = c.getSuperclass();
        }
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static boolean hasField(Class<?> c, String name) {
        // Checks only the fields this class itself declares, by exact name, without throwing.
        for (Field f : c.getDeclaredFields()) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void skillStrikesTheSecondaryActor() {
        a.combatStats[5] = 100;
        a.customData[0] = 50; // level 50 %
        a.combatStats[2] = 20;
        b.combatStats[0] = 200;
        run(400, a);
        // Stat 5's 100 at the level of 50 % in register 0 gives 100 * 50 / 100 = 50, and 200 - 50
        // = 150.
        assertEquals(150, b.combatStats[0]);
        assertEquals(15, a.combatStats[2]); // the hit hook's cost
        assertEquals(2, b.combatStats[3]); // the area hook, on the struck actor
        assertEquals(1, a.combatStats[4]); // the end hook, once, on the caster
    }

    @Test
    public void combatStatsStatesAndBuffs() {
        a.combatStats[1] = 1000;
        a.combatStats[26] = 5000;
        a.addBuff(4, 1, 2);
        run(402, a);
        assertEquals(470, a.combatStats[0]); // 50 % of 1000, then -30
        assertEquals(7, a.getBaseInfo(0, (byte) 3));
        assertEquals(9, a.getAnimationState());
        assertEquals(0, a.buffs[2]);
    }

    @Test
    public void variableAndRegisterArithmetic() throws Exception {
        a.customData[10] = 1;
        a.customData[11] = 3;
        a.customData[12] = 4;
        a.unifiedCustomData = new int[] {150};
        run(403, a);
        assertEquals(13, a.customData[10]);
        assertEquals(3, field(b, "valueFirst")); // written to the resolved target, not to the actor
        assertEquals(4, field(b, "valueSecond"));
        assertEquals(100, a.unifiedCustomData[0]); // clamped to 0..100
        assertEquals(77, ((int[]) field(scene, "values"))[3]);
    }

    @Test
    public void movementAndPlacement() throws Exception {
        clock.setAngle(0.0);
        a.stats[15] = 8;
        a.setFlag(4);
        a.addActor(b);
        b.customData[20] = 64;
        b.customData[21] = 96;
        b.customData[30] = 5;
        run(404, a);
        // A step of stats[15] = 8 at angle 0: 100 + 8 = 108.
        assertEquals(108, a.getPosX()); // joystick step along +x
        assertEquals(108, a.getPosY()); // mode 1 steps down
        assertTrue(a.checkFlag(1 << 5));
        assertFalse(a.checkFlag(4));
        assertEquals(4, a.getAnimationState());
        assertEquals((short) 12, field(a, "speed"));
        TileLayer map = a.getMap();
        int x = a.customData[20], y = a.customData[21];
        // RandomPlace wrote the pixel centre of a tile, so the remainder within a tile is half the
        // tile's size.
        assertEquals(map.getTileWidth() / 2, x % map.getTileWidth()); // a tile's centre
        assertEquals(map.getTileHeight() / 2, y % map.getTileHeight());
        // Row-major cell index: row y / tileHeight times columns plus column x / tileWidth; for
        // example, with 16-pixel tiles and 40 columns, (136, 88) is row 5, column 8, cell 208.
        int cell = y / map.getTileHeight() * map.getColumns() + x / map.getTileWidth();
        assertTrue(map.findTileIndices((byte) 1).contains(cell));
        assertEquals(64, b.getPosX()); // teleported to its own registers
        assertEquals(96, b.getPosY());
        assertTrue(b.checkFlag(16));
        assertEquals(2, map.getFlag((byte) 4, 64, 96));
        assertEquals(6, b.customData[30]); // its own register 30, plus 1
        RandomPlace none = new RandomPlace(); // as in script 404, but list 99, which no tile has
        none.read(new DataInputStream(new ByteArrayInputStream(new byte[] {-1, -1, 0, 20, 0, 21, 99, 1})));
        // reset is called on the actor before execute, as for the other ops built from bytes in
        // this class.
        none.reset(a);
        none.execute(a);
        assertEquals(x, a.customData[20]); // no cell to pick: the registers stay
    }

    @Test
    public void visuals() throws Exception {
        a.customData[1] = 40;
        a.customData[2] = 50;
        a.customData[3] = 11;
        a.customData[4] = 12;
        a.setAnimationId((short) 11);
        for (int i = 0; i < 3; i++) {
            run(405, a); // each sprite drawn takes the place of the one before
        }
        Painter painter = clock.getPainter();
        painter.update();
        assertTrue(painter.moveEffect.isEnabled());
        assertEquals(a.getScreenX() + 5, painter.moveEffect.getX());
        assertEquals(a.getScreenY() + 6, painter.moveEffect.getY());
        assertEquals((short) 12, field(a, "animationId"));
        assertEquals(2, a.stats[16]);
        final List<String> calls = new ArrayList<String>();
        // The proxy handler records only the draw calls, fillRect and setColor, each with its
        // arguments, in the order they are made.
        a.draw((Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
                (proxy, method, args) -> method.getName().matches("draw.*|fillRect|setColor") && calls.add(method.getName()
                        + Arrays.toString(args))), 0, 0);
        // In the expected calls, the tip at y 80 is 20 px above the actor's y 100, and 0x18 in the
        // second colour is RGB565 value 3 with its five blue bits 00011 shifted left by 3.
        assertNotEquals("", clock.getText(1)); // text 1 of the text table, drawn 20 px over the actor
        // the gold sprite once at its registers (40, 50) from the actor, the pixel (1, 2) in RGB565 3, the tip
        assertEquals(Arrays.asList("setColor[" + 0xFFFFD700 + "]", "fillRect[40, 50, 12, 12]",
                "setColor[" + 0xFF000018 + "]", "fillRect[1, 2, 1, 1]",
                "drawTextWithOutline[" + clock.getText(1) + ", 100, 80, 0, 0, -1]"), calls);
        assertEquals(2, ((List<Item>) field(clock.getSystem(12), "loaded")).size()); // the released copy is reused
    }

    /** The painter's enabled effect and the placeholder of a kind data/a/0 lacks, drawn with the scene while it lasts. */
    @Test
    public void sceneDrawsThePaintersEffectsAndThePositionedEffectWhileItLasts() {
        Painter painter = clock.getPainter();
        painter.moveTo(100, 60, 1f);
        painter.moveEffect.setEnabled(false);
        painter.slideTo(50, 60, 1f);
        painter.slideTo(150, 60, 1f);
        painter.update(); // one frame on its way
        ((PositionedEffectSystem) clock.getSystem(5)).start(300, 200, (short) 0, (short) 0, (short) 2, (byte) 99);
        // The effect just started at (300, 200) lasts 2 frames, and its placeholder is a 16-px box
        // centred there.
        clock.releaseSystem(5);
        final List<String> boxes = new ArrayList<String>();
        SpriteCanvas g = new SpriteCanvas() {
            @Override
            public void fillRect(int x, int y, int width, int height) {
                boxes.add(x + " " + y + " " + width);
            }
        };
        g.beginBatch();
        scene.render(g);
        // The placeholder's map position turned into screen space: map - 8 (half of 16) - view -
        // pending scroll + offset, and the same for y.
        String placeholder = (300 - 8 - TileLayer.getViewX() - TileLayer.getPendingScrollX() + TileLayer.getOffsetX())
                + " " + (200 - 8 - TileLayer.getViewY() - TileLayer.getPendingScrollY() + TileLayer.getOffsetY()) + " 16";
        String slide = (painter.animEffect.getX() - 4) + " " + (painter.animEffect.getY() - 4) + " 8";
        assertTrue(painter.animEffect.getX() > 50 && painter.animEffect.getX() < 150);
        // The slide box must come right after the placeholder, so the scene draws the positioned
        // effect just before the painter's effects.
        assertEquals(boxes.toString(), boxes.indexOf(placeholder) + 1, boxes.indexOf(slide));
        clock.render();
        clock.render(); // its 2 frames are over
        boxes.clear();
        scene.render(g);
        g.endBatch();
        assertFalse(boxes.contains(placeholder));
    }

    @Test
    public void soundsStart() throws Exception {
        a.stats[1] = 9;
        run(406, a);
        String started = "";
        for (SoundPlayer p : (List<SoundPlayer>) field(clock.getSoundManager(), "players")) {
            // Players are visited in list order, and only those playing add their sound id.
            started += p.isPlaying() ? p.getSoundId() + " " : "";
        }
        // The 9 equals the value put in stats[1].
        assertEquals("7 9 ", started);
    }

    @Test
    public void engineControlAndNestedEffect() {
        a.combatStats[2] = 10;
        run(407, a);
        assertEquals(20, clock.getFps());
        // 10 + 3: stat 2 gains 3 from the run.
        assertEquals(13, a.combatStats[2]);
    }

    @Test
    public void groupTargetsActOnEachMemberOfTheActor() throws Exception {
        BattleActor c = actor(new BattleActor(), 703, 0, 0);
        // A group actor registered in the scene but not added to a.
        actor(new BattleGroup(), 709, 0, 0);
        a.addActor(b);
        a.addActor(c);
        run(408, a);
        assertEquals(5, b.getAnimationState());
        assertEquals(5, c.getAnimationState());
        assertEquals(0, a.getAnimationState());
        // c's private tipsText holds text 2 of the clock's table.
        assertEquals(clock.getText(2), field(c, "tipsText"));
    }

    @Test
    public void attackFormsWithoutAndWithAPath() {
        // c at x 300 is far from a at 100 and b at 120.
        BattleActor c = actor(new BattleActor(), 703, 300, 100);
        a.customData[0] = 100;
        a.combatStats[29] = 999;
        a.combatStats[33] = 40; // type 4 reads stat 33
        a.combatStats[5] = 10;
        b.combatStats[0] = 200;
        c.combatStats[0] = 200;
        a.prepareTargets();
        a.addTarget(b, 0, (short) 0);
        a.addTarget(c, 0, (short) 0);
        run(409, a);
        assertEquals(-40, b.combatStats[4]); // no path: type 4 strikes stat 4 of every target
        assertEquals(-40, c.combatStats[4]);
        // 200 - 10: the path strike takes stat 5's 10 from b.
        assertEquals(190, b.combatStats[0]); // the path box reaches b only
        assertEquals(200, c.combatStats[0]);
    }

    @Test
    public void pathFacingThreeIsMirroredAroundTheAnchor() throws Exception {
        // script 409's second SkillEffect, its path box (0, -20, 40, 40) moved to x 10
        byte[] script = OpsBTest.class.getResourceAsStream("/data/s/409").readAllBytes();
        // The record starts at file offset 0x2d, so the byte at file offset 0x41 is record index
        // 0x41 - 0x2d = 0x14.
        byte[] record = Arrays.copyOfRange(script, 0x2d, script.length);
        record[0x41 - 0x2d] = 10;
        SkillEffect effect = new SkillEffect();
        effect.read(new DataInputStream(new ByteArrayInputStream(record)));
        // Facing 0 moves the box's x by 10 from the anchor 100, giving 110.
        assertEquals(110, effect.transformA((short) 100, (short) 100, (short) 0).x);
        // Mirroring 110..150 about x 100 gives 50..90, so x becomes the new left edge 100 - (150 -
        // 100) = 50.
        assertEquals(50, effect.transformA((short) 100, (short) 100, (short) 3).x); // 110..150 mirrored
    }

    @Test
    public void untargetedShotWithSkillOneOfTheShippedTableHitsOnlyTheOtherTeam() throws Exception {
        BattleActor c = actor(new BattleActor(), 703, 140, 100);
        // a and b share team 1 through stats[27], while c keeps the value it was built with, so
        // only c is on another team.
        a.stats[27] = 1;
        b.stats[27] = 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        // actor itself, team 1, type 0 mode 0: spec 0 kind 0, no linked actor, untargeted, group 5
        o.writeShort(-1);
        o.writeByte(1);
        o.writeShort(0);
        o.write(new byte[] {0, 0});
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(-1);
        o.writeInt(0);
        o.writeInt(5);
        o.writeBoolean(false);
        o.writeShort(-1);
        o.writeInt(0);
        o.writeByte(0); // skill source 0: fixed slot 1, the first skill of data/skill
        o.writeShort(1);
        o.writeShort(0);
        SkillHitEffect shot = new SkillHitEffect();
        shot.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        shot.reset(a);
        shot.execute(a);
        Lookup lookup = (Lookup) clock.getSystem(9);
        for (int i = 0; i < 20; i++) {
            lookup.update(scene); // flies +x from a through b to c
        }
        // The caster and its teammate b are not hit.
        assertEquals(0, a.combatStats[0]);
        assertEquals(0, b.combatStats[0]);
        // once (the spark left at the hit is of group 5 too): 10 + 50 % of the skill, then the spec's -10
        assertEquals(-25, c.combatStats[0]);
    }

    @Test
    public void projectilesOfOwnersInsideOrOutsideAreStopped() {
        run(401, a);
        run(401, b);
        List<Projectile> all = ((Lookup) clock.getSystem(9)).getProjectiles();
        Projectile ofA = all.get(a.customData[5]);
        Projectile ofB = all.get(b.customData[5]);
        assertTrue(ofA.isActive()); // skill hit launched a projectile and stored its index
        assertEquals(a, ofA.getOwner());
        run(410, a);
        assertFalse(ofA.isActive());
        assertTrue(ofB.isActive());
        run(411, a);
        assertFalse(ofB.isActive());
    }
}
