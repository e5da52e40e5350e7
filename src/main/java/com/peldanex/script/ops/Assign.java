/*
 * Sets the target's animation position from two short operands. In mode 0 they are the coordinates
 * themselves, in mode 1 they index customData registers, and any other mode does nothing.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 设置一个层的位置.
 */
public class Assign extends BaseEffect implements Loadable {

	private byte mode;
	private short srcA;
	private short srcB;

	public Assign(){
	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		slot = dis.readShort();
		mode = dis.readByte();
		srcA = dis.readShort();
		srcB = dis.readShort();
	}

	@Override
	protected void apply(BattleActor src, BattleActor target) {
		switch (mode) {
			case 0:
				target.setAnimationPosition(srcA, srcB);
				break;
			case 1:
				// Casting to short keeps only the low 16 bits of each register value.
				target.setAnimationPosition((short) target.customData[srcA], (short) target.customData[srcB]);
				break;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
