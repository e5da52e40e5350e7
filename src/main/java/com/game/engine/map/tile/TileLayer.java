/*
 * Loads a tile map from a binary asset, draws the part of it that is on screen, answers per-tile
 * terrain and overlay queries, and drives a camera that every layer shares. open calls load, and
 * load calls read, which fills the grid size, tile definitions, tile sets, animations and terrain
 * bytes in the stream's order. setViewport must run before draw, because it derives the view spans
 * and bounds from this layer's tile size. draw stores the visible row and column range, which
 * drawValues then reuses. Camera fields are static, so updateScroll and clampScroll move one view
 * origin that all instances read.
 */
package com.game.engine.map.tile;

import com.engine.game.sprite.Sprite;
import com.game.engine.app.FrameClock;
import com.app.lib.geom.shape.Rect2;
import com.ui.canvas.AssetLoader;
import com.ui.canvas.Graphics;
import com.ui.canvas.ImageCache;
import com.game.core.lifecycle.AdLifecycle;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pixel queries turn x and y into a row-major tile index, row times columns plus column, and treat
 * points off the map as a fixed answer.
 */
public final class TileLayer implements AdLifecycle {
   /**
    * The static fields below hold view and scroll state, so every TileLayer instance reads and
    * writes the same camera.
    */
   private static ImageCache sharedCache;
   private static Graphics renderTarget;
   private static int viewWidth;
   private static int viewHeight;
   private static int halfViewWidth;
   private static int halfViewHeight;
   private static int viewX;
   private static int viewY;
   private static int offsetX;
   private static int offsetY;
   private static int savedViewY;
   private static int prevViewX;
   private static short topMargin;
   private static short bottomMargin;
   private static int viewColSpan;
   private static int viewRowSpan;
   private static short moveStep;
   private static short moveInterval;
   private static short acceleration;
   private static short accelInterval;
   private static byte scrollDirection = 0;
   /**
    * Kept as double so that fractional deltas added by accumulateScrollX pile up; the getter
    * truncates to short.
    */
   private static double pendingScrollX;
   private static double pendingScrollY;
   private short tileWidth;
   private short tileHeight;
   private int pixelWidth;
   private int pixelHeight;
   private short columns;
   private short rows;
   private short frameWidth;
   private short frameHeight;
   private int startCol;
   private int startRow;
   private int endCol;
   private int endRow;
   private int version;
   /**
    * Three shorts per tile id: sprite index, frame and transform, in that order, as drawTiles
    * reads them.
    */
   private short[] tileDefs;
   /**
    * One tile id per cell in row-major order, so there are rows times columns entries.
    */
   private short[] tileIds;
   private byte[] terrainTypes;
   /**
    * Allocated in read but never filled from the stream, so every overlay value starts at 0 until
    * setFlag writes one.
    */
   private byte[] overlayTypes;
   private Rect2 bounds;
   private short collisionMaskHigh;
   private short collisionMaskLow;
   /**
    * Region rectangles, allocated only when the region grid read from the stream is not 1 by 1;
    * otherwise this field and tileAnimations stay null.
    */
   private Rect2[] subViews;
   private short[][] tileAnimations;
   private Rect2 parent;
   private TileSet[] tileSets;
   private TileAnim[] tileAnims;
   private Sprite[] sprites;
   private HashMap<Byte, List<Integer>> tileIndexCache;

   protected TileLayer(Sprite[] sprites) {
      this.sprites = sprites;
   }

   public static TileLayer open(String path, Sprite[] sprites) throws Exception {
      return new TileLayer(sprites).load(path);
   }

   protected TileLayer load(String path) throws Exception {
      InputStream input = AssetLoader.open(path);
      DataInputStream stream = new DataInputStream(input);
      try {
         this.read(stream);
      } finally {
         stream.close();
      }
      return this;
   }

