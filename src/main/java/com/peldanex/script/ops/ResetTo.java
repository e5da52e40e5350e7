/*
 * Reads a slot, a state value and a flag id. On apply it sets the target's state to value and then
 * clears that flag by calling setFlagState with false. The source actor is not used.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 设置当前层的状态, 并关闭一个状态标志.
 */
public class ResetTo extends BaseEffect implements Loadable {
	private short value;
	private byte flag;

	@Override
	public void read(DataInputStream dis) throws Exception {
		slot = dis.readShort();
		value = dis.readShort();
		flag = dis.readByte();
	}

	@Override
	protected void apply(BattleActor src, BattleActor target) {
        target.setState(value);
        target.setFlagState(flag, false);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
