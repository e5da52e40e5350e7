/*
 * Runs the game. Each frame it drives every component, the numbered systems, any pending scene
 * switch and the current scene, then draws the scene and the forms in one scissored batch.
 * create() must run before render(), because it builds the canvas, the scene manager and systems 9
 * and 12, which the frame and the getters use. The input callbacks only record state (pressed keys
 * and this frame's mouse event), which the next render() reads and then clears. Scripts reach the
 * systems by number through getSystem and releaseSystem, and the hold flag they set keeps systems
 * 4 and 5 out of the loop's update.
 */
package com.game.engine.app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.game.app.logic.data.DataAddin;
import com.game.app.main.Game;
import com.game.core.input.Pointer;
import com.game.core.session.SessionState;
import com.game.engine.core.map.ActorData;
import com.game.engine.core.render.Painter;
import com.game.engine.core.scene.entity.ActorFactory;
import com.game.engine.core.ui.UiController;
import com.game.engine.core.world.WorldModel;
import com.game.engine.system.DialogSystem;
import com.game.engine.system.PositionedEffectSystem;
import com.game.engine.system.ReferenceSystem;
import com.game.engine.system.ScreenEffectSystem;
import com.game.engine.system.SpawnSystem;
import com.game.scene.GameContext;
import com.game.scene.SceneManager;
import com.game.ui.platform.Application;
import com.games.ui.widget.controls.ControlManager;
import com.games.ui.widget.controls.PopupForm;
import com.games.widget.core.MouseEvent;
import com.peldanex.ui.canvas.SoundManager;
import com.renvaLia.CiLt2pCx.ROew.animation.ResourceGroup;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.nodes.ResourceIndex;
import com.renvaLia.CiLt2pCx.ROew.script.ScriptCache;
import com.renvaLia.CiLt2pCx.ROew.script.ScriptEventFactory;
import com.talvodor.engine.bullet.Lookup;
import com.ui.canvas.SpriteCanvas;

import java.util.HashSet;
import java.util.Set;

/**
 * 游戏主循环: the game singleton and the libGDX ApplicationListener. create() builds the
 * components and enters the first scene; render() updates and draws one frame; window touches and
 * keys arrive through the InputProcessor methods.
 */
public class FrameClock extends Game implements InputProcessor {

	/**
	 * Set by the constructor, so getInstance returns the most recently constructed clock. It is
	 * null until one exists.
	 */
	private static FrameClock instance;

	/** 逻辑屏幕尺寸 */
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	/** 第一个场景 */
	public static final int FIRST_SCENE = 0;
	/** 第一个窗体 (摇杆) */
	public static final String FIRST_FORM = "0.u";
	/** 字体名 */
	public static final String FONT = "lsans-15";

	/** 已运行的帧数 */
	public int frameCount;
	/** 帧率 */
	private int fps = 30;
	/** 游戏是否在前台 */
	private boolean active;
	/** 摇杆角度, -1.0 表示没有方向 */
	private double angle = -1.0;
	/** 按下的按键 */
	private Set<Integer> pressedKeys = new HashSet<Integer>();
	/** 本帧的鼠标事件 */
	private MouseEvent mouse;
	/** 按编号索引的系统 */
	private Object[] systems = new Object[13];
	/** 脚本正在设置的系统, 帧循环不更新它们 */
	private boolean[] heldSystems = new boolean[13];
	/** 等待切换的场景, -1 表示没有 */
	private int pendingScene = -1;
	/**
	 * Saved with pendingScene by switchSceneLoad and passed to enterScene as from and to.
	 * pendingDelay counts down once per frame.
	 */
	private int pendingX;
	private int pendingY;
	private int pendingDelay;
	/** 文本 */
	private String[] texts = new String[0];

	/**
	 * Null before create() and again after dispose().
	 */
	private SpriteCanvas canvas;
	private SceneManager sceneAddin;
	private DataAddin gameDataAddin;
	private Painter painter;
	private SoundManager soundManager = new SoundManager();

	/**
	 * Fills systems 3, 4, 5, 8 and 11 at construction. Systems 9 and 12 are filled by create(),
	 * and the other slots stay null, so getSystem returns null for them.
	 */
	public FrameClock() {
		instance = this;
		application = new Application();
		systems[3] = new SpawnSystem();
		systems[4] = new ScreenEffectSystem();
		systems[5] = new PositionedEffectSystem();
		systems[8] = new DialogSystem();
		systems[11] = new ReferenceSystem();
	}

	public static FrameClock getInstance() {
		return instance;
	}

