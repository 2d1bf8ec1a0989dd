/*
 * Tests whether a point lies inside or on the border of a convex quadrangle, whichever way its
 * corners wind.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;

/**
 * Whether a point lies in a convex quadrangle given by its corners in order.
 */
public final class QuadrangleGeometry {
    private QuadrangleGeometry() {
    }

    public static boolean isPointInQuadrangle(HVEPosition2D a, HVEPosition2D b, HVEPosition2D c, HVEPosition2D d,
        HVEPosition2D point) {
        float ab = cross(a, b, point);
        float bc = cross(b, c, point);
        float cd = cross(c, d, point);
        float da = cross(d, a, point);
        // Zero counts for both sides, so points on an edge are inside. For the square
        // (0,0),(1,0),(1,1),(0,1) and the point (0.5,0.5), all four products are 0.5, so the
        // result is true.
        boolean allLeft = ab >= 0 && bc >= 0 && cd >= 0 && da >= 0;
        boolean allRight = ab <= 0 && bc <= 0 && cd <= 0 && da <= 0;
        return allLeft || allRight;
    }

    private static float cross(HVEPosition2D from, HVEPosition2D to, HVEPosition2D point) {
        return (to.xPos - from.xPos) * (point.yPos - from.yPos) - (to.yPos - from.yPos) * (point.xPos - from.xPos);
    }
}
