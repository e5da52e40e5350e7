/*
 * Reads one byte and passes it to the frame clock singleton as the new frame rate, returning 0.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=帧率*/
public class FrameRateAction extends ScriptAction{
	private byte fps;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		// readByte is signed, so stream bytes above 127 arrive as negative values.
		fps=dis.readByte();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		FrameClock.getInstance().setFps(fps);
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
