/*
 * Converts the tutorial batch query: getDataBody builds the JSON body from a TutorialsEvent, and
 * convert parses the reply into a TutorialsResp. It never hands back null from convert, because a
 * parse error is logged and replaced by an empty response.
 */
package com.huawei.videoeditor.generate.studycenter.network.tutorial;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.generate.studycenter.network.utils.JsonUtils;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import org.json.JSONException;

public class TutorialsConverter extends BaseCloudTokenConverter<TutorialsEvent, TutorialsResp> {
    private static final String TAG = "TutorialsDetailConverter";

    public TutorialsConverter() {
        // Sets the inherited isNeedLoginToken flag to false, unlike UploadRecordConverter, which
        // sets it to true.
        isNeedLoginToken = false;
    }

    @Override
    public TutorialsResp convert(Object body) {
        // A JSONException is logged and an empty TutorialsResp is returned instead, so its
        // tutorialsDetailList stays null.
        try {
            return JsonUtils.getTutorialsResp(body);
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
            return new TutorialsResp();
        }
    }

    @Override
    public TutorialsEvent addParameter(TutorialsEvent baseEvent) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(TutorialsEvent baseEvent) {
        HwJsonObjectUtil objectUtil = new HwJsonObjectUtil();
        // Precondition: getTutorialIds() must be non-null, since size() is called on it; an empty
        // list leaves the "tutorialIds" key out of the body.
        if(baseEvent.getTutorialIds().size()>0){
            objectUtil.put("tutorialIds",baseEvent.getTutorialIds());
        }
        objectUtil.put("language",baseEvent.getLanguage());
        return objectUtil;
    }
}