   private TileLayer read(DataInputStream stream) throws Exception {
      this.version = stream.readInt();
      this.tileWidth = stream.readShort();
      this.tileHeight = stream.readShort();
      this.columns = stream.readShort();
      this.rows = stream.readShort();
      short regionCols = stream.readShort();
      short regionRows = stream.readShort();
      // Computed in int, so a 100-column map of 16-pixel tiles gives pixelWidth 1600.
      this.pixelWidth = this.columns * this.tileWidth;
      this.pixelHeight = this.rows * this.tileHeight;
      // Example: a 2 by 2 grid on a 640 by 480 map gives four rectangles of 320 by 240, with i = 3
      // at (320, 240). Integer division drops any remainder pixels.
      if (regionCols != 1 || regionRows != 1) {
         int regionCount = regionCols * regionRows;
         this.tileAnimations = new short[regionCount][];
         this.subViews = new Rect2[regionCount];
         int regionWidth = this.pixelWidth / regionCols;
         int regionHeight = this.pixelHeight / regionRows;

         for (int i = 0; i < regionCount; i++) {
            int col = i % regionCols;
            int row = i / regionCols;
            this.subViews[i] = new Rect2(col * regionWidth, row * regionHeight, regionWidth, regionHeight);
         }
      }

      // These fields must be read in exactly this order, because the stream has no tags; reading
      // the region grid first shifts every later value.
      this.collisionMaskLow = stream.readShort();
      this.collisionMaskHigh = stream.readShort();
      this.frameWidth = stream.readShort();
      this.frameHeight = stream.readShort();
      // The count is read as an int; collidesWith and drawTiles expect three shorts per tile id.
      this.tileDefs = new short[stream.readInt()];

      for (int i = 0; i < this.tileDefs.length; i++) {
         this.tileDefs[i] = stream.readShort();
      }

      int tileCount = this.rows * this.columns;
      this.tileIds = new short[tileCount];
      this.terrainTypes = new byte[tileCount];
      this.overlayTypes = new byte[tileCount];

      for (int i = 0; i < tileCount; i++) {
         this.tileIds[i] = stream.readShort();
      }

      short tileSetCount = stream.readShort();
      this.tileSets = new TileSet[tileSetCount];

      for (int i = 0; i < tileSetCount; i++) {
         // Each tile set reads its own part of the stream right after the previous one, so the
         // sets must be read before the animations that refer to them.
         this.tileSets[i] = new TileSet(this.sprites);
         this.tileSets[i].read(stream);
      }

      short animCount = stream.readShort();
      this.tileAnims = new TileAnim[animCount];

      for (int i = 0; i < animCount; i++) {
         TileAnim anim = new TileAnim(this.tileSets);
         anim.read(stream);
         this.tileAnims[i] = anim;
      }

      // The per-region short arrays are present in the stream only when the region grid was not 1
      // by 1, which matches when this array exists.
      if (this.tileAnimations != null) {
         for (int i = 0; i < this.tileAnimations.length; i++) {
            short length = stream.readShort();
            this.tileAnimations[i] = new short[length];

            for (int j = 0; j < length; j++) {
               this.tileAnimations[i][j] = stream.readShort();
            }
         }
      }

      // Terrain bytes come last and fill exactly rows times columns entries; readFully throws if
      // the stream ends early.
      stream.readFully(this.terrainTypes);
      return this;
   }

   public boolean collidesWith(int mask) {
      // low and high halves form one 32-bit mask
      int layerMask = 0;
      // Masking with 65535 keeps a negative low short from sign-extending into the upper half; for
      // example, low -1 adds only 0xFFFF.
      layerMask |= this.collisionMaskLow & 65535;
      // The high short is shifted into bits 16 to 31, so a mask that matches any set bit in either
      // half collides.
      layerMask |= this.collisionMaskHigh << 16 & -65536;
      return (mask & layerMask) != 0;
   }

   public short getFrameWidth() {
      return this.frameWidth;
   }

   public short getFrameHeight() {
      return this.frameHeight;
   }

   private void computeBounds() {
      // view area extended by a margin of a few tiles on every side
      int marginX = this.tileWidth < 32 ? this.tileWidth << 2 : this.tileWidth << 1;
      int marginY = this.tileHeight < 32 ? this.tileHeight << 2 : this.tileHeight << 1;
      this.bounds = new Rect2(0 - marginX, 0 - marginY, viewWidth + (marginX << 1), viewHeight + (marginY << 1));
   }

