precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float u_progress;
uniform vec2 u_resolution;
void main() {
    float radius = 8.0 * clamp(u_progress, 0.0, 1.0);
    vec2 step = radius / u_resolution;
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(uTexture, vTextureCoord + vec2(float(x), float(y)) * step);
        }
    }
    gl_FragColor = sum / 25.0;
}
