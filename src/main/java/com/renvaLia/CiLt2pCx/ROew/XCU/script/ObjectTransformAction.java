/*
 * Reads a target actor index and three short offsets, then finds that actor in the running unit's
 * battle and sets its X, Y and Z offset.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=变化对象*/
public class ObjectTransformAction extends ScriptAction{
	private short targetIndex;
	private short offsetX;
	private short offsetY;
	private short offsetZ;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		// Layout is four shorts, 8 bytes.
		targetIndex=dis.readShort();
		offsetX=dis.readShort();
		offsetY=dis.readShort();
		offsetZ=dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		findActor(((BattleActor)oUnit).getBattle(),targetIndex).setOffset(offsetX,offsetY,offsetZ);
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
