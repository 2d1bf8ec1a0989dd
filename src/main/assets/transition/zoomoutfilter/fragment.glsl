precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uFrom;
uniform sampler2D uTo;
uniform float uProgress;
void main() {
    float scale = 1.0 + uProgress;
    vec2 uv = (vTexCoord - 0.5) / scale + 0.5;
    gl_FragColor = mix(texture2D(uFrom, uv), texture2D(uTo, vTexCoord), uProgress);
}
