package com.huawei.videoeditor.ha;

import android.view.View;

import com.huawei.videoeditor.ha.datainfo.TagInfo;

/**
 * Analytics Interface
 *
 */
public interface AnalyticsInterface {
    /**
     * get View Alias Tag
     *
     * @param view view
     * @return tag info
     */
    TagInfo getViewAliasTag(View view);
}
