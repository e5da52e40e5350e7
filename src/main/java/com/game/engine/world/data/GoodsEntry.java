/*
 * A plain holder: setCount stores the count as given, with no range check.
 */
package com.game.engine.world.data;

import com.game.engine.battle.data.DataEntry;

/**
 * The count of one kind of goods.
 */
public class GoodsEntry extends DataEntry {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
