/*
 * Reads BaseProgressIndicator style attributes into public fields when constructed, with defaults
 * taken from resources and the theme. Track thickness comes first because it bounds the corner
 * radius. Indicator colors come before the track color, because the track color can be derived
 * from the first indicator color. Subclasses add their own checks through checkValues.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;

import com.google.android.material.R$attr;
import com.google.android.material.R$dimen;
import com.google.android.material.R$styleable;

public abstract class ProgressIndicatorSpec {
    @NonNull
    public int[] indicatorColors = new int[0];
    @Px
    public int trackThickness;
    @Px
    public int trackCornerRadius;

    public int showAnimationBehavior;

    public int hideAnimationBehavior;
    @ColorInt
    public int trackColor;

    public ProgressIndicatorSpec(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // The default thickness comes from the mtrl_progress_track_thickness dimension and is used
        // when the attribute is absent.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R$dimen.mtrl_progress_track_thickness);
        TypedArray array = StyleUtils.obtainStyledAttributes(context, attributeSet, R$styleable.BaseProgressIndicator, defStyleAttr, defStyleRes);
        this.trackThickness = DimensionUtils.getDimensionPixelSize(context, array, R$styleable.BaseProgressIndicator_trackThickness, dimensionPixelSize);
        // The radius is capped at half the thickness. For example, a thickness of 4px with a
        // requested radius of 10px gives 2px.
        this.trackCornerRadius = Math.min(DimensionUtils.getDimensionPixelSize(context, array, R$styleable.BaseProgressIndicator_trackCornerRadius, 0), this.trackThickness / 2);
        // Both animation behaviors default to 0 when unset.
        this.showAnimationBehavior = array.getInt(R$styleable.BaseProgressIndicator_showAnimationBehavior, 0);
        this.hideAnimationBehavior = array.getInt(R$styleable.BaseProgressIndicator_hideAnimationBehavior, 0);
        // With no indicatorColor attribute, the single color is the theme's colorPrimary, or -1 if
        // that is missing.
        if (!array.hasValue(R$styleable.BaseProgressIndicator_indicatorColor)) {
            this.indicatorColors = new int[]{ColorUtils2.getColor(context, R$attr.colorPrimary, -1)};
        } else if (array.peekValue(R$styleable.BaseProgressIndicator_indicatorColor).type != 1) {
            this.indicatorColors = new int[]{array.getColor(R$styleable.BaseProgressIndicator_indicatorColor, -1)};
        } else {
            int[] intArray = context.getResources().getIntArray(array.getResourceId(R$styleable.BaseProgressIndicator_indicatorColor, -1));
            this.indicatorColors = intArray;
            // An empty color array is rejected, because indicatorColors[0] is read below.
            if (intArray.length == 0) {
                throw new IllegalArgumentException("indicatorColors cannot be empty when indicatorColor is not used.");
            }
        }
        if (array.hasValue(R$styleable.BaseProgressIndicator_trackColor)) {
            this.trackColor = array.getColor(R$styleable.BaseProgressIndicator_trackColor, -1);
        } else {
            // Without a trackColor, the track uses the first indicator color at the theme's
            // disabledAlpha. With the 0.2 fallback, that alpha is (int)(0.2 * 255) = 51.
            int baseColor = this.indicatorColors[0];
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
            float disabledAlpha = obtainStyledAttributes.getFloat(0, 0.2f);
            obtainStyledAttributes.recycle();
            this.trackColor = ColorUtils2.compositeWithAlpha(baseColor, (int) (disabledAlpha * 255.0f));
        }
        // All attributes are read before the TypedArray is recycled.
        array.recycle();
    }

    /**
     * Lets subclasses check or adjust the loaded values.
     */
    public abstract void checkValues();
}
