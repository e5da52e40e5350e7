/*
 * Gives the pixel size of a drawable image and a way to release it.
 */
package com.ui.canvas;

/**
 * 图片: the size of an image that regions are drawn from.
 */
public interface ImageCache {

	int getWidth();

	int getHeight();

	/** 释放图片 */
	void release();
}
