// Whitening: a brightening curve, by strength.
precision highp float;
uniform sampler2D inputTexture;
uniform float strength;
varying vec2 textureCoordinate;
void main() {
    vec4 color = texture2D(inputTexture, textureCoordinate);
    vec3 bright = 1.0 - (1.0 - color.rgb) * (1.0 - color.rgb);
    gl_FragColor = vec4(mix(color.rgb, bright, strength * 0.5), color.a);
}
