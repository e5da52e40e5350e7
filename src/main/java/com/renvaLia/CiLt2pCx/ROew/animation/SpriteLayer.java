/*
 * Reads a layer whose type byte selects its content. Type 0 holds visible and enabled flags and a
 * list of frame sequences, each built with this layer as owner; type 1 holds a texture made from a
 * URI and a scale. Count, child access and emptiness all switch on that type, and other types
 * report zero children and empty. load opens an asset path, reads it, and closes the stream even
 * if reading throws.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import com.game.ui.media.Texture;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;
import java.io.InputStream;

public class SpriteLayer extends ResourceHolder {
   private FrameSequence[] children;
   /**
    * Both flags default to true and are read from the stream only for type 0.
    */
   private boolean visible = true;
   private boolean enabled = true;
   private Texture textureRef;
   private byte type;

   private SpriteLayer() {
   }

   /**
    * After destroy, types 0 and 1 throw here because their references are null.
    */
   public int getCount() {
      switch(this.type) {
      case 0:
         return this.children.length;
      case 1:
         return this.textureRef.size();
      default:
         return 0;
      }
   }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   /**
    * True after destroy or for an unknown type.
    */
   public boolean isEmpty() {
      switch(this.type) {
      case 0:
         return this.children == null;
      case 1:
         return this.textureRef == null;
      default:
         return true;
      }
   }

   public FrameSequence[] getChildren() {
      return this.children;
   }

   public Texture getTextureRef() {
      return this.textureRef;
   }

   public byte getType() {
      return this.type;
   }

   public Object getChild(int i) {
      switch(this.type) {
      case 0:
         // Index must be within 0 to getCount()-1, or the array or texture access fails.
         return this.children[i];
      case 1:
         return this.textureRef.get(i);
      default:
         return null;
      }
   }

   @Override
   public void destroy() {
      int i;
      // Destroys every child before dropping the array, then releases the texture, and nulls each
      // reference so a second call does nothing.
      if(this.children != null) {
         for(i = 0; i < this.children.length; ++i) {
            this.children[i].destroy();
         }

         this.children = null;
      }

      if(this.textureRef != null) {
         this.textureRef.release();
         this.textureRef = null;
      }

   }

   protected SpriteLayer read(DataInputStream in, Resource res) throws Exception {
      this.setResource(res);
      // Types other than 0 and 1 read nothing after the type byte, leaving the layer empty.
      this.type = in.readByte();
      int i;
      switch(this.type) {
      case 0:
         this.visible = in.readBoolean();
         this.enabled = in.readBoolean();
         short count = in.readShort();
         this.children = new FrameSequence[count];

         for(i = 0; i < count; ++i) {
            // Each sequence is given this layer as its owner before it loads itself from the same
            // stream.
            FrameSequence seq = new FrameSequence(this);
            this.children[i] = seq.load(in, res);
         }
         break;
      case 1:
         String uri = in.readUTF();
         float scale = in.readFloat();
         this.textureRef = new Texture(uri, scale);
      }

      return this;
   }

   public static SpriteLayer load(String path, Resource res) throws Exception {
      InputStream in = AssetLoader.open(path);
      DataInputStream din = new DataInputStream(in);
      SpriteLayer layer = new SpriteLayer();
      // The finally closes the stream even when read throws, and the exception still reaches the
      // caller.
      try {
         layer.read(din, res);
      } finally {
         din.close();
      }
      return layer;
   }
}
