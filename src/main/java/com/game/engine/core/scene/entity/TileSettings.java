/*
 * Lazily created singleton holding the last tile count and map id set on it. Each setter
 * overwrites the previous value.
 */
package com.game.engine.core.scene.entity;

/**
 * 图块设置: tile count and map id of the entered scene file.
 */
public final class TileSettings {
	private static TileSettings instance;

	private int tileCount;
	private int mapId;

	public static TileSettings getInstance() {
		if (instance == null)
			instance = new TileSettings();
		return instance;
	}

	public void setTileCount(int tileCount) {
		this.tileCount = tileCount;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
}
