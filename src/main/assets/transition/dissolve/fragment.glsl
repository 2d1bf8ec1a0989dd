precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uFrom;
uniform sampler2D uTo;
uniform float uProgress;
void main() {
    gl_FragColor = mix(texture2D(uFrom, vTexCoord), texture2D(uTo, vTexCoord), uProgress);
}
