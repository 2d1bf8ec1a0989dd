/*
 * Converts between the editor's HVERational canvas ratio and the menu's AspectRatio value, and
 * builds label text for a ratio. Labels are chosen from two parallel arrays of known width and
 * height pairs: index 0 is the (0, 0) free entry and index 6 is 235:100.
 */
package com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.ui.R;

import java.text.NumberFormat;
import java.util.Objects;

public class AspectRatioUtil {
    private static final String TAG = "AspectRatioUtil";
    /**
     * Printed in place of 235 for the 235:100 pair, while DIVIDENDS_HEIGHT turns its height of 100
     * into 1.
     */
    private static final double DECIMALS_WIDTH = 2.35;
    private static final int DIVIDENDS_HEIGHT = 100;

    /**
     * Entry i here pairs with entry i of HEIGHT_ARRAYS.
     */
    private static final int[] WIDTH_ARRAYS = {
            0, 9, 16, 1, 4, 3, 235, 9, 21
    };
    private static final int[] HEIGHT_ARRAYS = {
            0, 16, 9, 1, 3, 4, DIVIDENDS_HEIGHT, 21, 9
    };

    public static String getAspectRatioTxt(Context context, int width, int height) {
        SmartLog.i(TAG, "width:" + width + ",height:" + height);
        if (width == WIDTH_ARRAYS[0] && height == HEIGHT_ARRAYS[0]) {
            return context.getString(R.string.original_proportation);
        }
        // Known whole-number pairs print as given, so 16 and 9 give "16:9"; NumberFormat follows
        // the default locale for digits and separators.
        if (isAspectRadioEqual(width, height)) {
            return NumberFormat.getInstance().format(width) + ":" + NumberFormat.getInstance().format(height);
        }
        // 235 and 100 print as "2.35:1", since 100 / 100 is 1 in integer division; a locale that
        // uses a comma for decimals shows "2,35:1".
        if (width == WIDTH_ARRAYS[6] && height == HEIGHT_ARRAYS[6]) {
            return NumberFormat.getInstance().format(DECIMALS_WIDTH) + ":" + NumberFormat.getInstance().format(height / DIVIDENDS_HEIGHT);
        }
        // Any other pair, including screen-sized ones, gets the full label.
        return context.getString(R.string.full);
    }

    public static AspectRatio convertToAspect(HVERational hveObj) {
        int width = hveObj.num;
        // num becomes width and dem becomes height, with no reduction of the ratio.
        int height = hveObj.dem;
        return new AspectRatio(width, height);
    }

    public static HVERational convertToHVEObj(AspectRatio aspect) {
        return new HVERational(aspect.getWidth(), aspect.getHeight());
    }

    private static boolean isAspectRadioEqual(int width, int height) {
        return (width == WIDTH_ARRAYS[1] && height == HEIGHT_ARRAYS[1])
                || (width == WIDTH_ARRAYS[2] && height == HEIGHT_ARRAYS[2])
                || (width == WIDTH_ARRAYS[3] && height == HEIGHT_ARRAYS[3])
                || (width == WIDTH_ARRAYS[4] && height == HEIGHT_ARRAYS[4])
                || (width == WIDTH_ARRAYS[5] && height == HEIGHT_ARRAYS[5])
                || (width == WIDTH_ARRAYS[7] && height == HEIGHT_ARRAYS[7])
                || (width == WIDTH_ARRAYS[8] && height == HEIGHT_ARRAYS[8]);
    }

    public static class AspectRatio {
        private int width;
        private int height;

        public AspectRatio(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AspectRatio aspectRatio = (AspectRatio) o;
            // Compares the raw fields rather than the reduced ratio, so 32:18 is not equal to
            // 16:9; hashCode uses the same two fields to stay consistent with this.
            return width == aspectRatio.width && height == aspectRatio.height;
        }

        @Override
        public int hashCode() {
            return Objects.hash(width, height);
        }
    }
}