	/**
	 * 创建游戏: the canvas, the components, the first scene and the first form.
	 */
	@Override
	public void create() {
		active = true;
		Gdx.input.setInputProcessor(this);

		canvas = new SpriteCanvas();
		canvas.setScreenSize(WIDTH, HEIGHT);
		canvas.loadShaders();
		canvas.loadFont(FONT);
		// Called here because resize() uses the canvas, so the window's first size can only be
		// applied once the canvas exists.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		loadTexts();

		painter = Painter.getInstance();
		gameDataAddin = new DataAddin();

		// The components are handed to install in this order. sceneAddin gets its actor factory
		// before it is installed, and ResourceIndex and Lookup are also kept as systems 12 and 9.
		ScriptCache scripts = new ScriptCache();
		scripts.setProvider(new ScriptEventFactory());
		install(scripts);
		ResourceIndex resourceIndex = new ResourceIndex();
		install(resourceIndex);
		systems[12] = resourceIndex;
		install(new ResourceGroup());
		install(new ActorData(WIDTH, HEIGHT));
		install(new WorldModel());
		install(new UiController());
		sceneAddin = new SceneManager();
		sceneAddin.setActorFactory(new ActorFactory());
		install(sceneAddin);
		Lookup lookup = new Lookup();
		install(lookup);
		systems[9] = lookup;

		ControlManager.getInstance().setScriptHandler(this);
		enterScene(FIRST_SCENE, 0, 100);
		// createDialog may return null, and then no first form is shown.
		PopupForm form = ControlManager.getInstance().createDialog(FIRST_FORM);
		if (form != null) {
			form.showDialog();
		}
	}

	/**
	 * 进入场景
	 */
	private void enterScene(int slot, int from, int to) {
		// The current scene id is set before the switch starts.
		sceneAddin.setCurSceneId(slot);
		sceneAddin.switchScene(slot, new Pointer(), from, to);
	}

	/**
	 * 读取文本: data/text, one text per line, the line number is the text id.
	 */
	private void loadTexts() {
		try {
			// split drops trailing empty lines, so a text id past the last non-empty line gets an
			// empty string from getText. On a read failure the error is logged and texts keeps its
			// previous value, which is empty at first.
			texts = Gdx.files.internal("data/text").readString("UTF-8").split("\n");
		} catch (Exception e) {
			Gdx.app.error("FrameClock", "data/text", e);
		}
	}

	/**
	 * The canvas keeps the logical size; the batches draw it over the whole window and the
	 * scissor is scaled to the window's pixels.
	 */
	@Override
	public void resize(int width, int height) {
		// The projection is always the logical 800 by 480, whatever the window size. The scale
		// comes from the back buffer: for example, a 1600 by 960 buffer gives 2.0 on both axes.
		canvas.getBatch().getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		canvas.getSecondaryBatch().getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		canvas.getShapeRenderer().getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		SpriteCanvas.setScale((double) Gdx.graphics.getBackBufferWidth() / WIDTH, (double) Gdx.graphics.getBackBufferHeight() / HEIGHT);
	}

	/**
	 * 一帧: update the components, the systems, the scene and its switch; then draw the scene
	 * and the forms.
	 */
	@Override
	public void render() {
		// Feeds getTime, which derives the game time from this count.
		frameCount++;
		// Every entry of components gets an UPDATE with the clock as payload, in list order,
		// before the systems and the scene run.
		for (int i = 0; i < components.size(); i++) {
			components.get(i).onState(SessionState.UPDATE, this);
		}
		// System 5 is skipped while a script holds it through getSystem.
		if (!heldSystems[5]) {
			((PositionedEffectSystem) systems[5]).update();
		}
		// The post-decrement counts the delay down one per frame. A delay of 2 switches on the
		// third frame after the call, and a delay of 0 or less switches on the next frame.
		// pendingScene is cleared before enterScene so the switch runs only once.
		if (pendingScene >= 0 && pendingDelay-- <= 0) {
			int slot = pendingScene;
			pendingScene = -1;
			enterScene(slot, pendingX, pendingY);
		}
		// A running screen effect updates its scene itself, so the scene gets one update a frame.
		GameContext scene = sceneAddin.getCurrentScene();
		// The scene is read after any pending switch, so a newly entered scene is updated and
		// drawn in this same frame. While a script holds system 4, the scene updates itself even
		// if the effect is running.
		ScreenEffectSystem effect = (ScreenEffectSystem) systems[4];
		if (!heldSystems[4] && effect.isRunning()) {
			effect.update();
		} else if (scene != null) {
			scene.update();
		}

		// The whole back buffer is cleared to opaque black before drawing.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The clips start each frame at the full screen; restoreClip applies that scissor.
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		canvas.setScreenSize(WIDTH, HEIGHT);
		canvas.beginBatch();
		canvas.restoreClip();
		if (scene != null) {
			scene.render(canvas);
		}
		// Forms are drawn after the scene in the same batch, so they appear on top of it.
		ControlManager.getInstance().render(canvas);
		canvas.endBatch();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		// The mouse event lasts one frame. Of the touches arriving between two renders, only the
		// last one not taken by the forms remains, and it is dropped here once the frame has used
		// it.
		mouse = null;
	}

	@Override
	public void pause() {
		active = false;
	}

	@Override
	public void resume() {
		active = true;
	}

	@Override
	public void dispose() {
		// Forms are reset before the components are destroyed. canvas is set to null so a second
		// dispose skips it.
		ControlManager.getInstance().reset();
		destroyComponents();
		if (canvas != null) {
			canvas.dispose();
			canvas = null;
		}
	}

