#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// The tinted texel shown in grey: its luminance in every channel.
void main() {
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));
	gl_FragColor = vec4(grey, grey, grey, c.a);
}
