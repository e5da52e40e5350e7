/*
 * Reads three shorts and forwards them unchanged, in A, B, C order, to system 3 of the frame
 * clock, releasing it right after start. Execution ignores the running unit and returns 1.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.system.SpawnSystem;

import java.io.DataInputStream;

/**动作: 把三个参数交给系统3*/
public class SceneSpawnAction extends ScriptAction{
	private short valueA;
	private short valueB;
	private short valueC;

	@Override
	public void read(DataInputStream dis)throws Exception{
		// Layout is three shorts, 6 bytes.
		valueA=dis.readShort();
		valueB=dis.readShort();
		valueC=dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		SpawnSystem system=(SpawnSystem)FrameClock.getInstance().getSystem(3);
		system.start(valueA,valueB,valueC);
		FrameClock.getInstance().releaseSystem(3);
		return 1;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
