/*
 * Reads a source and a target index, then hands this whole action object to system 11 of the frame
 * clock, which can read both indices back through the getters. The system is released right after
 * start, and execution returns 1.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.system.ReferenceSystem;

import java.io.DataInputStream;

/**动作: 把自身交给系统11*/
public class ItemReferenceAction extends ScriptAction{
	private short sourceIndex;
	private short targetIndex;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		sourceIndex=dis.readShort();
		targetIndex=dis.readShort();
	}
	public short getTargetIndex(){return targetIndex;}
	public short getSourceIndex(){return sourceIndex;}
	
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		((ReferenceSystem)FrameClock.getInstance().getSystem(11)).start(this);
		FrameClock.getInstance().releaseSystem(11);
		return 1;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
