/*
 * Starts system 5 at a point derived from an actor's position. The actor is looked up by index in
 * the running unit's battle, and the stream offsets are added to its coordinates. Three parameters
 * and a kind byte go along, the system is released, and execution returns 1.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.system.PositionedEffectSystem;

import java.io.DataInputStream;

/**动作: 以对象位置加偏移调用系统5*/
public class PositionedEffectAction extends ScriptAction{
	private short offsetY;
	private short offsetX;
	private byte kind;
	private short paramC;
	private short paramB;
	private short paramA;
	private short targetIndex;

	@Override
	public void read(DataInputStream dis)throws Exception{
		targetIndex=dis.readShort();
		offsetX=dis.readShort();
		offsetY=dis.readShort();
		kind=dis.readByte();
		paramA=dis.readShort();
		paramB=dis.readShort();
		paramC=dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		BattleActor target = findActor(((BattleActor)oUnit).getBattle(),targetIndex);
		PositionedEffectSystem system=(PositionedEffectSystem)FrameClock.getInstance().getSystem(5);
		// Example: an actor at (100, 40) with offsets (-8, 16) starts the system at (92, 56).
		system.start(target.getPosX()+offsetX,target.getPosY()+offsetY,paramA,paramB,paramC,kind);
		FrameClock.getInstance().releaseSystem(5);
		return 1;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
