/*
 * Keeps named lists of speed-curve points in a map and tracks which name is current. addCurve
 * stores a list and makes its name current, while setName changes only the current name. getCurves
 * returns null when the map is null or lacks the name.
 */
package com.huawei.hms.videoeditor.sdk.curve;

import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.HashMap;
import java.util.List;

@KeepOriginal
public class CurveInfo {
    public String currentName;

    public HashMap<String, List<HVESpeedCurvePoint>> curves = new HashMap<>();

    public void setCurveMap(HashMap<String, List<HVESpeedCurvePoint>> curves) {
        this.curves = curves;
    }

    public void setName(String name) {
        currentName = name;
    }

    public void addCurve(String name, List<HVESpeedCurvePoint> curvePoints) {
        //新增曲线的时候，表明正在变速曲线,所以currentName只有addCurve 和 setName方法中修改
        this.currentName = name;
        curves.put(name, curvePoints);
    }

    public String getName() {
        return currentName;
    }

    public HashMap<String, List<HVESpeedCurvePoint>> getCurveMap() {
        return curves;
    }

    @KeepOriginal
    public List<HVESpeedCurvePoint> getCurves(String name) {
        // The null check matters because setCurveMap can replace the map with null, and a name
        // mapped to a null list also gives null.
        if (curves != null && curves.containsKey(name)) {
            return curves.get(name);
        }
        return null;
    }

}