   protected short[] getTileDefs() {
      return this.tileDefs;
   }

   protected TileSet[] getTileSets() {
      return this.tileSets;
   }

   public TileAnim[] getTileAnims() {
      return this.tileAnims;
   }

   public Rect2 getParent() {
      return this.parent;
   }

   public void setParent(Rect2 parent) {
      this.parent = parent;
   }

   public Rect2 getBounds() {
      return this.bounds;
   }

   public Rect2[] getSubViews() {
      return this.subViews;
   }

   public short[][] getTileAnimations() {
      return this.tileAnimations;
   }

   /**
    * Scans every terrain byte and collects the indices equal to type, so the result holds
    * row-major cell indices, or is empty when no cell matches.
    */
   public List<Integer> findTileIndices(byte type) {
      if (this.tileIndexCache == null) {
         this.tileIndexCache = new HashMap<>();
      }

      List<Integer> indices = this.tileIndexCache.get(type);
      if (indices == null) {
         indices = new ArrayList<>();

         for (int i = 0; i < this.terrainTypes.length; i++) {
            if (this.terrainTypes[i] == type) {
               indices.add(i);
            }
         }
      }

      return indices;
   }

   public void setViewport(int width, int height, int top, int bottom) {
      // Resetting these turns auto-scroll off. A direction of -1 matches none of the cases in
      // updateScroll.
      moveStep = 0;
      moveInterval = 0;
      acceleration = 0;
      accelInterval = 0;
      scrollDirection = -1;
      topMargin = (short)top;
      bottomMargin = (short)bottom;
      viewWidth = width;
      // Top and bottom margins are taken out of the usable view height. Example: height 320 with
      // 20 and 20 leaves 280.
      viewHeight = height - top - bottom;
      halfViewWidth = viewWidth >> 1;
      halfViewHeight = viewHeight >> 1;
      viewColSpan = viewWidth / this.tileWidth;
      viewRowSpan = viewHeight / this.tileHeight;
      // Rounds up for a partial tile, then adds one more below for the tile that scrolling can
      // expose at the far edge. Example: 280 over 16-pixel tiles gives 17, then 18, then 19 rows.
      if (viewWidth % this.tileWidth != 0) {
         viewColSpan++;
      }

      if (viewHeight % this.tileHeight != 0) {
         viewRowSpan++;
      }

      viewColSpan++;
      viewRowSpan++;
      this.computeBounds();
   }

   public short getTileWidth() {
      return this.tileWidth;
   }

   public short getTileHeight() {
      return this.tileHeight;
   }

   public short getColumns() {
      return this.columns;
   }

   public short getRows() {
      return this.rows;
   }

   public void draw(Graphics g, int scrollX, int scrollY) {
      // Example: scrollX 40 with 16-pixel tiles gives startCol 2. The spans from setViewport then
      // set endCol, so setViewport must have run first.
      this.startCol = scrollX / this.tileWidth;
      this.startRow = scrollY / this.tileHeight;
      this.endCol = this.startCol + viewColSpan;
      this.endRow = this.startRow + viewRowSpan;
      this.drawTiles(g, scrollX, scrollY);
   }

   /**
    * Draws each overlay value as red text centred in its cell, using the start and end range
    * stored by the last draw call. If draw has not run, that range is all zero and nothing is
    * drawn.
    */
   public void drawValues(Graphics g, int scrollX, int scrollY) {
      // The negated remainder shifts the first tile partly off screen. Example: scrollX 40 with
      // 16-pixel tiles gives -8.
      int shiftX = -(scrollX % this.tileWidth);
      int shiftY = -(scrollY % this.tileHeight);

      for (int row = this.startRow; row < this.endRow; row++) {
         if (row < 0) {
            continue;
         }

         if (row >= this.rows) {
            // Once past the last map row, no later row can be valid, so the method returns.
            return;
         }

         int rowStart = this.columns * row;

         for (int col = this.startCol; col < this.endCol; col++) {
            if (col < 0) {
               continue;
            }

            if (col >= this.columns) {
               break;
            }

            byte value = this.overlayTypes[rowStart + col];
            int drawX = shiftX + (col - this.startCol) * this.tileWidth + offsetX;
            int drawY = shiftY + (row - this.startRow) * this.tileHeight + offsetY;
            g.setFont(g.getFont());
            g.setColor(-65536);
            g.drawText(String.valueOf((int)value), drawX + (this.tileWidth >> 1), drawY + (this.tileHeight >> 1), 3);
         }
      }
   }

