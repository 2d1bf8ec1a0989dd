precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uFrom;
uniform sampler2D uTo;
uniform float uProgress;
void main() {
    vec4 dipColor = vec4(1.0, 1.0, 1.0, 1.0);
    if (uProgress < 0.5) {
        gl_FragColor = mix(texture2D(uFrom, vTexCoord), dipColor, uProgress * 2.0);
    } else {
        gl_FragColor = mix(dipColor, texture2D(uTo, vTexCoord), uProgress * 2.0 - 1.0);
    }
}
