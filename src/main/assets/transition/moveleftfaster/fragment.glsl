precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uFrom;
uniform sampler2D uTo;
uniform float uProgress;
void main() {
    vec2 direction = vec2(-1.0, 0.0);
    vec2 uv = vTexCoord - direction * uProgress;
    if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) {
        gl_FragColor = texture2D(uTo, uv + direction);
    } else {
        gl_FragColor = texture2D(uFrom, uv);
    }
}
