// Smooths skin: where the blurred detail (toneTexture) is flat, the input moves towards its blur,
// by strength; edges keep their detail.
precision highp float;
uniform sampler2D inputTexture;
uniform sampler2D blurTexture;
uniform sampler2D toneTexture;
uniform float strength;
varying vec2 textureCoordinate;
void main() {
    vec4 color = texture2D(inputTexture, textureCoordinate);
    vec4 blur = texture2D(blurTexture, textureCoordinate);
    vec3 detail = texture2D(toneTexture, textureCoordinate).rgb;
    float flatness = 1.0 - clamp(length(detail - 0.5) * 4.0, 0.0, 1.0);
    vec3 smoothed = mix(color.rgb, blur.rgb, flatness * strength);
    gl_FragColor = vec4(smoothed, color.a);
}
