#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D baseTexture;
uniform vec4 tintColor;
uniform float processBar;
out vec4 fragColor;
// A title coloured from left to right: the part left of the progress takes the tint colour.
void main() {
    vec4 color = texture(baseTexture, vTexCoord);
    vec3 rgb = vTexCoord.x < processBar ? tintColor.rgb : color.rgb;
    fragColor = vec4(rgb, color.a);
}
