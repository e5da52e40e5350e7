/*
 * Turns elapsed ticks into a looping frame index for the current animation of a frame table.
 */
package com.engine.graphics.animation;

/**
 * Playback state over an atlas's animations: which one runs and since when. Atlas.update moves
 * it and Atlas.draw reads it.
 */
public class Animator {
	private short[][] data;
	private int animation = -1;
	private float startTime;
	private float time;
	private boolean running;

	public Animator(short[][] data) {
		this.data = data;
	}

	public void start() {
		this.running = true;
	}

	/**
	 * Switching to another animation restarts it at the given time.
	 */
	void update(int animation, float time, boolean hold) {
		// Nothing moves before start or after dispose, and hold freezes the time so the frame
		// stays put.
		if (!this.running || hold) {
			return;
		}
		if (this.animation != animation) {
			this.animation = animation;
			this.startTime = time;
		}
		this.time = time;
	}

	/**
	 * The sprite frame shown now, looping over the animation; -1 before the first update.
	 */
	int getFrame(float frameTime) {
		if (this.animation < 0) {
			return -1;
		}
		short[] frames = this.data[this.animation];
		// Elapsed ticks over frameTime give the step: start 0, time 10 and frameTime 4 give step
		// 2. The modulo loops it, so with 3 frames, step 4 shows frames[1].
		int step = (int) ((this.time - this.startTime) / frameTime);
		return frames[step % frames.length];
	}

	public void dispose() {
		this.running = false;
		this.data = null;
	}
}
