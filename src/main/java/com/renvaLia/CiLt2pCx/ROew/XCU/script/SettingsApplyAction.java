/*
 * Copies a direction byte and four shorts from the stream into tile layer settings through static
 * setters, so the values are not tied to one layer instance.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.map.tile.TileLayer;

import java.io.DataInputStream;

/**动作: 设置图层滚动参数*/
public class SettingsApplyAction extends ScriptAction{
	/**
	 * Starts at -1, but read overwrites it, so -1 remains only if execute runs before read.
	 */
	private byte slotKind = -1;
	private short valueD;
	private short valueA;
	private short valueC;
	private short valueB;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		slotKind = dis.readByte();
		valueA= dis.readShort();
		valueB = dis.readShort();
		valueC = dis.readShort();
		valueD = dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		TileLayer.setScrollDirection(slotKind);
		TileLayer.setMoveStep(valueA);
		TileLayer.setMoveInterval(valueB);
		TileLayer.setAcceleration(valueC);
		TileLayer.setAccelInterval(valueD);
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
