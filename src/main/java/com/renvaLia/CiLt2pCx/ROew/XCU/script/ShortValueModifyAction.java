/*
 * Updates an entry in the shared short-settings table: the current value and the operand byte go
 * through ArithOps.calculate with the operation code and a fixed fourth argument of 0.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.core.world.data.ShortSetting;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.util.ArithOps;

import java.io.DataInputStream;

/**动作: 按运算更新短整数设置*/
public class ShortValueModifyAction extends ScriptAction{
	private short targetIndex;
	private byte operation;
	private byte operand;
	
	@Override
	public void read(DataInputStream dis) throws Exception{
		targetIndex=dis.readShort();
		operation=dis.readByte();
		operand=dis.readByte();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		ShortSetting setting = (ShortSetting)gameData.getShortSettings()[targetIndex];
		// The int result is cast to short, so values outside -32768..32767 wrap.
		setting.setValue((short)ArithOps.calculate(operation,setting.getValue(),operand,0));
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
