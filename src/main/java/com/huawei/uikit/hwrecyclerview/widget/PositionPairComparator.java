/*
 * Orders position pairs by their own compareTo in reverse, so greater pairs come first, and null
 * entries sort after all others.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import java.util.Comparator;

class PositionPairComparator implements Comparator<HwPositionPair> {

    public final HwRecyclerView view;

    public PositionPairComparator(HwRecyclerView view) {
        this.view = view;
    }

    @Override
    public int compare(HwPositionPair first, HwPositionPair second) {
        if (first == null && second == null) {
            return 0;
        } else if (first == null || second == null) {
            // Example: comparing null with a pair gives 1, so the null goes after it.
            return first == null ? 1 : -1;
        }
        return second.compareTo(first);
    }
}
