/*
 * start copies the source and target index from the script's action. Both stay -1 until the first
 * start.
 */
package com.game.engine.system;

import com.renvaLia.CiLt2pCx.ROew.XCU.script.ItemReferenceAction;

/**
 * 引用系统 (system 11).
 * <p>
 * Takes an item reference (source and target index) from a script.
 */
public class ReferenceSystem {
    private short sourceIndex = -1;
    private short targetIndex = -1;

    public void start(ItemReferenceAction action) {
        sourceIndex = action.getSourceIndex();
        targetIndex = action.getTargetIndex();
    }
}
