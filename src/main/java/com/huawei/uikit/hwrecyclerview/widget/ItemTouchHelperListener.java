/*
 * Feeds RecyclerView touch events into the touch helper, which holds all drag and swipe state.
 * Intercept handles down, up, cancel and swipe detection, and it claims the gesture once a view
 * holder is selected. After that, onTouchEvent moves the selection, runs the scroll runnable and
 * handles a lifted pointer. While the helper is moving an item to a designated position, both
 * paths stop early.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener that drives dragging and swiping for {@link HwItemTouchHelperEx}.
 */
class ItemTouchHelperListener implements RecyclerView.OnItemTouchListener {
    public final HwItemTouchHelperEx helper;

    public ItemTouchHelperListener(HwItemTouchHelperEx hwItemTouchHelper) {
        this.helper = hwItemTouchHelper;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
        // Returning true while an item moves to a designated position keeps the whole gesture away
        // from children.
        if (helper.isMovingToDesignatedPos()) {
            return true;
        }

        // Initialization runs lazily on the first intercepted event and is guarded by a flag on
        // the helper.
        if (!HwItemTouchHelperEx.isInitialized(helper)) {
            HwItemTouchHelperEx.initialize(helper);
            HwItemTouchHelperEx.setInitialized(helper, true);
        }

        helper.gestureDetector.onTouchEvent(event);

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The first pointer becomes the tracked one, and its start point is the reference for
            // later dx and dy.
            helper.activePointerId = event.getPointerId(0);
            helper.initialTouchX = event.getX();
            helper.initialTouchY = event.getY();
            helper.obtainVelocityTracker();
            if (helper.selected == null) {
                HwItemTouchHelperEx.RecoverAnimation
                        recoverAnimation = helper.findAnimation(event);
                // Touching an item that is still playing its recover animation takes it over. The
                // start point is shifted by the animation's current offset so the item carries on
                // from where it is and does not jump. Then the animation is ended, any pending
                // clearView runs, and the holder is selected again in its old action state.
                if (recoverAnimation != null) {
                    helper.initialTouchX -= recoverAnimation.x;
                    helper.initialTouchY -= recoverAnimation.y;
                    helper.endRecoverAnimation(recoverAnimation.viewHolder, true);
                    if (helper.pendingCleanup.remove(recoverAnimation.viewHolder.itemView)) {
                        helper.callback.clearView(helper.recyclerView, recoverAnimation.viewHolder);
                    }
                    helper.select(recoverAnimation.viewHolder, recoverAnimation.actionState);
                    helper.updateDxDy(event, helper.selectedFlags,
                            ItemTouchHelper.ACTION_STATE_IDLE);
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Up or cancel before any selection drops the tracked pointer and returns to idle.
            helper.activePointerId = -1;
            helper.select(null, ItemTouchHelper.ACTION_STATE_IDLE);
        } else if (helper.activePointerId != -1) {
            int index = event.findPointerIndex(helper.activePointerId);
            // A negative index means the tracked pointer is not in this event, so swipe selection
            // is not checked.
            if (index >= 0) {
                helper.checkSelectForSwipe(action, event, index);
            }
        }

        if (helper.velocityTracker != null) {
            helper.velocityTracker.addMovement(event);
        }
        // The gesture is claimed only once a holder is selected, so plain taps and scrolls still
        // reach the list.
        return helper.selected != null;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
        helper.gestureDetector.onTouchEvent(event);
        // The gesture detector has already seen the event before this early return.
        if (helper.isMovingToDesignatedPos()) {
            return;
        }
        if (helper.velocityTracker != null) {
            helper.velocityTracker.addMovement(event);
        }
        // A value of -1 means no pointer is tracked; up and cancel set it.
        if (helper.activePointerId == -1) {
            return;
        }
        int action = event.getActionMasked();
        int pointerIndex = event.findPointerIndex(helper.activePointerId);
        if (pointerIndex >= 0) {
            helper.checkSelectForSwipe(action, event, pointerIndex);
        }
        RecyclerView.ViewHolder viewHolder = helper.selected;
        if (viewHolder == null) {
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (pointerIndex >= 0) {
                    // Each move updates the offset and lets the helper swap positions if needed.
                    // It then drops any posted scroll runnable and runs it at once.
                    helper.updateDxDy(event, helper.selectedFlags,
                            pointerIndex);
                    helper.moveIfNecessary(viewHolder);
                    helper.recyclerView.removeCallbacks(helper.scrollRunnable);
                    helper.scrollRunnable.run();
                    helper.recyclerView.invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (helper.velocityTracker != null) {
                    helper.velocityTracker.clear();
                }
                helper.select(null, ItemTouchHelper.ACTION_STATE_IDLE);
                helper.activePointerId = -1;
                break;
            case MotionEvent.ACTION_UP:
                helper.select(null, ItemTouchHelper.ACTION_STATE_IDLE);
                helper.activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int action_index = event.getActionIndex();
                int pointerId = event.getPointerId(action_index);
                if (pointerId == helper.activePointerId) {
                    // When the tracked pointer lifts, tracking moves to one of the first two
                    // pointers: if index 0 lifted it picks index 1, otherwise it picks index 0.
                    int newPointerIndex = action_index == 0 ? 1 : 0;
                    helper.activePointerId = event.getPointerId(newPointerIndex);
                    helper.updateDxDy(event, helper.selectedFlags, action_index);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Only a request to stop intercepting ends the current drag or swipe; a false request is
        // ignored.
        if (!disallowIntercept) {
            return;
        }
        helper.select(null, ItemTouchHelper.ACTION_STATE_IDLE);
    }
}
