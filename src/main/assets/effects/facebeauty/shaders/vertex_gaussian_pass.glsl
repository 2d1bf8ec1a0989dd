// One step of a separable blur: texelWidthOffset / texelHeightOffset give the step between taps
// (one of them is 0, so a pass runs across or down the image).
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
uniform float texelWidthOffset;
uniform float texelHeightOffset;
varying vec2 textureCoordinate;
varying vec2 blurStep;
void main() {
    gl_Position = aPosition;
    textureCoordinate = aTextureCoord.xy;
    blurStep = vec2(texelWidthOffset, texelHeightOffset);
}