   @Override
   public void destroy() {
      this.tileDefs = null;
      this.terrainTypes = null;
      this.overlayTypes = null;
      this.tileIds = null;
      if (this.tileAnims != null) {
         for (int i = 0; i < this.tileAnims.length; i++) {
            if (this.tileAnims[i] != null) {
               this.tileAnims[i].release();
               this.tileAnims[i] = null;
            }
         }

         this.tileAnims = null;
      }

      if (this.tileSets != null) {
         for (int i = 0; i < this.tileSets.length; i++) {
            if (this.tileSets[i] != null) {
               this.tileSets[i].release();
               this.tileSets[i] = null;
            }
         }

         this.tileSets = null;
      }

      if (this.tileAnimations != null) {
         for (int i = 0; i < this.tileAnimations.length; i++) {
            this.tileAnimations[i] = null;
         }

         this.tileAnimations = null;
      }

      if (this.subViews != null) {
         for (int i = 0; i < this.subViews.length; i++) {
            this.subViews[i] = null;
         }

         this.subViews = null;
      }

      this.parent = null;
      this.bounds = null;
      if (this.tileIndexCache != null) {
         for (Map.Entry<Byte, List<Integer>> entry : this.tileIndexCache.entrySet()) {
            entry.getValue().clear();
         }

         this.tileIndexCache.clear();
         this.tileIndexCache = null;
      }
   }

   /**
    * Clears static shared state, so it affects every layer, not just one instance.
    */
   public static void dispose() {
      renderTarget = null;
      if (sharedCache != null) {
         sharedCache.release();
         sharedCache = null;
      }
   }

   private void drawTiles(Graphics g, int scrollX, int scrollY) {
      // Clipped to the view so that the extra tile row and column never spill outside it.
      g.setClip(0, 0, viewWidth, viewHeight);
      int shiftX = -(scrollX % this.tileWidth);
      int shiftY = -(scrollY % this.tileHeight);

      for (int row = this.startRow; row < this.endRow; row++) {
         // Rows and columns before zero are skipped and those past the map end stop the loop, so a
         // scroll near an edge draws only real cells.
         if (row < 0) {
            continue;
         }

         if (row >= this.rows) {
            break;
         }

         int rowStart = row * this.columns;

         for (int col = this.startCol; col < this.endCol; col++) {
            if (col < 0) {
               continue;
            }

            if (col >= this.columns) {
               break;
            }

            // A tile id of n picks entries 3n to 3n + 2 of tileDefs.
            int defIndex = this.tileIds[rowStart + col] * 3;
            short spriteIndex = this.tileDefs[defIndex];
            short frame = this.tileDefs[defIndex + 1];
            short transform = this.tileDefs[defIndex + 2];
            int drawX = shiftX + (col - this.startCol) * this.tileWidth + offsetX;
            int drawY = shiftY + (row - this.startRow) * this.tileHeight + offsetY;
            // A sprite index of -1 marks an empty tile that is left undrawn.
            if (spriteIndex != -1) {
               // offsetX and offsetY come from clampScroll, which centres a map smaller than the
               // view.
               this.sprites[spriteIndex].draw(g, frame, drawX, drawY, 0, transform, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, (byte)-1);
            }
         }
      }

      g.restoreClip();
   }

