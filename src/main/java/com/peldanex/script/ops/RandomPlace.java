/*
 * Picks one cell at random from the cells the map lists under listId and writes that cell's pixel
 * center into two customData registers of the target. reset fetches the candidate cells. apply
 * either narrows them to cells whose top-left corner lies in the current view (mode 0) or uses all
 * of them (mode 1), and placeOne makes the pick. Cells are linear indices laid out row by row
 * across map.getColumns() columns.
 */
package com.peldanex.script.ops;

import com.peldanex.common.io.Loadable;
import com.game.common.util.CompareOps;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.map.tile.TileLayer;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 随机选取一个格子, 将其中心坐标写入当前层的寄存器.
 */
public class RandomPlace extends BaseEffect implements Loadable {

    private static final int PLACE_TYPE_NON_TILE = 0;
    private static final int PLACE_TYPE_TILE = 1;
    private short xRegister;
    private short yRegister;
    /**
     * Cells matching listId are filled in at reset. placedCells is scratch space reused across
     * applies.
     */
    private List<Integer> candidateCells;
    private List<Integer> placedCells;
    private byte listId;
    /**
     * 0->仅视野内的格子, 1->全部格子
     */
    private byte mode;

    @Override
    public void read(DataInputStream dis) throws Exception {
        slot = dis.readShort();
        xRegister = dis.readShort();
        yRegister = dis.readShort();
        listId = dis.readByte();
        mode = dis.readByte();
    }

    @Override
    public void reset(BattleActor owner) {
        super.reset(owner);
        // Candidate cells are fetched once per reset, so map changes after a reset are not seen
        // here.
        candidateCells = owner.getMap().findTileIndices(listId);
    }

    @Override
    protected void apply(BattleActor src, BattleActor target) {
        TileLayer map = target.getMap();
        // Any mode other than the two constants leaves the registers untouched.
        switch (mode) {
            case PLACE_TYPE_NON_TILE:
                collectPlaceable(map, target);
                break;
            case PLACE_TYPE_TILE:
                placeAll(map, target);
                break;
        }
    }

    private void collectPlaceable(TileLayer map, BattleActor target) {
        if (placedCells == null) {
            placedCells = new ArrayList<>();
        }

        // The scratch list is cleared on every apply so that cells from an earlier view do not
        // carry over.
        placedCells.clear();
        for (int cell : candidateCells) {
            // Example with 10 columns and 16x16 tiles: cell 23 gives column 3 and row 2, so its
            // top-left pixel is (48, 32).
            int col = cell % map.getColumns();
            int row = cell / map.getColumns();
            col *= map.getTileWidth();
            row *= map.getTileHeight();
            // Only the top-left corner is tested, and the test is inclusive on all four edges, so
            // a cell that is partly outside the view can still qualify.
            if (col >= TileLayer.getViewX() && col <= TileLayer.getViewRight()
                    && row >= TileLayer.getViewY()
                    && row <= TileLayer.getViewBottom()) {
                placedCells.add(cell);
            }
        }
        placeOne(map, target, placedCells);
    }

    private void placeAll(TileLayer map, BattleActor target) {
        placeOne(map, target, candidateCells);
    }

    private void placeOne(TileLayer map, BattleActor target, List<Integer> cells) {
        // With no cell to pick, the registers keep their values.
        if (cells.isEmpty()) {
            return;
        }
        // randomIndex receives the list size, and its result is used directly as an index into
        // cells.
        int idx = CompareOps.randomIndex(cells.size());
        int cell = cells.get(idx);
        int col = cell % map.getColumns();
        int row = cell / map.getColumns();
        col *= map.getTileWidth();
        row *= map.getTileHeight();
        // The center is the top-left corner plus half a tile, computed with a right shift. For
        // cell 23 above, this writes 56 and 40.
        target.customData[xRegister] = col + (map.getTileWidth() >> 1);
        target.customData[yRegister] = row + (map.getTileHeight() >> 1);
    }

    @Override
    public void destroy() {
        // Both lists are dropped. A new reset must fill candidateCells before apply runs again.
        super.destroy();
        if (placedCells != null) {
            placedCells.clear();
            placedCells = null;
        }
        candidateCells = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
