// BLEND (the blend mode function) and BLEND_ALIGN (the placement function) are defined before this
// source. The blend image texture holds bitmap rows top first and premultiplied alpha.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputTexture;
uniform sampler2D blendTexture;
uniform vec2 baseTextureSize;
uniform vec2 fullBlendTexSize;
uniform vec2 fullBlendAnchor;
uniform float blendScale;

vec3 blendNormal(vec3 base, vec3 blend) { return blend; }
vec3 blendMultiply(vec3 base, vec3 blend) { return base * blend; }
vec3 blendScreen(vec3 base, vec3 blend) { return 1.0 - (1.0 - base) * (1.0 - blend); }
vec3 blendOverlay(vec3 base, vec3 blend) {
    return mix(2.0 * base * blend, 1.0 - 2.0 * (1.0 - base) * (1.0 - blend), step(0.5, base));
}
vec3 blendHardLight(vec3 base, vec3 blend) { return blendOverlay(blend, base); }
vec3 blendSoftLight(vec3 base, vec3 blend) {
    return mix(2.0 * base * blend + base * base * (1.0 - 2.0 * blend),
        sqrt(base) * (2.0 * blend - 1.0) + 2.0 * base * (1.0 - blend), step(0.5, blend));
}
vec3 blendDarken(vec3 base, vec3 blend) { return min(base, blend); }
vec3 blendLighten(vec3 base, vec3 blend) { return max(base, blend); }
vec3 blendAdd(vec3 base, vec3 blend) { return min(base + blend, 1.0); }
vec3 blendLinearDodge(vec3 base, vec3 blend) { return min(base + blend, 1.0); }
vec3 blendSubtract(vec3 base, vec3 blend) { return max(base - blend, 0.0); }
vec3 blendLinearBurn(vec3 base, vec3 blend) { return max(base + blend - 1.0, 0.0); }
vec3 blendDifference(vec3 base, vec3 blend) { return abs(base - blend); }
vec3 blendExclusion(vec3 base, vec3 blend) { return base + blend - 2.0 * base * blend; }
vec3 blendColorDodge(vec3 base, vec3 blend) {
    return mix(min(base / max(1.0 - blend, 0.0001), 1.0), vec3(1.0), step(1.0, blend));
}
vec3 blendColorBurn(vec3 base, vec3 blend) {
    return mix(1.0 - min((1.0 - base) / max(blend, 0.0001), 1.0), vec3(0.0), step(blend, vec3(0.0)));
}

// Each placement maps a base pixel (origin bottom left) to a point of the blend image (0..1, origin
// top left); points outside 0..1 show no blend image.
vec2 placeAt(vec2 pixel, vec2 size, vec2 topLeft) {
    vec2 p = (pixel - topLeft) / size;
    return vec2(p.x, 1.0 - p.y);
}
vec2 sucaiAlignCenter(vec2 pixel) {
    vec2 size = fullBlendTexSize * blendScale;
    return placeAt(pixel, size, fullBlendAnchor - size * 0.5);
}
vec2 sucaiAlignFill(vec2 pixel) { return sucaiAlignCenter(pixel); }
vec2 sucaiAlignFit(vec2 pixel) {
    float scale = min(baseTextureSize.x / fullBlendTexSize.x, baseTextureSize.y / fullBlendTexSize.y);
    vec2 size = fullBlendTexSize * scale;
    return placeAt(pixel, size, fullBlendAnchor - size * 0.5);
}
vec2 sucaiAlignMatch(vec2 pixel) { return placeAt(pixel, baseTextureSize, vec2(0.0)); }
vec2 sucaiAlignLefttDown(vec2 pixel) { return placeAt(pixel, fullBlendTexSize * blendScale, vec2(0.0)); }
vec2 sucaiAlignRightDown(vec2 pixel) {
    vec2 size = fullBlendTexSize * blendScale;
    return placeAt(pixel, size, vec2(baseTextureSize.x - size.x, 0.0));
}
vec2 sucaiAlignLefttTop(vec2 pixel) {
    vec2 size = fullBlendTexSize * blendScale;
    return placeAt(pixel, size, vec2(0.0, baseTextureSize.y - size.y));
}
vec2 sucaiAlignRightTop(vec2 pixel) {
    vec2 size = fullBlendTexSize * blendScale;
    return placeAt(pixel, size, baseTextureSize - size);
}

void main() {
    vec4 base = texture2D(inputTexture, textureCoordinate);
    vec2 uv = BLEND_ALIGN(textureCoordinate * baseTextureSize);
    vec4 blend = vec4(0.0);
    if (uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0) {
        blend = texture2D(blendTexture, uv);
    }
    vec3 blendColor = blend.a > 0.0 ? blend.rgb / blend.a : vec3(0.0);
    vec3 mixed = BLEND(base.rgb, blendColor);
    gl_FragColor = vec4(mix(base.rgb, mixed, blend.a), 1.0);
}
