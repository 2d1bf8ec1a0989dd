precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uInputTexture;
uniform vec3 uKeyColor;
uniform float uMaxThreshold;
uniform float uShadowRemoval;

// chroma (Cb, Cr) of an RGB colour
vec2 chroma(vec3 rgb) {
    return vec2(dot(rgb, vec3(-0.169, -0.331, 0.5)), dot(rgb, vec3(0.5, -0.419, -0.081)));
}

void main() {
    vec4 color = texture2D(uInputTexture, vTexCoord);
    float distance = length(chroma(color.rgb) - chroma(uKeyColor));
    // colours within the threshold of the key go, a band as wide again fades out
    float alpha = smoothstep(uMaxThreshold, uMaxThreshold * 2.0 + 0.001, distance);
    // what stays loses the key's tint at the shadow-removal strength
    vec3 rgb = mix(color.rgb, vec3(dot(color.rgb, vec3(0.299, 0.587, 0.114))), uShadowRemoval * (1.0 - alpha));
    gl_FragColor = vec4(rgb * alpha, color.a * alpha);
}
