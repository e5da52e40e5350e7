/*
 * Reaches the scene manager through FrameClock and registers each new actor with the current
 * scene, which gives the actor the scene, its map and its script. A count of zero or less creates
 * nothing.
 */
package com.game.engine.system;

import com.game.engine.app.FrameClock;
import com.game.scene.GameContext;
import com.game.scene.SceneManager;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;

/**
 * 生成系统 (system 3).
 * <p>
 * Creates actors in the current scene through the scene's ActorFactory.
 */
public class SpawnSystem {
    /**
     * Creates count actors of the given id, each starting with the given action, and adds them to
     * the current scene.
     */
    public void start(short actorId, short action, short count) {
        SceneManager host = FrameClock.getInstance().getSceneAddin();
        GameContext scene = host.getCurrentScene();
        for (int i = 0; i < count; i++) {
            BattleActor actor = host.createActor(actorId, action);
            scene.register(actor);
        }
    }
}
