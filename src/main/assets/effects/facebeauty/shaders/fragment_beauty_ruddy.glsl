// Ruddy: warms the tone (more red, a little less blue), by strength.
precision highp float;
uniform sampler2D inputTexture;
uniform float strength;
varying vec2 textureCoordinate;
void main() {
    vec4 color = texture2D(inputTexture, textureCoordinate);
    vec3 warm = clamp(color.rgb * vec3(1.08, 1.0, 0.94) + vec3(0.02, 0.0, 0.0), 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, warm, strength), color.a);
}
