/*
 * Exposes the whole LaneRelativeLayout as one virtual accessibility node with id 0, so a screen
 * reader can focus, read and click it as a single item. Any touch maps to that node while the host
 * is present, and the node's bounds span the host from its top-left corner to its current width
 * and height. Its spoken text is copied from the host's content description each time the node is
 * populated, and a click is forwarded to the host's preformViewClick.
 */
package com.huawei.hms.videoeditor.ui.track.accessibility;

import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.LaneRelativeLayout;

import java.util.List;

public class LaneRelativeLayoutAccessHelper extends ExploreByTouchHelper {

    private static final String TAG = "LaneRelativeLayoutAccessHelper";

    private final LaneRelativeLayout hostView;

    private final Rect touchRect = new Rect();

    public LaneRelativeLayoutAccessHelper(@NonNull LaneRelativeLayout view) {
        super(view);
        this.hostView = view;
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        // Coordinates are ignored; -1 is ExploreByTouchHelper's HOST_ID, so without a host the
        // touch goes to the host view rather than a virtual node.
        return hostView == null ? -1 : 0;
    }

    @Override
    public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        // We only have one virtual view
        virtualViewIds.add(0);
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualId, int action, @Nullable Bundle args) {
        if (hostView != null
                && AccessibilityNodeInfoCompat.ACTION_CLICK == action) {
            // Execute the click event
            hostView.preformViewClick();
        }
        // True is returned for every action and id, including non-click actions that do nothing.
        return true;
    }

    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        SmartLog.d(TAG, "onPopulateNodeForVirtualView ");
        boolean isEnable = true;
        String contentDescription = "";
        // Without a host the node is disabled with empty bounds and no text, though it still
        // reports clickable with a click action.
        if (hostView == null) {
            touchRect.setEmpty();
            isEnable = false;
        } else {
            // Get the description for the current view
            CharSequence description = hostView.getContentDescription();
            // A null host description leaves the spoken text empty.
            if (description != null) {
                contentDescription = description.toString();
                SmartLog.d(TAG, "onPopulateNodeForVirtualView description = " + contentDescription);
            }
            touchRect.set(0, 0, hostView.getWidth(), hostView.getHeight());
        }
        // SET BoundsInParent
        node.setBoundsInParent(touchRect);
        // SET isEnable
        node.setEnabled(isEnable);
        // SET isClickable
        node.setClickable(true);
        // SET Click Action
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        // get information read aloud.
        node.setContentDescription(contentDescription);
    }
}
