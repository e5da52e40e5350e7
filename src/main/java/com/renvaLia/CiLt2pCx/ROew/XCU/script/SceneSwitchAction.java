/*
 * Asks the frame clock to load a scene by index with a position, flags and delay read from the
 * stream, and returns 2 whether or not the load call throws.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作: 切换场景*/
public class SceneSwitchAction extends ScriptAction{
	private short posY;
	private short posX;
	private short sceneIndex;
	private byte flags;
	private short delay;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		// Stream order is scene index, X, Y, flags byte, delay: 9 bytes.
		sceneIndex=dis.readShort();
		posX=dis.readShort();
		posY=dis.readShort();
		flags=dis.readByte();
		delay=dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		try{
			FrameClock.getInstance().switchSceneLoad(sceneIndex,posX,posY,flags,delay);
		}catch(Exception e){e.printStackTrace();}
		return 2;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