   /**
    * Layer 2 writes terrain and layer 4 writes overlay; any other layer and any point off the map
    * are ignored. Example: x 40 and y 20 with 16-pixel tiles land in row 1, column 2.
    */
   public void setFlag(byte layer, int x, int y, byte value) {
      if (x >= 0 && x < this.pixelWidth && y >= 0 && y < this.pixelHeight) {
         int index = y / this.tileHeight * this.columns + x / this.tileWidth;
         switch (layer) {
            case 2:
               this.terrainTypes[index] = value;
               break;
            case 4:
               if (index > -1 && index < this.overlayTypes.length) {
                  this.overlayTypes[index] = value;
               }
         }
      }
   }

   public void clearOverlayAt(int x, int y) {
      if (x >= 0 && x < this.pixelWidth && y >= 0 && y < this.pixelHeight) {
         this.setFlag((byte)4, x, y, (byte)0);
      }
   }

   /**
    * Returns 0 for points off the map and for unknown layers; layer 4 with an index out of range
    * falls through to the default 0.
    */
   public byte getFlag(byte layer, int x, int y) {
      int index = y / this.tileHeight * this.columns + x / this.tileWidth;
      if (x >= 0 && x < this.pixelWidth && y >= 0 && y < this.pixelHeight) {
         switch (layer) {
            case 2:
               return this.terrainTypes[index];
            case 4:
               if (index > -1 && index < this.overlayTypes.length) {
                  return this.overlayTypes[index];
               }
            default:
               return 0;
         }
      } else {
         return 0;
      }
   }

   /**
    * Takes tile column and row instead of pixels. It returns -1 when the tile falls outside the
    * map, and 0 for unknown layers.
    */
   public byte peekFlag(byte layer, int col, int row) {
      int index = row * this.columns + col;
      switch (layer) {
         case 2:
            // The column check is needed because a column past the row's end would still give an
            // in-range index, pointing into the next row.
            if (col >= 0 && col < this.columns && index > -1 && index < this.terrainTypes.length) {
               return this.terrainTypes[index];
            }

            return -1;
         case 4:
            if (col >= 0 && col < this.columns && index > -1 && index < this.overlayTypes.length) {
               return this.overlayTypes[index];
            }

            return -1;
         default:
            return 0;
      }
   }

   /**
    * Returns 2 for terrain 1 or 127 and for points off the map, 4 when the overlay is 1, and 1
    * otherwise.
    */
   public int getTileKind(int x, int y) {
      int index = y / this.tileHeight * this.columns + x / this.tileWidth;
      if (x >= 0 && x < this.pixelWidth && y >= 0 && y < this.pixelHeight) {
         byte terrain = this.terrainTypes[index];
         byte overlay = this.overlayTypes[index];
         if (terrain != 1 && terrain != 127) {
            return overlay == 1 ? 4 : 1;
         } else {
            return 2;
         }
      } else {
         return 2;
      }
   }

   /**
    * Points off the map count as blocked; terrain 1 or 127 always blocks; an overlay of 1 blocks
    * only when checkOverlay is set.
    */
   public boolean isBlocked(int x, int y, boolean checkOverlay) {
      int index = y / this.tileHeight * this.columns + x / this.tileWidth;
      if (x >= 0 && x < this.pixelWidth && y >= 0 && y < this.pixelHeight) {
         byte terrain = this.terrainTypes[index];
         byte overlay = this.overlayTypes[index];
         if (terrain == 1 || terrain == 127) {
            return true;
         } else {
            return checkOverlay && overlay == 1;
         }
      } else {
         return true;
      }
   }

   /**
    * Terrain from 1 to maxTerrain gives 0, or with parity set, 2 for even values and 0 for odd.
    * Example: terrain 4, maxTerrain 5 and parity give 2. Other terrain gives 1, or 0 when
    * checkOverlay is set and the overlay is 1. Points off the map give 0.
    */
   public byte getMoveCost(int x, int y, boolean checkOverlay, byte maxTerrain, boolean parity) {
      int index = y / this.tileHeight * this.columns + x / this.tileWidth;
      if (x >= 0 && x < this.pixelWidth && y >= 0 && y < this.pixelHeight) {
         byte terrain = this.terrainTypes[index];
         byte overlay = this.overlayTypes[index];
         if (terrain >= 1 && terrain <= maxTerrain) {
            return (byte)(parity ? (terrain % 2 == 0 ? 2 : 0) : 0);
         } else {
            return (byte)(checkOverlay && overlay == 1 ? 0 : 1);
         }
      } else {
         return 0;
      }
   }

