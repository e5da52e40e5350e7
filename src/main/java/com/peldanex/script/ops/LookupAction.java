/*
 * Stops the entries owned by the target actor in the Lookup system, passing the byte parameter
 * read from the stream.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.talvodor.engine.bullet.Lookup;

import java.io.DataInputStream;

public class LookupAction extends BaseEffect implements Loadable {
    private byte param;
    /**
     * Fetched once when the action is constructed, so FrameClock must already hold this system
     * then; the cast throws if that system is not a Lookup.
     */
    private Lookup lookup = (Lookup) FrameClock.getInstance().getSystem(9);

    @Override
    public void read(DataInputStream in) throws Exception {
        slot = in.readShort();
        param = in.readByte();
    }

    @Override
    protected void apply(BattleActor owner, BattleActor actor) {
        lookup.stopOwned(actor, param);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
