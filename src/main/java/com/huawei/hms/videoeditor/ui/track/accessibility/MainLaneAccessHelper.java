/*
 * Splits a ThumbNailViewGroup into virtual accessibility nodes: one per child segment, with the
 * child index as id, plus an add-tail node whose id equals the child count whenever the host's
 * isAddTail() is false. getVirtualViewAt hit-tests those areas and, for a selected segment,
 * records in leftHandle and rightHandle whether the touch lay on its left or right handle strip.
 * onPopulateNodeForVirtualView then reads those flags to describe and bound just that handle, and
 * hover events clear them. Clicks are forwarded to the host's preformTrackClick as a uuid string
 * naming the tail or a segment.
 */
package com.huawei.hms.videoeditor.ui.track.accessibility;

import android.annotation.SuppressLint;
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
import com.huawei.hms.videoeditor.ui.track.view.mainlane.ThumbNailViewGroup;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MainLaneAccessHelper extends ExploreByTouchHelper {

    private static final String TAG = "MainLaneAccessHelper";

    private final ThumbNailViewGroup hostView;

    private final Rect accessRect = new Rect();

    /**
     * Written by isPointInView during getVirtualViewAt and read when a node is populated. They
     * reflect the touch on the hovered node and are cleared when the touch leaves it.
     */
    private boolean leftHandle;

    private boolean rightHandle;

    /**
     * Id of the node that last received a hover-enter event; INVALID_ID until the first one.
     */
    private int hoveredId = INVALID_ID;

    public MainLaneAccessHelper(@NonNull ThumbNailViewGroup view) {
        super(view);
        this.hostView = view;
    }

    private boolean isPointInTail(float x, float y) {
        // The tail strip ends 3 * FRAME_WIDTH short of the host's right edge and reaches
        // TAIL_WIDTH to the left over the full height: with width 1000, FRAME_WIDTH 20 and
        // TAIL_WIDTH 100 it spans x from 840 to 940, edges excluded.
        int tailRight = hostView.getWidth() - (TrackData.FRAME_WIDTH * 3);
        int tailLeft = tailRight - ThumbNailViewGroup.TAIL_WIDTH;
        int tailTop = 0;
        int tailBottom = hostView.getHeight();

        return tailLeft < x && tailRight > x && tailTop < y && tailBottom > y;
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
        int right = view.getRight();
        int top = view.getTop();
        int bottom = view.getBottom();

        if (view instanceof BaseTrackView) {
            BaseTrackView trackView = (BaseTrackView) view;
            // A selected segment is hit across its full width and the flags note whether x lies
            // within FRAME_WIDTH of either edge; an unselected one is hit only between those
            // strips. For left 100, right 400, FRAME_WIDTH 20, selected takes 100 < x < 400 and x
            // = 110 sets leftHandle, unselected takes 120 < x < 380.
            if (trackView.isViewSelect()) {
                leftHandle = x > left && x < left + TrackData.FRAME_WIDTH;
                rightHandle = x > right - TrackData.FRAME_WIDTH && x < right;
            } else {
                left = left + TrackData.FRAME_WIDTH;
                right = right - TrackData.FRAME_WIDTH;
            }
        }

        return left < x && right > x && top < y && bottom > y;
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        SmartLog.d(TAG, "getVirtualViewAt : x = " + x + " , y = " + y);
        // Cleared first so that a touch hitting no selected segment's handle leaves both flags
        // false for the next populate call.
        leftHandle = false;
        rightHandle = false;
        if (hostView == null) {
            // no host view, no virtual view id
            return -1;
        }

        int count = hostView.getChildCount();
        // Children are tried in index order and the first hit wins, so the returned index is also
        // the child's virtual id.
        for (int i = 0; i < count; i++) {
            View child = hostView.getChildAt(i);
            if (isPointInView(child, x, y)) {
                return i;
            }
        }

        // The tail is tested only after every child misses and only while isAddTail() is false;
        // its id is one past the last child index.
        if (!hostView.isAddTail() && isPointInTail(x, y)) {
            // add tail
            return count;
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

        // Kept in step with getVirtualViewAt, so the tail id is listed only when it can be hit.
        if (!hostView.isAddTail()) {
            virtualViewIds.add(count);
        }

        SmartLog.d(TAG, "getVisibleVirtualViews : size = " + virtualViewIds.size());
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualId, int action, @Nullable Bundle args) {
        SmartLog.d(TAG, "onPerformActionForVirtualView : virtualId = " + virtualId);
        if (virtualId < 0 || hostView == null) {
            return false;
        }

        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_CLICK: {
                int size = hostView.getChildCount();
                String uuid = "";
                // The tail is clicked with the uuid "tail_add"; a segment passes its own uuid only
                // when not selected, and an empty uuid when it is.
                if (virtualId == size) {
                    uuid = "tail_add";
                } else if (virtualId < size){
                    // Children are expected to be BaseTrackView here; any other type would throw
                    // ClassCastException.
                    BaseTrackView trackView = (BaseTrackView) hostView.getChildAt(virtualId);
                    if (!trackView.isViewSelect()) {
                        uuid = trackView.getUuid();
                    }
                }
                hostView.preformTrackClick(uuid);
            }
            return true;
            default:
                break;
        }

        // Every action on a non-negative id with a host reports true, even when nothing ran.
        return true;
    }

    @Override
    public void onPopulateEventForVirtualView(int virtualViewId, @NonNull AccessibilityEvent event) {
        // The exit of the node left behind comes after the enter of the node now touched, so only
        // the exit of the hovered node clears the flags.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            // Remembers the node now under the touch so the exit check below can tell its exit
            // from that of the node just left.
            hoveredId = virtualViewId;
        } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_EXIT
            && virtualViewId == hoveredId) {
            leftHandle = false;
            rightHandle = false;
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        SmartLog.d(TAG, "onPopulateNodeForVirtualView : virtualId = " + virtualViewId);
        String contentDescription = "";
        do {
            // Valid ids run from 0 to the child count inclusive, the last being the tail; anything
            // else breaks out of the one-pass do-while to the disabled default node.
            if (virtualViewId < 0 || hostView == null || virtualViewId > hostView.getChildCount()) {
                break;
            }
            int size = hostView.getChildCount();
            Resources resources = hostView.getContext().getResources();
            if (virtualViewId == size) {
                // Same rectangle as isPointInTail, so the node's bounds match the area that is
                // hit.
                int tailRight = hostView.getWidth() - (TrackData.FRAME_WIDTH * 3);
                int tailLeft = tailRight - ThumbNailViewGroup.TAIL_WIDTH;
                int tailTop = 0;
                int tailBottom = hostView.getHeight();
                accessRect.set(tailLeft, tailTop, tailRight, tailBottom);
                contentDescription = resources.getString(R.string.add_tail);
            } else {
                View view = hostView.getChildAt(virtualViewId);
                if (view instanceof BaseTrackView) {
                    BaseTrackView trackView = (BaseTrackView) view;
                    boolean isSelected = trackView.isViewSelect();

                    int top = trackView.getTop();
                    int bottom = trackView.getBottom();
                    int left = trackView.getLeft();
                    int right = trackView.getRight();
                    // The handle branches apply only to a selected segment and use the flags from
                    // the latest hit test, bounding the node to that FRAME_WIDTH strip.
                    if (isSelected && leftHandle) {
                        contentDescription = resources.getString(R.string.click_left_handle_talkback);
                        accessRect.set(left, top, left + TrackData.FRAME_WIDTH, bottom);
                    } else if (isSelected && rightHandle) {
                        contentDescription = resources.getString(R.string.click_right_handle_talkback);
                        accessRect.set(right - TrackData.FRAME_WIDTH, top, right, bottom);
                    } else {
                        float duration = trackView.getShowDuration();
                        // The plural form is picked from the duration truncated to int while the
                        // text shows the full value: 2.5 seconds uses quantity 2 and reads as 2.5
                        // in the default locale's number format.
                        String durationString = resources.getQuantityString(R.plurals.seconds_talkback, (int) duration, NumberFormat.getInstance().format(duration));
                        size = hostView.getChildCount();
                        String sizeString = resources.getQuantityString(R.plurals.num_segments_talkback, size, NumberFormat.getInstance().format(size));
                        // The segment number is 1-based, and the segment count is the child count,
                        // so the tail node is not counted.
                        contentDescription = String.format(Locale.ROOT, resources.getString(R.string.click_part_talkback), virtualViewId + 1, durationString, sizeString);
                        // Unselected bounds drop the handle strips, matching the hit area in
                        // isPointInView.
                        left = isSelected ? left : left + TrackData.FRAME_WIDTH;
                        right = isSelected ? right : right - TrackData.FRAME_WIDTH;
                        accessRect.set(left, top, right, bottom);
                    }

                }
            }

            // SET BoundsInParent
            node.setBoundsInParent(accessRect);
            // SET isClickable
            node.setClickable(true);
            // SET Click Action
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            // get information read aloud.
            node.setContentDescription(contentDescription);

            return;
        } while (false);

        // else means params error and config default node information
        accessRect.setEmpty();
        node.setBoundsInParent(accessRect);
        // Negative id, an id past the tail or no host: the node is disabled with empty bounds and
        // no text.
        node.setEnabled(false);
        node.setContentDescription(contentDescription);
    }
}
