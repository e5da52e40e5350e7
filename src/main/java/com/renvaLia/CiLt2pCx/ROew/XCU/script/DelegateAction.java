/*
 * Holds an effect holder read from the stream right after this action's own data, applies it to
 * the running unit on each execution, and releases and clears it once on dispose.
 */
package com.renvaLia.CiLt2pCx.ROew.XCU.script;

import com.game.engine.battle.effect.EffectHolder;
import com.game.engine.core.event.ScriptAction;
import com.game.engine.core.event.ScriptUnit;

import java.io.DataInputStream;

/**动作 AH=转交*/
public class DelegateAction extends ScriptAction{
	private EffectHolder delegate;
	
	@Override
	public void read(DataInputStream dis)throws Exception{
		delegate=new EffectHolder();
		delegate.read(dis); 
	}
	/*执行动作*/
	@Override
	public byte execute(ScriptUnit oUnit){
		EffectHolder c = delegate;
		// The null check covers execution after dispose has cleared the holder.
		if (c != null) {
			 c.apply(oUnit);
		}
		return 0;
	}
	@Override
	public void dispose(){
		super.dispose();
		EffectHolder c = delegate;
		if (c != null) {
			c.release();
			delegate = null;
		}
	}
	@Override
	public String toString(){
		return super.toString();
	}
}
