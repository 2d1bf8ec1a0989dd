// Stand-in for the UI kit's item touch helper (com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelperEx): the plain
// ItemTouchHelper.
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

public class HwItemTouchHelperEx extends ItemTouchHelper {
    public HwItemTouchHelperEx(Callback callback) {
        super(callback);
    }

    /**
     * Whether the item's layout must be refreshed after a drag; the plain helper keeps no reference layout.
     */
    public static boolean needsReferenceRefresh(HwItemTouchHelperEx helper, View view) {
        return false;
    }
}
