#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D baseTexture;
uniform float processBar;
out vec4 fragColor;

float noise(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// The picture dissolving in speckles: a pixel shows once its noise is under the progress.
void main() {
    vec4 color = texture(baseTexture, vTexCoord);
    float shown = step(noise(floor(vTexCoord * 128.0)), processBar);
    fragColor = vec4(color.rgb, color.a * shown);
}
