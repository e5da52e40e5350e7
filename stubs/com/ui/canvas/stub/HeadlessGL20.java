package com.ui.canvas.stub;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * STAND-IN for tests: an OpenGL ES 2.0 (GL20) that draws nothing, for libGDX's headless backend,
 * which leaves Gdx.gl null. It hands out non-zero ids from glCreate* and glGen*, reports
 * success for shader compile and program link status, gives a non-null (empty) string for
 * glGetString and the info logs, and 0/false/null for everything else. Not used by the game.
 */
public final class HeadlessGL20 implements InvocationHandler {

	/**
	 * Ids are never reused after glDelete*, unlike a real context.
	 */
	private int nextId = 1;

	private HeadlessGL20() {
	}

	/** A new stand-in. */
	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, new HeadlessGL20());
	}

	/** Sets Gdx.gl and Gdx.gl20 to a new stand-in; call before the headless application starts. */
	public static GL20 install() {
		GL20 gl = create();
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		return gl;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.startsWith("glCreate") || name.startsWith("glGen") && method.getReturnType() == int.class) {
			return nextId++;
		}
		// Other glGet*iv queries leave the buffer untouched here, whereas a real GL context writes
		// the queried value.
		if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
				&& ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)) {
			((IntBuffer) args[2]).put(0, 1);
			return null;
		}
		if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		}
		if (name.equals("equals")) {
			return proxy == args[0];
		}
		Class<?> type = method.getReturnType();
		if (type == String.class) {
			return "";
		}
		if (type == int.class) {
			return 0;
		}
		if (type == boolean.class) {
			return false;
		}
		if (type == float.class) {
			return 0f;
		}
		return null;
	}
}
