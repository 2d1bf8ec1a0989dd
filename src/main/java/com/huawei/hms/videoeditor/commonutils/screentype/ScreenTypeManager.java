package com.huawei.hms.videoeditor.commonutils.screentype;

import android.app.Activity;
import android.util.SparseArray;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

/**
 * Screen class of the app's window and the column count each kind of list uses on it.
 */
public final class ScreenTypeManager {
    private static final ScreenTypeManager INSTANCE = new ScreenTypeManager();

    /**
     * Columns by list kind, for NORMAL, MEUIDM and LARGE screens: 1 banners, 2 drafts, 3 templates,
     * 4 tutorials, 5 picked media, 6 materials, 7 stickers, 8 study records, 9 favourites.
     */
    private static final SparseArray<int[]> SPAN_COUNTS = new SparseArray<>();

    static {
        SPAN_COUNTS.put(1, new int[] {1, 2, 3});
        SPAN_COUNTS.put(2, new int[] {1, 2, 3});
        SPAN_COUNTS.put(3, new int[] {2, 3, 4});
        SPAN_COUNTS.put(4, new int[] {2, 3, 4});
        SPAN_COUNTS.put(5, new int[] {3, 4, 6});
        SPAN_COUNTS.put(6, new int[] {2, 3, 4});
        SPAN_COUNTS.put(7, new int[] {4, 6, 8});
        SPAN_COUNTS.put(8, new int[] {2, 3, 4});
        SPAN_COUNTS.put(9, new int[] {2, 3, 4});
    }

    private ScreenTypeManager() {
    }

    public static ScreenTypeManager getInstance() {
        return INSTANCE;
    }

    public ScreenType getScreenType() {
        return ScreenTypeUtil.getScreenType(AppUtilContext.getContext());
    }

    /**
     * The column count of the list kind on the activity's screen; 1 for an unknown kind.
     */
    public int getSpaneCount(Activity activity, int listType) {
        int[] counts = SPAN_COUNTS.get(listType);
        if (counts == null) {
            return 1;
        }
        return counts[ScreenTypeUtil.getScreenType(activity).ordinal()];
    }
}
