/*
 * Exposes the whole MusicCollectionView as one virtual accessibility node with id 0. Any touch
 * maps to that node while the host exists, and a click on it is forwarded to the host's
 * preformTrackClick. The spoken text depends on the host's isAddMusic() state at the time the node
 * is populated, and the node's bounds leave out a FRAME_WIDTH strip at each side.
 */
package com.huawei.hms.videoeditor.ui.track.accessibility;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.childlane.MusicCollectionView;

import java.util.List;

public class MusicCollectionAccessHelper extends ExploreByTouchHelper {

    private final MusicCollectionView hostView;

    private final Rect touchRect = new Rect();

    public MusicCollectionAccessHelper(@NonNull MusicCollectionView view) {
        super(view);
        this.hostView = view;
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        // -1 is ExploreByTouchHelper's HOST_ID, returned only when there is no host.
        return hostView == null ? -1 : 0;
    }

    @Override
    public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        // We only have one virtual view
        virtualViewIds.add(0);
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualId, int action, @Nullable Bundle args) {
        // Only a click is forwarded, yet true is returned for every action.
        if (hostView != null
                && AccessibilityNodeInfoCompat.ACTION_CLICK == action) {
            // Execute the click event
            hostView.preformTrackClick();
        }

        // Touch is normal, return true
        return true;
    }

    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        boolean isEnable = true;
        String contentDescription = "";
        // Without a host the node is disabled with empty bounds and no text, but still reports
        // clickable with a click action.
        if (hostView == null) {
            touchRect.setEmpty();
            isEnable = false;
        } else {
            Resources resources = hostView.getContext().getResources();
            // Get the description for the current view
            contentDescription = hostView.isAddMusic() ? resources.getString(R.string.add_music) : resources.getString(R.string.musiccollection);
            // For a host 500 wide with FRAME_WIDTH 20, the bounds run from x 20 to 480 over the
            // full height.
            touchRect.set(TrackData.FRAME_WIDTH, 0, hostView.getWidth() - TrackData.FRAME_WIDTH, hostView.getHeight());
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
