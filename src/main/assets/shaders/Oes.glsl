#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
precision mediump float;
in vec2 vTexCoord;
uniform samplerExternalOES oesTexture;
out vec4 fragColor;
// Copies a decoder's frame into a plain texture.
void main() {
    fragColor = texture(oesTexture, vTexCoord);
}
