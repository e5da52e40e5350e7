/*
 * Checks the shared choice's selected value on each run; only value 1 releases system 8, moves the
 * selection to 2 and returns 1, while 0, 2 and any other value return 0.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=分歧*/
public class ChoiceBranchAction extends ScriptAction{
	public ChoiceBranchAction(){}
	@Override
	public void read(DataInputStream dis) throws Exception{
	}
	@Override
	public byte execute(ScriptUnit oUnit){
		switch(choice.getSelected()){
		case 0:
			break;
		case 1:
			FrameClock.getInstance().releaseSystem(8);
			choice.setSelected((byte)2);
			return 1;
		case 2:
			break;
		}
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
