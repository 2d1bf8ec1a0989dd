/*
 * Supplies a GLSL snippet whose function multiplies an RGB colour by a fixed 3x3 matrix. Its body
 * line applies that function to rgba.rgb in place and leaves alpha unchanged.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class Bt601PalToBt2020Shader extends ShaderFragmentBase {
 public Bt601PalToBt2020Shader() {
 }

 @Override
 public final String getName() {
 return "RgbBt601PalToBt2020";
 }

 @Override
 public final String getFunctions() {
 return "vec3 Bt601PalToBt2020(vec3 rgb) {\n    const mat3 matrix = mat3(0.655037, 0.072140, 0.017114, 0.302160, 0.916632, 0.097853, 0.042803, 0.011228, 0.885033);\n    return matrix * rgb;\n}\n";
 }

 @Override
 public final String getBody() {
 return "rgba.rgb = Bt601PalToBt2020(rgba.rgb);\n";
 }
}
