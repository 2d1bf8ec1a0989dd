package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

/**
 * Declaration order fixes each constant's ordinal(), so reordering shifts the later ones.
 */
public enum CutColumnEnum {
    ROOT_FATHER,
    ROOT_STICKER,
    ROOT_FILTER, // Filter
    ROOT_TEXT, // Stylish Text
    ROOT_ANIMATION, // Animation
    ROOT_STOCKVIDEO, //Stock Videos
    ROOT_EFFECT,// Interesting Effect
    ROOT_CANVAS; // Canvas
}
