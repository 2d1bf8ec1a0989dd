package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Device model Config Bean
 * Use device model configuration.
 *
 */
@KeepOriginal
public class DeviceModelConfigBean {

    private List<DeviceModel> deviceModels;

    private List<AIFilterFeature> featureFilters;

    /**
     * Concatenates the values of all device models whose key matches.
     *
     * @param deviceModelKey key to match
     * @return str
     */
    public String getDeviceModels(String deviceModelKey) {
        // Returns null when there are no models or the key is empty. Otherwise it returns a
        // string, which is empty when nothing matches.
        if (ArrayUtil.isEmpty((Collection) deviceModels)) {
            return null;
        }

        if (TextUtils.isEmpty(deviceModelKey)) {
            return null;
        }

        StringBuilder contentBuilder = new StringBuilder();
        for (DeviceModel model : deviceModels) {
            if (model == null) {
                continue;
            }
            // Only the stored key is trimmed, and the argument is compared as given. Matching
            // values are joined in list order with no separator, so "a" and "b" give "ab".
            if (deviceModelKey.equals(model.getKey().trim())) {
                contentBuilder.append(model.getValue());
            }
        }
        return contentBuilder.toString();
    }

    /**
     * Collects the filters of all features whose name matches.
     *
     * @param deviceModelKey feature name to match
     * @return ArrayList
     */
    public List<AIFilterInfo> getFeatureFilters(String deviceModelKey) {
        // Returns null when there are no features or the name is empty. Otherwise it returns a
        // list, possibly empty.
        if (ArrayUtil.isEmpty((Collection) featureFilters)) {
            return null;
        }
        if (TextUtils.isEmpty(deviceModelKey)) {
            return null;
        }

        ArrayList<AIFilterInfo> AIFilterInfoList = new ArrayList<>();
        for (AIFilterFeature deviceModelFeatureFilter : featureFilters) {
            // Features without a name are skipped, and the stored name is trimmed before the exact
            // comparison.
            if (deviceModelFeatureFilter == null || TextUtils.isEmpty(deviceModelFeatureFilter.getFeature())) {
                continue;
            }
            if (TextUtils.equals(deviceModelKey, deviceModelFeatureFilter.getFeature().trim())) {
                // Filters of every matching feature are appended, so repeated entries for one
                // feature are merged in order.
                AIFilterInfoList.addAll(deviceModelFeatureFilter.getFilter());
            }
        }
        return AIFilterInfoList;
    }
}
