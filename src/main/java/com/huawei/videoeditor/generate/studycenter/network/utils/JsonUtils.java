/*
 * Turns raw cloud responses into purchased-resource and tutorial beans by calling toString on the
 * response, parsing that text as a JSON object and copying each known key onto a fresh bean only
 * when the key is present. Both public entry points follow the same pattern. If the response
 * cannot become a JSON object, including a null response whose toString fails inside the try, they
 * log it and return an empty bean. A key that is present but holds the wrong type still throws
 * JSONException to the caller. Tutorial parsing hands the nested pictures and author blocks to two
 * private helpers that read from the same tutorial object.
 */
package com.huawei.videoeditor.generate.studycenter.network.utils;

import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.videoeditor.generate.studycenter.network.favorite.UserBaseProfile;
import com.huawei.videoeditor.generate.studycenter.network.purchased.BaseResource;
import com.huawei.videoeditor.generate.studycenter.network.purchased.PurchasedResp;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsDetail;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Builds one Picture per element of the "pictures" array found on the given object, so a
     * missing array gives an empty list rather than null. An array element that is not an object
     * makes getJSONObject throw.
     */
    private static List<Picture> getPictureFormJsonObject(JSONObject jsonObject) throws JSONException{
        List<Picture> pictureList = new ArrayList<>();
        if (jsonObject.has("pictures")) {
            JSONArray pictures = jsonObject.getJSONArray("pictures");
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject picturesObject = pictures.getJSONObject(i);
                Picture picture = new Picture();
                if (picturesObject.has("type")) {
                    picture.setType(picturesObject.getInt("type"));
                }
                if (picturesObject.has("aspectRatio")) {
                    picture.setAspectRatio(picturesObject.getString("aspectRatio"));
                }
                if (picturesObject.has("url")) {
                    picture.setUrl(picturesObject.getString("url"));
                }
                // Each element is added even when it has none of the three keys, leaving those
                // Picture fields at their defaults, so the list length always equals the array
                // length.
                pictureList.add(picture);
            }
        }
        return pictureList;
    }

    /**
     * Reads the optional "hasMore" flag and the optional "resourceList" array into a
     * PurchasedResp. Absent keys leave the matching setters uncalled.
     */
    public static PurchasedResp getPurchasedResp(Object response) throws JSONException{
        PurchasedResp purchasedResp = new PurchasedResp();
        JSONObject jsonObject = null;
        try {
            // Going through toString lets the caller pass either a JSONObject or raw JSON text,
            // because both yield parseable JSON text.
            jsonObject = new JSONObject(response.toString());
        } catch (Exception e) {
            CommonUtils.logErrorWithCause(e, CommonUtils.newBuilderWith("cast object failed."), TAG);
            // On parse failure the caller gets a bean with nothing set, not an exception, so it
            // cannot tell a bad body from an empty one.
            return purchasedResp;
        }
        if (jsonObject.has("hasMore")) {
            purchasedResp.setHasMore(jsonObject.getBoolean("hasMore"));
        }
        if (jsonObject.has("resourceList")) {
            List<BaseResource> resourcesList = new ArrayList<>();
            JSONArray resourceList = jsonObject.getJSONArray("resourceList");
            for (int i = 0; i < resourceList.length(); ++i) {
                BaseResource baseResource = new BaseResource();
                JSONObject resource = resourceList.getJSONObject(i);
                if (resource.has("resourceId")) {
                    baseResource.setResourceId(resource.getString("resourceId"));
                }
                if (resource.has("resourceType")) {
                    baseResource.setResourceType(resource.getInt("resourceType"));
                }
                if (resource.has("time")) {
                    baseResource.setTime(resource.getLong("time"));
                }
                // Every element yields a BaseResource even if it lacks resourceId. For example, an
                // array of three objects where one has no "resourceId" gives three entries, one
                // with an unset ID.
                resourcesList.add(baseResource);
            }
            purchasedResp.setResourceList(resourcesList);
        }
        return purchasedResp;
    }

    /**
     * Mirrors getPurchasedResp for the "tutorialsList" array, copying scalar fields directly and
     * nested pictures and author through the helpers below.
     */
    public static TutorialsResp getTutorialsResp(Object response) throws JSONException{
        TutorialsResp tutorialsResp = new TutorialsResp();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.toString());
        } catch (Exception e) {
            CommonUtils.logErrorWithCause(e, CommonUtils.newBuilderWith("cast object failed."), TAG);
            return tutorialsResp;
        }
        if (jsonObject.has("tutorialsList")) {
            List<TutorialsDetail> tutorialsDetailList = new ArrayList<>();
            JSONArray tutorialsList = jsonObject.getJSONArray("tutorialsList");
            for (int i = 0; i < tutorialsList.length(); ++i) {
                TutorialsDetail tutorialsDetail = new TutorialsDetail();
                JSONObject tutorials = tutorialsList.getJSONObject(i);
                if (tutorials.has("tutorialsId")) {
                    tutorialsDetail.setTutorialsId(tutorials.getString("tutorialsId"));
                }
                if (tutorials.has("title")) {
                    tutorialsDetail.setTitle(tutorials.getString("title"));
                }
                if (tutorials.has("duration")) {
                    tutorialsDetail.setDuration(tutorials.getLong("duration"));
                }
                if (tutorials.has("visits")) {
                    tutorialsDetail.setVisits(tutorials.getLong("visits"));
                }
                if (tutorials.has("description")) {
                    tutorialsDetail.setDescription(tutorials.getString("description"));
                }
                if (tutorials.has("pictures")) {
                    // The whole tutorial object is passed, not the array, because the helper looks
                    // up "pictures" itself.
                    tutorialsDetail.setPictures(getPictureFormJsonObject(tutorials));
                }
                if (tutorials.has("strategyTag")) {
                    tutorialsDetail.setStrategyTag(tutorials.getString("strategyTag"));
                }
                if (tutorials.has("author")) {
                    // As with pictures, the helper receives the tutorial object and reads "author"
                    // from it again.
                    tutorialsDetail.setAuthor(getUserBaseProfileFormJsonObject(tutorials));
                }
                if (tutorials.has("videoUrl")) {
                    tutorialsDetail.setVideoUrl(tutorials.getString("videoUrl"));
                }
                tutorialsDetailList.add(tutorialsDetail);
            }
            tutorialsResp.setTutorialsDetailList(tutorialsDetailList);
        }
        return tutorialsResp;
    }

    private static UserBaseProfile getUserBaseProfileFormJsonObject(JSONObject jsonObject) throws JSONException{
        UserBaseProfile author = new UserBaseProfile();
        if (jsonObject.has("author")) {
            // The author value is read as a string and parsed again. This handles both a nested
            // object, whose JSON text getString returns, and a string that holds JSON. A string
            // that is not JSON throws JSONException.
            JSONObject authors = new JSONObject(jsonObject.getString("author"));
            if (authors.has("userId")) {
                author.setUserId(authors.getString("userId"));
            }
            if (authors.has("displayName")) {
                author.setDisplayName(authors.getString("displayName"));
            }
            if (authors.has("headPictureURL")) {
                author.setHeadPictureURL(authors.getString("headPictureURL"));
            }
        }
        // Without an "author" key this returns an empty profile rather than null.
        return author;

    }
}
