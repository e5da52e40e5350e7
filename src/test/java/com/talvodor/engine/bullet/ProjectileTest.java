/*
 * Boots the game headless through GameStart, then drives projectiles by calling Lookup.update once
 * per tick against the current scene's context. The tests check positions, live counts, the
 * actors' combat stats and a recorded draw call. Shots come either from the shipped spec through
 * Lookup.launch or from specs built byte by byte in spec(). spec() reads the hooks and tickSpawn
 * fields at the moment it runs, so a test must assign those fields before calling it. launch()
 * takes a projectile from Lookup's pool and initialises it with every option off, so only
 * position, spec, owner, target and the follow choice vary.
 */
package com.talvodor.engine.bullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.engine.app.FrameClock;
import com.game.scene.GameContext;
import com.game.scene.GameStart;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.ui.canvas.Graphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * In the game's first scene (headless start): a shipped projectile launched
 * through Lookup flies, hits its target, spawns its spark and ends; then the aim mode families,
 * the end states (by tick, blocked tile) and two projectiles stopping each other.
 */
public class ProjectileTest {
	private FrameClock clock;
	private GameContext ctx;
	private Lookup lookup;
	private List<BattleActor> actors;
	/** The fire, hit and expire hook arrays the next spec gets. */
	private byte[] hooks = new byte[6];
	/** The next spec's tick spawn: interval, max, child spec (none at interval 0). */
	private short[] tickSpawn = new short[3];

	@Before
	public void start() throws Exception {
		// Runs before every test, and the context, Lookup and actor list are all taken from the
		// clock it returns.
		clock = GameStart.start();
		ctx = clock.getSceneAddin().getCurrentScene();
		lookup = (Lookup) clock.getSystem(9);
		actors = ctx.getActors();
	}

	/**
	 * A tick here is only a Lookup.update over the scene context, and the clock is never advanced,
	 * so the tick counts in the tests are counts of Lookup updates.
	 */
	private void tick(int n) {
		for (int i = 0; i < n; i++) {
			lookup.update(ctx);
		}
	}

