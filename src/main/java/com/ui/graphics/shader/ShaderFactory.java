/*
 * Compiles one shader program from a vertex and a fragment source, read as text through Gdx.files.
 */
package com.ui.graphics.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * 着色器工厂: builds a ShaderProgram from data/shaders/&lt;vertexName&gt;.vert and
 * data/shaders/&lt;fragmentName&gt;.frag. A program that does not compile is logged and null is
 * returned, which the batches take as their default shader.
 */
public final class ShaderFactory {

	private ShaderFactory() {
	}

	public static ShaderProgram createShader(String vertexName, String fragmentName) {
		String vertex = Gdx.files.internal("data/shaders/" + vertexName + ".vert").readString();
		String fragment = Gdx.files.internal("data/shaders/" + fragmentName + ".frag").readString();
		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		// On failure the shader log is reported under the vertex name only. The program is
		// disposed before null is returned so its GL objects are freed.
		if (!shader.isCompiled()) {
			Gdx.app.error("ShaderFactory", vertexName + ": " + shader.getLog());
			shader.dispose();
			return null;
		}
		return shader;
	}
}
