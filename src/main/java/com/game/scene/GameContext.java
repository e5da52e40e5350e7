/*
 * Base of a scene. The constructor builds the slot's actors from the host's tables. beginFrame
 * runs their scripts, moves and animation, endFrame applies the shake and the scroll, and render
 * draws it all. Party units live in static slots shared by every scene, so they survive release
 * while scene actors are destroyed. finish and applyRecord carry the scene values and actor rows
 * across visits through the StateRecorder.
 */
package com.game.scene;

import com.app.lib.geom.shape.Rect2;
import com.game.core.world.layer.Layer;
import com.game.engine.app.FrameClock;
import com.game.engine.core.render.Painter;
import com.game.engine.map.tile.TileLayer;
import com.game.engine.system.PositionedEffectSystem;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleUnit;
import com.renvaLia.CiLt2pCx.ROew.script.EventTable;
import com.renvaLia.CiLt2pCx.ROew.script.ScriptCache;
import com.talvodor.engine.bullet.Lookup;
import com.ui.canvas.Graphics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 场景: the actors of one map slot, its tile map and UI layers. The actors come from the scene
 * file's layer of the slot: per entry the actor type, its draw layer (-1 marks a party unit) and
 * the shorts id, x, y (and for a unit its slot). Records: index 0 holds the scene values, index 1
 * one row {id, x, y, visible} per scene actor.
 */
public abstract class GameContext {

	/** 队伍单位 */
	private static BattleUnit[] actorSlots = new BattleUnit[0];
	/** 队伍人数 */
	private static short slotCount;
	/** 当前主角的单位槽 */
	private static int heroIndex;

	/**
	 * setValue expects slots 0..63.
	 */
	private static final int VALUE_COUNT = 64;

	protected SceneManager host;
	protected StateRecorder recorder;
	private int slot;
	private TileLayer layer;
	private Layer[] layers;
	private boolean released;

	private ArrayList<BattleActor> actors = new ArrayList<BattleActor>();
	/**
	 * The draw layer of each actor spawned from the scene file.
	 */
	private HashMap<BattleActor, Byte> drawLayers = new HashMap<BattleActor, Byte>();
	private HashMap<BattleActor, EventTable> scripts = new HashMap<BattleActor, EventTable>();
	/** Whether the scripts are bound to the actors now in the scene; an actor joining unbinds them. */
	private boolean scriptsBound;
	/**
	 * Hidden actors stay in the scene and keep running scripts and moving, but they are not drawn
	 * and are stored as invisible.
	 */
	private HashSet<BattleActor> hidden = new HashSet<BattleActor>();
	private int[] values = new int[VALUE_COUNT];

	/**
	 * moveStyle -1 means beginFrame applies no common movement.
	 */
	private byte moveSpeed = 1;
	private byte moveStyle = -1;
	private byte moveType;
	private boolean moveBySpeed;

	/**
	 * Only kind 1, the shake, is acted on in endFrame.
	 */
	private int effectKind;
	private short effectStep;
	private short effectDuration;
	private byte effectAxis;
	private int effectFrame;

	/**
	 * The recorder's slot picks the scene's rows in the host tables. Actors are spawned before any
	 * map is set, so setLayer hands them the map later.
	 */
	public GameContext(SceneManager host, StateRecorder recorder) {
		this.host = host;
		this.recorder = recorder;
		this.slot = recorder.getSlot();
		spawnActors();
	}

	private void spawnActors() {
		// Entry i of each table describes the same actor, so the three tables must have equal
		// length.
		short[] types = host.getActorRow(slot);
		short[][] params = host.getTileLayer(slot);
		byte[] flags = host.getTileFlags(slot);
		for (int i = 0; i < types.length; i++) {
			short[] p = params[i];
			if (!host.isActorLoadable(p[0]))
				continue;
			BattleActor actor;
			// A party entry reuses the unit already in its slot, so a unit from an earlier scene
			// is moved rather than recreated. p[3] must index inside actorSlots.
			if (flags[i] == -1) {
				if (actorSlots[p[3]] == null)
					actorSlots[p[3]] = (BattleUnit) host.createActor(types[i], p[0]);
				actor = actorSlots[p[3]];
			} else {
				actor = host.createActor(types[i], p[0]);
			}
			actor.moveTo(p[1], p[2]);
			drawLayers.put(actor, flags[i]);
			register(actor);
		}
	}

	// ==============队伍

