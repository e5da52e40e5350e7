/*
 * Keeps the tile set array it was built with and reads an animated tile's four big-endian shorts:
 * tile set, tile id, delay and frame count. release drops the array reference.
 */
package com.game.engine.map.tile;

import java.io.DataInputStream;

/**
 * 动画图块: a tile that steps through frames of one tile set, one step every delay frames.
 */
public class TileAnim {
   private TileSet[] tileSets;
   private short tileSet;
   private short tileId;
   private short delay;
   private short frames;

   public TileAnim(TileSet[] tileSets) {
      this.tileSets = tileSets;
   }

   public void read(DataInputStream stream) throws Exception {
      this.tileSet = stream.readShort();
      this.tileId = stream.readShort();
      this.delay = stream.readShort();
      this.frames = stream.readShort();
   }

   public void release() {
      this.tileSets = null;
   }
}
