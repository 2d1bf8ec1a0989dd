/*
 * Converts loosely typed server payloads into response objects by calling toString on the input
 * and parsing the result as a JSON array or object. Each public method creates its response first,
 * so a payload that cannot be parsed yields that unfilled response after a log entry instead of an
 * exception. Fields are copied only when their key is present and keep their defaults otherwise. A
 * present key whose value cannot be converted to the requested type throws JSONException to the
 * caller. Picture arrays in both tutorial shapes go through one shared private helper.
 */
package com.huawei.hms.ml.mediacreative.network.utils;

import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategory;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategoryResp;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetail;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsListResp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.AIFilterResp;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.DeviceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tool class to parse JSON data.
 *
 */
public class JsonUtils {
    /**
     * Log tag passed to SmartLog for every parse failure in this class.
     */
    private static final String TAG = "JsonUtils";

    /**
     * Returns an AIFilterResp with no list when the input is null or is not a JSON array.
     * Otherwise each element becomes one DeviceModel, in array order, and an element that is not a
     * JSON object throws JSONException out of the loop.
     */
    public static AIFilterResp getAIFilterResp(Object object) throws JSONException {
        AIFilterResp aiFilterResp = new AIFilterResp();
        if (object == null) {
            return aiFilterResp;
        }
        JSONArray jsonArray;
        try {
            // Any object works as input because only its string form is parsed; for example, the
            // text [{"key":"a","value":"b"}] gives one DeviceModel with key a and value b.
            jsonArray = new JSONArray(object.toString());
        } catch (Exception e) {
            SmartLog.e(TAG, new StringBuilder("cast object failed.").append(e.getMessage()).toString());
            return aiFilterResp;
        }
        List<DeviceModel> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // A new model is made for each element, so an element lacking both keys still adds a
            // model with unset key and value, and the list size always equals the array length.
            DeviceModel deviceModel = new DeviceModel();
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            if (jsonObject1.has("key")) {
                deviceModel.setKey(jsonObject1.getString("key"));
            }
            if (jsonObject1.has("value")) {
                deviceModel.setValue(jsonObject1.getString("value"));
            }

            list.add(deviceModel);
        }
        // The list is attached even when empty, so a parsed [] yields an empty list, not null.
        aiFilterResp.setAutoTemplateConfigures(list);
        return aiFilterResp;
    }

    /**
     * Read the picture attributes from the JSON object.
     *
     * @param jsonObject Input JSON object
     * @return List of pictures
     * @throws JSONException JSON parsing exception
     */
    private static List<Picture> getPictureFormJsonObject(JSONObject jsonObject) throws JSONException {
        // Always returns a new list, empty when the object has no pictures key, so callers never
        // receive null from here.
        List<Picture> pictureList = new ArrayList<>();
        if (jsonObject.has("pictures")) {
            JSONArray pictureJsonArray = jsonObject.getJSONArray("pictures");
            for (int j = 0; j < pictureJsonArray.length(); j++) {
                JSONObject jsonObject2 = pictureJsonArray.getJSONObject(j);
                Picture picture = new Picture();
                if (jsonObject2.has("type")) {
                    // getInt throws JSONException when the value cannot be read as a number, which
                    // aborts the enclosing tutorial parse rather than skipping this picture.
                    picture.setType(jsonObject2.getInt("type"));
                }
                if (jsonObject2.has("aspectRatio")) {
                    picture.setAspectRatio(jsonObject2.getString("aspectRatio"));
                }
                if (jsonObject2.has("url")) {
                    picture.setUrl(jsonObject2.getString("url"));
                }
                // The picture is added even if none of the three keys was found, keeping one
                // Picture per array entry.
                pictureList.add(picture);
            }
        }
        return pictureList;
    }

    /**
     * Transform the general JSON object into the TutorialsCategoryResp data.
     *
     * @param object The general JSON object
     * @return TutorialsCategoryResp
     * @throws JSONException JSON parsing exception
     */
    public static TutorialsCategoryResp getTutorialsCategoryResp(Object object) throws JSONException {
        // There is no null check here: a null input makes toString throw inside the try below, and
        // the catch turns that into a logged, unfilled response.
        TutorialsCategoryResp tutorialsCategoryResp = new TutorialsCategoryResp();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(object.toString());
        } catch (Exception e) {
            SmartLog.e(TAG, new StringBuilder("cast object failed.").append(e.getMessage()).toString());
            return tutorialsCategoryResp;
        }

        // Missing keys leave these two fields at whatever the new response holds by default.
        if (jsonObject.has("hasMore")) {
            tutorialsCategoryResp.setTutorialsHasMore(jsonObject.getBoolean("hasMore"));
        }
        if (jsonObject.has("total")) {
            tutorialsCategoryResp.setTutorialsTotal(jsonObject.getInt("total"));
        }

        // Without a categories key the list setter is never called; with an empty array an empty
        // list is set.
        if (jsonObject.has("categories")) {
            List<TutorialsCategory> tutorialsCategories = new ArrayList<>();
            JSONArray tutorialsJsonArray = jsonObject.getJSONArray("categories");
            for (int i = 0; i < tutorialsJsonArray.length(); i++) {
                // Categories keep array order; their index field is copied from the JSON and is
                // not used here for sorting.
                TutorialsCategory tutorialsCategory = new TutorialsCategory();
                JSONObject jsonObject1 = tutorialsJsonArray.getJSONObject(i);
                if (jsonObject1.has("id")) {
                    tutorialsCategory.setId(jsonObject1.getString("id"));
                }
                if (jsonObject1.has("name")) {
                    tutorialsCategory.setName(jsonObject1.getString("name"));
                }
                if (jsonObject1.has("index")) {
                    tutorialsCategory.setIndex(jsonObject1.getInt("index"));
                }
                if (jsonObject1.has("createTime")) {
                    tutorialsCategory.setCreateTime(jsonObject1.getString("createTime"));
                }
                if (jsonObject1.has("updateTime")) {
                    tutorialsCategory.setUpdateTime(jsonObject1.getString("updateTime"));
                }
                tutorialsCategories.add(tutorialsCategory);
            }
            tutorialsCategoryResp.setTutorialsCategories(tutorialsCategories);
        }

        return tutorialsCategoryResp;
    }

    /**
     * Transform the general JSON object into the TutorialsDetailResp data.
     *
     * @param object The general JSON object
     * @return TutorialsDetailResp
     * @throws JSONException JSON parsing exception
     */
    public static TutorialsDetailResp getTutorialsDetailResp(Object object) throws JSONException {
        TutorialsDetailResp tutorialsDetailResp = new TutorialsDetailResp();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(object.toString());
        } catch (Exception e) {
            SmartLog.e(TAG, new StringBuilder("cast object failed.").append(e.getMessage()).toString());
            return tutorialsDetailResp;
        }

        // A detail object is attached on every successful parse, so even {} yields a response
        // whose detail holds only its defaults.
        TutorialsDetail tutorialsDetail = new TutorialsDetail();
        if (jsonObject.has("tutorialsId")) {
            tutorialsDetail.setTutorialsId(jsonObject.getString("tutorialsId"));
        }
        if (jsonObject.has("title")) {
            tutorialsDetail.setTitle(jsonObject.getString("title"));
        }
        if (jsonObject.has("aspectRatio")) {
            tutorialsDetail.setAspectRatio(jsonObject.getString("aspectRatio"));
        }
        if (jsonObject.has("elementName")) {
            tutorialsDetail.setElementName(jsonObject.getString("elementName"));
        }
        // duration is read as a long while visits is read as an int; a non-numeric value for
        // either throws JSONException.
        if (jsonObject.has("duration")) {
            tutorialsDetail.setDuration(jsonObject.getLong("duration"));
        }
        if (jsonObject.has("visits")) {
            tutorialsDetail.setVisits(jsonObject.getInt("visits"));
        }
        if (jsonObject.has("description")) {
            tutorialsDetail.setDescription(jsonObject.getString("description"));
        }
        if (jsonObject.has("categoryId")) {
            tutorialsDetail.setCategoryId(jsonObject.getString("categoryId"));
        }
        if (jsonObject.has("videoUrl")) {
            tutorialsDetail.setVideoUrl(jsonObject.getString("videoUrl"));
        }
        // Pictures are set only when the key exists, so a detail without pictures keeps its
        // default instead of an empty list, unlike the list parser below.
        if (jsonObject.has("pictures")) {
            tutorialsDetail.setPictures(getPictureFormJsonObject(jsonObject));
        }
        if (jsonObject.has("strategyTag")) {
            tutorialsDetail.setStrategyTag(jsonObject.getString("strategyTag"));
        }

        tutorialsDetailResp.setTutorialsDetails(tutorialsDetail);

        return tutorialsDetailResp;
    }

    /**
     * Transform the general JSON object into the TutorialsListResp data.
     *
     * @param object The general JSON object
     * @return TutorialsListResp
     * @throws JSONException JSON parsing exception
     */
    public static TutorialsListResp getTutorialsListResp(Object object) throws JSONException {
        TutorialsListResp tutorialsListResp = new TutorialsListResp();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(object.toString());
        } catch (Exception e) {
            SmartLog.e(TAG, new StringBuilder("cast object failed.").append(e.getMessage()).toString());
            return tutorialsListResp;
        }

        // The list is created up front but attached only inside the tutorials branch, so a payload
        // without that key leaves the response's tutorials null.
        List<Tutorials> tutorialsList = new ArrayList<>();

        if (jsonObject.has("hasMore")) {
            tutorialsListResp.setHasMore(jsonObject.getBoolean("hasMore"));
        }
        if (jsonObject.has("total")) {
            tutorialsListResp.setTotal(jsonObject.getInt("total"));
        }

        if (jsonObject.has("tutorials")) {
            JSONArray tutorialsJsonArray = jsonObject.getJSONArray("tutorials");
            // Each array element must be a JSON object; one bad element throws and discards the
            // tutorials parsed so far.
            for (int i = 0; i < tutorialsJsonArray.length(); i++) {
                Tutorials tutorials = new Tutorials();
                JSONObject jsonObject1 = tutorialsJsonArray.getJSONObject(i);
                if (jsonObject1.has("tutorialsId")) {
                    tutorials.setTutorialsId(jsonObject1.getString("tutorialsId"));
                }
                if (jsonObject1.has("title")) {
                    tutorials.setTitle(jsonObject1.getString("title"));
                }
                if (jsonObject1.has("aspectRatio")) {
                    tutorials.setAspectRatio(jsonObject1.getString("aspectRatio"));
                }
                if (jsonObject1.has("duration")) {
                    tutorials.setDuration(jsonObject1.getLong("duration"));
                }
                if (jsonObject1.has("visits")) {
                    tutorials.setVisits(jsonObject1.getInt("visits"));
                }
                if (jsonObject1.has("strategyTag")) {
                    tutorials.setStrategyTag(jsonObject1.getString("strategyTag"));
                }
                if (jsonObject1.has("description")) {
                    tutorials.setDescription(jsonObject1.getString("description"));
                }
                // This is called for every tutorial whether or not the key exists, so each
                // tutorial gets a list, which is empty when it has no pictures.
                tutorials.setPictures(getPictureFormJsonObject(jsonObject1));
                tutorialsList.add(tutorials);
            }
            tutorialsListResp.setTutorials(tutorialsList);
        }

        return tutorialsListResp;
    }
}
