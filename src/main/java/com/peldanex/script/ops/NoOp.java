/*
 * Does nothing. read consumes no bytes, and execute returns 0 without touching the target.
 */
package com.peldanex.script.ops;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.Action;

import java.io.DataInputStream;

/**
 * 空操作.
 */
public class NoOp extends Action {
	public NoOp() {
	}

	@Override
	public void read(DataInputStream dis) throws Exception {

	}

	@Override
	public int execute(BattleActor target) {
		return 0;
	}
}
