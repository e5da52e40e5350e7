/*
 * Keeps a back list and a front list of drawable items, each created on first use. addItem
 * positions and activates an item and appends it to one list. dispatchBack and dispatchFront draw
 * a list in insertion order, then hand each queued item to its layer's detach. pendingRemovals is
 * shared by both dispatch calls and emptied at the end of each one. destroy releases every
 * non-null item and drops the lists, and a later addItem recreates them.
 */
package com.renvaLia.CiLt2pCx.ROew.nodes;

import com.game.core.graphics.items.Item;
import com.game.core.graphics.items.Layer;
import com.game.core.lifecycle.AdLifecycle;
import com.ui.canvas.Graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * 渲染图层项表.
 * 管理图层中绘制项调度执行.
 */
public class LayerList implements AdLifecycle {
    private List<Item> backItems;
    private List<Item> frontItems;
    private List<Item> pendingRemovals;
    protected Layer owner;

    /**
     * Returns true in every case. The owner field takes the layer from the latest call, and
     * dispatch later passes it to detach. With useOffset the coordinates are shifted by the layer
     * position: (10, 5) on a layer at (100, 40) becomes (110, 45). No duplicate check is made, so
     * the same item can be appended twice.
     */
    public boolean addItem(Item item, Layer layer, int x, int y, boolean isScreen, boolean front, boolean useOffset, Item.Mode mode) {
        List<Item> target = listFor(front);
        owner = layer;
        if (useOffset) {
            x += layer.getPosX();
            y += layer.getPosY();
        }
        item.setPosition(x, y);
        item.setMode(mode);
        item.setLayer(layer);
        item.setVisible(isScreen);
        item.setRelative(useOffset);
        item.activate();
        target.add(item);
        return true;
    }

    /**
     * Matches by sameAs rather than identity, and releases and removes only the first match. The
     * front list is searched first; on a hit there, the back list is not searched.
     */
    public void removeItem(Item item) {
        if (frontItems != null) {
            int idx = indexOf(frontItems, item);
            if (idx > -1) {
                frontItems.get(idx).release();
                frontItems.remove(idx);
                return;
            }
        }
        if (backItems != null) {
            int idx = indexOf(backItems, item);
            if (idx > -1) {
                backItems.get(idx).release();
                backItems.remove(idx);
            }
        }
    }

    public void dispatchFront(Graphics g) {
        dispatchTo(frontItems, g);
    }

    public void dispatchBack(Graphics g) {
        dispatchTo(backItems, g);
    }

    private void dispatchTo(List<Item> items, Graphics g) {
        if (items != null) {
            int size = items.size();
            // size is read once, so items appended during drawing are not visited until the next
            // dispatch.
            for (int i = 0; i < size; i++) {
                Item current = items.get(i);
                // Every item is drawn, active or not; only active items are refreshed when dirty
                // and queued for detach when they have a layer.
                if (current.isActive()) {
                    if (current.isDirty()) {
                        current.activate();
                    }
                    if (current.getLayer() != null) {
                        addPendingRemoval(current);
                    }
                }
                current.draw(g);
            }
            // Detach calls run only after the loop, so none happens while the list is being walked
            // by index.
            if (pendingRemovals != null) {
                for (Item pending : pendingRemovals) {
                    pending.getLayer().detach(owner, pending);
                }
                pendingRemovals.clear();
            }
        }
    }

    @Override
    public void destroy() {
        pendingRemovals = null;
        disposeAll(frontItems);
        disposeAll(backItems);
        frontItems = null;
        backItems = null;
    }

    private void disposeAll(List<Item> items) {
        if (items != null) {
            for (Item item : items) {
                if (item != null) {
                    item.release();
                }
            }
            items.clear();
        }
    }

    private void addPendingRemoval(Item item) {
        if (pendingRemovals == null) {
            pendingRemovals = new ArrayList<Item>();
        }
        pendingRemovals.add(item);
    }

    private List<Item> listFor(boolean front) {
        if (front) {
            if (frontItems == null) {
                frontItems = new ArrayList<Item>();
            }
            return frontItems;
        }
        if (backItems == null) {
            backItems = new ArrayList<Item>();
        }
        return backItems;
    }

    private int indexOf(List<Item> items, Item item) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).sameAs(item)) {
                return i;
            }
        }
        return -1;
    }
}
