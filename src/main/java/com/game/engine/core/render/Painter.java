/*
 * Keeps two singleton screen points that move toward a target over a number of frames. Each update
 * steps them once, draw shows them as 8-pixel squares, and they are saved or loaded as a fixed
 * record. A start converts seconds to frames using the clock's fps and begins from wherever the
 * point currently is, so a new target given mid-flight continues from the current position.
 */
package com.game.engine.core.render;

import com.game.engine.app.FrameClock;
import com.ui.canvas.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 屏幕位移效果: two screen points that travel to a target, moveEffect at a steady pace and
 * animEffect slowing down at the end. Each is null until first started; while enabled it is drawn
 * where it is as a plain square, moveEffect yellow and animEffect cyan.
 */
public class Painter {
	private static Painter instance;

	public Effect moveEffect;
	public Effect animEffect;

	public static Painter getInstance() {
		if (instance == null)
			instance = new Painter();
		return instance;
	}

	public void moveTo(int x, int y, float sec) {
		moveEffect = start(moveEffect, x, y, sec, false);
	}

	public void slideTo(int x, int y, float sec) {
		animEffect = start(animEffect, x, y, sec, true);
	}

	/**
	 * Frames are sec times fps, with a minimum of 1: 0.5 s at 30 fps gives 15 frames, and 0 s
	 * gives 1. Without a clock, 30 fps is used. The first start creates the point at the target,
	 * so it appears there without travelling.
	 */
	private Effect start(Effect effect, int x, int y, float sec, boolean eased) {
		if (effect == null)
			effect = new Effect(x, y);
		FrameClock clock = FrameClock.getInstance();
		int fps = clock != null ? clock.getFps() : 30;
		effect.begin(x, y, Math.max(1, (int) (sec * fps)), eased);
		return effect;
	}

	public void update() {
		if (moveEffect != null)
			moveEffect.update();
		if (animEffect != null)
			animEffect.update();
	}

	public void draw(Graphics g) {
		draw(g, moveEffect, 0xFFFFFF00);
		draw(g, animEffect, 0xFF00FFFF);
	}

	private static void draw(Graphics g, Effect e, int color) {
		if (e != null && e.enabled) {
			g.setColor(color);
			// The square is centred on the point, spanning 8 by 8 from x - 4, y - 4.
			g.fillRect(e.getX() - 4, e.getY() - 4, 8, 8);
		}
	}

	public void writeTo(DataOutputStream out) throws IOException {
		write(moveEffect, out);
		write(animEffect, out);
	}

	public void readFrom(DataInputStream in) throws IOException {
		moveEffect = read(in);
		animEffect = read(in);
	}

	private static void write(Effect e, DataOutputStream out) throws IOException {
		// Each point's record is a presence flag, then enabled, eased and six ints, 27 bytes in
		// all. read must take the fields in exactly this order.
		out.writeBoolean(e != null);
		if (e != null) {
			out.writeBoolean(e.enabled);
			out.writeBoolean(e.eased);
			out.writeInt(e.fromX);
			out.writeInt(e.fromY);
			out.writeInt(e.toX);
			out.writeInt(e.toY);
			out.writeInt(e.frames);
			out.writeInt(e.frame);
		}
	}

	private static Effect read(DataInputStream in) throws IOException {
		if (!in.readBoolean())
			return null;
		// Every field is overwritten from the stream, so the position given to the constructor has
		// no effect.
		Effect e = new Effect(0, 0);
		e.enabled = in.readBoolean();
		e.eased = in.readBoolean();
		e.fromX = in.readInt();
		e.fromY = in.readInt();
		e.toX = in.readInt();
		e.toY = in.readInt();
		e.frames = in.readInt();
		e.frame = in.readInt();
		return e;
	}

	/**
	 * 一个移动点: runs from (fromX, fromY) to (toX, toY) in frames updates while enabled.
	 */
	public static class Effect {
		private boolean enabled;
		private boolean eased;
		private int fromX, fromY, toX, toY;
		private int frames, frame;

		Effect(int x, int y) {
			fromX = toX = x;
			fromY = toY = y;
		}

		void begin(int x, int y, int frames, boolean eased) {
			fromX = getX();
			fromY = getY();
			toX = x;
			toY = y;
			this.frames = frames;
			this.frame = 0;
			this.eased = eased;
			this.enabled = true;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void update() {
			// frame stops at frames, so a finished point stays at its target, and a disabled point
			// keeps its current frame.
			if (enabled && frame < frames)
				frame++;
		}

		/**
		 * frames of 0, as in a point that was never started, reads as finished, so getX and getY
		 * give the target. The eased curve is t * (2 - t): at frame 5 of 10, t = 0.5 gives 0.75,
		 * so a trip from 0 to 100 is at 75, against 50 for the linear case.
		 */
		private float progress() {
			if (frames <= 0)
				return 1f;
			float t = (float) frame / frames;
			return eased ? t * (2 - t) : t;
		}

		public int getX() {
			return fromX + Math.round((toX - fromX) * progress());
		}

		public int getY() {
			return fromY + Math.round((toY - fromY) * progress());
		}
	}
}
