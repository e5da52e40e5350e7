/*
 * Component that only registers itself and reads UI layer files. load opens the path through
 * AssetLoader and returns every Layer in file order.
 */
package com.game.engine.core.ui;

import com.game.app.logic.Resource;
import com.game.app.main.Game;
import com.game.core.session.SessionState;
import com.game.core.world.layer.Layer;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;

/**
 * UI控制器: reads the UI layers of a scene slot. The file is a short count, then the layers.
 */
public class UiController extends Resource {

	@Override
	public void init(Game game) {
		super.register(this);
	}

	@Override
	public void onState(SessionState state, Object payload) {
	}

	@Override
	public void destroy() {
	}

	public Layer[] load(String path) throws Exception {
		DataInputStream dis = new DataInputStream(AssetLoader.open(path));
		// A count of 0 gives an empty array. Otherwise each layer takes 12 bytes.
		Layer[] layers = new Layer[dis.readShort()];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new Layer();
			layers[i].read(dis);
		}
		dis.close();
		return layers;
	}
}