   /**
    * Copies the current origin into the two saved fields that getPrevViewX and getSavedViewY
    * return.
    */
   public void saveViewOrigin() {
      prevViewX = viewX;
      savedViewY = viewY;
   }

   /**
    * Auto-scroll is active while either the step or the acceleration is positive.
    */
   public static boolean isMoving() {
      return moveStep > 0 || acceleration > 0;
   }

   public void onUpdate(int x, int y, boolean flag) {
   }

   public void updateScroll(int focusX, int focusY) {
      int minX = 0;
      int minY = 0;
      int maxX = 0;
      int maxY = 0;
      // Scroll limits come from the parent rectangle when one is set, otherwise from the whole map
      // starting at 0, 0.
      if (this.parent != null) {
         minX = this.parent.x;
         minY = this.parent.y;
         maxX = this.parent.getRight();
         maxY = this.parent.getBottom();
      } else {
         maxX = this.pixelWidth;
         maxY = this.pixelHeight;
      }

      // Saved before any move, so the saved getters give the origin from before this frame's step.
      prevViewX = viewX;
      savedViewY = viewY;
      if (moveStep > 0 || acceleration > 0) {
         // Direction 0 lowers viewY, 1 raises it, 2 lowers viewX and 3 raises it. Each stops once
         // the view reaches the matching limit.
         int frame = FrameClock.getInstance().frameCount;
         switch (scrollDirection) {
            case 0:
               if (viewY > minY) {
                  // An interval below 1 turns that effect off. Example: an accelInterval of 4 and
                  // an acceleration of 1 add 1 to the step every fourth frame. A moveInterval of 2
                  // and a step of 3 move the view 3 pixels every other frame.
                  if (accelInterval >= 1 && frame % accelInterval == 0) {
                     moveStep = (short)(moveStep + acceleration);
                  }

                  if (moveInterval >= 1 && frame % moveInterval == 0) {
                     viewY -= moveStep;
                     // Passes the new view centre on the moved axis and -1 on the other, so
                     // clampScroll keeps the moved value in range and leaves the other axis alone.
                     this.clampScroll(-1, viewY + halfViewHeight);
                  }
               }
               break;
            case 1:
               if (viewY < maxY - viewHeight) {
                  if (accelInterval >= 1 && frame % accelInterval == 0) {
                     moveStep = (short)(moveStep + acceleration);
                  }

                  if (moveInterval >= 1 && frame % moveInterval == 0) {
                     viewY += moveStep;
                     this.clampScroll(-1, viewY + halfViewHeight);
                  }
               }
               break;
            case 2:
               if (viewX > minX) {
                  if (accelInterval >= 1 && frame % accelInterval == 0) {
                     moveStep = (short)(moveStep + acceleration);
                  }

                  if (moveInterval >= 1 && frame % moveInterval == 0) {
                     viewX -= moveStep;
                     this.clampScroll(viewX + halfViewWidth, -1);
                  }
               }
               break;
            case 3:
               if (viewX < maxX - viewWidth) {
                  if (accelInterval >= 1 && frame % accelInterval == 0) {
                     moveStep = (short)(moveStep + acceleration);
                  }

                  if (moveInterval >= 1 && frame % moveInterval == 0) {
                     viewX += moveStep;
                     this.clampScroll(viewX + halfViewWidth, -1);
                  }
               }
         }
      } else {
         // Without auto-scroll, the camera centres on the focus point, clamped to the map.
         this.clampScroll(focusX, focusY);
      }
   }

