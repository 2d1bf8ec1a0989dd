precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uFrom;
uniform sampler2D uTo;
uniform float uProgress;
void main() {
    float angle = uProgress * 3.14159265;
    vec2 centered = vTexCoord - 0.5;
    vec2 uv = vec2(centered.x * cos(angle) - centered.y * sin(angle),
        centered.x * sin(angle) + centered.y * cos(angle)) + 0.5;
    gl_FragColor = mix(texture2D(uFrom, uv), texture2D(uTo, vTexCoord), uProgress);
}
