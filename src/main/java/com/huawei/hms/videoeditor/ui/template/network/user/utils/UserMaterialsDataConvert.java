/*
 * Maps JSON from the user-materials services into the app's response beans, and copies SDK
 * material records into the app's own cut-content bean. Each public string entry point parses the
 * text with org.json, reads the paging flag and count, and sends every resourceList entry through
 * a per-item mapper, keeping list order. Absent keys are skipped and leave bean defaults, and null
 * or empty input yields a fresh bean after logging. Malformed text or a value of the wrong JSON
 * type throws JSONException to the caller, and a list entry that is not a JSON object fails its
 * cast.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.Pic;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.response.CutMaterial;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserLikeOrBuyMaterialsResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserMaterialsDataConvert {
    private static final String TAG = "UserMaterialsDataConvert";

    /**
     * Expects each mall list entry as a JSONObject; any other non-null type fails the cast with
     * ClassCastException. The nested cutContent object goes through the private cut-content
     * mapper, and the user block goes to convertUserBaseProfile.
     */
    public static MaterialInfo convertMaterialInfo(Object object) throws JSONException {
        MaterialInfo materialInfo = new MaterialInfo();
        if (object == null) {
            SmartLog.e(TAG, "input object is null");
            return materialInfo;
        }
        JSONObject info = (JSONObject) object;
        if (info.has("cutContent")) {
            materialInfo.setCutContent(convertUserMaterialsCutContent(info.getJSONObject("cutContent")));
        }

        if (info.has("userInfo")) {
            // On Android, getString turns a nested object into its JSON text, which
            // convertUserBaseProfile then parses again into its own JSONObject.
            materialInfo.setUserInfo(convertUserBaseProfile(info.getString("userInfo")));
        }

        return materialInfo;
    }

    /**
     * Copies an SDK MaterialsCutContent into the caller's bean and returns that same bean, so the
     * argument is changed in place. If either argument is null, the bean comes back untouched and
     * may itself be null. contentId takes code when code is non-empty, else the SDK contentId, and
     * type 101 restores the SDK contentId. So code "A1" with contentId "c9" gives "A1" for type 5
     * but "c9" for type 101.
     */
    public static UserMaterialsCutContent convertMaterialsCutContent(UserMaterialsCutContent userMaterialsCutContent, MaterialsCutContent response) {
        if (response == null || userMaterialsCutContent == null) {
            SmartLog.e(TAG, "input is null");
            return userMaterialsCutContent;
        }

        userMaterialsCutContent.setArtistName(response.getArtistName());
        userMaterialsCutContent.setContentId(TextUtils.isEmpty(response.getCode()) ? response.getContentId() : response.getCode());
        if (response.getType() == 101) {
            userMaterialsCutContent.setContentId(response.getContentId());
        }
        userMaterialsCutContent.setCode(response.getCode());
        userMaterialsCutContent.setContentName(response.getContentName());
        userMaterialsCutContent.setElementName(response.getElementName());
        userMaterialsCutContent.setDuration(response.getDuration());
        userMaterialsCutContent.setDownloadUrl(response.getDownloadUrl());
        userMaterialsCutContent.setType(response.getType());
        userMaterialsCutContent.setPreviewImageUrl(response.getPreviewImageUrl());
        // Aspect ratio is the only guarded field, so an empty value keeps whatever ratio the bean
        // already had; every other field is set from the response as it stands.
        if (!TextUtils.isEmpty(response.getAspectRatio())) {
            userMaterialsCutContent.setAspectRatio(response.getAspectRatio());
        }
        userMaterialsCutContent.setThumbImageUrl(response.getThumbImageUrl());
        userMaterialsCutContent.setProperties(response.getProperties());
        userMaterialsCutContent.setTagsList(response.getTagsList());
        userMaterialsCutContent.setUpdateTime(response.getUpdateTime());
        userMaterialsCutContent.setMinSDKVer(response.getMinSDKVer());
        userMaterialsCutContent.setChecksum(response.getChecksum());
        userMaterialsCutContent.setCategoryId(response.getCategoryId());
        userMaterialsCutContent.setCategoryName(response.getCategoryName());
        userMaterialsCutContent.setEncryptionKey(response.getEncryptionKey());
        userMaterialsCutContent.setDownloadCount(response.getDownloadCount());
        userMaterialsCutContent.setDescription(response.getDescription());
        userMaterialsCutContent.setCoverUrl(response.getCoverUrl());
        userMaterialsCutContent.setSegments(response.getSegments());

        return userMaterialsCutContent;
    }

    /**
     * Parses a material-mall page: hasMore and total go onto the bean, and each resourceList entry
     * becomes a MaterialInfo in list order. Empty input returns before any list is set, while
     * parsed text without resourceList still gets an empty list.
     */
    public static QueryMaterialMallResp convertQueryMaterialMallResp(String value) throws JSONException {
        QueryMaterialMallResp queryMaterialMallResp = new QueryMaterialMallResp();
        if (TextUtils.isEmpty(value)) {
            SmartLog.e(TAG, "input object is null");
            return queryMaterialMallResp;
        }
        // Throws JSONException when the text is not a JSON object, for example a top-level array.
        JSONObject object = new JSONObject(value);
        if (object.has("hasMore")) {
            queryMaterialMallResp.setHasMore(object.getBoolean("hasMore"));
        }
        if (object.has("total")) {
            queryMaterialMallResp.setTotal(object.getInt("total"));
        }
        ArrayList<MaterialInfo> materialInfoArrayList = new ArrayList<>();
        if (object.has("resourceList")) {
            JSONArray array = object.getJSONArray("resourceList");
            for (int i = 0; i < array.length(); i++) {
                materialInfoArrayList.add(convertMaterialInfo(array.get(i)));
            }
        }
        queryMaterialMallResp.setResourceList(materialInfoArrayList);
        return queryMaterialMallResp;
    }

    /**
     * Reads only userId, displayName and headPictureURL, each as text; other keys are ignored.
     */
    public static UserBaseProfile convertUserBaseProfile(String value) throws JSONException {
        UserBaseProfile userBaseProfile = new UserBaseProfile();
        if (TextUtils.isEmpty(value)) {
            SmartLog.e(TAG, "input object is null");
            return userBaseProfile;
        }
        JSONObject object = new JSONObject(value);
        if (object.has("userId")) {
            userBaseProfile.setUserId(object.getString("userId"));
        }
        if (object.has("displayName")) {
            userBaseProfile.setDisplayName(object.getString("displayName"));
        }
        if (object.has("headPictureURL")) {
            userBaseProfile.setHeadPictureURL(object.getString("headPictureURL"));
        }

        return userBaseProfile;
    }

    /**
     * Same shape as the mall page, but the total key is stored through setTotalSize, and entries
     * map to the smaller CutMaterial records.
     */
    public static UserLikeOrBuyMaterialsResp convertUserBuyOrLikeMaterialsResp(String value) throws JSONException {
        UserLikeOrBuyMaterialsResp userLikeMaterialsResp = new UserLikeOrBuyMaterialsResp();
        if (TextUtils.isEmpty(value)) {
            SmartLog.e(TAG, "input object is null");
            return userLikeMaterialsResp;
        }
        JSONObject object = new JSONObject(value);
        if (object.has("hasMore")) {
            userLikeMaterialsResp.setHasMore(object.getBoolean("hasMore"));
        }
        if (object.has("total")) {
            userLikeMaterialsResp.setTotalSize(object.getInt("total"));
        }
        ArrayList<CutMaterial> materialInfoArrayList = new ArrayList<>();
        if (object.has("resourceList")) {
            JSONArray array = object.getJSONArray("resourceList");
            for (int i = 0; i < array.length(); i++) {
                materialInfoArrayList.add(convertUserMaterials(array.get(i)));
            }
        }
        userLikeMaterialsResp.setResourceList(materialInfoArrayList);
        return userLikeMaterialsResp;
    }

    /**
     * Keeps only the time, resourceId and resourceType of a liked or bought entry. As in
     * convertMaterialInfo, the cast needs a JSONObject.
     */
    private static CutMaterial convertUserMaterials(Object object) throws JSONException {
        CutMaterial userMaterialsCutContent = new CutMaterial();
        if (object == null) {
            SmartLog.e(TAG, "input object is null");
            return userMaterialsCutContent;
        }
        JSONObject cutContent = (JSONObject) object;
        if (cutContent.has("time")) {
            userMaterialsCutContent.setTime(cutContent.getLong("time"));
        }
        if (cutContent.has("resourceId")) {
            userMaterialsCutContent.setResourceId(cutContent.getString("resourceId"));
        }
        if (cutContent.has("resourceType")) {
            userMaterialsCutContent.setResourceType(cutContent.getInt("resourceType"));
        }

        return userMaterialsCutContent;
    }

    /**
     * Builds a full cut-content bean from one JSON entry. The order of steps matters: code and
     * contentId are settled first, then type, because type 101 and type 4 later change which
     * identifier and which image URL win.
     */
    private static UserMaterialsCutContent convertUserMaterialsCutContent(Object object) throws JSONException {
        UserMaterialsCutContent userMaterialsCutContent = new UserMaterialsCutContent();
        if (object == null) {
            SmartLog.e(TAG, "input object is null");
            return userMaterialsCutContent;
        }
        JSONObject cutContent = (JSONObject) object;
        // A present code fills both fields; the fallback below replaces them only when that code
        // is empty.
        if (cutContent.has("code")) {
            userMaterialsCutContent.setCode(cutContent.getString("code"));
            userMaterialsCutContent.setContentId(cutContent.getString("code"));
        }
        // When code is absent or empty, contentId is copied into both code and contentId.
        if (cutContent.has("contentId") && TextUtils.isEmpty(userMaterialsCutContent.getCode())) {
            userMaterialsCutContent.setCode(cutContent.getString("contentId"));
            userMaterialsCutContent.setContentId(cutContent.getString("contentId"));
        }

        if (cutContent.has("type")) {
            userMaterialsCutContent.setType(cutContent.getInt("type"));
        }
        // Type 101 forces contentId back to the raw contentId key even when code was set, so
        // {"code":"X","contentId":"7","type":101} ends with code X and contentId 7. This getString
        // throws JSONException if a type-101 entry has no contentId key.
        if (userMaterialsCutContent.getType() == 101) {
            userMaterialsCutContent.setContentId(cutContent.getString("contentId"));
        }

        if (cutContent.has("minSdkVer")) {
            userMaterialsCutContent.setMinSDKVer(cutContent.getString("minSdkVer"));
        }
        if (cutContent.has("segments")) {
            userMaterialsCutContent.setSegments(cutContent.getInt("segments"));
        }

        if (cutContent.has("categoryId")) {
            userMaterialsCutContent.setCategoryId(cutContent.getString("categoryId"));
        }
        if (cutContent.has("updateTime")) {
            userMaterialsCutContent.setUpdateTime(cutContent.getString("updateTime"));
        }
        if (cutContent.has("contentName")) {
            userMaterialsCutContent.setContentName(cutContent.getString("contentName"));
        }
        if (cutContent.has("elementName")) {
            userMaterialsCutContent.setElementName(cutContent.getString("elementName"));
        }
        if (cutContent.has("duration")) {
            userMaterialsCutContent.setDuration(cutContent.getLong("duration"));
        }
        if (cutContent.has("artistName")) {
            userMaterialsCutContent.setArtistName(cutContent.getString("artistName"));
        }
        if (cutContent.has("description")) {
            userMaterialsCutContent.setDescription(cutContent.getString("description"));
        }
        if (cutContent.has("downloadCount")) {
            userMaterialsCutContent.setDownloadCount(cutContent.getLong("downloadCount"));
        }
        if (cutContent.has("checkSum")) {
            userMaterialsCutContent.setChecksum(cutContent.getString("checkSum"));
        }

        // Empty tag strings are dropped, and tagsList is replaced only when the key is present, so
        // an array of only empty strings sets an empty list.
        if (cutContent.has("tagsList")) {
            List<String> tagsList = new ArrayList<>();
            JSONArray array = cutContent.getJSONArray("tagsList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String s = array.getString(i);
                    if (s != null && !s.isEmpty()) {
                        tagsList.add(array.getString(i));
                    }
                }
                userMaterialsCutContent.setTagsList(tagsList);
            }
        }

        if (cutContent.has("state")) {
            userMaterialsCutContent.setState(cutContent.getInt("state"));
        }

        if (cutContent.has("uploadStatus")) {
            userMaterialsCutContent.setUploadStatus(cutContent.getInt("uploadStatus"));
        }

        if (cutContent.has("author")) {
            userMaterialsCutContent.setAuthor(cutContent.getString("author"));
        }

        // These keys land on differently named fields: previewUrl fills the thumbnail URL, and
        // strategyTag fills properties.
        if (cutContent.has("previewUrl")) {
            userMaterialsCutContent.setThumbImageUrl(cutContent.getString("previewUrl"));
        }
        if (cutContent.has("strategyTag")) {
            userMaterialsCutContent.setProperties(cutContent.getString("strategyTag"));
        }
        // Only the first key present is used, in the order picList, pic, picture. Each holds JSON
        // text that is parsed again. With none present, picValue stays a plain Object and matches
        // neither branch below.
        Object picValue = new Object();
        if (cutContent.has("picList")) {
            picValue = new JSONTokener(cutContent.getString("picList")).nextValue();
        } else if (cutContent.has("pic")) {
            picValue = new JSONTokener(cutContent.getString("pic")).nextValue();
        } else if (cutContent.has("picture")) {
            picValue = new JSONTokener(cutContent.getString("picture")).nextValue();
        }

        if (picValue == null) {
            return userMaterialsCutContent;
        }
        // A single picture object counts only when its type is "1", which sets the preview URL and
        // aspect ratio; other types leave both as they were.
        if (picValue instanceof JSONObject) {
            Pic pic = GsonUtils.fromJson((JSONObject) picValue, Pic.class);
            if (String.valueOf(1).equals(pic.getType())) {
                userMaterialsCutContent.setPreviewImageUrl(pic.getUrl());
                userMaterialsCutContent.setAspectRatio(pic.getAspectRatio());
            }
        } else if (picValue instanceof JSONArray) {
            JSONArray array = (JSONArray) picValue;
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text and parsed into a Pic by a new Gson
                // instance.
                Pic pic = new Gson().fromJson(String.valueOf(array.get(i)), Pic.class);
                if (String.valueOf(1).equals(pic.getType())) {
                    userMaterialsCutContent.setPreviewImageUrl(pic.getUrl());
                    userMaterialsCutContent.setAspectRatio(pic.getAspectRatio());
                } else if (String.valueOf(2).equals(pic.getType())
                        && userMaterialsCutContent.getType() == 4) {
                    userMaterialsCutContent.setThumbImageUrl(pic.getUrl());
                } else {
                    userMaterialsCutContent.setPreviewImageUrl(pic.getUrl());
                    userMaterialsCutContent.setAspectRatio(pic.getAspectRatio());
                }
            }
        }

        return userMaterialsCutContent;
    }

    /**
     * Parses an upload list that may arrive either as an object or as an array whose first element
     * is that object. Later array elements are ignored, and an empty array makes get(0) throw
     * JSONException. The count comes from totalSize, not total, and every resourceList entry goes
     * through the full cut-content mapper; without resourceList an empty list is set.
     */
    public static UserMaterialsResp convertUserUploadMaterialsResp(String value) throws JSONException {
        UserMaterialsResp userMaterialsResp = new UserMaterialsResp();
        if (TextUtils.isEmpty(value)) {
            SmartLog.e(TAG, "input object is null");
            return userMaterialsResp;
        }
        JSONObject object;
        // nextValue is used only to peek at the top-level type; the whole text is then parsed
        // again as the matching container.
        Object jto = new JSONTokener(value).nextValue();
        if (jto instanceof JSONArray) {
            JSONArray jsonArray = new JSONArray(value);
            // The cast throws ClassCastException if the first element is not an object.
            object = (JSONObject) jsonArray.get(0);
        } else {
            object = new JSONObject(value);
        }

        if (object.has("hasMore")) {
            userMaterialsResp.setHasMore(object.getBoolean("hasMore"));
        }
        if (object.has("totalSize")) {
            userMaterialsResp.setTotalSize(object.getInt("totalSize"));
        }
        ArrayList<UserMaterialsCutContent> materialInfoArrayList = new ArrayList<>();
        JSONArray array = new JSONArray();
        if (object.has("resourceList")) {
            array = object.getJSONArray("resourceList");
        }
        for (int i = 0; i < array.length(); i++) {
            materialInfoArrayList.add(convertUserMaterialsCutContent(array.get(i)));
        }
        userMaterialsResp.setMaterialInfo(materialInfoArrayList);
        return userMaterialsResp;
    }
}
