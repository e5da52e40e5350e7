/*
 * create reads a template item from an asset file, and copy makes a pool copy of a template
 * through Item's copy constructor. Neither method keeps state.
 */
package com.game.platform.factory.graphics;

import com.game.core.graphics.items.Item;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;

/**
 * Builds graphic items: templates from item files, copies of templates for the pool.
 */
public final class ItemFactory {
    private ItemFactory() {
    }

    /**
     * Reads the template at path (s16 width, s16 height, s32 ARGB colour); its name is the part of
     * the path after key. Null when the file cannot be read.
     */
    public static Item create(StringBuilder path, String key) {
        String file = path.toString();
        try {
            DataInputStream dis = new DataInputStream(AssetLoader.open(file));
            // The name drops the first key.length() characters, so key should be a prefix of the
            // path: "a/b/x" with key "a/b/" gives "x". A key longer than the path throws, and
            // create then returns null.
            Item item = new Item(file.substring(key.length()), dis.readShort(), dis.readShort(), dis.readInt());
            dis.close();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A new busy copy of the template. */
    public static Item copy(Item template) {
        return new Item(template);
    }
}
