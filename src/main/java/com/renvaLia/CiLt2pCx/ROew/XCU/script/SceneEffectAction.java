/*
 * Treats the running unit's battle as a fade transition and starts system 4 with it plus a mode
 * byte and two offsets from the stream, releasing the system right after start and returning 1.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.game.scene.FadeTransition;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.system.ScreenEffectSystem;

import java.io.DataInputStream;

/**动作: 把场景、模式和偏移交给系统4*/
public class SceneEffectAction extends ScriptAction{
	private short offsetY;
	private short offsetX;
	private byte mode;
	
	@Override
	public void read(DataInputStream dis) throws Exception{
		mode = dis.readByte();
		offsetX = dis.readShort();
		offsetY = dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		// The cast requires the battle to be a FadeTransition; any other type throws
		// ClassCastException here.
		FadeTransition scene=(FadeTransition)((BattleActor)oUnit).getBattle();
		ScreenEffectSystem system=(ScreenEffectSystem)FrameClock.getInstance().getSystem(4);
		system.start(scene,mode,offsetX,offsetY);
		FrameClock.getInstance().releaseSystem(4);
		return 1;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
