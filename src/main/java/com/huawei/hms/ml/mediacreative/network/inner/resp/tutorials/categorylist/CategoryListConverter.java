/*
 * Builds the tutorial category request body and parses its reply through JsonUtils. It inherits
 * the headers, the POST body handling and the GRS domain from BaseContentConverter.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.categorylist;

import com.huawei.hms.ml.mediacreative.network.inner.BaseContentConverter;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsCategoryEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategoryResp;
import com.huawei.hms.ml.mediacreative.network.utils.JsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import org.json.JSONException;

public class CategoryListConverter extends
        BaseContentConverter<TutorialsCategoryEvent, TutorialsCategoryResp> {

    private static final String TAG = "CategoryListConverter";

    @Override
    public TutorialsCategoryEvent addParameter(TutorialsCategoryEvent templateListEvent) {
        return null;
    }

    @Override
    public TutorialsCategoryResp convert(Object data) {
        try {
            // A parse failure inside JsonUtils is caught below and turned into an empty response
            // instead of an exception.
            TutorialsCategoryResp tutorialsCategoryResp = JsonUtils.getTutorialsCategoryResp(data);
            SmartLog.i(TAG, "===" + tutorialsCategoryResp.getTutorialsCategories());
            return tutorialsCategoryResp;
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
            // Returning an empty object rather than null lets convertResp still copy the return
            // code and message onto it.
            return new TutorialsCategoryResp();
        }
    }

    @Override
    public HwJsonObjectUtil getDataBody(TutorialsCategoryEvent categoryListEvent) {
        // The body has two paging keys: pageNum takes the event's tutorials count and pageSize
        // takes its tutorials offset.
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        body.put("pageNum", categoryListEvent.getTutorialsCount());
        body.put("pageSize", categoryListEvent.getTutorialsOffset());
        return body;
    }
}
