/*
 * Creates BattleUnit actors keyed by a short id. Each actor gets the id and action in its stats
 * and a custom-data array shared with every actor of the same id. When the host can load animation
 * 0, it also gets that animation, with a sequence picked by id.
 */
package com.game.engine.core.scene.entity;

import com.game.scene.SceneManager;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;

import java.util.HashMap;

/**
 * Actor工厂: builds the actor of a type; stats[0] holds the type and stats[10] the id. It plays
 * the scene's actor animation, first the sequence chosen by the type. The actors of one type share
 * one unifiedCustomData array.
 */
public class ActorFactory {
	private static final short ACTOR_ANIMATION = 0;
	/** unifiedCustomData by actor type */
	private HashMap<Short, int[]> unifiedData = new HashMap<Short, int[]>();

	public BattleActor create(SceneManager host, short id, short currentAction) {
		BattleUnit actor = new BattleUnit();
		actor.stats[0] = id;
		actor.stats[10] = currentAction;
		// The array is shared, not copied: a write through one actor with id 7 is seen by every
		// actor with id 7. Arrays stay in the map for the life of the factory.
		actor.unifiedCustomData = unifiedData.get(id);
		if (actor.unifiedCustomData == null) {
			actor.unifiedCustomData = new int[BattleActor.DATA_COUNT];
			unifiedData.put(id, actor.unifiedCustomData);
		}
		if (host.loadAnimation(ACTOR_ANIMATION)) {
			SpriteLayer looks = host.getAnimation(ACTOR_ANIMATION);
			actor.setAnimation(looks);
			// The sequence is the id modulo the sequence count: id 7 with 5 sequences plays
			// sequence 2.
			actor.setAnimationId((short) (id % looks.getCount()));
		}
		return actor;
	}
}
