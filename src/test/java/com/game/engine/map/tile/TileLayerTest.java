/*
 * Opens the shipped map data/m/0 with the sprites of data/a/root after GameStart has created the
 * game, and checks its queries in pixel coordinates over 16 px tiles. The px helper turns a tile
 * index into the pixel at that tile's centre, so each query lands inside one tile. Camera state
 * (view origin, offset, scroll direction, step and interval) is read and set through static
 * TileLayer members and so is shared by every map and test; tests that switch scrolling on set the
 * step back to 0 before they end. The draw test logs drawRegion calls from an overriding canvas
 * instead of drawing.
 */
package com.game.engine.map.tile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.lib.geom.shape.Rect2;
import com.game.scene.GameStart;
import com.renvaLia.CiLt2pCx.ROew.animation.Resource;
import com.ui.canvas.ImageCache;
import com.ui.canvas.SpriteCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The shipped maps read to their last terrain byte, answer their flags, keep the
 * camera inside the map and draw the visible tiles with the scene root's sprites.
 */
public class TileLayerTest {
	private TileLayer map;
	/**
	 * One entry per drawRegion call, in call order: screen x, screen y and source left.
	 */
	private final List<int[]> drawn = new ArrayList<int[]>();

	@Before
	public void setUp() throws Exception {
		GameStart.start();
		map = TileLayer.open("data/m/0", new Resource("data/a/root").getSprites());
	}

	private static int px(int tile) {
		// Tile 5 gives 5 * 16 + 8 = 88, the centre of pixels 80..95.
		return tile * 16 + 8;
	}

	@Test
	public void answersTerrainOverlayAndCost() {
		// (959, 575) is the last pixel of the 960x576 map, tile (59, 35).
		assertEquals(1, map.getFlag((byte) 2, 959, 575));
		assertTrue(map.isBlocked(px(5), px(5), false));
		// x -1 lies left of the map and is reported blocked.
		assertTrue(map.isBlocked(-1, px(5), false));
		assertFalse(map.isBlocked(px(8), px(5), true));
		assertEquals(2, map.getTileKind(px(0), px(3)));
		assertEquals(2, map.getMoveCost(px(6), px(5), false, (byte) 3, true));
		assertEquals(0, map.getMoveCost(px(7), px(5), false, (byte) 3, true));
		assertEquals(1, map.getMoveCost(px(8), px(5), false, (byte) 3, true));
		// Writing 1 into layer 4 at the free tile (8, 5) makes it report kind 4 and count as
		// blocked; clearOverlayAt below sets layer 4 back to 0 there.
		map.setFlag((byte) 4, px(8), px(5), (byte) 1);
		assertEquals(4, map.getTileKind(px(8), px(5)));
		assertTrue(map.isBlocked(px(8), px(5), true));
		assertEquals(0, map.getMoveCost(px(8), px(5), true, (byte) 3, true));
		map.clearOverlayAt(px(8), px(5));
		// peekFlag takes tile coordinates, not pixels; (60, 35) is one past the last tile on both
		// axes and answers -1.
		assertEquals(0, map.peekFlag((byte) 4, 8, 5));
		assertEquals(-1, map.peekFlag((byte) 2, 60, 35));
		assertTrue(map.collidesWith(1));
		assertFalse(map.collidesWith(2));
		// The index is row * 60 columns + column: 5 * 60 + 5 = 305, the only tile holding 127.
		assertEquals(Arrays.asList(5 * 60 + 5), map.findTileIndices((byte) 127));
	}

	@Test
	public void keepsTheCameraInsideTheMap() {
		// A 160x120 view drawn at screen origin (0, 0).
		map.setViewport(160, 120, 0, 0);
		map.updateScroll(0, 0);
		assertEquals(0, TileLayer.getViewX());
		// Following a point far past the corner clamps the view at 960 - 160 = 800 and 576 - 120 =
		// 456.
		map.updateScroll(10000, 10000);
		assertEquals(960 - 160, TileLayer.getViewX());
		assertEquals(576 - 120, TileLayer.getViewY());
		// Direction 3 with step 10 every interval of 1 scrolls the view by itself; at the right
		// clamp it stays at 800.
		TileLayer.setScrollDirection((byte) 3);
		TileLayer.setMoveStep((short) 10);
		TileLayer.setMoveInterval((short) 1);
		map.updateScroll(0, 0);
		assertEquals(960 - 160, TileLayer.getViewX());
		// Direction 2 scrolls the other way: 800 - 10 = 790.
		TileLayer.setScrollDirection((byte) 2);
		map.updateScroll(0, 0);
		assertEquals(960 - 170, TileLayer.getViewX());
		// Step 0 stops the static scroll so later tests start still.
		TileLayer.setMoveStep((short) 0);
	}

