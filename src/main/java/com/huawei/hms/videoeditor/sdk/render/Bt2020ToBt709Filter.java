package com.huawei.hms.videoeditor.sdk.render;

/**
 * Converts linear BT.2020 primaries to BT.709.
 */
public final class Bt2020ToBt709Filter extends ShaderFragmentBase {
    @Override
    public String getFunctions() {
        // Column-major: each group of three numbers is one column.
        return "vec3 Bt2020ToBt709(vec3 rgb) {\n"
            + "    const mat3 matrix = mat3(1.660491, -0.124550, -0.018151, -0.587641, 1.132900, -0.100579, "
            + "-0.072850, -0.008349, 1.118730);\n"
            + "    return matrix * rgb;\n"
            + "}\n";
    }

    @Override
    public String getBody() {
        return "rgba.rgb = Bt2020ToBt709(rgba.rgb);\n";
    }

    @Override
    public String getName() {
        return "RgbBt2020ToBt709";
    }
}
