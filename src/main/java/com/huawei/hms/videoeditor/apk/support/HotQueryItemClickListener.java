/*
 * Bridges two callbacks of the tutorial search screen to its static handlers. A hot query row
 * click, with the adapter's list and the clicked position, goes to onHotQueryClick, and the input
 * filter's over-length signal goes to onInputTooLong. One instance can be registered for both,
 * since it keeps only the activity.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.ui.template.adapter.SearchHotQueryAdapter;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.QueryVo;

import java.util.List;

/**
 * Hands a hot query click and a search text cut off at its limit to the tutorial search.
 */
public final class HotQueryItemClickListener
    implements SearchHotQueryAdapter.OnItemClickListener, InputTextFilterUtils.OnTextExceedListener {
    public final SearchTutorialActivity activity;

    public HotQueryItemClickListener(SearchTutorialActivity searchTutorialActivity) {
        this.activity = searchTutorialActivity;
    }

    @Override
    public void onSelectClick(List<QueryVo> queryVoList, int position) {
        SearchTutorialActivity.onHotQueryClick(this.activity, queryVoList, position);
    }

    @Override
    public void onTextExceed() {
        SearchTutorialActivity.onInputTooLong(this.activity);
    }
}
