// Stand-in for the UI kit's column grid (com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem): the window width in dp
// gives 4 columns (under 600dp), 8 (under 840dp) or 12, between 24dp margins and 16dp gutters.
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final float MARGIN_DP = 24f;

    private static final float GUTTER_DP = 16f;

    private final DisplayMetrics metrics;

    private int columnType;

    public HwColumnSystem(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getTotalColumnCount() {
        float widthDp = metrics.widthPixels / metrics.density;
        if (widthDp < 600f) {
            return 4;
        }
        return widthDp < 840f ? 8 : 12;
    }

    /**
     * The width in pixels of the narrowest span the column type may take: all columns on a 4-column window, else half
     * of them.
     */
    public int getMinColumnWidth() {
        int columns = getTotalColumnCount();
        float margin = MARGIN_DP * metrics.density;
        float gutter = GUTTER_DP * metrics.density;
        float column = (metrics.widthPixels - 2 * margin - (columns - 1) * gutter) / columns;
        int span = columns == 4 ? 4 : columns / 2;
        return (int) (span * column + (span - 1) * gutter);
    }
}
