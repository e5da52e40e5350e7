/*
 * Bridges the component calls to abstract scene hooks: init goes to onSceneEnter, onState goes to
 * setComponent, and destroy runs the subclass's release before freeing every loaded animation and
 * map graphic. Subclasses load through the protected helpers, which cache each SpriteLayer by id
 * in its own table, so loading the same id a second time reads nothing. setRoot must be called
 * before any load, because each file is read against root.
 */
package com.game.engine.core;

import com.game.app.logic.Resource;
import com.game.app.main.Game;
import com.game.core.session.SessionState;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;

import java.util.HashMap;

/**
 * 场景组件基类: the game calls init, onState and destroy like on every component; they reach the
 * scene's onSceneEnter, setComponent and release. Animations and map graphics are loaded into
 * tables by id from the given data folder, each file read with the root resource.
 */
public abstract class SceneBase extends Resource {

	/** 场景根资源 */
	protected com.renvaLia.CiLt2pCx.ROew.animation.Resource root;

	/**
	 * Animations and map graphics are kept in separate tables, so the same id can be loaded in
	 * both.
	 */
	private HashMap<Integer, SpriteLayer> animations = new HashMap<Integer, SpriteLayer>();

	private HashMap<Integer, SpriteLayer> mlgs = new HashMap<Integer, SpriteLayer>();

	@Override
	public void init(Game game) {
		onSceneEnter(game);
	}

	@Override
	public void onState(SessionState state, Object payload) {
		setComponent(state, payload);
	}

	@Override
	public void destroy() {
		// release runs before the tables are emptied, while the subclass can still reach its
		// animations.
		release();
		releaseAll(animations);
		releaseAll(mlgs);
	}

	public abstract void onSceneEnter(Game game);

	public abstract void release();

	public abstract void setComponent(SessionState state, Object o);

	public abstract boolean loadAnimation(short ani);

	public abstract boolean loadAnimation(short ani, boolean stageLock, boolean async);

	public abstract boolean loadAnimations(short... ani);

	public abstract boolean loadAnimations(boolean stageLock, boolean async, short... ani);

	public abstract void loadMLGs(int... index);

	public com.renvaLia.CiLt2pCx.ROew.animation.Resource getRoot() {
		return root;
	}

	protected void setRoot(com.renvaLia.CiLt2pCx.ROew.animation.Resource root) {
		this.root = root;
	}

	/**
	 * Returns null for an id that was never loaded or whose load failed.
	 */
	public SpriteLayer getAnimation(short ani) {
		return animations.get((int) ani);
	}

	/**
	 * Loads data/dir+ani unless already loaded; false when the file cannot be read.
	 */
	protected boolean loadAnimationFrom(String dir, short ani, boolean stageLock, boolean async) {
		return load(animations, dir, ani);
	}

	protected boolean loadAnimationsFrom(String dir, boolean stageLock, boolean async, short... ani) {
		boolean ok = true;
		for (short a : ani) {
			// &= keeps loading after a failure. For example, ids 1, 2 and 3 with 2 missing load 1
			// and 3 and return false.
			ok &= loadAnimationFrom(dir, a, stageLock, async);
		}
		return ok;
	}

	protected void loadMLGsFrom(String dir, int... index) {
		for (int i : index) {
			load(mlgs, dir, i);
		}
	}

	/**
	 * Failed ids are not stored, so a later call tries the file again. Path example: dir "a/" with
	 * id 7 reads data/a/7.
	 */
	private boolean load(HashMap<Integer, SpriteLayer> table, String dir, int id) {
		if (table.containsKey(id))
			return true;
		try {
			table.put(id, SpriteLayer.load("data/" + dir + id, root));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void releaseAll(HashMap<Integer, SpriteLayer> table) {
		for (SpriteLayer layer : table.values()) {
			layer.destroy();
		}
		// The tables are cleared so the scene can load again after destroy.
		table.clear();
	}
}
