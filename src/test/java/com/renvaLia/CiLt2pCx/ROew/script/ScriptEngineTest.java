/*
 * Exercises the script engine: ScriptCache loading and caching, rule chaining, condition and
 * variable kinds, ScriptEventFactory and ConditionEvaluator. Most tests register actors with ids
 * 501 and 502 in ScriptFixture's windowless battle, run a shipped script once, and read results
 * from customData registers the script writes. The last three start the full game with
 * GameStart.start and advance it with render, so scripts run inside the game loop against actors
 * spawned through SpawnSystem.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.engine.app.FrameClock;
import com.game.engine.system.SpawnSystem;
import com.game.scene.GameStart;
import com.renvaLia.CiLt2pCx.ROew.XCU.script.FlagSetAction;
import com.renvaLia.CiLt2pCx.ROew.conditions.ConditionEvaluator;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.w6N.trigger.FlagTrigger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class ScriptEngineTest {
    /**
     * Each test instance gets a new fixture, so clock data, cache and battle are never shared
     * between tests.
     */
    private final ScriptFixture f = new ScriptFixture();

    @Test
    public void loadScriptReadsOnceAndGivesNullForMissingOrBadScripts() {
        EventTable table = f.cache.loadScript((short) 100);
        // A second load of the same id returns the cached table rather than reading it again.
        assertSame(table, f.cache.loadScript((short) 100));
        assertNull(f.cache.loadScript((short) 9999));
        // script 114 holds condition kind 99, which the factory rejects
        assertNull(f.cache.loadScript((short) 114));
    }

    /**
     * This builds a fresh actor 501 with registers 0 to 3 as inputs, runs script 100 and returns
     * the array so the caller can read registers 10 to 15.
     */
    private int[] runRules(int c0, int c1, int c2, int c3) {
        BattleActor a = f.actor(new BattleActor(), 501);
        a.customData[0] = c0;
        a.customData[1] = c1;
        a.customData[2] = c2;
        a.customData[3] = c3;
        f.run(100, a);
        return a.customData;
    }

    @Test
    public void ruleTypesChainJumpAndEnd() {
        int[] r = runRules(1, 1, 0, 0);
        assertEquals(1, r[10]); // AND holds, so the else-if chain is skipped
        assertEquals(0, r[11]);
        assertEquals(1, r[12]);
        assertEquals(0, r[15]); // unknown condition mode is false
        assertEquals(0, r[13]);
        assertEquals(1, r[14]);
        assertEquals(2, runRules(0, 2, 0, 0)[10]); // OR: one condition is enough
        assertEquals(3, runRules(1, 0, 0, 0)[10]); // AND fails, else-if fails, else runs
        r = runRules(0, 0, 1, 0);
        assertEquals(1, r[11]); // the jump skips rule 4
        assertEquals(0, r[12]);
        r = runRules(0, 0, 0, 1);
        assertEquals(1, r[13]); // type 2 ends the run
        assertEquals(0, r[14]);
    }

    @Test
    public void conditionKinds() {
        BattleActor a = f.actor(new BattleActor(), 501);
        BattleActor b = f.actor(new BattleActor(), 502);
        a.unifiedCustomData = new int[] {0, 0, 5};
        a.customData[5] = 3;
        a.customData[0] = 2;
        b.customData[1] = 7;
        b.setAnimationMode((byte) 3, false);
        f.clock.data.getSystemVariate((short) 7).setValue(42);
        a.setBaseInfo((byte) 4, (short) 12);
        // time is the fixture clock's field, returned by getTime.
        f.clock.time = 10;
        a.combatStats[6] = 3;
        a.customData[3] = 1;
        b.combatStats[0] = 9;
        f.run(101, a);
        // Every rule i of script 101 writes to register 20 + i. Only rule 5 is expected to write
        // 0.
        for (int i = 0; i < 14; i++) {
            assertEquals("condition rule " + i, i == 5 ? 0 : 1, a.customData[20 + i]);
        }
    }

    @Test
    public void variableKinds() {
        BattleActor a = f.actor(new BattleActor(), 501);
        a.stats[3] = 11;
        a.customData[3] = 12;
        a.combatStats[3] = 13;
        a.unifiedCustomData = new int[] {0, 0, 0, 15};
        a.setBaseInfo((byte) 3, (short) 18);
        f.clock.data.getSystemVariate((short) 3).setValue(33);
        f.clock.data.getTask((short) 3).setValue(44);
        f.clock.data.getGoods((short) 3).setCount(66);
        // All kinds read index 3. Kinds 0 to 6 give stats, customData, combatStats, system
        // variate, task, unified data and goods count. Kind 7 gives 0, kind 8 gives the 18 passed
        // to setBaseInfo, and kind 9 gives -1.
        int[] expected = {11, 12, 13, 33, 44, 15, 66, 0, 18, -1};
        FlagTrigger c = new FlagTrigger();
        for (byte kind = 0; kind < expected.length; kind++) {
            assertEquals("kind " + kind, expected[kind], c.getVariableValue(a, kind, (short) 3));
        }
    }

    @Test
    public void factoryMakesNewObjects() {
        ScriptEventFactory factory = new ScriptEventFactory();
        // Every lookup makes a new instance, so rules never share a condition or action object.
        assertNotSame(factory.getCondition(18), factory.getCondition(18));
        assertNotSame(factory.getAction(70), factory.getAction(70));
    }

    @Test
    public void conditionEvaluatorCodes() throws Exception {
        ConditionEvaluator evaluator = new ConditionEvaluator();
        BattleActor in = f.actor(new BattleActor(), 501);
        BattleActor out = new BattleActor();
        // out has a battle but is never registered, which is what makes code 0 false for it.
        out.setBattle(f.battle);
        assertTrue(evaluator.evaluate(0, in));
        assertFalse(evaluator.evaluate(0, out));
        assertFalse(evaluator.evaluate(1, in)); // flag 16 (mask 65536) is not set
        FlagSetAction flag = new FlagSetAction();
        flag.read(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 16})));
        // Executing the flag action on in makes code 1 hold for in but not for out.
        flag.execute(in);
        assertTrue(evaluator.evaluate(1, in));
        assertFalse(evaluator.evaluate(1, out));
        assertTrue(evaluator.evaluate(4, out));
        assertTrue(evaluator.evaluate(5, out));
        assertFalse(evaluator.evaluate(5, in));
        assertFalse(evaluator.evaluate(2, in));
    }

    @Test
    public void tileTypesUnderTheActorsBoxInTheStartedGame() throws Exception {
        FrameClock clock = GameStart.start();
        BattleActor a = clock.getSceneAddin().getCurrentScene().findActor(1);
        // 6 * 16 + 8 = 104 and 5 * 16 + 8 = 88, the centre of tile (6, 5).
        a.moveTo(6 * 16 + 8, 5 * 16 + 8); // its 16 px box covers tile (6, 5), type 2; (5, 5) is 127, (7, 5) is 3
        EventTable table = clock.getSceneAddin().getScriptCache().loadScript((short) 122);
        table.updateAll(a);
        table.runRules(a);
        assertEquals(1, a.customData[22]); // a listed type is found
        assertEquals(0, a.customData[23]); // a listed type lies under it
        assertEquals(1, a.customData[24]); // the neighbours' types do not
    }

    /** Spawns an actor of the type (its script data/s/type) into the started game's scene, as SceneSpawnAction does. */
    private static BattleActor spawn(FrameClock clock, int type, int id) {
        ((SpawnSystem) clock.getSystem(3)).start((short) type, (short) id, (short) 1);
        // The spawn system is released right after start, as the game's other users of getSystem
        // do.
        clock.releaseSystem(3);
        return clock.getSceneAddin().getCurrentScene().findActor(id);
    }

    /** data/s/141: ValueOperation adds 5 to unified entry 3, then ArrayIndexTrigger counts in register 9 at 5. */
    @Test
    public void actorsOfATypeShareTheirUnifiedDataInTheLoop() throws Exception {
        FrameClock clock = GameStart.start();
        BattleActor a = spawn(clock, 141, 80);
        BattleActor b = spawn(clock, 141, 81);
        // In one frame a runs first and sees 5, while b then sees 10; a's array also reads 10, so
        // both increments landed in one shared array.
        clock.render();
        assertEquals(1, a.customData[9]);
        assertEquals(0, b.customData[9]); // b saw 10: a's 5 and its own
        assertEquals(10, a.unifiedCustomData[3]);
    }

    /** data/s/140 counts in register 9 while actor 81's register 5 is 1; 81 joins after 80's first frame. */
    @Test
    public void ruleFindsAnActorThatJoinsAfterIt() throws Exception {
        FrameClock clock = GameStart.start();
        BattleActor a = spawn(clock, 140, 80);
        // The first frame runs before actor 81 exists. Only the second frame sees its register 5
        // set to 1, so a counts once.
        clock.render();
        spawn(clock, 141, 81).customData[5] = 1;
        clock.render();
        assertEquals(1, a.customData[9]);
    }
}
