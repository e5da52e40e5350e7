package com.renvaLia.CiLt2pCx.ROew.f3Q.actor;

/**
 * An actor standing for a group: effects and conditions aimed at it run on the members of the
 * context actor instead.
 */
public class BattleGroup extends BattleActor {
}
