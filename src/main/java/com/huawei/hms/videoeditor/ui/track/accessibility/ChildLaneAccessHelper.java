package com.huawei.hms.videoeditor.ui.track.accessibility;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.childlane.ChildTrackViewGroup;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Exposes each child of the ChildTrackViewGroup as a virtual view whose id is its child index, so
 * ids run 0 to childCount - 1.
 */
public class ChildLaneAccessHelper extends ExploreByTouchHelper {

    private static final String TAG = "ChildLaneAccessHelper";

    private final ChildTrackViewGroup hostView;

    private final Rect touchRect = new Rect();

    /**
     * Set by the hit test in getVirtualViewAt and read later in onPopulateNodeForVirtualView. The
     * flags describe the touch on the hovered node and are cleared when the touch leaves it.
     */
    private boolean leftHandle;

    private boolean rightHandle;

    private int hoveredId = INVALID_ID;

    public ChildLaneAccessHelper(@NonNull ChildTrackViewGroup view) {
        super(view);
        this.hostView = view;
    }

    /**
     * Determine whether the point is in this range.
     *
     * @param view the target View
     * @param x Position on the x-axis
     * @param y Position on the y-axis
     * @return {@code true}: yes,x,y in this range  {@code false}: no,x or y not in this range
     */
    private boolean isPointInView(View view, float x, float y) {
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();

        if (view instanceof BaseTrackView) {
            BaseTrackView trackView = (BaseTrackView) view;
            if (trackView.isViewSelect()) {
                // A selected track keeps its full bounds, and the flags record whether x falls in
                // the FRAME_WIDTH strip at either edge.
                leftHandle = x > left && x < left + TrackData.FRAME_WIDTH;
                rightHandle = x > right - TrackData.FRAME_WIDTH && x < right;
            } else {
                // An unselected track drops a FRAME_WIDTH strip on each side. With left 100, right
                // 300 and a width of 20, only x in 120..280 matches.
                left = left + TrackData.FRAME_WIDTH;
                right = right - TrackData.FRAME_WIDTH;
            }
        }

        // The comparisons are strict, so a point exactly on an edge matches nothing.
        return left < x && right > x && top < y && bottom > y;
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        SmartLog.d(TAG, "getVirtualViewAt : x = " + x + " , y = " + y);
        // Cleared before every hit test so a handle hit from an earlier touch cannot carry over to
        // this one.
        leftHandle = false;
        rightHandle = false;
        if (hostView == null) {
            // no host view, no virtual view id
            return -1;
        }

        int count = hostView.getChildCount();
        // The first child in index order that contains the point wins.
        for (int i = 0; i < count; i++) {
            View child = hostView.getChildAt(i);
            // Matching successful, return virtualView id
            if (isPointInView(child, x, y)) {
                return i;
            }
        }
        // match failed
        return -1;
    }

    @Override
    public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (hostView == null) {
            // no virtual view id, just return
            return;
        }

        int count = hostView.getChildCount();
        for (int i = 0; i < count; i++) {
            // add virtual view id for framework
            virtualViewIds.add(i);
        }

        SmartLog.d(TAG, "getVisibleVirtualViews : size = " + virtualViewIds.size());
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualId, int action, @Nullable Bundle args) {
        SmartLog.d(TAG, "onPerformActionForVirtualView : virtualId = " + virtualId);
        // Only ids 0 to childCount - 1 are accepted; anything else reports the action as not
        // handled.
        if (virtualId < 0 || hostView == null || virtualId > (hostView.getChildCount() -1)) {
            return false;
        }

        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_CLICK: {
                // Every child is assumed to be a BaseTrackView. Any other child type makes this
                // cast throw.
                BaseTrackView trackView = (BaseTrackView) hostView.getChildAt(virtualId);
                // A click on an already selected track passes an empty uuid; an unselected track
                // passes its own uuid.
                String uuid = "";
                if (!trackView.isViewSelect()) {
                    uuid = trackView.getUuid();
                }
                hostView.preformTrackClick(uuid);
            }
            return true;
            default:
                break;
        }

        // Actions other than click are also reported as handled.
        return true;
    }

    @Override
    public void onPopulateEventForVirtualView(int virtualViewId, @NonNull AccessibilityEvent event) {
        // The exit of the node left behind comes after the enter of the node now touched, so only
        // the exit of the hovered node clears the flags.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            hoveredId = virtualViewId;
        } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_EXIT
            && virtualViewId == hoveredId) {
            leftHandle = false;
            rightHandle = false;
        }
    }

    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        SmartLog.d(TAG, "onPopulateNodeForVirtualView : virtualId = " + virtualViewId);
        String contentDescription = "";

        do {
            if (virtualViewId < 0 || hostView == null || virtualViewId >= hostView.getChildCount()) {
                break;
            }

            Resources resources = hostView.getContext().getResources();

            // Ids past the last child are handled by the default node below.
            View view = hostView.getChildAt(virtualViewId);
            if (view instanceof BaseTrackView) {
                BaseTrackView trackView = (BaseTrackView) view;
                boolean isSelected = trackView.isViewSelect();
                int left = trackView.getLeft();
                int top = trackView.getTop();
                int right = trackView.getRight();
                int bottom = trackView.getBottom();

                if (isSelected && leftHandle) {
                    touchRect.set(left, top, left + TrackData.FRAME_WIDTH, bottom);
                    contentDescription = resources.getString(R.string.click_left_handle_talkback);
                } else if (isSelected && rightHandle) {
                    touchRect.set(right - TrackData.FRAME_WIDTH, top, right, bottom);
                    contentDescription = resources.getString(R.string.click_right_handle_talkback);
                } else {
                    // Uses the same inset as isPointInView so the node bounds match the area that
                    // hit-tests to this id.
                    left = isSelected ? left : left + TrackData.FRAME_WIDTH;
                    right = isSelected ? right : right - TrackData.FRAME_WIDTH;
                    touchRect.set(left, top, right, bottom);

                    int size = hostView.getChildCount();
                    float duration = trackView.getShowDuration();
                    // The plural form is chosen from the truncated whole seconds. A duration of
                    // 1.5 selects quantity 1 while the text shows 1.5.
                    String durationString = resources.getQuantityString(R.plurals.seconds_talkback, (int)duration, NumberFormat.getInstance().format(duration));
                    String sizeString = resources.getQuantityString(R.plurals.num_segments_talkback, size, NumberFormat.getInstance().format(size));
                    // The spoken position is 1-based, so id 0 is read as part 1 of size.
                    contentDescription = String.format(Locale.ROOT, resources.getString(R.string.click_part_talkback), virtualViewId + 1, durationString, sizeString);
                }

            }
            // SET BoundsInParent
            node.setBoundsInParent(touchRect);
            // SET isClickable
            node.setClickable(true);
            // SET Click Action
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            // get information read aloud.
            node.setContentDescription(contentDescription);

            return;
        } while (false);

        // else means params error and config default node information
        touchRect.setEmpty();
        // Reached for a negative id, an id past the last child or a missing host. The node is left
        // disabled, empty and without a click action.
        node.setEnabled(false);
        node.setBoundsInParent(touchRect);
        node.setContentDescription(contentDescription);
    }
}
