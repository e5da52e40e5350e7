package com.peldanex.script.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.engine.app.FrameClock;
import com.game.engine.battle.data.Actor;
import com.game.engine.map.tile.TileLayer;
import com.game.scene.GameContext;
import com.game.scene.GameStart;
import com.games.widget.core.MouseEvent;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;
import com.renvaLia.CiLt2pCx.ROew.script.EventTable;
import com.renvaLia.CiLt2pCx.ROew.script.ScriptFixture;

import org.junit.Test;

public class OpsATest {
    private final ScriptFixture f = new ScriptFixture();

    @Test
    public void buffAnimationAndFlags() {
        BattleActor a = f.actor(new BattleActor(), 501);
        a.customData[5] = 30;
        a.customData[6] = 40;
        f.run(110, a);
        assertEquals(9, a.buffs[3]);
        assertEquals(30, a.getAnchorX());
        assertEquals(40, a.getAnchorY());
        assertTrue(a.checkFlag(8));
        assertEquals(4, a.getSkillPoints());
    }

    @Test
    public void registerAndVariableArithmetic() {
        BattleActor a = f.actor(new BattleActor(), 501);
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
        assertEquals(300, u.combatStats[14]);
        assertEquals(100, u.combatStats[0]);
        assertEquals(10, f.clock.data.getGoods((short) 2).getCount());
    }

    @Test
    public void groupSearchReplacesTheReference() {
        BattleActor a = f.actor(new BattleActor(), 501);
        BattleActor b = f.actor(new BattleActor(), 502);
        BattleActor c = f.actor(new BattleActor(), 503);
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
        f.clock.mouse = new MouseEvent(2, 104, 47);
        f.run(115, a);
        assertEquals(4, a.stats[7]);
        assertEquals(-3, a.stats[8]);
    }

    @Test
    public void dispatchRegistersInTheBattle() {
        BattleActor a = new BattleActor();
        a.setBattle(f.battle);
        f.run(116, a);
        assertTrue(f.battle.containsActor(a));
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
        a.moveTo(8 * 16 + 8, 5 * 16 + 8);
        a.getMap().setFlag((byte) 4, a.stats[7], a.stats[8], (byte) 1);
        EventTable table = clock.getSceneAddin().getSceneData().loadScript((short) 117);
        table.updateAll(a);
        table.runRules(a);
        assertEquals(1, a.customData[20]);
        assertEquals(1, a.customData[21]);
        assertEquals(0, a.getMap().peekFlag((byte) 4, 8, 5));
        assertEquals(TileLayer.getViewX() + 40, a.stats[7]);
        assertEquals(TileLayer.getViewY() + 24, a.stats[8]);
    }
}
