/*
 * Abstract text metrics in whole pixels that canvas fonts supply.
 */
package com.ui.canvas;

/**
 * 字体基类
 */
public abstract class FontBase {

	public abstract int getTextWidth(String text);

	public abstract int getHeight();
}
