/*
 * Supplies keyframes, an emptiness check and a BaseKeyframeAnimation over keys of type K.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

public interface KeyframeSource<K, A> {
    BaseKeyframeAnimation<K, A> getValueCallback();

    List<Keyframe<K>> getKeyframes();

    boolean isEmpty();
}
