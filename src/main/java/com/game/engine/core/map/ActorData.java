/*
 * Loads tile maps for the current scene. It learns that scene from onState payloads and opens each
 * slot's map with the scene's root sprites. reset clears the camera motion held statically by
 * TileLayer, which every loaded map shares.
 */
package com.game.engine.core.map;

import com.game.app.logic.Resource;
import com.game.app.main.Game;
import com.game.core.session.SessionState;
import com.game.engine.core.SceneBase;
import com.game.engine.map.tile.TileLayer;
import com.ui.canvas.AssetLoader;

/**
 * Actor数据: loads the tile map of a scene slot (data/m/slot) drawn with the scene root's
 * sprites; the view given here is set on the map when asked for.
 */
public class ActorData extends Resource {
	private SceneBase scene;
	private int viewWidth;
	private int viewHeight;

	public ActorData(int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	@Override
	public void init(Game game) {
		super.register(this);
	}

	@Override
	public void onState(SessionState state, Object payload) {
		// Any other payload leaves the last scene in place.
		if (payload instanceof SceneBase)
			scene = (SceneBase) payload;
	}

	@Override
	public void destroy() {
		scene = null;
	}

	public TileLayer loadLayer(int slot, boolean setView) throws Exception {
		String path = AssetLoader.appendCode(new StringBuilder(), (byte) 1).append(slot).toString();
		// Needs a scene with a root already received through onState. Before that, scene is null
		// and this throws NullPointerException.
		TileLayer layer = TileLayer.open(path, scene.getRoot().getSprites());
		if (setView)
			layer.setViewport(viewWidth, viewHeight, 0, 0);
		return layer;
	}

	/**
	 * 新游戏: the shared camera stops any scripted scroll and shake.
	 */
	public void reset() {
		TileLayer.setMoveStep((short) 0);
		TileLayer.setAcceleration((short) 0);
		TileLayer.setPendingScrollX((short) 0);
		TileLayer.setPendingScrollY((short) 0);
	}
}
