/*
 * Reports the recycler view's vertical scroll offset to the rollback rule detector, which reads it
 * through this listener.
 */
package com.huawei.uikit.hwrecyclerview.widget;

class RollBackScrollDistanceListener implements HwRollbackRuleDetector.RollBackScrollListener {
    public final HwRecyclerView view;

    public RollBackScrollDistanceListener(HwRecyclerView view) {
        this.view = view;
    }

    @Override
    public int getScrollYDistance() {
        return view.computeVerticalScrollOffset();
    }
}
