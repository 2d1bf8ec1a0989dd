/*
 * Builds the JSON body for a tutorial-list query from a TutorialsListEvent and parses the server
 * reply into a TutorialsListResp through JsonUtils. Optional filters are added only when set,
 * while the paging values are always written. TutorialsReq creates one instance per request
 * through getConverter.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.tutorialslist;

import com.huawei.hms.ml.mediacreative.network.inner.BaseContentConverter;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsListEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsListResp;
import com.huawei.hms.ml.mediacreative.network.utils.JsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import org.json.JSONException;

public class TutorialsConverter extends BaseContentConverter<TutorialsListEvent, TutorialsListResp> {
    private static final String TAG = "TutorialsConverter";

    @Override
    public TutorialsListResp convert(Object responseBody) {
        // Only JSONException is caught here. It is logged, and an empty TutorialsListResp is
        // returned in place of a parse result.
        try {
            return JsonUtils.getTutorialsListResp(responseBody);
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return new TutorialsListResp();
    }

    @Override
    public HwJsonObjectUtil getDataBody(TutorialsListEvent tutorialsListEvent) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        // Tags need a list that ArrayUtil reports non-empty, and title, categoryId and columnId
        // need a non-empty string. An event with none of them set yields only the two paging keys.
        if (ArrayUtil.isNotEmpty(tutorialsListEvent.getTags())) {
            hwJsonObjectUtil.put("tags", tutorialsListEvent.getTags());
        }
        if (!StringUtil.isEmpty(tutorialsListEvent.getTitle())) {
            hwJsonObjectUtil.put("title", tutorialsListEvent.getTitle());
        }
        if (!StringUtil.isEmpty(tutorialsListEvent.getCategoryId())) {
            hwJsonObjectUtil.put("categoryId", tutorialsListEvent.getCategoryId());
        }
        if (!StringUtil.isEmpty(tutorialsListEvent.getColumnId())) {
            hwJsonObjectUtil.put("columnId", tutorialsListEvent.getColumnId());
        }
        // These are written even when zero. pageNum comes from offset and pageSize from count, so
        // offset 2 and count 20 give pageNum 2 and pageSize 20.
        hwJsonObjectUtil.put("pageNum", tutorialsListEvent.getOffset());
        hwJsonObjectUtil.put("pageSize", tutorialsListEvent.getCount());
        return hwJsonObjectUtil;
    }

    @Override
    public TutorialsListEvent addParameter(TutorialsListEvent tutorialsListEvent) {
        return null;
    }
}
