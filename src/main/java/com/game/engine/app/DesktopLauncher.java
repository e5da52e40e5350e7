/*
 * Opens a desktop window at FrameClock's logical size, not resizable and capped at 30 frames a
 * second. It then hands control to a new FrameClock for the life of the game.
 */
package com.game.engine.app;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * 桌面启动: opens the game in a libGDX desktop window.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Game");
		config.setWindowedMode(FrameClock.WIDTH, FrameClock.HEIGHT);
		config.setResizable(false);
		config.setForegroundFPS(30);
		new Lwjgl3Application(new FrameClock(), config);
	}
}
