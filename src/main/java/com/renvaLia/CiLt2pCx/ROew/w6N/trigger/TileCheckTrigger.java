/*
 * Reads tile coordinates from two customData entries of the actor. Passes when the battle
 * context's tile flag at that spot, with the third argument fixed at 0, equals the expected
 * boolean.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.game.scene.GameContext;

@Deprecated
public class TileCheckTrigger extends IdCondition {

    private short indexA;
    private short indexB;
    private boolean expected;

    @Override
    protected boolean matches(BattleActor sprite) {
        GameContext gameContext = sprite.getBattle();
        // indexA supplies x and indexB supplies y, and both must be valid customData indices.
        int x = sprite.customData[indexA];
        int y = sprite.customData[indexB];
        return expected == gameContext.getTileFlag(x, y, (byte) 0);
    }

    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        indexA = in.readShort();
        indexB = in.readShort();
        expected = in.readBoolean();
    }
}
