/*
 * Turns server replies into response objects: each method parses the object's toString as a JSON
 * object and copies only the keys that are present into a new response. getTagListFromJson lets a
 * parse failure escape, while the other two log it under TAG and return an empty response.
 */
package com.huawei.videoeditor.generate.network.utils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.videoeditor.generate.network.response.Element;
import com.huawei.videoeditor.generate.network.response.FeedbackUploadResultResp;
import com.huawei.videoeditor.generate.network.response.FileUploadInfo;
import com.huawei.videoeditor.generate.network.response.FileUploadInfoResp;
import com.huawei.videoeditor.generate.network.response.TagInfo;
import com.huawei.videoeditor.generate.network.response.TagListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json utils
 *
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * get TagListResp
     *
     * @param obj response
     * @return TagListResp Tag list instance
     * @throws JSONException json exception
     */
    public static TagListResp getTagListFromJson(Object obj) throws JSONException {
        // A null obj throws NullPointerException here and malformed text throws JSONException;
        // neither is caught in this method.
        JSONObject jsonObject = new JSONObject(obj.toString());
        TagListResp tagListResp = new TagListResp();
        ArrayList<TagInfo> tagInfos = new ArrayList<>();
        if (jsonObject.has("tags")) {
            // Throws JSONException if tags is present but not an array, and getJSONObject below
            // throws if an element is not an object.
            JSONArray tags = jsonObject.getJSONArray("tags");
            for (int i = 0; i < tags.length(); i++) {
                TagInfo tagInfo = new TagInfo();
                JSONObject jsonObjectTag = tags.getJSONObject(i);
                // For example {"tags":[{"id":"7","tag":"a"}]} yields one TagInfo with id 7, tag a
                // and createTime null; keys missing on an entry leave that field null.
                if (jsonObjectTag.has("id")) {
                    tagInfo.setId(jsonObjectTag.getString("id"));
                }
                if (jsonObjectTag.has("tag")) {
                    tagInfo.setTag(jsonObjectTag.getString("tag"));
                }
                if (jsonObjectTag.has("createTime")) {
                    tagInfo.setCreateTime(jsonObjectTag.getString("createTime"));
                }
                tagInfos.add(tagInfo);
            }
            // Set only inside the has check, so a reply without tags leaves the list null while []
            // gives an empty list.
            tagListResp.setTags(tagInfos);
        }
        return tagListResp;
    }

    /**
     * get FileUploadInfoResp
     *
     * @param obj response
     * @return FileUploadInfoResp info
     * @throws JSONException json exception
     */
    public static FileUploadInfoResp getTutorialsDetailResp(Object obj) throws JSONException {
        FileUploadInfoResp fileUploadInfoResp = new FileUploadInfoResp();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(obj.toString());
        } catch (Exception exception) {
            CommonUtils.logExceptionMessage(exception, CommonUtils.newBuilderWith("cast object failed."), TAG);
            return fileUploadInfoResp;
        }
        FileUploadInfo fileUploadInfo = new FileUploadInfo();
        if (jsonObject.has("fileId")) {
            fileUploadInfo.setFileId(jsonObject.getString("fileId"));
        }
        if (jsonObject.has("url")) {
            fileUploadInfo.setUrl(jsonObject.getString("url"));
        }
        if (jsonObject.has("method")) {
            fileUploadInfo.setMethod(jsonObject.getString("method"));
        }
        if (jsonObject.has("maxUploadNum")) {
            // Left at 0 when the key is absent; getInt throws if the value cannot be read as an
            // int.
            fileUploadInfo.setMaxUploadNum(jsonObject.getInt("maxUploadNum"));
        }
        if (jsonObject.has("headers")) {
            // The headers value is read as a string and parsed again, so it has to hold JSON
            // object text; anything else throws JSONException.
            JSONObject header = new JSONObject(jsonObject.getString("headers"));
            Map<String, String> headers = new HashMap<>();
            Iterator<String> iterator = header.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Every value becomes text through String.valueOf, so {"n":5} stores n mapped to
                // 5.
                String value = String.valueOf(header.get(key));
                headers.put(key, value);
            }
            fileUploadInfo.setHeaders(headers);
        }
        // Attached even when no key matched, so a successful parse always gives a non-null
        // fileUploadInfo.
        fileUploadInfoResp.setFileUploadInfo(fileUploadInfo);
        return fileUploadInfoResp;
    }

    /**
     * Get a feedbackUploadResultResp
     *
     * @param obj response
     * @return FeedbackUploadResultResp info
     * @throws JSONException json exception
     */
    public static FeedbackUploadResultResp getFeedbackUploadResultResp(Object obj) throws JSONException {
        FeedbackUploadResultResp response = new FeedbackUploadResultResp();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(obj.toString());
        } catch (Exception exception) {
            CommonUtils.logExceptionMessage(exception, CommonUtils.newBuilderWith("cast object failed."), TAG);
            return response;
        }
        Element element = new Element();
        // Only code is read; other keys are ignored, and without a code key setCode is never
        // called on the Element.
        if (jsonObject.has("code")) {
            element.setCode(jsonObject.getString("code"));
        }
        response.setElement(element);
        return response;
    }
}
