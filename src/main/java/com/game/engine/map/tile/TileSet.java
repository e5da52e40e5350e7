/*
 * Keeps the sprite array it was built with and reads three big-endian shorts: the sprite index,
 * the first frame and the frame count of the run. release drops the array reference.
 */
package com.game.engine.map.tile;

import com.engine.game.sprite.Sprite;

import java.io.DataInputStream;

/**
 * 图块集: a run of frames of one sprite that the map's tiles are cut from.
 */
public class TileSet {
   private Sprite[] sprites;
   private short spriteIndex;
   private short firstFrame;
   private short frameCount;

   public TileSet(Sprite[] sprites) {
      this.sprites = sprites;
   }

   public void read(DataInputStream stream) throws Exception {
      this.spriteIndex = stream.readShort();
      this.firstFrame = stream.readShort();
      this.frameCount = stream.readShort();
   }

   public void release() {
      this.sprites = null;
   }
}
