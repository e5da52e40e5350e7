/*
 * Answers numbered conditions by checking whether the actor's battle context contains it: code 0
 * needs presence, 1 also needs ByteConverter.hasFlag(65536), 4 is always true, 5 needs absence,
 * and other codes are false. The actor must be a BattleActor or the cast throws.
 */
package com.renvaLia.CiLt2pCx.ROew.conditions;

import com.game.scene.GameContext;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.engine.game.scene.conditions.Actor;
import com.engine.game.scene.conditions.Condition;
import com.game.client.util.ByteConverter;

public class ConditionEvaluator
  implements Condition
{
  @Override
  public boolean evaluate(int code, Actor actor)
  {
    BattleActor battleActor = (BattleActor)actor;
    GameContext context = battleActor.getBattle();
    switch (code)
    {
    case 0: 
      return context.containsActor(battleActor);
    case 1: 
      return ByteConverter.hasFlag(65536) && context.containsActor(battleActor);
    case 4: 
      return true;
    case 5: 
      return !context.containsActor(battleActor);
    default: 
      return false;
    }
  }
}
