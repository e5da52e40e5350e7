/*
 * Sets or clears the battle's active region: a leading boolean says whether a rectangle follows in
 * the stream, and execution passes that rectangle or null to the battle.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.app.lib.geom.shape.Rect2;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作: 设置区域*/
public class RegionToggleAction extends ScriptAction{
	private boolean enabled;
	private Rect2 regionData;

	@Override
	public void read(DataInputStream dis)throws Exception{
		enabled=dis.readBoolean();
		// When disabled, no rectangle bytes are read, so the record is 1 byte instead of 9.
		if(enabled){//启动
			regionData=new Rect2();
			regionData.x=dis.readShort();
			regionData.y=dis.readShort();
			regionData.width=dis.readShort();
			regionData.height=dis.readShort();
		}
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		((BattleActor)oUnit).getBattle().setRegion(enabled?regionData:null);
		return 0;
	}
	@Override
	public void dispose(){
		super.dispose();
		regionData=null;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
