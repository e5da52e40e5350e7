/*
 * Holds two global save switches as mutable statics that any code may set before writing or
 * reading a save.
 */
package com.game.core.config;

/**
 * Save settings: debugRecords keeps a plain copy of every record written, loadedVersion is the
 * version of the save being read.
 */
public final class Settings2 {
    public static boolean debugRecords;
    public static int loadedVersion;

    private Settings2() {
    }
}
