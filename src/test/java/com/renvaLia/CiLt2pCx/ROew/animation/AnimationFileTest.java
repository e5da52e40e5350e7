/*
 * Loads the shipped animation files through a SceneManager whose SessionState component is a
 * ResourceGroup. The tests check the parsed types, counts, frame lengths and hit-box placement,
 * and that the layer, its sequences and its frames all share the scene's root Resource. The group
 * is attached before anything loads, so group.destroy can clear that root's sprites in the last
 * test.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.core.session.SessionState;
import com.game.engine.app.FrameClock;
import com.game.scene.SceneManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The shipped animation files load through the scene's root resource,
 * which the resource group owns.
 */
public class AnimationFileTest {
	private SceneManager scene;
	private ResourceGroup group;

	@Before
	public void setUp() {
		// The clock is created and immediately dropped, so only its construction matters here.
		new FrameClock();
		scene = new SceneManager();
		group = new ResourceGroup();
		scene.setComponent(SessionState.COMPONENT, group);
	}

	@Test
	public void sceneLoadsShippedAnimations() {
		// Animations 0 and 1 are requested together; the call reports success as a boolean.
		assertTrue(scene.loadAnimations((short) 0, (short) 1));
		SpriteLayer actor = scene.getAnimation((short) 0);
		assertEquals(0, actor.getType());
		assertEquals(2, actor.getCount());
		FrameSequence action = actor.getChildren()[1];
		// frame lengths are count + 1 each: (2 + 1) + (1 + 1)
		assertEquals(5, action.getFrameLength());
		Animation event = action.getFrames()[0];
		assertTrue(event.hasFrames());
		assertEquals(0, event.getSequenceIndex());
		assertEquals(1, event.getFrames().length);
		assertEquals(8, event.getRefX());
		// the hit box read as an offset is placed at the anchor; facing 3 mirrors it (-8..8 stays)
		assertEquals(92, event.transformA((short) 100, (short) 50, (short) 0).x);
		assertEquals(92, event.transformA((short) 100, (short) 50, (short) 3).x);

		SpriteLayer atlas = scene.getAnimation((short) 1);
		assertEquals(1, atlas.getType());
		assertEquals(1, atlas.getCount());
	}

	/** Facing 3 mirrors a box at 4..14 from the anchor to -14..-4, as a flipped frame is drawn. */
	@Test
	public void facingThreeMirrorsTheBoxAroundTheAnchor() throws Exception {
		// This assembles a single frame record by hand: two booleans, a 12-byte block and 19 zero
		// bytes, read back through Animation.read with no resource.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		o.writeBoolean(true);
		o.writeBoolean(false);
		o.write(new byte[] { 0, 4, 0, 0, 0, 10, 0, 10, 1, 1, 1, 1 });
		o.write(new byte[19]);
		Animation frame = new Animation(null).read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		// 100 + 4 = 104 at facing 0, and mirrored, 100 - 14 = 86.
		assertEquals(104, frame.transformA((short) 100, (short) 50, (short) 0).x);
		assertEquals(86, frame.transformA((short) 100, (short) 50, (short) 3).x);
	}

	@Test
	public void groupOwnsTheRootEveryPartKeeps() {
		scene.loadAnimation((short) 0);
		Resource root = scene.getRoot();
		SpriteLayer actor = scene.getAnimation((short) 0);
		FrameSequence action = actor.getChildren()[1];
		assertSame(root, actor.getResource());
		assertSame(root, action.getResource());
		assertSame(root, action.getFrames()[1].getResource());
		// The root holds three sprites once animation 0 has loaded, and null once the group that
		// owns it is destroyed.
		assertEquals(3, root.getSprites().length);
		group.destroy();
		assertNull(root.getSprites());
	}
}
