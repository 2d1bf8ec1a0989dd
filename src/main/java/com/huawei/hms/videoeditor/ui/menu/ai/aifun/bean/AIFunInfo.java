/*
 * Plain data holder for one AI feature entry: a display name, a drawable resource ID passed to
 * Glide for the icon, and an enabled flag. The flag starts false, so an entry counts as disabled
 * until setEnable(true) is called.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifun.bean;

public class AIFunInfo {
    // 类型名称
    private String typeName;

    // 图标
    private int drawableId;

    // 默认不可用
    private boolean isEnable = false;

    // 无参构造函数
    public AIFunInfo() {
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }
}
