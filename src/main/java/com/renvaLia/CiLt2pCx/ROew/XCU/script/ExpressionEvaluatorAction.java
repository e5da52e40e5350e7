/*
 * Computes a value from two resolved operands and applies it with an arithmetic operation. Each
 * operand is resolved from an index, a kind and an offset against the running unit's battle.
 * CompareOps.combine joins the two with the operand code. ArithOps.applyOp then writes the result
 * to a slot using the operation and mode.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.common.util.CompareOps;
import com.game.scene.GameContext;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.game.engine.util.ArithOps;

import java.io.DataInputStream;

/**动作: 比较两个取值并按运算应用结果*/
public class ExpressionEvaluatorAction extends ScriptAction{
	private short targetIndex;
	private byte operation;
	private short slot;
	private byte mode;
	private short sourceIndex;
	private byte sourceKind;
	private short sourceOffset;
	private byte operand;
	private short targetValueIndex;
	private byte targetKind;
	private short targetOffset;
	@Override
	public void read(DataInputStream dis)throws Exception{
		// Read order fixes the layout: six shorts and five bytes, 17 bytes in all, so reordering
		// any read shifts every later field.
		targetIndex=dis.readShort();
		operation=dis.readByte();
		slot=dis.readShort();
		mode=dis.readByte();
		sourceIndex=dis.readShort();
		sourceKind=dis.readByte();
		sourceOffset=dis.readShort();
		operand=dis.readByte();
		targetValueIndex=dis.readShort();
		targetKind=dis.readByte();
		targetOffset=dis.readShort();
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		GameContext context = ((BattleActor)oUnit).getBattle();
		int source = resolveValue(context,sourceIndex,sourceKind,sourceOffset);
		int target = resolveValue(context,targetValueIndex,targetKind,targetOffset);
		int value = CompareOps.combine(source,operand,target);
		// 运算3和4不作用于对象
		if(operation==3 || operation==4){
			ArithOps.applyOp(null, operation, slot, value, mode);
		}else{
			// Other operations act on the actor found by targetIndex in the same battle.
			BattleActor a = findActor(context,targetIndex);
			ArithOps.applyOp(a,operation,slot,value,mode);
		}
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
