/*
 * Lists the transition effects, each with a display name and a flag telling whether the clips on
 * both sides must overlap during the transition.
 */
package com.huawei.hms.videoeditor.ui.template;

public enum TransEffect {
    /**
     * 转场特效
     */
    NONE("none", false),
    FADE("叠化", true),
    BLUR("模糊", true),
    MELT("融化", true),
    PAN_UP("上移", true),
    PAN_DOWN("下移", true),
    PAN_LEFT("左移", true),
    PAN_RIGHT("右移", true),
    BLACK("黑场", false),
    WHITE("白场", false),
    ZOOM_IN("放大", false),
    ZOOM_OUT("缩小", false),
    ROTATE("旋转", false),
    LENS_ZOOM("透镜", false),
    FLARE("炫光", false),
    FAST_LEFT("快速左移", true),
    FAST_RIGHT("快速右移", true),
    DISTORTION("故障", false),
    THROW_RIGHT("右甩", true);

    /**
     * 特效名称
     */
    private String name;

    /**
     * 是否需要重叠
     */
    private boolean isOverLap;

    /**
     * Ten constants set the overlap flag: FADE, BLUR, MELT, the four PAN moves, the two FAST moves
     * and THROW_RIGHT.
     */
    TransEffect(String name, boolean isOverLap) {
        this.name = name;
        this.isOverLap = isOverLap;
    }

    public String getName() {
        return name;
    }

    public boolean isOverLap() {
        return isOverLap;
    }
}
