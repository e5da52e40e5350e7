/*
 * A flag holder: start sets playing, and nothing in this class clears it again.
 */
package com.game.ui.canvas;

/**
 * Something an animation frame starts when it is entered (the frame's 1-based sequence index
 * picks it from the resource's list).
 */
public class Sequence {
	protected boolean playing;

	public void start() {
		this.playing = true;
	}

	public boolean isPlaying() {
		return this.playing;
	}
}
