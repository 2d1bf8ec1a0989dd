/*
 * Keeps named lists of speed-curve points in a map and tracks a current name, set by each added
 * curve or directly through setName.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;

import java.util.HashMap;
import java.util.List;

@KeepOriginal
public class HVECurveInfo {
    private HashMap<String, List<HVESpeedCurvePoint>> curves = null;
    private String currentName;

    public HVECurveInfo() {
        curves = new HashMap<>();
    }

    public void addCurve(String curveName, List<HVESpeedCurvePoint> curvePoints) {
        // Adding makes this name current; reusing a name replaces its earlier point list.
        currentName = curveName;
        curves.put(curveName, curvePoints);
    }

    public List<HVESpeedCurvePoint> getCurves(String curveName) {
        // An unknown name yields null, not an empty list.
        if (curves != null && curves.containsKey(curveName)) {
            return curves.get(curveName);
        }
        return null;
    }

    @KeepOriginal
    public String getName() {
        return currentName;
    }

    /**
     * Changes only the current name, so it may name a curve not in the map.
     */
    public void setName(String currentName) {
        this.currentName = currentName;
    }
}
