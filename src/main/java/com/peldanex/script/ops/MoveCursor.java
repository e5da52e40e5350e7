/*
 * Clears the map overlay at two of the target's stats values, then moves the target to a fixed
 * offset from the top-left corner of the current view.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.map.tile.TileLayer;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;

/**
 * 移动光标.
 */
public class MoveCursor extends BaseEffect implements Loadable {

	private short offsetX;
	private short offsetY;

	public MoveCursor() {

	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		slot = dis.readShort();
		offsetX = dis.readShort();
		offsetY = dis.readShort();
	}

	@Override
	protected void apply(BattleActor src, BattleActor target) {
		TileLayer map = target.getMap();
        // The clear runs before moveTo, so it uses the stats values as they are before the move.
        // For example, view x 100 plus offsetX 20 gives 120.
        map.clearOverlayAt(target.stats[7], target.stats[8]);
        // 位置相对于当前视野左上角
        target.moveTo(
                (short) (TileLayer.getViewX() + offsetX),
                (short) (TileLayer.getViewY() + offsetY)
        );
    }

	@Override
	public String toString() {
		return super.toString();
	}
}
