/*
 * Game data entry carrying a name that is set at construction and never changed afterwards.
 */
package com.game.engine.core.data;

import com.game.engine.battle.data.DataEntry;

/**
 * A named game data entry.
 */
public class NamedObject extends DataEntry {
    private String name;

    public NamedObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
