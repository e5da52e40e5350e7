/*
 * Reads an animation resource file once, in the constructor. It builds an array of sprites, each
 * from an image path and a frame size, and an array of image slots, which the animations then draw
 * with. dispose releases the sprite images and drops both arrays.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import com.engine.game.sprite.Sprite;
import com.engine.graphics.canvas.Image;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;

/**
 * The sprites and images that the animations loaded with this resource draw and start. The name is
 * the path of the resource file, read here. Layout, big-endian: i16 sprite count, per sprite UTF
 * image path, i16 frame width, i16 frame height; then i16 image count.
 */
public class Resource {
   private Sprite[] sprites;
   private Image[] images;

   public Resource(String name) {
      try {
         DataInputStream in = new DataInputStream(AssetLoader.open(name));
         // A count of 0 gives empty arrays. A negative count makes the array creation throw, which
         // ends as an IllegalStateException.
         this.sprites = new Sprite[in.readShort()];
         for (int i = 0; i < this.sprites.length; ++i) {
            // Java evaluates arguments left to right, so the path is read before the width and
            // then the height.
            this.sprites[i] = new Sprite(in.readUTF(), in.readShort(), in.readShort());
         }
         this.images = new Image[in.readShort()];
         for (int i = 0; i < this.images.length; ++i) {
            // Only the image count comes from the file; the image slots are made empty here.
            this.images[i] = new Image();
         }
         in.close();
      } catch (Exception e) {
         // Any read failure is passed on with the file name as its message, so the caller can tell
         // which file failed.
         throw new IllegalStateException(name, e);
      }
   }

   public Sprite[] getSprites() {
      return this.sprites;
   }

   public Image[] getImages() {
      return this.images;
   }

   /**
    * Releases the sprites' images; the resource is empty afterwards.
    */
   public void dispose() {
      if (this.sprites != null) {
         for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i].release();
         }
      }
      // After dispose, both getters return null.
      this.sprites = null;
      this.images = null;
   }
}
