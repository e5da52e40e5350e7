/*
 * Resolves data file names to class-path resources and builds their paths in caller-supplied
 * StringBuilders. The append helpers add the data/ prefix only when the builder is empty, so they
 * can both start a path and extend one. open turns a missing resource into FileNotFoundException.
 */
package com.ui.canvas;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the asset paths of the game's data files and opens them.
 * <p>
 * The assets (src/main/assets) are on the class path of every host: the desktop start, the
 * headless tests and the Android app under Robolectric.
 */
public final class AssetLoader {
    /** Data folders by code: 0 scripts, 1 maps, 2 ui, 3 scene animations, 4 records, 5 scene configs, 6 items. */
    public static final String[] dirs = {"s/", "m/", "u/", "a/", "r/", "c/", "i/", "", "", "", "", "", "g/"};

    private static final String DATA = "data/";

    private AssetLoader() {
    }

    public static InputStream open(String path) throws IOException {
        // Resources resolve against the class loader's root, so paths carry no leading slash.
        InputStream in = AssetLoader.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        return in;
    }

    public static InputStream open(String dir, String name) throws IOException {
        return open(dir + name);
    }

    public static StringBuilder appendIndexPath(StringBuilder sb) {
        return sb.append(DATA).append("index");
    }

    public static StringBuilder appendScenePath(StringBuilder sb) {
        return sb.append(DATA).append("scene");
    }

    public static StringBuilder appendCode(StringBuilder sb, byte code) {
        // Only an empty builder gets the prefix: code 3 gives data/a/ on an empty builder and xa/
        // on one holding x. Codes 7 to 11 add nothing, and a code past 12 throws.
        if (sb.length() == 0) {
            sb.append(DATA);
        }
        return sb.append(dirs[code]);
    }

    public static StringBuilder appendFolder(StringBuilder sb, byte code) {
        return appendCode(sb, code);
    }

    public static StringBuilder appendRootName(StringBuilder sb) {
        return sb.append("root");
    }

    public static StringBuilder appendIndex(StringBuilder sb, int index) {
        // An empty builder first gets data/s/, so index 12 gives data/s/12; a non-empty one gets
        // only the number.
        if (sb.length() == 0) {
            appendCode(sb, (byte) 0);
        }
        return sb.append(index);
    }

    public static StringBuilder appendSceneConfigPath(StringBuilder sb, int id) {
        // Example: id 7 on an empty builder gives data/c/7.
        return appendCode(sb, (byte) 5).append(id);
    }

    public static StringBuilder appendSlotPath(StringBuilder sb, int slot) {
        return appendCode(sb, (byte) 2).append(slot);
    }

    public static StringBuilder appendRecordPath(StringBuilder sb, int slot) {
        return appendCode(sb, (byte) 4).append(slot);
    }

    public static StringBuilder appendTexturePath(StringBuilder sb) {
        return sb.append(DATA).append("white.png");
    }
}
