/*
 * Updates an entry of the shared variables table: it reads the entry's current int, computes a new
 * one with ArithOps.calculate from the operation code and two int operands, and stores it back.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.battle.data.Actor;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.util.ArithOps;

import java.io.DataInputStream;

/**动作: 按运算更新整数变量*/
public class ValueUpdateAction extends ScriptAction{
	private short targetIndex;
	private byte operation;
	private int operandA;
	private int operandB;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		targetIndex=dis.readShort();
		operation=dis.readByte();
		operandA=dis.readInt();
		operandB=dis.readInt();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		// Any exception, such as a bad index or cast, is printed, and execution still returns 0.
		try{
			Actor actor = (Actor)gameData.getVariables()[targetIndex];
			int v = actor.getValue();
			actor.setValue(ArithOps.calculate(operation,v, operandA, operandB));
		}catch(Exception e){e.printStackTrace();}
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
