#version 300 es
precision mediump float;
uniform vec4 tintColor;
uniform float processBar;
out vec4 fragColor;
// One colour, faded in by the animation's progress.
void main() {
    fragColor = vec4(tintColor.rgb, tintColor.a * processBar);
}
