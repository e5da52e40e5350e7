/*
 * Reads a flag, a mode byte, a short argument and a level byte, then passes them to the battle's
 * setVisibility in a different order: flag, argument, mode, level.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=显示*/
public class VisibilityAction extends ScriptAction{
	private byte mode;
	private short arg;
	private byte level;
	private boolean flag;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		// Layout: 1 + 1 + 2 + 1 = 5 bytes.
		flag=dis.readBoolean();
		mode=dis.readByte();
		arg=dis.readShort();
		level=dis.readByte();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		((BattleActor)oUnit).getBattle().setVisibility(flag,arg,mode,level);
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
