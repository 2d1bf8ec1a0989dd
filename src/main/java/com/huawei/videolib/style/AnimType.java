/*
 * Lists animation kinds in three groups: transitions, plain animations and filter animations.
 * shouldPair is true only for the transitions. A static map gives four transitions a shorter
 * duration than the 1-second default, and getAnimationDuration reads that map. The helper methods
 * return new arrays holding fixed subsets of the constants. copy returns the constant itself,
 * because each enum value exists only once.
 */
package com.huawei.videolib.style;

import com.huawei.videolib.util.Copyable;

import java.util.HashMap;
import java.util.Map;

/**
 * 动画类型枚举
 */
public enum AnimType implements Copyable<AnimType> {

    /* 转场动画列表 */

    // 融化效果
    MELT(true),
    // 堆叠效果
    STACKING(true),
    // 黑色堆叠效果
    STACK_BLACK(true),
    // 缩放效果
    SCALE(true),
    // 旋转效果
    ROTATION(true),
    // 滑动效果
    SLIP(true),

    /* 普通动画列表 */

    // 普通效果
    COMMON(false),
    // 缩放效果
    ZOOM(false),
    // 移动效果
    MOVE(false),
    // 裂开效果
    SPLIT(false),
    // 冻结效果
    FREEZE(false),

    /* 滤镜动画列表 */

    // 线条移动效果
    MOVE_LINE(false),
    // 白光闪烁效果
    FLASH_WHITE(false),
    // 光晕效果
    LIGHT_EFFECT(false);


    /**
     * 是否为转场列表
     */
    public final boolean shouldPair;

    /**
     * 默认时间为1.0秒
     */
    private static final double DEFAULT_DURATION = 1.0;

    /**
     * 动画类型和动画时间映射关系，默认动画时间为1秒
     */
    private final static Map<AnimType, Double> ANIME_TYPE_DURATION_MAP = new HashMap<AnimType, Double>(4);

    static {
        ANIME_TYPE_DURATION_MAP.put(STACKING, 0.5);
        ANIME_TYPE_DURATION_MAP.put(SCALE, 0.5);
        ANIME_TYPE_DURATION_MAP.put(ROTATION, 0.5);
        ANIME_TYPE_DURATION_MAP.put(SLIP, 0.8);
    }


    private AnimType(boolean shouldPair) {
        this.shouldPair = shouldPair;
    }

    /**
     * 获取动画类型对应的动画时间
     *
     * @param animType 动画类型
     * @return 动画时间（秒）
     */
    public static double getAnimationDuration(AnimType animType) {
        // Example: SLIP gives 0.8, while MELT is not in the map and gives 1.0. A null argument
        // also gives 1.0, because containsKey(null) is false here.
        return ANIME_TYPE_DURATION_MAP.containsKey(animType) ? ANIME_TYPE_DURATION_MAP.get(animType) : DEFAULT_DURATION;
    }

    /**
     * @return 成对动画
     */
    public static AnimType[] pairedValues() {
        // These are exactly the six constants with shouldPair true, in declaration order.
        return new AnimType[]{MELT, STACKING, STACK_BLACK, SCALE, ROTATION, SLIP};
    }

    /**
     * @return 特效动画
     */
    public static AnimType[] specialAnimation() {
        // Each call builds a new array, so a caller may change the array without affecting other
        // callers.
        return new AnimType[]{FLASH_WHITE, LIGHT_EFFECT};
    }

    /**
     * @return 非成对动画
     */
    public static AnimType[] unPairedValues() {
        // SPLIT, FREEZE and MOVE_LINE appear in none of these helper arrays.
        return new AnimType[]{COMMON, ZOOM, MOVE};
    }

    @Override
    public final AnimType copy() {
        return this;
    }
}
