package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

/**
 * The config of a combined effect material: its type, its loop length in seconds, and the effects it runs, each
 * with its kind ("blend", "filter" or a shader), its folder, the part of the loop it covers and its settings.
 */
@KeepOriginal
public class CombinedEffectBean {
    public String effectType;

    public float loopDuration;

    public List<InnerEffect> innerEffects = new ArrayList<>();

    @KeepOriginal
    public static class InnerEffect {
        public String type;

        public String path;

        public float startProgress;

        public float endProgress;

        public List<Config<Integer>> intConfigs = new ArrayList<>();

        public List<Config<Float>> floatConfigs = new ArrayList<>();

        public List<Config<String>> stringConfigs = new ArrayList<>();

        @KeepOriginal
        public static class Config<T> {
            public String name;

            public T value;
        }
    }
}
