#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D baseTexture;
uniform float processBar;
uniform float aspect;
out vec4 fragColor;
// A title coming into focus: blurred at progress 0, sharp at 1.
void main() {
    float radius = (1.0 - processBar) * 0.02;
    vec2 step = vec2(radius, radius * max(aspect, 0.0001));
    vec4 sum = vec4(0.0);
    for (int i = -2; i <= 2; i++) {
        for (int j = -2; j <= 2; j++) {
            sum += texture(baseTexture, vTexCoord + vec2(float(i), float(j)) * step);
        }
    }
    vec4 color = sum / 25.0;
    fragColor = vec4(color.rgb, color.a * processBar);
}
