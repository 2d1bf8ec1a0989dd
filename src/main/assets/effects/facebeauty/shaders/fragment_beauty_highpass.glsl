// Detail of the image: input minus its blur, around mid grey.
precision highp float;
uniform sampler2D inputTexture;
uniform sampler2D blurTexture;
varying vec2 textureCoordinate;
void main() {
    vec4 color = texture2D(inputTexture, textureCoordinate);
    vec4 blur = texture2D(blurTexture, textureCoordinate);
    gl_FragColor = vec4(clamp(color.rgb - blur.rgb + 0.5, 0.0, 1.0), color.a);
}
