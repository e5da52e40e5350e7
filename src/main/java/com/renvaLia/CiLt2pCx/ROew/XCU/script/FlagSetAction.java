/*
 * Reads one short flag index and, on each execution, sets that flag in the shared game data
 * without using the running unit, returning 0.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=序设定*/
public class FlagSetAction extends ScriptAction{
	private short flagIndex;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		flagIndex=dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		gameData.setFlag(flagIndex);
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
