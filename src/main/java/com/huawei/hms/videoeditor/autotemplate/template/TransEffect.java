/*
 * Transition effects. Each has a display name, which Template.toString prints, and a flag telling
 * whether the effect overlaps the neighbouring segments. Gson's default enum handling writes and
 * reads the constant name, such as FADE, not the display name.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

public enum TransEffect {
    /**
     * 无特效
     */
    NONE("none", false),

    /**
     * 叠化
     */
    FADE("叠化", true),

    /**
     * 模糊
     */
    BLUR("模糊", true),

    /**
     * 融化
     */
    MELT("融化", true),

    /**
     * 上移
     */
    PAN_UP("上移", true),

    /**
     * 下移
     */
    PAN_DOWN("下移", true),

    /**
     * 左移
     */
    PAN_LEFT("左移", true),

    /**
     * 右移
     */
    PAN_RIGHT("右移", true),

    /**
     * 黑场
     */
    BLACK("黑场", false),

    /**
     * 白场
     */
    WHITE("白场", false),

    /**
     * 放大
     */
    ZOOM_IN("放大", false),

    /**
     * 缩小
     */
    ZOOM_OUT("缩小", false),

    /**
     * 旋转
     */
    ROTATE("旋转", false),

    /**
     * 透镜
     */
    LENS_ZOOM("透镜", false),

    /**
     * 炫光
     */
    FLARE("炫光", false),

    /**
     * 快速左移
     */
    FAST_LEFT("快速左移", true),

    /**
     * 快速右移
     */
    FAST_RIGHT("快速右移", true),

    /**
     * 故障
     */
    DISTORTION("故障", false),

    /**
     * 右甩
     */
    THROW_RIGHT("右甩", true);

    public String name;
    /**
     * True only for FADE, BLUR, MELT, the four PAN moves, FAST_LEFT, FAST_RIGHT and THROW_RIGHT.
     */
    public boolean isOverLap;

    TransEffect(String name, boolean overLap) {
        this.name = name;
        isOverLap = overLap;
    }

    public String getName() {
        return name;
    }

    public boolean isOverLap() {
        return isOverLap;
    }
}