	// ==============组件与系统

	/**
	 * 取系统; the system stays held (not updated by the frame loop) until releaseSystem.
	 */
	public Object getSystem(int id) {
		// Taking a system marks it held. For ids 4 and 5 this stops the frame loop from updating
		// that system until releaseSystem(id). Valid ids run from 0 to 12; any other id throws
		// ArrayIndexOutOfBoundsException.
		heldSystems[id] = true;
		return systems[id];
	}

	public void releaseSystem(int id) {
		heldSystems[id] = false;
	}

	public SceneManager getSceneAddin() {
		return sceneAddin;
	}

	public DataAddin getGameDataAddin() {
		return gameDataAddin;
	}

	public Painter getPainter() {
		return painter;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public PopupForm getCurrentDialog() {
		return ((DialogSystem) systems[8]).getDialog();
	}

	// ==============时钟

	public void setFps(int fps) {
		// A value of 0 or less is stored but not passed to libGDX, and getTime then counts at 30
		// frames per unit.
		this.fps = fps;
		if (fps > 0) {
			Gdx.graphics.setForegroundFPS(fps);
		}
	}

	public int getFps() {
		return fps;
	}

	/**
	 * 游戏时间: one unit per second of frames, wrapping at 360.
	 */
	public short getTime() {
		// Example: at 30 fps, frame 900 gives 30, and frame 10800 gives 360 % 360 = 0. The value
		// is reduced below 360 before the cast, so it always fits in a short.
		return (short) (frameCount / (fps > 0 ? fps : 30) % 360);
	}

	public boolean isActive() {
		return active;
	}

	// ==============输入

	public void keyPressed(int key) {
		// Keys are libGDX key codes, and the set ignores a key that is already down.
		pressedKeys.add(key);
	}

	public void keyReleased(int key) {
		pressedKeys.remove(key);
	}

	public boolean isKeyPressed(int key) {
		return pressedKeys.contains(key);
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getAngle() {
		return angle;
	}

	public MouseEvent getMouse() {
		return mouse;
	}

	// ==============场景与效果

	/**
	 * 切换场景 after delay frames; the scene builds its loading bar from posX to posY.
	 */
	public void switchSceneLoad(int sceneIndex, int posX, int posY, int flags, int delay) {
		// Only the last call made before the switch fires takes effect.
		pendingScene = sceneIndex;
		pendingX = posX;
		pendingY = posY;
		pendingDelay = delay;
	}

	/**
	 * 引擎效果 (TimedEffectAction): the project holds no engine effect for these type codes, so
	 * nothing is shown for them here.
	 */
	public void dispatchEffect(BattleActor actor, int type, int value) {
	}

	public String getText(int textId) {
		// Ids out of range, including negative ones, give an empty string.
		return textId >= 0 && textId < texts.length ? texts[textId] : "";
	}

	/**
	 * 统计打点: the host's analytics; on the desktop the pair is logged.
	 */
	public void statisticalData(String key, String value) {
		Gdx.app.log("statistics", key + "=" + value);
	}

	/**
	 * 脚本方法: the back key of a dialog a script opened (DialogAction) closes it.
	 */
	public void closeDialog(Object form) {
		((PopupForm) form).close();
	}

	// ==============InputProcessor

	/**
	 * The back key (Escape on the desktop) goes to the top form; keys the forms block do not reach
	 * the game.
	 */
	@Override
	public boolean keyDown(int keycode) {
		// When the forms do not use the back key, it falls through and is recorded like any other
		// key.
		if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && ControlManager.getInstance().backKey()) {
			return true;
		}
		// ControlManager returns true when a form took the key, and only keys that were not taken
		// enter pressedKeys. Returning true marks every key as handled for libGDX.
		if (!ControlManager.getInstance().keyPressed(keycode)) {
			keyPressed(keycode);
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (!ControlManager.getInstance().keyReleased(keycode)) {
			keyReleased(keycode);
		}
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Types passed to touch are 0 for down, 1 for up and 2 for drag.
		return touch(0, screenX, screenY, pointer);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return touch(1, screenX, screenY, pointer);
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		// A cancelled touch is treated as a release.
		return touch(1, screenX, screenY, pointer);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return touch(2, screenX, screenY, pointer);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Moving the mouse with no button pressed produces no event.
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * A touch in window coordinates (the window has the logical size) becomes a MouseEvent; the
	 * forms get it first, and what they let through is the game's mouse for this frame.
	 */
	private boolean touch(int type, int screenX, int screenY, int pointer) {
		// Coordinates are used as given, with y running down from the top, because the
		// non-resizable window matches the logical size.
		MouseEvent e = new MouseEvent(type, screenX, screenY);
		if (!ControlManager.getInstance().dispatchMouse(e, pointer)) {
			// Only a touch that no form consumed becomes the game's mouse, and a later one in the
			// same frame replaces it.
			mouse = e;
		}
		return true;
	}
}
