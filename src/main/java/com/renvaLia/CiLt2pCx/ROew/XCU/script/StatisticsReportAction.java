/*
 * Reads a UTF key and an int and, on execution, reports them to the frame clock's statisticalData
 * with the int turned into its decimal string, so 42 becomes "42".
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=打点*/
public class StatisticsReportAction extends ScriptAction{
	private String key;
	private int value;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		key=dis.readUTF();
		value=dis.readInt();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		FrameClock.getInstance().statisticalData(key,String.valueOf(value));
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
