#version 300 es
precision mediump float;
in vec2 vTexCoord;
uniform sampler2D baseTexture;
uniform sampler2D lutTexture;
uniform float filterStrength;
uniform float processBar;
out vec4 fragColor;

vec3 lookup(sampler2D lut, vec3 color) {
    float blue = color.b * 63.0;
    vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));
    vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));
    vec2 rg = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    return mix(texture(lut, quad1 * 0.125 + rg).rgb, texture(lut, quad2 * 0.125 + rg).rgb, fract(blue));
}

// A blurred, filtered background behind a picture that does not fill the screen.
void main() {
    vec4 sum = vec4(0.0);
    for (int i = -3; i <= 3; i++) {
        for (int j = -3; j <= 3; j++) {
            sum += texture(baseTexture, vTexCoord + vec2(float(i), float(j)) * 0.01);
        }
    }
    vec4 color = sum / 49.0;
    fragColor = vec4(mix(color.rgb, lookup(lutTexture, color.rgb), filterStrength), color.a);
}
