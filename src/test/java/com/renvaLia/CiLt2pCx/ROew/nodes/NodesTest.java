/*
 * Tests ResourceIndex over the shipped item templates. findEntry and buildEntry return templates;
 * getEntry and loadEntry hand out busy copies; findLoaded looks up an existing copy; released
 * copies are reused and reset. LayerList places items relative to a Layer and draws them into a
 * proxy canvas that records only setColor and fillRect. Each test builds its own index from a
 * fresh FrameClock.
 */
package com.renvaLia.CiLt2pCx.ROew.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.core.graphics.items.Item;
import com.game.core.graphics.items.Layer;
import com.game.engine.app.FrameClock;
import com.ui.canvas.Graphics;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ResourceIndex over the shipped name index (data/index: coin, heart, key)
 * and item files (data/i/g/0..2), and LayerList drawing those items.
 */
public class NodesTest {

	private static ResourceIndex index() {
		ResourceIndex index = new ResourceIndex();
		// The index is initialised with its own new clock, so no test shares item state with
		// another.
		index.init(new FrameClock());
		return index;
	}

	/** A canvas that records its setColor and fillRect calls. */
	private static Graphics recorder(final List<String> calls) {
		// Only fillRect and setColor are recorded, as the name followed by Arrays.toString of the
		// arguments.
		return (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, method, args) -> {
					if (method.getName().equals("fillRect") || method.getName().equals("setColor")) {
						calls.add(method.getName() + Arrays.toString(args));
					}
					return null;
				});
	}

	@Test
	public void resourceIndexHandsOutCopiesOfItsTemplates() {
		ResourceIndex index = index();
		Item template = index.findEntry("heart");
		Item copy = index.getEntry("heart");
		assertNotSame(template, copy);
		assertTrue(copy.sameAs(template));
		assertTrue(copy.isBusy());
		// Index 1 is the heart template, and findLoaded(1) returns the copy handed out above.
		assertSame(template, index.buildEntry(1));
		assertSame(copy, index.findLoaded(1));
		index.destroy();
		// Once the index is destroyed, the copy no longer matches its template.
		assertFalse(copy.sameAs(template));
	}

	@Test
	public void unknownNamesAndUnloadedItemsGiveNull() {
		ResourceIndex index = index();
		assertNull(index.getEntry("sword"));
		assertNull(index.findEntry("sword"));
		// Index 2 has a template but no copy has been loaded yet, so findLoaded gives null.
		assertNull(index.findLoaded(2));
	}

	@Test
	public void releasedCopiesAreReusedAndBusyOnesAreNot() {
		ResourceIndex index = index();
		Item first = index.loadEntry(0);
		// The first copy is still busy, so a second distinct copy is made.
		Item second = index.loadEntry(0);
		assertNotSame(first, second);
		first.setPosition(5, 5);
		first.release();
		Item again = index.loadEntry(0);
		assertSame(first, again);
		assertTrue(again.isBusy());
		// The reused copy comes back busy, with the position it was given before release reset to
		// 0.
		assertEquals(0, again.getPosX());
		// findLoaded takes the first copy even while it is busy
		assertSame(first, index.findLoaded(0));
	}

	@Test
	public void layerListDrawsBackAndFrontItemsAndDetachesThem() {
		ResourceIndex index = index();
		LayerList list = new LayerList();
		Layer layer = new Layer(100, 40);
		Item coin = index.getEntry("coin");
		Item key = index.getEntry("key");
		assertTrue(list.addItem(coin, layer, 5, 3, true, false, true, Item.Mode.FIXED));
		list.addItem(key, layer, 0, 0, true, true, false, Item.Mode.FIXED);
		// 100 + 5 = 105. The fillRect below also shows y = 40 + 3 = 43 and a 12 by 12 size.
		assertEquals(105, coin.getPosX());
		List<String> calls = new ArrayList<String>();
		list.dispatchBack(recorder(calls));
		assertEquals(Arrays.asList("setColor[" + 0xFFFFD700 + "]", "fillRect[105, 43, 12, 12]"), calls);
		// dispatchBack detaches only the item added with the fifth argument false; the front item
		// keeps its layer until dispatchFront.
		assertNull(coin.getLayer());
		assertSame(layer, key.getLayer());
		calls.clear();
		list.dispatchFront(recorder(calls));
		// Index 1 is the fill that follows the setColor recorded first.
		assertEquals("fillRect[0, 0, 10, 20]", calls.get(1));
		assertNull(key.getLayer());
	}

	@Test
	public void removeItemReleasesTheFrontMatchFirst() {
		ResourceIndex index = index();
		LayerList list = new LayerList();
		Layer layer = new Layer(0, 0);
		Item back = index.getEntry("coin");
		Item front = index.getEntry("coin");
		list.addItem(back, layer, 0, 0, true, false, false, Item.Mode.FIXED);
		list.addItem(front, layer, 0, 0, true, true, false, Item.Mode.FIXED);
		// removeItem searches the front items first, so the front copy that matches back is
		// released, and back itself stays active.
		list.removeItem(back);
		assertFalse(front.isActive());
		assertTrue(back.isActive());
		List<String> calls = new ArrayList<String>();
		list.dispatchFront(recorder(calls));
		assertTrue(calls.isEmpty());
		list.destroy();
		// Destroying the list releases back, the item it still held.
		assertFalse(back.isBusy());
	}
}
