package com.engine.graphics.canvas;

import com.game.ui.canvas.Sequence;

/**
 * A resource image slot that frame events start; Resource.getImages() lists them in index order.
 */
public class Image extends Sequence {
}
