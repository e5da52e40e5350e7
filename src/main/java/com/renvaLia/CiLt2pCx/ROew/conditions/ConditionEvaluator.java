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
  public boolean evaluate(int paramInt, Actor paramActor)
  {
    // The actor must be a BattleActor; any other Actor throws ClassCastException.
    BattleActor localBattleActor = (BattleActor)paramActor;
    GameContext localGameContext = localBattleActor.getBattle();
    // Codes 2, 3 and any unlisted value give false; code 4 is always true.
    switch (paramInt)
    {
    case 0: 
      return localGameContext.containsActor(localBattleActor);
    case 1: 
      return ByteConverter.hasFlag(65536) && localGameContext.containsActor(localBattleActor);
    case 4: 
      return true;
    case 5: 
      return !localGameContext.containsActor(localBattleActor);
    default: 
      return false;
    }
  }
}
