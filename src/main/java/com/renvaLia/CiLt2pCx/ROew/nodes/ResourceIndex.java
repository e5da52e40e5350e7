/*
 * Loads a name table from the index asset, maps each bundle name to its position, then builds item
 * templates on demand and hands out pooled copies of them. entries caches one template per
 * position, made by buildEntry on first request. loaded holds every copy made by loadEntry, and a
 * copy is reused when it is not busy and matches the template. init must run first, because it
 * sizes entries and fills the name map.
 */
package com.renvaLia.CiLt2pCx.ROew.nodes;

import com.game.core.graphics.items.Item;
import com.game.core.session.SessionState;
import com.game.app.main.Game;
import com.game.app.logic.Resource;
import com.game.platform.factory.graphics.ItemFactory;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资源索引.
 * 指示游戏全局固有资源的项信息.
 */
public class ResourceIndex extends Resource {
    private Item[] entries;
    private List<Item> loaded = new ArrayList<Item>();
    private HashMap<String, Integer> indexByName = new HashMap<String, Integer>();
    /**
     * Static, so the first buildEntry call in any instance fixes it and every later instance
     * shares it.
     */
    private static String resourceKey;

    @Override
    public void init(Game game) {
        StringBuilder buildSb = AssetLoader.appendIndexPath(new StringBuilder());
        String filename = buildSb.toString();
        int offset = buildSb.length();
        buildSb.delete(0, offset);

        try {
            InputStream inStream = AssetLoader.open(filename);
            DataInputStream dStream = new DataInputStream(inStream);
            // A count of zero or less leaves entries null and the name map empty, so getEntry then
            // returns null. If a name repeats, the later position wins. A read failure is printed
            // and swallowed, and the resource is still registered.
            int entryCount = dStream.readInt();
            if (entryCount > 0) {
                entries = new Item[entryCount];
                for (int i = 0; i < entryCount; i++) {
                    String bundleName = dStream.readUTF();
                    indexByName.put(bundleName, i);
                }
            }
            dStream.close();
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.register(this);
    }

    public Item getEntry(String bundleName) {
        Integer index = indexByName.get(bundleName);
        if (index != null) {
            return loadEntry(index.intValue());
        }
        return null;
    }

    /**
     * Copies are pooled: the first copy that is not busy and is sameAs the template gets reuse.
     * Otherwise ItemFactory.copy makes a new one, which joins the pool. Example: two calls for
     * index 3 while the first copy is still busy leave two copies in loaded.
     */
    public Item loadEntry(int index) {
        Item template = buildEntry(index);
        Item result = null;
        if (template != null) {
            for (Item item : loaded) {
                if (!item.isBusy() && item.sameAs(template)) {
                    item.reuse();
                    result = item;
                    break;
                }
            }
        }

        if (result == null && template != null) {
            Item copy = ItemFactory.copy(template);
            loaded.add(copy);
            result = copy;
        }
        return result;
    }

    /**
     * Unlike loadEntry, returns the first matching copy even if it is busy, does not call reuse
     * and never creates one.
     */
    public Item findLoaded(int index) {
        Item template = buildEntry(index);
        if (template != null) {
            for (Item item : loaded) {
                if (item.sameAs(template)) {
                    return item;
                }
            }
        }
        return null;
    }

    public Item findEntry(String bundleName) {
        Integer index = indexByName.get(bundleName);
        if (index != null) {
            return buildEntry(index.intValue());
        }
        return null;
    }

    /**
     * index must lie in 0 to entries.length - 1. The asset name is built on the builder holding
     * the resourceKey prefix, with the index appended, and the builder is cleared once the item
     * exists.
     */
    public Item buildEntry(int index) {
        if (entries[index] == null) {
            StringBuilder baseSb = AssetLoader.appendCode(AssetLoader.appendCode(new StringBuilder(), (byte) 6), (byte) 12);
            if (resourceKey == null) {
                resourceKey = baseSb.toString();
            }
            StringBuilder nameSb = AssetLoader.appendIndex(baseSb, index);
            Item newItem = ItemFactory.create(nameSb, resourceKey);
            entries[index] = newItem;
            nameSb.delete(0, nameSb.length());
        }
        return entries[index];
    }

    @Override
    public void destroy() {
        if (entries != null) {
            for (Item item : entries) {
                if (item != null) {
                    item.destroy();
                }
            }
            entries = null;
        }
        for (Item item : loaded) {
            if (item != null) {
                item.destroy();
            }
        }
        loaded.clear();
        loaded = null;
        indexByName.clear();
        indexByName = null;
    }

    @Override
    public void onState(SessionState state, Object payload) {
    }
}
