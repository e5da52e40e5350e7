package com.game.engine.core.scene.entity;

import com.game.scene.SceneManager;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;

/**
 * Actor工厂: builds the actor of a type; stats[0] holds the type and stats[10] the id. It plays
 * the scene's actor animation, first the sequence chosen by the type.
 */
public class ActorFactory {
	private static final short ACTOR_ANIMATION = 0;

	public BattleActor create(SceneManager host, short id, short currentAction) {
		BattleUnit actor = new BattleUnit();
		actor.stats[0] = id;
		actor.stats[10] = currentAction;
		if (host.loadAnimation(ACTOR_ANIMATION)) {
			SpriteLayer looks = host.getAnimation(ACTOR_ANIMATION);
			actor.setAnimation(looks);
			actor.setAnimationId((short) (id % looks.getCount()));
		}
		return actor;
	}
}
