/*
 * Loads a binary scene file when the scene is entered, keeping its header values and per-layer
 * tile arrays, and takes its collaborators through setComponent by their runtime type. Per-slot
 * scene state is delegated to a StateRecorder, and every current-scene query goes through
 * recorder.getCurrent(). When no scene is current, those queries return -1, 0 or null instead of
 * failing. createActor needs setActorFactory to have run first. The do-not-load actor list stays
 * in force only until the next switchScene, and all animation and MLG loads use
 * AssetLoader.dirs[3].
 */
package com.game.scene;

import com.game.core.session.SessionState;
import com.game.app.main.Game;
import com.game.engine.core.SceneBase;
import com.renvaLia.CiLt2pCx.ROew.animation.ResourceGroup;
import com.game.engine.core.scene.entity.ActorFactory;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;
import com.game.engine.core.scene.entity.TileSettings;
import com.game.engine.core.map.ActorData;
import com.game.engine.core.world.WorldModel;
import com.renvaLia.CiLt2pCx.ROew.nodes.ResourceIndex;
import com.renvaLia.CiLt2pCx.ROew.script.ScriptCache;
import com.game.engine.core.ui.UiController;
import com.game.core.input.Pointer;
import com.game.engine.core.widget.control.EffectManager;
import com.game.engine.core.widget.control.WidgetManager;
import com.talvodor.engine.bullet.Lookup;
import com.ui.canvas.AssetLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 场景管理
 */
public final class SceneManager extends SceneBase {

	/** 脚本数据 */
	private ScriptCache scriptCache;
	/** Actor数据 */
	private ActorData actorData;
	/** 世界数据 */
	private WorldModel worldModel;
	/** UI控制器 */
	private UiController uiController;

	private Lookup lookup;

	/** 场景在内存中加载的所有Actor的封装列表 */
	private StateRecorder recorder = new StateRecorder(this);
	/** 特效管理器 */
	private EffectManager effectManager = new EffectManager();

	/** Actor工厂 */
	private ActorFactory actorFactory;

	/** 不需要加载的Actor Id */
	private short[] donotLoadActorIds;

	private ResourceIndex resourceIndex;

	private ResourceGroup resourceGroup;

	// ==============以下数据为场景地图数据
	private short flags;

	/**
	 * Read from the scene file header and copied out only by applyTileSettings.
	 */
	private int tileCount;
	/** 地图Id */
	private int mapId;

	/** 场景类别 */
	private byte levelType;
	/** 地图图层列表 */
	private short[][][] tileLayers;
	/** 那些图块附加Actor */
	private short[][] tileRows;

	/** 单位格的状态信息 */
	private byte[][] tileFlags;

	/**
	 * Like mapOffsetY, heroY and scrollMode, this is stored from the scene file header in
	 * loadSceneFile.
	 */
	private short mapOffsetX;

	private short mapOffsetY;

	private short heroY;

	private byte scrollMode;

