// Nine-tap Gaussian along blurStep.
precision highp float;
uniform sampler2D inputTexture;
varying vec2 textureCoordinate;
varying vec2 blurStep;
void main() {
    vec4 sum = texture2D(inputTexture, textureCoordinate) * 0.2270270;
    sum += texture2D(inputTexture, textureCoordinate + blurStep * 1.3846154) * 0.3162162;
    sum += texture2D(inputTexture, textureCoordinate - blurStep * 1.3846154) * 0.3162162;
    sum += texture2D(inputTexture, textureCoordinate + blurStep * 3.2307692) * 0.0702703;
    sum += texture2D(inputTexture, textureCoordinate - blurStep * 3.2307692) * 0.0702703;
    gl_FragColor = sum;
}
