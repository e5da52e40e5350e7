/*
 * Scans every map tile under one of six actor rectangles and checks the value peekFlag returns for
 * it, with a first argument of 2, against a list of types. With found true, the condition passes
 * once any covered tile has a listed type. With found false, it fails once any covered tile has a
 * listed type, and passes otherwise.
 */
package com.renvaLia.CiLt2pCx.ROew.w6N.trigger;

import java.io.DataInputStream;

import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.map.tile.TileLayer;
import com.renvaLia.CiLt2pCx.ROew.script.IdCondition;
import com.app.lib.geom.shape.Rect2;

public class TileTypeTrigger extends IdCondition {

    private byte[] tileTypes;
    private boolean found;
    private byte layer;

    @Override
    protected boolean matches(BattleActor sprite) {
        Rect2 rect;
        // Selectors 0 to 5 pick a rectangle. Any other value leaves rect null, and the condition
        // fails.
        switch (layer){
            case 0:
                rect = sprite.getRect0();
                break;
            case 1:
                rect = sprite.getRect1();
                break;
            case 2:
                rect = sprite.getRect2();
                break;
            case 3:
                rect = sprite.getRect3();
                break;
            case 4:
                rect = sprite.getRect4();
                break;
            case 5:
                rect = sprite.getRect5();
                break;
            default:
                rect = null;
                break;
        }
        if (rect != null) {
            TileLayer tileMap = sprite.getMap();
            int left = rect.x / tileMap.getTileWidth();
            // Subtracting 1 keeps an edge that lies exactly on a boundary out of the next tile.
            // For example, with a tile width of 16, x 0 and a right edge of 32, columns 0 and 1
            // are scanned, not column 2.
            int right = (rect.getRight() - 1) / tileMap.getTileWidth();
            int top = rect.y / tileMap.getTileHeight();
            int bottom = (rect.getBottom() - 1) / tileMap.getTileHeight();

            // Check every tile covered by the rectangle against the listed types
            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    byte tileType = tileMap.peekFlag((byte)2, x, y);
                    for (int i = 0; i < tileTypes.length; i++) {
                        if (found) {
                            if (tileType == tileTypes[i]) {
                                return true;
                            }
                        } else if (tileType == tileTypes[i]) {
                            return false;
                        }
                    }
                }
            }
            // Reaching this point means no covered tile matched, which passes only when found is
            // false.
            return !found;
        }else{
            return false;
        }
    }

    public void read(DataInputStream in) throws Exception {
        itemId = in.readShort();
        layer = in.readByte();
        found = in.readBoolean();
        int typeCount = in.readShort();
        tileTypes = new byte[typeCount];
        for (int i = 0; i < typeCount; i++) {
            tileTypes[i] = in.readByte();
        }
    }
}