   /**
    * Sets viewX, viewY, offsetX and offsetY from a desired view centre. A centre of -1 leaves that
    * axis unchanged, unless the map is smaller than the view on that axis.
    */
   private void clampScroll(int centerX, int centerY) {
      int originX = 0;
      int width = 0;
      int originY = 0;
      int height = 0;
      if (this.parent != null) {
         // With a parent, the parent's size and origin apply only when the map is larger than the
         // view on that axis; otherwise the origin stays 0.
         width = this.pixelWidth;
         if (width > viewWidth) {
            if (this.parent.width <= width) {
               width = this.parent.width;
            }

            originX = this.parent.x;
         }

         height = this.pixelHeight;
         if (height > viewHeight) {
            if (this.parent.height <= height) {
               height = this.parent.height;
            }

            originY = this.parent.y;
         }
      } else {
         width = this.pixelWidth;
         height = this.pixelHeight;
      }

      if (width < viewWidth) {
         // Shift binds looser than minus, so this is half the leftover space. Example: a 240-pixel
         // view over a 160-pixel map gives offsetX 40.
         offsetX = viewWidth - width >> 1;
         viewX = originX;
      } else if (centerX != -1) {
         centerX -= originX;
         // Keeps the centre between half a view and width minus half a view. Example: width 640
         // and half width 120 turn a centre of 50 into viewX 0, and a centre of 600 into 520,
         // giving viewX 400.
         if (centerX < halfViewWidth) {
            centerX = halfViewWidth;
         } else if (centerX > width - halfViewWidth) {
            centerX = width - halfViewWidth;
         }

         offsetX = 0;
         viewX = centerX - halfViewWidth + originX;
      }

      if (height < viewHeight) {
         offsetY = viewHeight - height >> 1;
         viewY = originY;
      } else if (centerY != -1) {
         centerY -= originY;
         if (centerY < halfViewHeight) {
            centerY = halfViewHeight;
         } else if (centerY > height - halfViewHeight) {
            centerY = height - halfViewHeight;
         }

         offsetY = 0;
         viewY = centerY - halfViewHeight + originY;
      }
   }

   public int getPixelWidth() {
      return this.pixelWidth;
   }

   public int getPixelHeight() {
      return this.pixelHeight;
   }

   public static int getPrevViewX() {
      return prevViewX;
   }

   public static int getSavedViewY() {
      return savedViewY;
   }

   public static int getViewX() {
      return viewX;
   }

   public static int getViewY() {
      return viewY;
   }

   public static int getViewWidth() {
      return viewWidth;
   }

   public static int getViewHeight() {
      return viewHeight;
   }

   public static int getOffsetX() {
      return offsetX;
   }

   public static int getOffsetY() {
      return offsetY;
   }

   public static short getTopMargin() {
      return topMargin;
   }

   public static int getViewRight() {
      return viewX + viewWidth;
   }

   public static int getViewBottom() {
      return viewY + viewHeight;
   }

   public static byte getScrollDirection() {
      return scrollDirection;
   }

   public static void setScrollDirection(byte direction) {
      scrollDirection = direction;
   }

   public static int getMoveStep() {
      return moveStep;
   }

   public static void setMoveStep(short step) {
      moveStep = step;
   }

   public static short getMoveInterval() {
      return moveInterval;
   }

   public static void setMoveInterval(short interval) {
      moveInterval = interval;
   }

   public static void setAcceleration(short value) {
      acceleration = value;
   }

   public static void setAccelInterval(short interval) {
      accelInterval = interval;
   }

   /**
    * The cast truncates the accumulated value. Example: three deltas of 0.4 make 1.2, and this
    * returns 1.
    */
   public static short getPendingScrollX() {
      return (short)pendingScrollX;
   }

   /**
    * Replaces any accumulated fraction with a whole value.
    */
   public static void setPendingScrollX(short value) {
      pendingScrollX = value;
   }

   public static void accumulateScrollX(float delta) {
      pendingScrollX = pendingScrollX + delta;
   }

   public static short getPendingScrollY() {
      return (short)pendingScrollY;
   }

   public static void setPendingScrollY(short value) {
      pendingScrollY = value;
   }

   public static void accumulateScrollY(float delta) {
      // Adds the delta to the running total without rounding, so small deltas are not lost between
      // frames.
      pendingScrollY = pendingScrollY + delta;
      System.out.println("top = " + pendingScrollY);
   }
}
