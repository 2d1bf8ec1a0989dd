#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D baseTexture;
uniform sampler2D lutTexture;
uniform sampler2D lutTextureBlackWhite;
uniform float filterStrength;
uniform float processBar;
uniform int split;
uniform float left;
uniform float blackLineW;
out vec4 fragColor;

// A 512x512 lookup table: 64 blue slices of 64x64, eight to a row.
vec3 lookup(sampler2D lut, vec3 color) {
    float blue = color.b * 63.0;
    vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));
    vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));
    vec2 rg = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec3 c1 = texture(lut, quad1 * 0.125 + rg).rgb;
    vec3 c2 = texture(lut, quad2 * 0.125 + rg).rgb;
    return mix(c1, c2, fract(blue));
}

// The picture through the filter at its strength. Split modes show the black-and-white filter
// left of "left", with a black line of width blackLineW on the border.
void main() {
    vec4 color = texture(baseTexture, vTexCoord);
    vec3 filtered = mix(color.rgb, lookup(lutTexture, color.rgb), filterStrength);
    if (split != 0 && vTexCoord.x < left) {
        filtered = lookup(lutTextureBlackWhite, color.rgb);
    }
    if (split != 0 && abs(vTexCoord.x - left) < blackLineW) {
        filtered = vec3(0.0);
    }
    fragColor = vec4(filtered, color.a);
}
