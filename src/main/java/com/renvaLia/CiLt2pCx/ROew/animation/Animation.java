/*
 * Reads an animation resource from a binary stream and then serves its values to drawing and game
 * code. The stream holds six optional rectangle or color blocks, timing and scale values, an extra
 * block present only when frameMode is nonzero, then reference sizes and a list of frames. The
 * draw methods pass a combined scale to every frame. The rectangle and color getters copy into
 * static scratch objects shared by all instances, so each result is overwritten by the next call
 * to the same getter on any Animation. Sequence lookups read a static array installed through
 * setSequences.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import com.game.engine.frame.Frame;
import com.game.engine.scene.entity.actor.Actor;
import com.app.lib.geom.shape.Rect2;
import com.ui.canvas.Graphics;
import com.game.ui.canvas.Sequence;

import java.io.DataInputStream;

public class Animation extends ResourceBase implements Actor {
   /**
    * These scratch objects, one per transform kind, are created once in the static block and
    * reused by every instance.
    */
   private static Rect2 xformCacheB;
   private static Rect2 xformCacheA;
   private static Rect2 xformCacheE;
   private static Rect2 xformCacheC;
   private static Rect2 xformCacheD;
   private static FrameHeader colorCache;
   private FrameSequence owner;
   private Rect2 xformB;
   private Rect2 xformA;
   private FrameHeader colorTransform;
   private Rect2 xformE;
   private Rect2 xformC;
   private Rect2 xformD;
   private byte alpha;
   private short frameTime;
   private short frameCount;
   private float scaleX;
   private float scaleY;
   private byte frameMode;
   private byte mode;
   private byte[] randomA;
   private byte[] randomB;
   private byte[] randomC;
   private byte[] randomD;
   private short hitBoxY;
   private short hitBoxX;
   private short hitBoxWidth;
   private short hitBoxHeight;
   private byte blendMode;
   private short duration;
   private short loopStart;
   private short sequenceIndex;
   /**
    * Also serves as the tint passed to Graphics in drawFrame, where -1 means no tint.
    */
   private int repeatCount;
   private int frameIndex;
   private byte layerType;
   private byte priority;
   private short baseWidth;
   private short baseHeight;
   private short refY;
   private short refX;
   private Frame[] frames;
   /**
    * This array is static and shared by every Animation, so setSequences on one instance replaces
    * it for all.
    */
   private static Sequence[] sequences;
   private byte flagA;
   private byte flagC;

   /**
    * Uses -1 as the "none" value for sequence, repeat count and frame index, so a stream with
    * frameMode 0 leaves them at -1.
    */
   protected Animation(FrameSequence owner) {
      this.sequenceIndex = -1;
      this.repeatCount = -1;
      this.frameIndex = -1;
      this.frameTime = 0;
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.owner = owner;
   }

   @Override
   public void destroy() {
      // After this, getters and draw methods that dereference these fields throw
      // NullPointerException.
      this.owner = null;
      this.xformB = null;
      this.xformA = null;
      this.frames = null;
      this.xformC = null;
      this.xformD = null;
      this.xformE = null;
      this.colorTransform = null;
      this.randomA = null;
      this.randomB = null;
      this.randomC = null;
      this.randomD = null;
   }

   /**
    * Fields are read in a fixed order, so any change to the stream layout must match this sequence
    * exactly; must run before any getter or draw.
    */
   protected Animation read(DataInputStream in, Resource res) throws Exception {
      this.setResource(res);
      // A true flag means the block is absent and the shared Rect2.EMPTY is used instead of four
      // shorts; each optional block below follows the same pattern.
      if(!in.readBoolean()) {
         this.xformB = new Rect2();
         this.xformB.x = in.readShort();
         this.xformB.y = in.readShort();
         this.xformB.width = in.readShort();
         this.xformB.height = in.readShort();
      } else {
         this.xformB = Rect2.EMPTY;
      }

      if(!in.readBoolean()) {
         this.xformA = new Rect2();
         this.xformA.x = in.readShort();
         this.xformA.y = in.readShort();
         this.xformA.width = in.readShort();
         this.xformA.height = in.readShort();
      } else {
         this.xformA = Rect2.EMPTY;
      }

      if(!in.readBoolean()) {
         this.colorTransform = new FrameHeader();
         this.colorTransform.read(in);
      } else {
         this.colorTransform = FrameHeader.DEFAULT;
      }

      if(!in.readBoolean()) {
         this.xformE = new Rect2();
         this.xformE.x = in.readShort();
         this.xformE.y = in.readShort();
         this.xformE.width = in.readShort();
         this.xformE.height = in.readShort();
      } else {
         this.xformE = Rect2.EMPTY;
      }

      if(!in.readBoolean()) {
         this.xformC = new Rect2();
         this.xformC.x = in.readShort();
         this.xformC.y = in.readShort();
         this.xformC.width = in.readShort();
         this.xformC.height = in.readShort();
      } else {
         this.xformC = Rect2.EMPTY;
      }

      if(!in.readBoolean()) {
         this.xformD = new Rect2();
         this.xformD.x = in.readShort();
         this.xformD.y = in.readShort();
         this.xformD.width = in.readShort();
         this.xformD.height = in.readShort();
      } else {
         this.xformD = Rect2.EMPTY;
      }

      this.frameTime = in.readShort();
      this.frameCount = in.readShort();
      // Scales are stored as hundredths, so a stored 150 gives 1.5.
      this.scaleX = (float)in.readShort() / 100.0F;
      this.scaleY = (float)in.readShort() / 100.0F;
      this.frameMode = in.readByte();
      // When frameMode is 0 this block is skipped, the random arrays stay null and the defaults
      // set by the constructor remain.
      if(this.frameMode != 0) {
         this.mode = in.readByte();
         this.randomA = this.readByteArray(in);
         this.randomB = this.readByteArray(in);
         this.randomC = this.readByteArray(in);
         this.randomD = this.readByteArray(in);
         this.hitBoxY = in.readShort();
         this.hitBoxX = in.readShort();
         this.hitBoxWidth = in.readShort();
         this.hitBoxHeight = in.readShort();
         this.blendMode = in.readByte();
         this.duration = in.readShort();
         this.loopStart = in.readShort();
         // stored one-based; -1 means no sequence
         this.sequenceIndex = (short)(in.readShort() - 1);
         this.alpha = in.readByte();
         this.flagA = in.readByte();
         this.layerType = in.readByte();
         this.flagC = in.readByte();
         this.repeatCount = in.readInt();
         this.frameIndex = in.readInt();
         this.priority = in.readByte();
      }

      this.baseWidth = in.readShort();
      this.baseHeight = in.readShort();
      this.refX = in.readShort();
      this.refY = in.readShort();
      // A negative stored count makes the array allocation throw NegativeArraySizeException.
      short count = in.readShort();
      this.frames = new Frame[count];

      for(int i = 0; i < count; ++i) {
         this.frames[i] = Frame.read(in);
      }

      return this;
   }

   /**
    * Reads a short length prefix, then that many bytes.
    */
   private byte[] readByteArray(DataInputStream in) throws Exception {
      short length = in.readShort();
      byte[] bytes = new byte[length];

      for(int i = 0; i < length; ++i) {
         bytes[i] = in.readByte();
      }

      return bytes;
   }

   public Frame[] getFrames() {
      return this.frames;
   }

   /**
    * The tint is set only when frameMode is nonzero and repeatCount is not -1, and it is reset to
    * -1 after drawing.
    */
   public void drawFrame(Graphics g, int x, int y, boolean flip, float scaleX, float scaleY) {
      if(this.frameMode != 0 && this.repeatCount != -1) {
         g.setTint(this.repeatCount);
      }

      this.drawFrames(g, x, y, flip, scaleX, scaleY);
      if(this.repeatCount != -1) {
         g.setTint(-1);
      }

   }

   public void drawFrames(Graphics g, int x, int y, boolean flip, float scaleX, float scaleY) {
      float sx;
      float sy;
      // Caller scales multiply the animation's own scale, so an own scale of 1.5 with a caller
      // scale of 2 gives 3.
      if(scaleX == 1.0F && scaleY == 1.0F) {
         sx = this.scaleX;
         sy = this.scaleY;
      } else {
         sx = this.scaleX * scaleX;
         sy = this.scaleY * scaleY;
      }

      // Null frame entries are skipped.
      if(this.frames != null) {
         for(int i = 0; i < this.frames.length; ++i) {
            if(this.frames[i] != null) {
               this.frames[i].draw(g, x, y, flip, sx, sy);
            }
         }

      }
   }

   /**
    * Combines scales the same way as drawFrames, and passes rotation and pivot through unchanged
    * to each frame.
    */
   public void drawFramesScaled(Graphics g, int x, int y, boolean flip, float scaleX, float scaleY, float rotation, float pivotX, float pivotY) {
      float sx;
      float sy;
      if(scaleX == 1.0F && scaleY == 1.0F) {
         sx = this.scaleX;
         sy = this.scaleY;
      } else {
         sx = this.scaleX * scaleX;
         sy = this.scaleY * scaleY;
      }

      if(this.frames != null) {
         for(int i = 0; i < this.frames.length; ++i) {
            if(this.frames[i] != null) {
               this.frames[i].drawScaled(g, x, y, flip, sx, sy, rotation, pivotX, pivotY);
            }
         }

      }
   }

   public short getFrameCount() {
      return this.frameCount;
   }

   @Override
   public short randomA() {
      // Math.random is below 1, so the index stays within 0 to length-1. The byte is
      // sign-extended, giving -128 to 127. This only works when frameMode is nonzero and the array
      // is non-empty; the other random methods behave the same way.
      return (short)this.randomA[(int)(Math.random() * (double)this.randomA.length)];
   }

   @Override
   public short randomB() {
      return (short)this.randomB[(int)(Math.random() * (double)this.randomB.length)];
   }

   @Override
   public short randomC() {
      return (short)this.randomC[(int)(Math.random() * (double)this.randomC.length)];
   }

   @Override
   public short randomD() {
      return (short)this.randomD[(int)(Math.random() * (double)this.randomD.length)];
   }

   @Override
   public short getHitBoxY() {
      return this.hitBoxY;
   }

   public short getHitBoxX() {
      return this.hitBoxX;
   }

   @Override
   public short getHitBoxWidth() {
      return this.hitBoxWidth;
   }

   @Override
   public short getHitBoxHeight() {
      return this.hitBoxHeight;
   }

   public byte getBlendMode() {
      return this.blendMode;
   }

   public short getDuration() {
      return this.duration;
   }

   public short getLoopStart() {
      return this.loopStart;
   }

   /**
    * Returns frameTime, not a separately read field.
    */
   public short getLoopEnd() {
      return this.frameTime;
   }

   public short getSequenceIndex() {
      return this.sequenceIndex;
   }

   public Sequence getSequence() {
      // Needs setSequences to have installed the static array before any non-negative index is
      // looked up.
      return this.sequenceIndex < 0?null:sequences[this.sequenceIndex];
   }

   @Override
   public byte getFrameMode() {
      return this.frameMode;
   }

   public boolean hasFrames() {
      return this.frameMode != 0;
   }

   public byte getMode() {
      return this.mode;
   }

   public byte getAlpha() {
      return this.alpha;
   }

   public byte getFlagA() {
      return this.flagA;
   }

   /**
    * Returns layerType.
    */
   public byte getFlagB() {
      return this.layerType;
   }

   public byte getFlagC() {
      return this.flagC;
   }

   public int getRepeatCount() {
      return this.repeatCount;
   }

   @Override
   public int getFrameIndex() {
      return this.frameIndex;
   }

   @Override
   public byte getPriority() {
      return this.priority;
   }

   public short getRefX() {
      return this.refX;
   }

   public short getRefY() {
      return this.refY;
   }

   public Rect2 getXformB() {
      // Returns the shared cache, so callers must copy it before the next getXformB call on any
      // instance if they need to keep it.
      this.xformB.copyTo(xformCacheB);
      return xformCacheB;
   }

   public Rect2 getXformA() {
      this.xformA.copyTo(xformCacheA);
      return xformCacheA;
   }

   public Rect2 getXformE() {
      this.xformE.copyTo(xformCacheE);
      return xformCacheE;
   }

   public Rect2 getXformC() {
      this.xformC.copyTo(xformCacheC);
      return xformCacheC;
   }

   public Rect2 getXformD() {
      this.xformD.copyTo(xformCacheD);
      return xformCacheD;
   }

   public FrameHeader getColorTransform() {
      this.colorTransform.copyTo(colorCache);
      return colorCache;
   }

   @Override
   public Rect2 transformA(short x, short y, short orientation) {
      Rect2 rect = this.getXformA();
      if(orientation == 3) {
         rect.x = -(rect.x + rect.getWidth());
      }

      rect.setPosition(x, y);
      return rect;
   }

   public Rect2 transformB(short x, short y, short orientation) {
      Rect2 rect = this.getXformB();
      if(orientation == 3) {
         rect.x = -(rect.x + rect.getWidth());
      }

      rect.setPosition(x, y);
      return rect;
   }

   public Rect2 transformE(short x, short y, short orientation) {
      Rect2 rect = this.getXformE();
      if(orientation == 3) {
         rect.x = -(rect.x + rect.getWidth());
      }

      rect.setPosition(x, y);
      return rect;
   }

   /**
    * Uses the shared color cache, which is overwritten the same way as the rectangle caches.
    */
   public FrameHeader transformColor(short x, short y, short orientation) {
      FrameHeader rect = this.getColorTransform();
      if(orientation == 3) {
         rect.x = -(rect.x + rect.getWidth());
      }

      rect.setPosition(x, y);
      return rect;
   }

   public Rect2 transformC(short x, short y, short orientation) {
      Rect2 rect = this.getXformC();
      if(orientation == 3) {
         rect.x = -(rect.x + rect.getWidth());
      }

      rect.setPosition(x, y);
      return rect;
   }

   public Rect2 transformD(short x, short y, short orientation) {
      Rect2 rect = this.getXformD();
      if(orientation == 3) {
         rect.x = -(rect.x + rect.getWidth());
      }

      rect.setPosition(x, y);
      return rect;
   }

   public short getScaledX() {
      // The result is truncated toward zero after scaling. For example, refX 15 at scale 1.5
      // gives 22.
      return (short)((int)((float)this.refX * this.scaleX));
   }

   public short getScaledY() {
      return (short)((int)((float)this.refY * this.scaleY));
   }

   /**
    * Truncates the same way as getScaledX, so a baseWidth of 33 at scale 0.5 gives 16.
    */
   public short getScaledWidth() {
      return (short)((int)((float)this.baseWidth * this.scaleX));
   }

   public short getScaledHeight() {
      return (short)((int)((float)this.baseHeight * this.scaleY));
   }

   /**
    * Replaces the array shared by all instances, then starts only this instance's sequence if its
    * index is not -1.
    */
   public void setSequences(Sequence[] sequences) {
      Animation.sequences = sequences;
      Sequence seq = this.getSequence();
      if(seq != null) {
         seq.start();
      }

   }

   static {
      // Runs once per class load, so every getter reuses these same objects.
      xformCacheB = new Rect2();
      xformCacheA = new Rect2();
      xformCacheC = new Rect2();
      xformCacheD = new Rect2();
      xformCacheE = new Rect2();
      colorCache = new FrameHeader();
   }
}
