/*
 * Sorts HVEDataAsset objects by ascending start time, returning the difference cast to int;
 * TemplateResource.correctWithTime uses it to reorder each lane's assets.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;

import java.util.Comparator;

final class AssetStartTimeComparator implements Comparator {
    @Override
    public final int compare(Object param1, Object param2) {
        HVEDataAsset asset1 = (HVEDataAsset) param1;
        HVEDataAsset asset2 = (HVEDataAsset) param2;
        return (int) (asset1.getStartTime() - asset2.getStartTime());
    }
}