	public static void allocateUnits(BattleUnit[] units) {
		// Stores the array itself. getHero, getBattleUnit and isUnit all read this one shared
		// array.
		actorSlots = units;
	}

	public static BattleUnit[] getActorSlots() {
		return actorSlots;
	}

	public static short getSlotCount() {
		return slotCount;
	}

	public static void setSlotCount(short count) {
		slotCount = count;
	}

	/**
	 * 当前主角, or null when its unit slot is empty.
	 */
	public static BattleActor getHero() {
		// Also null when heroIndex is past the array, such as index 2 with two units.
		return heroIndex < actorSlots.length ? actorSlots[heroIndex] : null;
	}

	/**
	 * The party's goods and equipment are kept on the first unit.
	 */
	public static BattleUnit getBattleUnit() {
		return actorSlots.length > 0 ? actorSlots[0] : null;
	}

	/**
	 * An instance method that sets the static hero index shared by every scene.
	 */
	public void setCurrentHero(int index) {
		heroIndex = index;
	}

	/**
	 * Reads a party slot, not the scene's actor list, which getActorAt reads.
	 */
	public BattleActor getActor(int i) {
		return actorSlots[i];
	}

	// ==============建立与释放

	public void setLayer(TileLayer layer) {
		this.layer = layer;
		// Actors registered before the map was set, which includes all spawned ones, receive it
		// here.
		for (BattleActor a : actors) {
			a.setMap(layer);
		}
	}

	public void setLayers(Layer[] layers) {
		this.layers = layers;
	}

	/**
	 * The record path of the slot; the scene's scripts come from the ScriptCache by actor type, so
	 * it is not read.
	 */
	public void setPath(String path) {
	}

	/**
	 * Keeps the scene values and the scene actors in the recorder for the next visit.
	 */
	public void finish() {
		// The values are cloned so that later changes in the scene do not alter the stored record.
		recorder.storeRecord(slot, 0, new int[][] { values.clone() });
		ArrayList<int[]> rows = new ArrayList<int[]>();
		for (BattleActor a : actors) {
			if (!isUnit(a))
				rows.add(new int[] { a.stats[10], a.getPosX(), a.getPosY(), hidden.contains(a) ? 0 : 1 });
		}
		recorder.storeRecord(slot, 1, rows.toArray(new int[rows.size()][]));
	}

	public void applyRecord(int index, int[][] data) {
		switch (index) {
		case 0:
			// Copies at most 64 values. A shorter record leaves the remaining values as they were.
			System.arraycopy(data[0], 0, values, 0, Math.min(data[0].length, values.length));
			break;
		case 1:
			// An actor without a row keeps its spawned position. A row with 0 hides the actor; a
			// row with 1 leaves its current visibility unchanged.
			for (int i = actors.size() - 1; i >= 0; i--) {
				BattleActor a = actors.get(i);
				if (isUnit(a))
					continue;
				// When two actors share an id, both take the first matching row.
				int[] row = findRow(data, a.stats[10]);
				if (row != null) {
					a.moveTo(row[1], row[2]);
					if (row[3] == 0)
						hidden.add(a);
				}
			}
			break;
		}
	}

	private static int[] findRow(int[][] data, int id) {
		for (int[] row : data) {
			if (row[0] == id)
				return row;
		}
		return null;
	}

	private static boolean isUnit(BattleActor a) {
		// Compares by identity against the party slots. An empty slot never matches.
		for (BattleUnit u : actorSlots) {
			if (u == a)
				return true;
		}
		return false;
	}

	/**
	 * The actor is dropped from every scene table before it is destroyed, so no map keeps a stale
	 * entry.
	 */
	private void remove(BattleActor a) {
		actors.remove(a);
		drawLayers.remove(a);
		scripts.remove(a);
		hidden.remove(a);
		a.destroy();
	}

	/**
	 * Drops the map and the scene actors; the party units stay in their slots.
	 */
	public void release() {
		// Walks backward so remove can delete while indexing. Party units are skipped here, then
		// clear drops them from the list without destroying them.
		for (int i = actors.size() - 1; i >= 0; i--) {
			if (!isUnit(actors.get(i)))
				remove(actors.get(i));
		}
		actors.clear();
		drawLayers.clear();
		scripts.clear();
		hidden.clear();
		if (layer != null) {
			layer.destroy();
			layer = null;
		}
		layers = null;
		released = true;
	}

	// ==============Actor

