// Wide box blur along blurStep, the base the skin is smoothed towards.
precision highp float;
uniform sampler2D inputTexture;
varying vec2 textureCoordinate;
varying vec2 blurStep;
void main() {
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        sum += texture2D(inputTexture, textureCoordinate + blurStep * float(i) * 2.0);
    }
    gl_FragColor = sum / 9.0;
}
