/*
 * Orders android.util.Pair objects by ascending second element, which must be an Integer;
 * correctWithTime uses it on its index and start-time pairs.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import android.util.Pair;

import java.util.Comparator;

final class PairSecondComparator implements Comparator {
    @Override
    public final int compare(Object param1, Object param2) {
        Pair asset1 = (Pair) param1;
        Pair asset2 = (Pair) param2;
        return (int) asset1.second - (int) asset2.second;
    }
}
