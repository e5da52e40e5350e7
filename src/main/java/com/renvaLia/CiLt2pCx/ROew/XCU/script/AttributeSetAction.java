/*
 * Reads a target actor index, a state slot and an animation mode, then looks that actor up in the
 * running unit's battle and sets its state and animation mode.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=更改属性*/
public class AttributeSetAction extends ScriptAction{
	private short targetIndex;
	private short slotIndex;
	private byte mode;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		// Read order fixes the layout: two shorts then one byte, 5 bytes in all.
		targetIndex=dis.readShort();
		slotIndex=dis.readShort();
		mode=dis.readByte();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		BattleActor b=findActor(((BattleActor)oUnit).getBattle(),targetIndex);
		b.setState(slotIndex);
		b.setAnimationMode(mode,false);
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