	/** A spec with the hooks set and no children, drawn with the shipped projectile animation. */
	private ProjectileSpec spec(int flags, int aim, float speed, float angle, int endTick, int... path)
			throws Exception {
		// The fields are written in the order ProjectileSpec.read consumes them, so one missing or
		// extra write shifts every later value; the bytes are then read back with lookup passed
		// in.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		o.writeShort(flags);
		o.writeInt(0);
		o.writeByte(aim);
		o.writeFloat(speed);
		o.writeFloat(angle);
		o.writeLong(0);
		// The point count is half the number of varargs, so path is given as pairs of shorts.
		o.writeShort(path.length / 2);
		for (int v : path) {
			o.writeShort(v);
		}
		o.writeShort(endTick);
		o.writeShort(0);
		o.writeShort(tickSpawn[0]);
		o.writeInt(tickSpawn[1]);
		// The flag written here decides whether the child spec fields follow, so those fields are
		// written only when an interval is set.
		o.writeBoolean(tickSpawn[0] != 0);
		if (tickSpawn[0] != 0) {
			o.writeShort(tickSpawn[2]);
			o.writeShort(0);
		}
		o.write(new byte[] { 0, 0, 0, 0 });
		o.writeInt(10);
		o.writeInt(-10);
		o.writeByte(0);
		// hooks is copied as it stands when spec() runs, so a test assigns it before calling
		// spec().
		o.write(hooks);
		o.write(new byte[] { 0, 0, 0, 1, 0, 2 });
		return new ProjectileSpec().read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), lookup);
	}

	private Projectile launch(ProjectileSpec spec, int x, int y, BattleActor owner, BattleActor target, boolean follow) {
		// acquire hands out a pooled projectile; reusedShotSpawnsOnItsTicksAgain shows that a
		// deactivated one is handed out again.
		Projectile p = lookup.acquire(0);
		p.init(follow, (short) 0, (short) 0, (short) x, (short) y, spec, owner, target, (byte) 0, Short.MIN_VALUE,
				(short) 0, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, false, -1, null, (short) 0, false);
		return p;
	}

	@Test
	public void launchedShotFliesHitsItsTargetAndEnds() {
		BattleActor shooter = actors.get(2);
		BattleActor target = actors.get(3);
		// The returned value is an index into getProjectiles(), which is how the test finds the
		// shot it launched.
		int index = lookup.launch(0, 0, Integer.MIN_VALUE, Integer.MIN_VALUE, shooter, target, (byte) 0,
				Short.MIN_VALUE, (short) 0, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, true, -1, null, (short) 0, false);
		Projectile shot = lookup.getProjectiles().get(index);
		tick(5);
		// 4 px a tick from (120, 64) towards (200, 100)
		assertEquals(138, shot.getPosX());
		assertEquals(72, shot.getPosY());
		final List<Object[]> drawn = new ArrayList<Object[]>();
		// The proxy stands in for Graphics and keeps each call's argument array, so the test can
		// count draw calls and check the second argument of the first call.
		Graphics g = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, method, args) -> drawn.add(args));
		lookup.draw(g, 100, 50);
		assertEquals(1, drawn.size());
		assertEquals(34.0F, drawn.get(0)[1]);
		// Capped at 40 ticks, so a shot that never ends fails the assertion below instead of
		// looping forever.
		for (int i = 0; i < 40 && shot.isActive(); i++) {
			tick(1);
		}
		assertFalse(shot.isActive());
		// once: the strike's 10 damage and the spec's -10 on hit
		assertEquals(-20, target.combatStats[0]);
		// the spark it leaves where its box (8 px) met the target's body (16 px) ends too
		Projectile spark = lookup.getProjectiles().get(1);
		// 12 is half the box plus half the body, (8 + 16) / 2, which is the farthest apart the two
		// centres can be while the box and body touch.
		assertTrue(Math.abs(spark.getPosX() - target.getPosX()) <= 12);
		tick(6);
		assertFalse(spark.isActive());
	}

	/** A shot standing on its target strikes it once (its hit frames have no box) and runs its hooks once. */
	@Test
	public void strikesOnceAndRunsItsHitAndExpireHooks() throws Exception {
		hooks = new byte[] { 0, 0, 0, 1, 3, 0, 0, 0, 2, 0, 0, 1, 4, 0, 0, 0, 1, 1 };
		BattleActor owner = actors.get(2);
		BattleActor target = actors.get(3);
		Projectile shot = lookup.acquire(0);
		// Speed 0 at the target's own position keeps the shot where the target stands, and no
		// target is passed to init.
		shot.init(false, (short) 0, (short) 0, target.getPosX(), target.getPosY(), spec(2, 0, 0, 0, -1), owner, null,
				(byte) 1, Short.MIN_VALUE, (short) 0, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, -1, null, (short) 0, false);
		for (int i = 0; i < 20 && shot.isActive(); i++) {
			tick(1);
		}
		assertFalse(shot.isActive());
		assertEquals(-20, target.combatStats[0]); // the strike's 10 and the spec's -10
		assertEquals(2, target.combatStats[3]); // the hit hook
		assertEquals(1, owner.combatStats[4]); // the expire hook, on the owner
	}

	private int live() {
		int n = 0;
		for (Projectile p : lookup.getProjectiles()) {
			n += p.isActive() ? 1 : 0;
		}
		return n;
	}

	/** A pooled shot launched again spawns its tick child again (the spark, spec 2). */
	@Test
	public void reusedShotSpawnsOnItsTicksAgain() throws Exception {
		// Interval 1, max 1, child spec 2: one spark appears on the first tick and no more, so the
		// live count goes to 2 and falls back to 1 once the spark ends.
		tickSpawn = new short[] { 1, 1, 2 };
		ProjectileSpec spawning = spec(2, 0, 0, 0, -1);
		Projectile shot = launch(spawning, 300, 300, actors.get(2), null, false);
		tick(1);
		assertEquals(2, live());
		tick(10);
		assertEquals(1, live());
		// Deactivated by hand so the pool hands out the same object; a spark after the next tick
		// shows that init reset the spawn count, which had already reached its max.
		shot.setActive(false);
		assertSame(shot, launch(spawning, 300, 300, actors.get(2), null, false));
		tick(1);
		assertEquals(2, live());
	}

	@Test
	public void aimModes() throws Exception {
		BattleActor owner = actors.get(2);
		// Speed 3 at angle 90 moves the shot straight down: 64 + 5 * 3 = 79 after five ticks, with
		// x unchanged.
		Projectile down = launch(spec(2, 0, 3, 90, -1), 120, 64, owner, null, false);
		// Speed 2 towards the moved target at (120, 164), straight below: 64 + 5 * 2 = 74.
		Projectile homing = launch(spec(2, 1, 2, 0, -1), 120, 64, owner, actors.get(3), false);
		Projectile path = launch(spec(2, 6, 0, 0, -1, 1, 0, 2, 0, 3, 0, 4, 0), 120, 64, owner, null, false);
		// This is the only shot launched with follow set to true; it tracks the owner to (300,
		// 200) while flag 8 is set, and clearing the flag ends it within one tick.
		Projectile follow = launch(spec(2, 5, 0, 0, -1), 120, 64, owner, null, true);
		owner.setFlag(8);
		// homing re-aims every tick: the target moved straight below
		actors.get(3).moveTo(120, 164);
		owner.moveTo(300, 200);
		tick(5);
		assertEquals(120, down.getPosX());
		assertEquals(79, down.getPosY());
		assertEquals(120, homing.getPosX());
		assertEquals(74, homing.getPosY());
		// path steps are taken from index 1 on: 2 + 3 + 4 + 1 + 2
		assertEquals(132, path.getPosX());
		assertEquals(300, follow.getPosX());
		assertEquals(200, follow.getPosY());
		owner.clearFlag(8);
		tick(1);
		assertFalse(follow.isActive());
	}

	@Test
	public void endsByTickAtABlockedTileAndWhenShotsMeet() throws Exception {
		BattleActor owner = actors.get(2);
		// endTick 3 with speed 0: the shot is still active after 6 ticks and has ended after the
		// 7th.
		Projectile timed = launch(spec(2, 0, 0, 0, 3), 300, 300, owner, null, false);
		// the wall tile spans (80..96, 80..96)
		Projectile blocked = launch(spec(2, 0, 4, 90, -1), 88, 60, owner, null, false);
		// Unlike the other shots, this pair carries flag 4 besides 2; they start 20 px apart and
		// close at 4 px a tick, so after four ticks they sit at 308 and 312 and stop there.
		Projectile right = launch(spec(2 | 4, 0, 2, 0, -1), 300, 200, owner, null, false);
		Projectile left = launch(spec(2 | 4, 0, 2, 180, -1), 320, 200, owner, null, false);
		tick(6);
		assertTrue(timed.isActive());
		assertEquals(80, blocked.getPosY());
		assertEquals(308, right.getPosX());
		assertEquals(312, left.getPosX());
		tick(1);
		// the end animation (held 2 ticks) has run out; the stopped ones stay put
		assertFalse(timed.isActive());
		assertEquals(80, blocked.getPosY());
		assertEquals(308, right.getPosX());
		assertEquals(312, left.getPosX());
		// Four more ticks let the three stopped shots run out as well.
		tick(4);
		assertFalse(blocked.isActive());
		assertFalse(right.isActive());
		assertFalse(left.isActive());
	}
}