	public void register(BattleActor actor) {
		// A repeated register is ignored, so an actor never gets two entries or a second script.
		if (actors.contains(actor))
			return;
		actor.setBattle(this);
		actor.setMap(layer);
		actors.add(actor);
		ScriptCache cache = host.getScriptCache();
		// The script is chosen by stats[0], the field that setVisibility mode 1 matches. With no
		// cache or no script, the actor has none.
		EventTable table = cache != null ? cache.loadScript(actor.stats[0]) : null;
		if (table != null) {
			scripts.put(actor, table);
		}
		// Any join marks every script unbound, so the next beginFrame rebinds all actors, not just
		// the new one.
		scriptsBound = false;
	}

	/**
	 * Binds each actor's script (EventTable.updateAll) once the scene has its map and its actors,
	 * so that a rule's reference finds an actor of the scene, whichever joined first.
	 */
	private void bindScripts() {
		// Set before the loop so that an actor registered during binding clears the flag again and
		// is bound on the next frame.
		scriptsBound = true;
		for (BattleActor a : actors) {
			EventTable table = scripts.get(a);
			if (table != null)
				table.updateAll(a);
		}
	}

	/**
	 * Returns the live list, so changes made by a caller change the scene.
	 */
	public ArrayList<BattleActor> getActors() {
		return actors;
	}

	public Iterable<BattleActor> getMembers() {
		return actors;
	}

	public boolean containsActor(BattleActor actor) {
		return actors.contains(actor);
	}

	public BattleActor findActor(int id) {
		for (BattleActor a : actors) {
			if (a.stats[10] == id)
				return a;
		}
		return null;
	}

	public BattleActor getActorAt(int index) {
		return index >= 0 && index < actors.size() ? actors.get(index) : null;
	}

	/**
	 * Actors of the scene on the given draw layer.
	 */
	public int countActors(int drawLayer) {
		int n = 0;
		for (BattleActor a : actors) {
			Byte l = drawLayers.get(a);
			// Actors with no recorded layer, such as those registered later, count as layer 0.
			if ((l == null ? 0 : l) == drawLayer)
				n++;
		}
		return n;
	}

	/**
	 * The first of the actor's targets that is in this scene.
	 */
	public BattleActor findTarget(BattleActor actor) {
		List<BattleActor> targets = actor.getActors();
		if (targets != null) {
			// The actor's own list order decides which target wins.
			for (BattleActor t : targets) {
				if (actors.contains(t))
					return t;
			}
		}
		return null;
	}

	/**
	 * Mode 0 shows or hides the actors of id arg, mode 1 those of type arg.
	 */
	public void setVisibility(boolean visible, short arg, byte mode, byte level) {
		for (BattleActor a : actors) {
			// Mode 0 matches stats[10] and mode 1 matches stats[0]; other modes change nothing.
			// Because hidden is a set, hiding twice has no further effect.
			if ((mode == 0 && a.stats[10] == arg) || (mode == 1 && a.stats[0] == arg)) {
				if (visible)
					hidden.remove(a);
				else
					hidden.add(a);
			}
		}
	}

	public void setValue(short slot, int value) {
		values[slot] = value;
	}

	public void playSound(int id) {
		FrameClock.getInstance().getSoundManager().play(id);
	}

	// ==============地图

	public TileLayer getMap() {
		return layer;
	}

	public TileLayer getTileLayer() {
		return layer;
	}

	/**
	 * Whether the terrain of tile (col, row) is the given value.
	 */
	public boolean getTileFlag(int col, int row, byte value) {
		// Needs a map to be set, and the stored flag must equal value exactly.
		return layer.peekFlag((byte) 2, col, row) == value;
	}

	/**
	 * 0 when the pixel is blocked, else its move cost plus one.
	 */
	public int canMoveTo(int x, int y, boolean checkOverlay, boolean movedUp) {
		if (layer.isBlocked(x, y, checkOverlay))
			return 0;
		// Blocked pixels give 0 and free pixels at least 1, so a zero move cost stays
		// distinguishable from blocked: a cost of 3 gives 4.
		return layer.getMoveCost(x, y, checkOverlay, (byte) 0, false) + 1;
	}

	public int getScaleX() {
		return 100;
	}

	public int getScaleY() {
		return 100;
	}

	public void setRegion(Rect2 region) {
		layer.setParent(region);
	}

	// ==============移动

