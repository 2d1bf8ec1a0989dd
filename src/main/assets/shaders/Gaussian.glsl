#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D baseTexture;
uniform vec2 dir;
out vec4 fragColor;
// One pass of a separable gaussian blur along dir, in texels of a 512 texture.
void main() {
    vec2 step = dir / 512.0;
    vec4 sum = texture(baseTexture, vTexCoord) * 0.227027;
    sum += texture(baseTexture, vTexCoord + step) * 0.1945946;
    sum += texture(baseTexture, vTexCoord - step) * 0.1945946;
    sum += texture(baseTexture, vTexCoord + step * 2.0) * 0.1216216;
    sum += texture(baseTexture, vTexCoord - step * 2.0) * 0.1216216;
    sum += texture(baseTexture, vTexCoord + step * 3.0) * 0.054054;
    sum += texture(baseTexture, vTexCoord - step * 3.0) * 0.054054;
    sum += texture(baseTexture, vTexCoord + step * 4.0) * 0.016216;
    sum += texture(baseTexture, vTexCoord - step * 4.0) * 0.016216;
    fragColor = sum;
}
