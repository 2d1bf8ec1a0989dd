package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;

/**
 * 素材编辑手势监听
 *
 */
public interface OnMaterialEditListener {
    /**
     * 双指轻点
     */
    void onDoubleFingerTap();

    /**
     * 手指轻点
     * @param hvePosition2D 触发位置
     */
    void onTap(HVEPosition2D hvePosition2D);

    /**
     * fling
     * @param velocityX 速率
     * @param velocityY 速率
     */
    void onFling(float velocityX, float velocityY);

    /**
     * 抖动
     */
    void onVibrate();

    /**
     * 旋转 缩放
     * @param scale 缩放值
     * @param rotation 旋转角度
     */
    void onScaleRotate(float scale, float rotation);

    /**
     * 移动
     */
    void onMove();

    /**
     * 删除
     */
    void onDelete();

    /**
     * 复制
     */
    void onCopy();

    /**
     * 编辑
     */
    void onEdit();

    /**
     * 局部渲染全量渲染
     * @param isForce 是否强制渲染
     */
    void onFullToRender(boolean isForce);

    /**
     * 手指按下
     */
    void onFingerDown();

    /**
     * 手指抬起
     */
    void onFingerUp();
}
