package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

@KeepOriginal
/**
 * Size relative to the canvas.
 */
public class HVERelativeSize {
    /**
     * Size on the X-axis relative to the canvas.
     */
    public float xRation;

    /**
     * Size on the Y-axis relative to the canvas.
     */
    public float yRation;

    public HVERelativeSize(float xRation, float yRation) {
        this.xRation = xRation;
        this.yRation = yRation;
    }

    /**
     * Because of the tolerance, equality is not transitive. For example, 0.50 matches 0.509 and
     * 0.509 matches 0.518, but 0.50 does not match 0.518. hashCode is therefore the same for all sizes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HVERelativeSize hveRelativeSize = (HVERelativeSize) o;
        //两次比较，如果两者之间的差值小于 0.01f，则返回 true；否则返回 false
        return Math.abs(hveRelativeSize.xRation - xRation) < 0.01f &&
                Math.abs(hveRelativeSize.yRation - yRation) < 0.01f;
    }

    @Override
    public String toString() {
        return "xRation: " + xRation + " yRation: " + yRation;
    }

    @Override
    /**
     * 获取两个浮点数的Hash值
     * 当两个参数相同时，该方法将产生相同的哈希码，如果多次执行该方法，哈希码始终保持不变
     */
    public int hashCode() {
        return 0;
    }
}
