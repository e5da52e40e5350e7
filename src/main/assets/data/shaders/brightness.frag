#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// The tinted texel brightened: each channel raised by 0.4, clamped at white.
void main() {
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	gl_FragColor = vec4(min(c.rgb + vec3(0.4), vec3(1.0)), c.a);
}
