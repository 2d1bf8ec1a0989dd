package com.huawei.hms.videoeditor.sdk.render;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Utility class providing animation interpolators.
 */
public final class Interpolators {
    /**
     * Creates a PathInterpolator with predefined control points
     * The interpolator follows a cubic Bezier curve with start point (0,0),
     * end point (1,1), and two control points at (0.5,0) and (0.5,1)
     *
     * @return A configured PathInterpolator instance
     */
    public static Interpolator createPathInterpolator() {
        // A symmetric ease-in-out that is slow at both ends and fastest at the midpoint. A new
        // instance is created on every call.
        return new PathInterpolator(0.5f, 0.0f, 0.5f, 1.0f);
    }
}