	@Override
	public void onSceneEnter(Game game) {
		// 初始化需要加载的数据
		String str = AssetLoader.appendScenePath( new StringBuilder()).toString();
		// A read failure is printed and swallowed, so register still runs. Fields read before the
		// failure keep their new values and the rest keep their earlier ones (null tile arrays on
		// first entry).
		try {
			this.loadSceneFile(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.register(this);
	}

	@Override
	public void release() {
		// Drops every held reference, disposing recorder and effectManager before nulling them. A
		// second call would find recorder null, so this may run only once per instance.
		scriptCache = null;
		actorData = null;
		worldModel = null;
		uiController = null;
		lookup = null;
		resourceIndex = null;
		tileRows = null;
		tileFlags = null;
		actorFactory = null;
		tileLayers = null;
		recorder.destroy();
		recorder = null;
		donotLoadActorIds = null;
		effectManager.dispose();
		effectManager = null;
	}

	/**
	 * 读取场景地图信息
	 * 
	 * @param file
	 * @throws IOException
	 */
	private void loadSceneFile(String file) throws IOException {
		// The header is read in fixed order: unit count, tile count and map id as ints, flags as a
		// short, level type and scroll mode as bytes, then map offset X, offset Y and hero Y as
		// shorts. The tile block follows directly, so moving any read shifts every later field.
		InputStream is = AssetLoader.open(file);
		DataInputStream dis = new DataInputStream(is);
		int unitCount = dis.readInt();
		tileCount = dis.readInt();
		mapId = dis.readInt();
		flags = dis.readShort();
		levelType = dis.readByte();
		scrollMode = dis.readByte();
		mapOffsetX = dis.readShort();
		mapOffsetY = dis.readShort();
		heroY = dis.readShort();
		readTileData(dis);

		// The array is sized by the header's unit count and all its slots are null when it is
		// handed to GameContext.allocateUnits.
		BattleUnit[] actors = new BattleUnit[unitCount];
		GameContext.allocateUnits(actors);
		// Closing the DataInputStream also closes the stream from AssetLoader.open.
		dis.close();
	}

	/**
	 * Only meaningful after loadSceneFile has filled tileCount and mapId; it pushes both into the
	 * TileSettings singleton.
	 */
	public void applyTileSettings() {
		TileSettings.getInstance().setTileCount(tileCount);
		TileSettings.getInstance().setMapId(mapId);
	}

	/**
	 * 当前场景编号
	 * 
	 * @param id
	 */
	public void setCurSceneId(int id) {
		recorder.setSlot(id);
	}

	public void setCurHero(int id) {
		// Unlike the current-scene getters below, this does not check getCurrent() for null.
		recorder.getCurrent().setCurrentHero(id);
	}

	/**
	 * 读取自定义地图附加配置
	 * 
	 * @param id
	 */
	public String loadSceneCustomConfig(int id) {
		StringBuilder s = AssetLoader.appendSceneConfigPath( new StringBuilder(), id);
		String str = s.toString();
		// Clearing the builder does not affect str, which was already copied out.
		s.delete(0, s.length());
		InputStream is = null;
		String config = null;
		try {
			is = AssetLoader.open(str);
			// Only the first UTF string of the file is read. A null stream or a read failure
			// leaves config null, and the failure is printed.
			if (is != null) {
				DataInputStream dis = new DataInputStream(is);
				config = dis.readUTF();
				dis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	/**
	 * 切换到指定场景，并移动摄像机至指定的位置，同时清除不需要加载的Actor id。
	 * 
	 * @param slot
	 *            场景编号
	 * @param bar
	 * @param x
	 *            摄像机xy坐标
	 * @param y
	 */
	public GameContext switchScene(int slot, Pointer bar, float x, float y) {
		GameContext scene = recorder.startTransition(slot, bar, x, y);
		// Ids given to setDonotLoadActorIDs stop filtering once this returns.
		donotLoadActorIds = null;

		return scene;
	}

	/**
	 * 删除所有的场景。
	 */
	public void resetScene() {
		// Widgets and effects are cleared before the recorder drops every stored scene.
		WidgetManager.getInstance().reset();
		effectManager.clear();
		recorder.clearAll();
	}

	/**
	 * 读取图层图块信息
	 * 
	 * @param dis
	 * @throws IOException
	 */
	private void readTileData(DataInputStream dis) throws IOException {
		/* 图层数量 */
		short layers = dis.readShort();
		// Tile block layout: a short layer count, then per layer a short tile count, then per tile
		// a short actor value, a flag byte, a byte sub-layer count and that many shorts. For
		// example, a layer of 2 tiles with 1 sub-layer each takes 2 + 2 × (2 + 1 + 1 + 2) = 14
		// bytes.
		tileLayers = new short[layers][][];
		tileRows = new short[layers][];
		tileFlags = new byte[layers][];

		for (int i = 0; i < layers; i++) {
			/* 当层图块数量 */
			short tiles = dis.readShort();
			// The three arrays share [layer][tile] indexing, so tileRows[i][j] and tileFlags[i][j]
			// belong to the same tile as tileLayers[i][j].
			tileLayers[i] = new short[tiles][];
			/* 图块附加的Actor */
			tileRows[i] = new short[tiles];
			/* 图块状态 */
			tileFlags[i] = new byte[tiles];
			for (int j = 0; j < tiles; j++) {
				tileRows[i][j] = dis.readShort();
				tileFlags[i][j] = dis.readByte();
				/* 图块附加的层数量 */
				byte s = dis.readByte();
				tileLayers[i][j] = new short[s];
				for (int k = 0; k < s; k++) {
					tileLayers[i][j][k] = dis.readShort();
				}
			}
		}
	}

	/**
	 * Returns the stored array itself, so callers share it. A layer index outside the range read
	 * from the file throws.
	 */
	public short[][] getTileLayer(int layer) {
		return tileLayers[layer];
	}

	public short[] getActorRow(int layer) {
		return tileRows[layer];
	}

	public byte[] getTileFlags(int layer) {
		return tileFlags[layer];
	}

	@Override
	public void setComponent(SessionState state, Object o) {
		// Dispatch follows the branch order, so an object matching several types is stored only
		// under the first one that matches. Objects of any other type are ignored.
		if (o instanceof ScriptCache) {
			scriptCache = (ScriptCache) o;
		} else if (o instanceof ActorData) {
			actorData = (ActorData) o;
		} else if (o instanceof WorldModel) {
			worldModel = (WorldModel) o;
		} else if (o instanceof UiController) {
			uiController = (UiController) o;
		} else if (o instanceof Lookup) {
			lookup = (Lookup) o;
		} else if (o instanceof ResourceIndex) {
			resourceIndex = (ResourceIndex) o;
		} else if (o instanceof ResourceGroup) {
			// A child built from folder 3 plus the root name becomes the scene root.
			StringBuilder sb = AssetLoader.appendFolder(new StringBuilder(), (byte) 3);
			sb= AssetLoader.appendRootName(sb);
			this.resourceGroup = (ResourceGroup) o;
			this.root = this.resourceGroup.createChild(sb.toString());
			super.setRoot(root);
			
		}
	}

	public ActorFactory getActorFactory() {
		return actorFactory;
	}

	public void setActorFactory(ActorFactory actorFactory) {
		this.actorFactory = actorFactory;
	}

	/**
	 * 取得场景信息，即当前已加载的地图在内存的中的信息
	 */
	public StateRecorder getRecorder() {
		return recorder;
	}

	/**
	 * 取得特效管理器
	 */
	public EffectManager getEffectManager() {
		return effectManager;
	}

	/**
	 * new一个BattleActor
	 */
	public BattleActor createActor(short id, short currentAction) {
		// Fails with a message when setActorFactory has not been called, instead of a bare null
		// dereference inside the call.
		if (actorFactory == null)
			throw new NullPointerException("error: 未设置ActorFactory!");

		return actorFactory.create(this, id, currentAction);
	}

	/**
	 * 当前地图
	 * 
	 * @return
	 */
	public GameContext getCurrentScene() {
		return recorder.getCurrent();
	}

	/**
	 * 取当前Map Id
	 */
	public int getCurSceneId() {
		return recorder.getSlot();
	}

	/**
	 * 地图 标志
	 */
	public short getFlags() {
		return flags;
	}

	/** 场景类别 */
	public byte getLevelType() {
		return this.levelType;
	}


	public ActorData getActorData() {
		return actorData;
	}

	public WorldModel getWorldModel() {
		return worldModel;
	}

	public Lookup getLookup() {
		return lookup;
	}

	public ScriptCache getScriptCache() {
		return scriptCache;
	}

	public UiController getUiController() {
		return uiController;
	}

	public ResourceIndex getResourceIndex() {
		return resourceIndex;
	}

	/**
	 * 取当前场景宽度
	 */
	public int getMapWidth() {
		// Returns -1 when there is no current scene, as getMapHeight does.
		GameContext scene = getCurrentScene();
		if (scene != null)
			return scene.getMap().getPixelWidth();
		return -1;
	}

	/**
	 * 取当前场景高度
	 */
	public int getMapHeight() {
		GameContext scene = getCurrentScene();
		if (scene != null)
			return scene.getMap().getPixelHeight();
		return -1;
	}

	/**
	 * 取当前场景Actor基于生成Id
	 * 
	 * @param id
	 * @return
	 */
	public BattleActor getActor(int id) {
		GameContext scene = getCurrentScene();
		if (scene != null)
			return scene.findActor(id);
		return null;
	}

	/**
	 * 取当前场景Actor 基于列表的编号
	 * 
	 * @param index
	 * @return
	 */
	public BattleActor getSceneActor(int index) {
		GameContext scene = getCurrentScene();
		if (scene != null)
			return scene.getActorAt(index);
		return null;
	}

	/**
	 * 取当前场景Actor数量(基于图块的)
	 * 
	 * @param layer
	 * @return
	 */
	public int getActorCount(int layer) {
		GameContext scene = getCurrentScene();
		if (scene != null)
			return scene.countActors(layer);
		return -1;
	}

	/**
	 * 当前场景Actor列表中的数量(总数)
	 * 
	 * @return
	 */
	public int getSceneActorCount() {
		GameContext scene = getCurrentScene();
		// Returns 0 here when there is no current scene, while getActorCount returns -1.
		if (scene != null)
			return scene.getActors().size();
		return 0;
	}

	/**
	 * 设置不需要加载的Actor id。切换场景后重置为 null
	 * 
	 * @param ids
	 */
	public void setDonotLoadActorIDs(short... ids) {
		// The varargs array is stored as given. A call with no ids stores an empty array, which
		// blocks nothing, while an explicit null turns filtering off.
		this.donotLoadActorIds = ids;
	}

	/**
	 * 清除指定存档
	 * 
	 * @param ids
	 */
	public void clearSaveInfo(int... ids) {
		recorder.removeRecords(ids);
	}

	/**
	 * 当前Actor是否可以加载
	 * 
	 * @param id
	 * @return
	 */
	public boolean isActorLoadable(short id) {
		// A linear scan of the list. For example, with ids {5, 9}, id 9 returns false and id 7
		// returns true.
		if (donotLoadActorIds == null)
			return true;
		for (short s : donotLoadActorIds) {
			if (s == id)
				return false;
		}
		return true;
	}

	@Override
	public boolean loadAnimation(short ani) {
		// Defaults both stageLock and async to true, as loadAnimations(short...) does.
		return this.loadAnimation(ani, true, true);
	}

	@Override
	public boolean loadAnimation(short ani, boolean stageLock, boolean async) {
		return super.loadAnimationFrom(AssetLoader.dirs[3], ani, stageLock, async);
	}

	@Override
	public boolean loadAnimations(short... ani) {
		return this.loadAnimations(true, true, ani);
	}

	@Override
	public boolean loadAnimations(boolean stageLock, boolean async, short... ani) {
		return super.loadAnimationsFrom(AssetLoader.dirs[3], stageLock, async, ani);
	}

	@Override
	public void loadMLGs(int... index) {
		super.loadMLGsFrom(AssetLoader.dirs[3], index);
	}

}
