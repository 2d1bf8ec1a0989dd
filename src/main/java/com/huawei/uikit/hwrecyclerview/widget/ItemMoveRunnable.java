/*
 * Deferred single move: when run, asks the callback to move an item from one adapter position to
 * another.
 */
package com.huawei.uikit.hwrecyclerview.widget;

class ItemMoveRunnable implements Runnable {
    public final HwItemTouchHelperEx itemTouchHelper;
    public final int fromPosition;
    public final int toPosition;

    public ItemMoveRunnable(HwItemTouchHelperEx itemTouchHelper, int fromPosition, int toPosition) {
        this.itemTouchHelper = itemTouchHelper;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public void run() {
        // A negative source position, such as -1 for a holder with no adapter position, skips the
        // move.
        if (fromPosition >= 0) {
            itemTouchHelper.mCallback.onMove(itemTouchHelper.mRecyclerView,
                    fromPosition, toPosition);
        }
    }
}
