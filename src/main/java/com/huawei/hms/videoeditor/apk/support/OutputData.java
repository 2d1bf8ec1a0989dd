/*
 * Holds one mutable sample: a time and three float values, x, v and a.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class OutputData {
    public float x;
    public float v;
    public float a;
    public float time;
    /**
     * The constructor takes time first, unlike the field order.
     */
    public OutputData(float time, float x, float v, float a) {
        this.time = time;
        this.x = x;
        this.v = v;
        this.a = a;
    }

    @Override
    public final String toString() {
        // Example: time 1, x 2, v 3, a 4 prints OutputData{time=1.0, x=2.0, v=3.0, a=4.0}.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OutputData{time=");
        stringBuilder.append(time);
        stringBuilder.append(", x=");
        stringBuilder.append(x);
        stringBuilder.append(", v=");
        stringBuilder.append(v);
        stringBuilder.append(", a=");
        stringBuilder.append(a);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
