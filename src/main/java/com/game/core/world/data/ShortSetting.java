/*
 * Game data entry holding one mutable short value, which is read and written through its getter
 * and setter.
 */
package com.game.core.world.data;

import com.game.engine.battle.data.DataEntry;

/**
 * A short-valued game setting.
 */
public class ShortSetting extends DataEntry {
    private short value;

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }
}
