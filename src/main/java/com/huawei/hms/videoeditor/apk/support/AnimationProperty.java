/*
 * Declares shared named float property constants, ten in all. Each is an empty anonymous subclass
 * of NamedFloatProperty, keyed by a string name such as "alpha" or "translationX".
 */
package com.huawei.hms.videoeditor.apk.support;

import java.math.BigDecimal;

/**
 * The type parameter T is bounded by AnimationProperty itself, so each subclass names its own
 * type.
 */
public abstract class AnimationProperty<T extends AnimationProperty<T>> {
    public static final NamedFloatProperty ALPHA = new NamedFloatProperty("alpha") {
    };
    public static final NamedFloatProperty ROTATION = new NamedFloatProperty("rotation") {
    };
    public static final NamedFloatProperty ROTATION_X = new NamedFloatProperty("rotationX") {
    };
    public static final NamedFloatProperty ROTATION_Y = new NamedFloatProperty("rotationY") {
    };
    public static final NamedFloatProperty SCALE_X = new NamedFloatProperty("scaleX") {
    };
    public static final NamedFloatProperty SCALE_Y = new NamedFloatProperty("scaleY") {
    };
    public static final NamedFloatProperty SCROLL_Y = new NamedFloatProperty("scrollY") {
    };
    public static final NamedFloatProperty TRANSLATION_X = new NamedFloatProperty("translationX") {
    };
    public static final NamedFloatProperty TRANSLATION_Y = new NamedFloatProperty("translationY") {
    };
    public static final NamedFloatProperty X = new NamedFloatProperty("x") {
    };

    static {
        new BigDecimal(1.0d).divide(new BigDecimal("10")).floatValue();
        new BigDecimal(1.0d).divide(new BigDecimal("256")).floatValue();
        new BigDecimal(1.0d).divide(new BigDecimal("500")).floatValue();
    }

    /**
     * Abstract, so each constant above must be an anonymous subclass. Every instance passes its
     * name, together with the fixed value 2, to ViewPropertyBase.
     */
    public static abstract class NamedFloatProperty extends ViewPropertyBase {
        public NamedFloatProperty(String name) {
            super(name, 2);
        }
    }
}