	/** Points past an edge would wrap to tile (8, 5) (free floor) or (6, 5) (terrain 2), or to the walls. */
	@Test
	public void pointsPastAnEdgeAreOutsideTheMap() {
		// Column 66 of row 4 has the linear index 4 * 60 + 66 = 306, the same as tile (6, 5); the
		// answer 0 shows the edge check decides, not the index.
		assertEquals(0, map.getFlag((byte) 2, 960 + px(6), px(4)));
		// Column -1 of row 3 would index 3 * 60 - 1 = 179, the last tile of row 2.
		assertEquals(0, map.getFlag((byte) 2, -1, px(3)));
		assertEquals(0, map.getFlag((byte) 2, px(8), -1));
		// Column 68 of row 4 shares index 308 with the free tile (8, 5), yet it reads as kind 2,
		// blocked, with cost 0.
		assertEquals(2, map.getTileKind(960 + px(8), px(4)));
		assertTrue(map.isBlocked(960 + px(8), px(4), false));
		assertEquals(0, map.getMoveCost(960 + px(8), px(4), false, (byte) 3, true));
		// Column 68 is outside the 60 columns, so the tile peek answers -1 as well.
		assertEquals(-1, map.peekFlag((byte) 2, 60 + 8, 4));
	}

	@Test
	public void followsAndScrollsInsideTheRegion() {
		map.setViewport(160, 120, 0, 0);
		// Limits the camera to the region from (100, 50) of 600x400, so the view's x ranges over
		// 100..540 and its y over 50..330.
		map.setParent(new Rect2(100, 50, 600, 400));
		// Following (250, 110) centres the 160x120 view: 250 - 80 = 170 and 110 - 60 = 50, both
		// inside the region.
		map.updateScroll(250, 110);
		assertEquals(170, TileLayer.getViewX());
		assertEquals(50, TileLayer.getViewY());
		TileLayer.setScrollDirection((byte) 3);
		TileLayer.setMoveStep((short) 10);
		TileLayer.setMoveInterval((short) 1);
		// One step of 10 in direction 3: 170 to 180.
		map.updateScroll(0, 0);
		assertEquals(180, TileLayer.getViewX());
		// Sixty more steps reach the region's clamp 100 + 600 - 160 = 540 and hold there.
		for (int i = 0; i < 60; i++) {
			map.updateScroll(0, 0);
		}
		assertEquals(100 + 600 - 160, TileLayer.getViewX());
		// Direction 1 scrolls y by 10: 50 to 60.
		TileLayer.setScrollDirection((byte) 1);
		map.updateScroll(0, 0);
		assertEquals(60, TileLayer.getViewY());
		TileLayer.setMoveStep((short) 0);
	}

	@Test
	public void centersAMapSmallerThanTheView() throws Exception {
		// A map of 384x192 px, smaller than the 800x480 view set below.
		TileLayer small = TileLayer.open("data/m/1", new Resource("data/a/root").getSprites());
		assertEquals(2, small.getSubViews().length);
		assertArrayEquals(new short[] { 1, 2 }, small.getTileAnimations()[1]);
		small.setViewport(800, 480, 0, 0);
		small.updateScroll(100, 100);
		// A map smaller than the view is centred: (800 - 384) / 2 = 208 and (480 - 192) / 2 = 144.
		assertEquals((800 - 384) / 2, TileLayer.getOffsetX());
		assertEquals((480 - 192) / 2, TileLayer.getOffsetY());
		// (383, 191) is this map's last pixel.
		assertEquals(1, small.getFlag((byte) 2, 383, 191));
	}

	@Test
	public void drawsTheVisibleTiles() {
		map.setViewport(160, 120, 0, 0);
		map.updateScroll(0, 0);
		// Records each tile's screen x, y and source left instead of drawing it.
		SpriteCanvas g = new SpriteCanvas() {
			@Override
			public void drawRegion(ImageCache image, float x, float y, int left, int top, int width, int height,
					int depth, int transform, float scaleX, float scaleY, float angle, float originX, float originY,
					byte alpha) {
				drawn.add(new int[] { (int) x, (int) y, left });
			}
		};
		g.beginBatch();
		// The first recorded x, -5, equals 2 * 16 - 37: the tiles are shifted left by 37 px, so
		// drawing starts at column 2.
		map.draw(g, 37, 0);
		g.endBatch();
		// 9 rows of 11 columns (2 to 12), every tile drawn
		assertEquals(9 * 11, drawn.size());
		assertArrayEquals(new int[] { -5, 0, 16 }, drawn.get(0));
		// Entry 11 opens the second row: same x, y one tile lower at 16.
		assertArrayEquals(new int[] { -5, 16, 0 }, drawn.get(11));
	}
}
