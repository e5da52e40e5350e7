/*
 * Provides script-test state without a window: a FrameClock subclass whose getters return its
 * public data, mouse and time fields, a ScriptCache using ScriptEventFactory, and the game's first
 * scene entered through a SceneManager and wrapped in a FadeTransition as the battle. actor
 * registers actors in that battle, and run loads a script and calls updateAll before runRules.
 */
package com.renvaLia.CiLt2pCx.ROew.script;

import com.game.app.logic.data.DataAddin;
import com.game.core.session.SessionState;
import com.game.engine.app.FrameClock;
import com.game.engine.core.scene.entity.ActorFactory;
import com.game.scene.FadeTransition;
import com.game.scene.GameContext;
import com.game.scene.SceneManager;
import com.games.widget.core.MouseEvent;
import com.renvaLia.CiLt2pCx.ROew.animation.ResourceGroup;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

/**
 * A game clock without a window, a script cache with the game's factory and the first scene's battle.
 */
public class ScriptFixture {
    public static class Clock extends FrameClock {
        public DataAddin data = new DataAddin();
        /**
         * mouse stays null until a test sets it, and getMouse then returns null.
         */
        public MouseEvent mouse;
        public short time;

        @Override
        public DataAddin getGameDataAddin() {
            return data;
        }

        @Override
        public MouseEvent getMouse() {
            return mouse;
        }

        @Override
        public short getTime() {
            return time;
        }
    }

    public final Clock clock = new Clock();
    public final ScriptCache cache = new ScriptCache();
    public final GameContext battle;

    public ScriptFixture() {
        // The factory builds each script's conditions and actions, so it is set before any
        // loadScript call.
        cache.setProvider(new ScriptEventFactory());
        // the first scene of the game, entered the way the game enters it, but without scripts
        SceneManager host = new SceneManager();
        host.setActorFactory(new ActorFactory());
        host.setComponent(SessionState.COMPONENT, new ResourceGroup()); // the root the actors' animations draw with
        host.onSceneEnter(clock);
        battle = new FadeTransition(host, host.getRecorder());
    }

    /** Gives the actor id and registers it in the battle. */
    public <T extends BattleActor> T actor(T actor, int id) {
        // The id is narrowed to short, so values above 32767 would wrap.
        actor.stats[10] = (short) id;
        battle.register(actor);
        return actor;
    }

    /** Loads the shipped script, attaches it to the actor and runs its rules once. */
    public void run(int script, BattleActor actor) {
        EventTable table = cache.loadScript((short) script);
        // updateAll runs before runRules, the same order the full-game tests use.
        table.updateAll(actor);
        table.runRules(actor);
    }
}
