/*
 * Opens, hides or closes a popup dialog depending on an action code read from the stream. Code 0
 * builds the dialog from a resource name formed from the index plus ".u", shows it, starts system
 * 8 with it, releases that system and returns 1; codes 1 and 2 return 2.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.app.FrameClock;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;
import com.games.ui.widget.controls.ControlManager;
import com.games.ui.widget.controls.PopupForm;
import com.game.engine.system.DialogSystem;

import java.io.DataInputStream;

/**动作 AH=打开消息框*/
public class DialogAction extends ScriptAction{
	private byte action;
	private short dialogIndex;
	
	@Override
	public void read(DataInputStream dis) throws Exception{
		action=dis.readByte();
		dialogIndex=dis.readShort();
	}
	@Override
	public byte execute(ScriptUnit oUnit){
		FrameClock pl=FrameClock.getInstance();
		switch(action){
		case 0:
			// Only code 0 builds and shows the dialog; hide and close act on the current dialog.
			PopupForm dialog=ControlManager.getInstance().createDialog(dialogIndex+".u");
			dialog.showDialog();
			((DialogSystem)pl.getSystem(8)).start(dialog);
			pl.releaseSystem(8);
			return 1;
		case 1://隐藏
			pl.getCurrentDialog().hide();
			return 2;
		case 2://关闭
			pl.getCurrentDialog().close();
			return 2;
		}
		// Codes other than 0, 1 and 2 do nothing and return 0.
		return 0;
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
