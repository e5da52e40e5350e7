/*
 * Renames an actor in the running unit's battle: the name comes from the shared named-object table
 * at nameIndex and is passed, with six parameters read from the stream, to the actor's setName.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.data.NamedObject;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=命名对象*/
public class NamedObjectAction extends ScriptAction{
	private short nameIndex;
	private short targetIndex;
	private int value;
	private byte layer;
	private byte flags;
	private short extraA;
	private short extraB;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		// The target index comes before the name index in the stream, unlike the field
		// declarations. The layout is short, short, int, byte, byte, short, short: 14 bytes.
		targetIndex=dis.readShort();
		nameIndex=dis.readShort();
		value=dis.readInt();
		layer=dis.readByte();
		flags=dis.readByte();
		extraA=dis.readShort();
		extraB=dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		findActor(((BattleActor)oUnit).getBattle(),targetIndex).setName(((NamedObject)gameData.getNamedObjects()[nameIndex]).getName(),value,layer,flags,extraA,extraB);
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
