/*
 * Turns the data part of the AI filter config response into an AIFilterResp, and builds the
 * request body. BaseContentConverter calls getDataBody when it sends a POST, and calls convert
 * with the envelope's data when a reply arrives. convert hands the work to getAIFilterResp, which
 * parses a JSON array of key/value objects into DeviceModel entries.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIFilterConverter extends BaseContentConverter<AIFilterEvent, AIFilterResp> {

    private static final String TAG = "AIFilterConverter";

    @Override
    public AIFilterEvent addParameter(AIFilterEvent event) {
        return null;
    }

    /**
     * Builds the request body with the requested keys.
     *
     * @param event the request event
     * @return HwJsonObjectUtil
     */
    @Override
    public HwJsonObjectUtil getDataBody(AIFilterEvent event) {
        // The body has one field, keys, taken straight from the event.
        HwJsonObjectUtil jsonObject = new HwJsonObjectUtil();
        jsonObject.put("keys", event.getKeys());
        return jsonObject;
    }

    /**
     * @param data response data
     * @return AIFilterResp
     */
    @Override
    public AIFilterResp convert(Object data) {
        // Any exception from parsing, such as an array element that is not an object, is logged.
        // The caller then gets an empty AIFilterResp whose list is null, never a null result.
        try {
            AIFilterResp resp = getAIFilterResp(data);
            SmartLog.i(TAG, "===" + resp.getAutoTemplateConfigures());
            return resp;
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
            return new AIFilterResp();
        }
    }

    public static AIFilterResp getAIFilterResp(Object data) throws JSONException {
        AIFilterResp resp = new AIFilterResp();
        if (data == null) {
            return resp;
        }

        // Null data, or text that does not parse as a JSON array, is answered with an empty
        // response instead of an exception.
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data.toString());
        } catch (Exception e) {
            CommonUtils.logExceptionMessage(e, CommonUtils.newBuilderWith("cast object failed."), TAG);
            return resp;
        }
        ArrayList<DeviceModel> list = new ArrayList<>();
        // Each element becomes one DeviceModel, kept in order, and a missing key or value field is
        // left unset. For example, [{"key":"a","value":"b"},{"key":"c"}] gives two models, the
        // second without a value.
        for (int i = 0; i < jsonArray.length(); i++) {
            DeviceModel model = new DeviceModel();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.has("key")) {
                model.setKey(jsonObject.getString("key"));
            }
            if (jsonObject.has("value")) {
                model.setValue(jsonObject.getString("value"));
            }
            list.add(model);
        }
        resp.setAutoTemplateConfigures(list);
        return resp;
    }

}
