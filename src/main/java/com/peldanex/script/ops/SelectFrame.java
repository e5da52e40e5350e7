/*
 * Passes a mode to the target's setMoveDirection, chosen by the useRegister boolean from the
 * stream. The mode is either valueIndex itself or the customData register that valueIndex names.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 设置当前层的伤害显示模式, 值可以直接给出或取自寄存器.
 */
public class SelectFrame extends BaseEffect implements Loadable {
	private boolean useRegister;
	private int valueIndex;

	@Override
	public void read(DataInputStream dis) throws Exception {
		slot = dis.readShort();
		useRegister = dis.readBoolean();
		valueIndex = dis.readInt();
	}

	@Override
	protected void apply(BattleActor src, BattleActor target) {
		// Example: with useRegister true and valueIndex 5, customData[5] is passed; with false, 5
		// itself is passed.
		int mode = useRegister ? target.customData[valueIndex] : valueIndex;
		target.setMoveDirection(mode);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
