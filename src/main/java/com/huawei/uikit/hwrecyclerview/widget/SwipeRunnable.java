/*
 * Delivers a finished swipe to the callback once no item animation and no recover animation is
 * running; until then it reposts itself on the recycler view and tries again.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

class SwipeRunnable implements Runnable {
    public final HwItemTouchHelperEx helper;
    public final HwItemTouchHelperEx.RecoverAnimation swipeInfo;
    public final int direction;

    public SwipeRunnable(HwItemTouchHelperEx itemTouchHelper,
                  HwItemTouchHelperEx.RecoverAnimation info,
                  int direction) {
        this.helper = itemTouchHelper;
        this.swipeInfo = info;
        this.direction = direction;
    }

    @Override
    public void run() {
        // Nothing is delivered if the view is gone or detached, the recover animation was
        // overridden, or the holder has no adapter position.
        if (helper.recyclerView == null || !helper.recyclerView.isAttachedToWindow()
                || swipeInfo.overridden
                || swipeInfo.viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.ItemAnimator animator = helper.recyclerView.getItemAnimator();
        // isRunning(null) only asks whether any animation is running and registers no listener.
        if ((animator == null || !animator.isRunning(null))
                && !helper.hasRunningRecoverAnim()) {
            helper.callback.onSwiped(swipeInfo.viewHolder, direction);
        } else {
            helper.recyclerView.post(this);
        }
    }
}
