/*
 * Runs SpriteCanvas on libGDX's headless backend with a GL20 proxy that forwards every call to
 * HeadlessGL20 and copies each glScissor call's arguments into a static list. Before each test,
 * setUp gives the canvas a 200 x 100 screen at scale 1, a loaded font and shaders, and an open
 * batch; the scissor list is cleared only after that setup. lastQuad reads SpriteBatch's private
 * vertex array by reflection, so a test can see where the last quad landed before the batch
 * flushes. Each test ends the batch itself.
 */
package com.ui.canvas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ui.canvas.stub.HeadlessGL20;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** SpriteCanvas through the real libGDX batch on the headless backend; glScissor calls are recorded. */
public class SpriteCanvasTest {
	private static HeadlessApplication app;
	/**
	 * Static because the GL proxy is created once for the whole class; setUp empties it before
	 * each test.
	 */
	private static final List<int[]> scissors = new ArrayList<int[]>();
	private SpriteCanvas canvas;

	@BeforeClass
	public static void start() {
		final GL20 gl = HeadlessGL20.create();
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, m, a) -> {
					if (m.getName().equals("glScissor")) {
						// The boxed arguments are copied out, so the list keeps each scissor's x,
						// y, width and height in call order.
						scissors.add(new int[] { (Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3] });
					}
					// Every call, glScissor included, still reaches the headless GL, so the proxy
					// only records and changes no behaviour.
					return m.invoke(gl, a);
				});
		app = new HeadlessApplication(new ApplicationAdapter() {});
	}

	@AfterClass
	public static void stop() {
		app.exit();
	}

	@Before
	public void setUp() {
		SpriteCanvas.setScale(1, 1);
		canvas = new SpriteCanvas();
		canvas.setScreenSize(200, 100);
		canvas.loadFont("lsans-15");
		canvas.loadShaders();
		canvas.beginBatch();
		// Cleared after beginBatch, so any scissor calls made during setup are not counted and
		// scissors.get(0) is the test's own first call.
		scissors.clear();
	}

	/** x, y of the first vertex and of the third (opposite) vertex of the last quad drawn. */
	private float[] lastQuad() throws Exception {
		SpriteBatch batch = canvas.getBatch();
		Field v = SpriteBatch.class.getDeclaredField("vertices");
		Field i = SpriteBatch.class.getDeclaredField("idx");
		v.setAccessible(true);
		i.setAccessible(true);
		float[] vertices = (float[]) v.get(batch);
		int idx = i.getInt(batch);
		// SpriteBatch stores 20 floats per quad, four vertices of x, y, colour, u and v, so idx -
		// 20 and idx - 19 are the first vertex and idx - 10 and idx - 9 the third; null means
		// nothing is pending since the last flush.
		return idx == 0 ? null : new float[] { vertices[idx - 20], vertices[idx - 19], vertices[idx - 10], vertices[idx - 9] };
	}

	@Test
	public void drawsEveryPathThroughTheBatch() throws Exception {
		RegionSourceImpl image = new RegionSourceImpl("data/white.png");
		image.load();
		canvas.setShader(0);
		// Each value of t from 0 to 7 goes through drawRegion once with shader 0.
		for (int t = 0; t < 8; t++) {
			canvas.drawRegion(image, 20, 20, 0, 0, 16, 16, 0, t, 1f, 1f, 0f, 0f, 0f, (byte) -1);
		}
		canvas.setShader(-1);
		canvas.setColor(0xFF00FF00);
		canvas.drawLine(0, 0, 10, 10, 2);
		canvas.drawRect(5, 5, 20, 10);
		canvas.drawArc(50, 50, 10, 0, 90, false);
		canvas.drawTextWithOutline("Hi", 100, 50, 1 | 2, 0xFF000000, 0xFFFFFFFF);
		canvas.drawText("Hi", 10, 10, 0);
		// A filled rectangle: canvas y grows down, the batch's y up (screen height 100).
		canvas.fillRect(10, 20, 30, 40);
		// With a screen height of 100, y 20 and height 40 give a batch bottom of 100 - 60 = 40 and
		// a top of 100 - 20 = 80, while x runs from 10 to 40.
		assertArrayEquals(new float[] { 10, 40, 40, 80 }, lastQuad(), 0f);
		canvas.endBatch();
		// A positive render-call count after endBatch shows that the queued quads reached GL.
		assertTrue(canvas.getBatch().totalRenderCalls > 0);
		canvas.dispose();
	}

	@Test
	public void restoreClipAfterRotatedRegionUnderPartialClip() {
		RegionSourceImpl image = new RegionSourceImpl("data/white.png");
		image.load();
		canvas.setClip(10, 10, 50, 50);
		// A clip at y 10 with height 50 becomes GL y 100 - (10 + 50) = 40, hence the scissor {10,
		// 40, 50, 50}.
		canvas.drawRegion(image, 20, 20, 0, 0, 16, 16, 0, 0, 1f, 1f, 45f, 8f, 8f, (byte) -1);
		// The rotated region is cut by the scissor (GL y from the bottom) ...
		assertArrayEquals(new int[] { 10, 40, 50, 50 }, scissors.get(0));
		// ... and restoring the clip flushes both batches and puts the full-screen scissor back.
		canvas.restoreClip();
		assertArrayEquals(new int[] { 0, 0, 200, 100 }, scissors.get(scissors.size() - 1));
		canvas.endBatch();
	}

	@Test
	public void clipTrimsAtTheEdgesAndRejectsTouching() throws Exception {
		canvas.setColor(0xFFFFFFFF);
		canvas.setClip(50, 0, 100, 100);
		canvas.fillRect(40, 10, 20, 20);
		// Trimmed to x 50..60.
		assertArrayEquals(new float[] { 50, 70, 60, 90 }, lastQuad(), 0f);
		canvas.fillRect(140, 10, 20, 20);
		// x 140 to 160 is cut at the clip's right edge, 50 + 100 = 150.
		assertArrayEquals(new float[] { 140, 70, 150, 90 }, lastQuad(), 0f);
		// A rectangle starting on the right edge is outside: nothing more is drawn.
		canvas.fillRect(150, 10, 20, 20);
		assertArrayEquals(new float[] { 140, 70, 150, 90 }, lastQuad(), 0f);
		canvas.endBatch();
	}

	@Test
	public void wrappedTextAlignment() throws Exception {
		canvas.setColor(0xFFFFFFFF);
		float[] x = new float[3];
		int[] codes = { 0, 4096, 8192 };
		for (int i = 0; i < 3; i++) {
			canvas.drawWrappedText("ab", 0, 0, 150, 40, codes[i]);
			x[i] = lastQuad()[0];
			// Each pass ends and restarts the batch, so lastQuad sees only that pass's last glyph.
			canvas.endBatch();
			canvas.beginBatch();
		}
		// Left, centred and right in a 150 wide box: the right shift is twice the centring shift.
		assertTrue(x[1] - x[0] > 50);
		assertEquals(2 * (x[1] - x[0]), x[2] - x[0], 1f);
	}
}
