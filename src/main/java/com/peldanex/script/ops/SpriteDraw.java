/*
 * Draws one entry of a resource index onto the target at coordinates held in two of the target's
 * customData registers. The index object is obtained from FrameClock when the instance is
 * constructed. The three boolean draw options come from bits 1, 2 and 4 of drawFlags.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.nodes.ResourceIndex;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.game.engine.app.FrameClock;
import com.game.engine.util.ArithOps;

import java.io.DataInputStream;

/**
 * 载入一张动画sprite的bitmap作为当前层的图.
 */
public class SpriteDraw extends BaseEffect implements Loadable {

    private ResourceIndex spriteSource;
    private short xReg;
    private short yReg;
    private short spriteIndex;
    private short drawFlags;

    public SpriteDraw() {
        // The index is fetched once per instance, in the constructor, and cast to ResourceIndex.
        spriteSource = (ResourceIndex) FrameClock.getInstance().getSystem(12);
    }

    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
        spriteIndex = dis.readShort();
        xReg = dis.readShort();
        yReg = dis.readShort();
        drawFlags = dis.readShort();
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        // The hasFlag result for bit 1 is negated before it is passed, while bits 2 and 4 are
        // passed as they are.
        target.drawSprite(
                spriteSource.loadEntry(spriteIndex),
                target.customData[xReg],
                target.customData[yReg],
                !ArithOps.hasFlag(drawFlags, 1),
                ArithOps.hasFlag(drawFlags, 2),
                ArithOps.hasFlag(drawFlags, 4)
        );
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