	/**
	 * The movement every actor takes in the coming frames: speed, style, type and whether it moves
	 * by its facing.
	 */
	public void setMoveValues(byte speed, byte style, byte type, byte bySpeed) {
		// Stored once for every actor. beginFrame applies them each frame until finishMoves sets
		// the style back to -1.
		moveSpeed = speed;
		moveStyle = style;
		moveType = type;
		moveBySpeed = bySpeed != 0;
	}

	public void finishMoves() {
		// Resetting the style stops beginFrame from moving actors, and stopMove ends the move each
		// actor is in.
		moveStyle = -1;
		for (BattleActor a : actors) {
			a.stopMove();
		}
	}

	// ==============帧

	/**
	 * A screen effect: kind 1 shakes the view by step pixels for duration frames, along x for
	 * axis 0 and y otherwise.
	 */
	public void configure(int kind, short step, short duration, byte axis) {
		effectKind = kind;
		effectStep = step;
		effectDuration = duration;
		effectAxis = axis;
		// A new effect restarts at frame 0 and cuts short any shake still running.
		effectFrame = 0;
	}

	public boolean reachedEnd() {
		// Also true before any effect has been configured, since both counters start at 0.
		return effectFrame >= effectDuration;
	}

	public boolean isDone() {
		return released;
	}

	/**
	 * Advances the scene one frame; returns false on the frame its screen effect ends.
	 */
	public abstract boolean update();

	/**
	 * Binds the scripts after an actor joined; runs each actor's script, then moves it and plays its
	 * animation.
	 */
	public void beginFrame() {
		Painter.getInstance().update();
		if (!scriptsBound)
			bindScripts();
		// Iterates over a snapshot so scripts can register or destroy actors during the loop.
		// Actors registered now start on the next frame.
		BattleActor[] list = actors.toArray(new BattleActor[actors.size()]);
		for (BattleActor a : list) {
			// A destroyed actor is dropped at its turn in the snapshot, before its script runs.
			if (a.isDestroyed()) {
				remove(a);
				continue;
			}
			EventTable table = scripts.get(a);
			if (table != null)
				table.runRules(a);
			if (moveStyle != -1)
				a.updateMove(layer, moveSpeed, moveStyle, moveType, moveBySpeed);
			a.updateAnimation();
		}
	}

	/**
	 * Runs the screen effect and moves the view to the hero.
	 */
	public void endFrame() {
		if (effectKind == 1 && effectFrame < effectDuration) {
			effectFrame++;
			// The offset alternates sign each frame and returns to 0 on the last. Step 4 with
			// duration 4 gives -4, 4, -4, 0.
			short offset = (short) (effectFrame >= effectDuration ? 0 : (effectFrame % 2 == 0 ? effectStep : -effectStep));
			if (effectAxis == 0)
				TileLayer.setPendingScrollX(offset);
			else
				TileLayer.setPendingScrollY(offset);
		}
		BattleActor hero = getHero();
		if (hero != null && actors.contains(hero))
			layer.updateScroll(hero.getPosX(), hero.getPosY());
		else
			layer.updateScroll(-1, -1);
	}

	/**
	 * Draws the map, the visible actors, the projectiles, the positioned effect (played from the
	 * actors' animation file, 0), the painter's effects and the UI layers.
	 */
	public void render(Graphics g) {
		// Nothing is drawn before a map is set or after release.
		if (layer == null)
			return;
		// The pending shake offset is added for this draw only. Nothing here changes the stored
		// view position.
		int scrollX = TileLayer.getViewX() + TileLayer.getPendingScrollX();
		int scrollY = TileLayer.getViewY() + TileLayer.getPendingScrollY();
		layer.draw(g, scrollX, scrollY);
		int viewX = scrollX - TileLayer.getOffsetX();
		int viewY = scrollY - TileLayer.getOffsetY();
		for (BattleActor a : actors) {
			if (!hidden.contains(a))
				a.draw(g, viewX, viewY);
		}
		Lookup lookup = host.getLookup();
		if (lookup != null)
			lookup.draw(g, viewX, viewY);
		// The get and releaseSystem calls bracket the draw, so system 5 is handed back within the
		// same frame.
		PositionedEffectSystem effect = (PositionedEffectSystem) FrameClock.getInstance().getSystem(5);
		effect.draw(g, host.getAnimation((short) 0), viewX, viewY);
		FrameClock.getInstance().releaseSystem(5);
		Painter.getInstance().draw(g);
		if (layers != null) {
			for (Layer l : layers) {
				l.render(g);
			}
		}
	}
}
