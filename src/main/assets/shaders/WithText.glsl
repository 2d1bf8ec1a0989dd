#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D baseTexture;
uniform vec4 tintColor;
uniform float processBar;
out vec4 fragColor;
// A title: its text in the tint colour (white text when unset), faded in by the progress.
void main() {
    vec4 color = texture(baseTexture, vTexCoord);
    vec3 rgb = mix(color.rgb, tintColor.rgb, tintColor.a);
    fragColor = vec4(rgb, color.a * processBar);
}
