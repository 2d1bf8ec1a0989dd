#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D baseTexture;
uniform vec4 tintColor;
out vec4 fragColor;
// The picture, tinted towards tintColor by its alpha (no tint when it is unset).
void main() {
    vec4 color = texture(baseTexture, vTexCoord);
    fragColor = vec4(mix(color.rgb, tintColor.rgb, tintColor.a), color.a);
}
