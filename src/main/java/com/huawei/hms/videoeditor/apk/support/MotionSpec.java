/*
 * Keeps, per property name, the value holders and timing read from animator resources, so that
 * matching ObjectAnimators can be rebuilt for any target. The factories inflate a resource, take
 * an AnimatorSet's direct children or a single animator, and record each ObjectAnimator in
 * propertyValues and timings. createAnimator then clones the stored holders, binds them to a typed
 * Property and applies the stored timing. Equality and hashing look at timings only.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

public final class MotionSpec {

    /**
     * Both maps are keyed by property name; a later animator with the same name replaces the
     * earlier entry.
     */
    public final SimpleArrayMap<String, MotionTiming> timings =
        new SimpleArrayMap<String, MotionTiming>();
    public final SimpleArrayMap<String, PropertyValuesHolder[]> propertyValues =
        new SimpleArrayMap<String, PropertyValuesHolder[]>();

    @Nullable
    public static MotionSpec createFromAttribute(@NonNull Context context,
        @NonNull TypedArray spec, @StyleableRes int index) {
        // A missing attribute and a resource id of 0 both give null instead of an exception.
        if (!spec.hasValue(index)) {
            return null;
        }
        int resId = spec.getResourceId(index, 0);
        if (resId == 0) {
            return null;
        }
        return createFromResource(context, resId);
    }

    @Nullable
    public static MotionSpec createFromResource(@NonNull Context context, @AnimatorRes int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            // Only direct children are taken; a nested set makes createFromAnimators throw, which
            // the catch below turns into null.
            if (animator instanceof AnimatorSet) {
                return createFromAnimators(
                    ((AnimatorSet) animator).getChildAnimations());
            } else if (animator != null) {
                List<Animator> animators = new ArrayList<Animator>();
                animators.add(animator);
                return createFromAnimators(animators);
            }
            return null;
        } catch (Exception e) {
            Log.w("MotionSpec",
                "Can't load animation resource ID #0x" + Integer.toHexString(id),
                e);
            return null;
        }
    }

    @NonNull
    public static MotionSpec createFromAnimators(@NonNull List<Animator> animators) {
        MotionSpec motionSpec = new MotionSpec();
        int count = animators.size();
        for (int i = 0; i < count; i++) {
            Animator animator = animators.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException(
                    "Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            motionSpec.putProperty(objectAnimator.getPropertyName(),
                objectAnimator.getValues());
            String propertyName = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // Replace the platform interpolators with the shared instances.
            if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
                // A null interpolator also gets the shared accelerate-decelerate instance; other
                // interpolator types are kept as they are.
                interpolator = AnimationUtils.ACCELERATE_DECELERATE_INTERPOLATOR;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = AnimationUtils.ACCELERATE_INTERPOLATOR;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = AnimationUtils.DECELERATE_INTERPOLATOR;
            }
            MotionTiming timing = new MotionTiming(startDelay, duration, interpolator);
            // Repeat settings are copied after construction, since the constructor takes only
            // delay, duration and interpolator.
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(propertyName, timing);
        }
        return motionSpec;
    }

    @NonNull
    public final <T> ObjectAnimator createAnimator(@NonNull String property,
        @NonNull T target, @NonNull Property<T, ?> targetProperty) {
        // The holders are cloned so that setProperty on the new animator leaves the stored ones
        // unchanged.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
            cloneValues(property));
        animator.setProperty(targetProperty);
        // Throws IllegalArgumentException when the property has no timing, as cloneValues above
        // does when it has no values.
        getTiming(property).apply(animator);
        return animator;
    }

    @Override
    public final int hashCode() {
        // Agrees with equals: only timings count, so two specs differing only in values are equal.
        return timings.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionSpec)) {
            return false;
        }
        MotionSpec that = (MotionSpec) obj;
        return timings.equals(that.timings);
    }

    @Override
    @NonNull
    public final String toString() {
        return '\n' + MotionSpec.class.getName() + '{'
            + Integer.toHexString(System.identityHashCode(this)) + " timings: " + timings + "}\n";
    }

    public final boolean hasProperty(String propertyName) {
        return propertyValues.get(propertyName) != null;
    }

    public final void putProperty(String propertyName, PropertyValuesHolder[] values) {
        propertyValues.put(propertyName, values);
    }

    @NonNull
    public final PropertyValuesHolder[] cloneValues(String propertyName) {
        // Each holder is cloned one by one, so callers may change the returned array and holders
        // freely; an unknown name throws.
        if (hasProperty(propertyName)) {
            PropertyValuesHolder[] values = propertyValues.get(propertyName);
            PropertyValuesHolder[] clone = new PropertyValuesHolder[values.length];
            for (int i = 0; i < values.length; i++) {
                clone[i] = values[i].clone();
            }
            return clone;
        }
        throw new IllegalArgumentException();
    }

    public final MotionTiming getTiming(String propertyName) {
        // A missing name throws IllegalArgumentException rather than returning null.
        if (timings.get(propertyName) != null) {
            return timings.get(propertyName);
        }
        throw new IllegalArgumentException();
    }
}
