/*
 * Holds the full record for one tutorial, adding videoUrl and elementName to the fields of a list
 * entry, and decodes its strategy tag. getStrategyTag accepts either a JSON object with a
 * strategyTag key or delimited pairs, with an optional shortcut for VIP. Unlike Tutorials, it is
 * not Parcelable and it starts with an empty pictures list.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@KeepOriginal
public class TutorialsDetail {
    private String tutorialsId;

    private String title;

    private String aspectRatio;

    private String description;

    /**
     * Starts as an empty ArrayList rather than null, but setPictures can replace it with any list,
     * including null.
     */
    private List<Picture> pictures = new ArrayList<>();

    private long duration;

    private int visits;

    private List<String> tags;

    private String videoUrl;

    private String categoryId;

    private String strategyTag;

    /**
     * Stored and exposed through its accessors but left out of toString, as is aspectRatio.
     */
    private String elementName;

    /**
     * Equivalent to getStrategyTag(false), so a STRATEGY:VIP tag gets no shortcut.
     */
    public String getStrategyTag() {
        return getStrategyTag(false);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TutorialsDetail{");
        sb.append("tutorialsId='").append(tutorialsId).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", pictures=").append(pictures);
        sb.append(", duration=").append(duration);
        sb.append(", visits=").append(visits);
        sb.append(", tags=").append(tags);
        sb.append(", videoUrl='").append(videoUrl).append('\'');
        sb.append(", categoryId='").append(categoryId).append('\'');
        sb.append(", strategyTag='").append(strategyTag).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns "" when StringUtil.isEmpty reports the tag empty. With useOnly true, a tag
     * containing STRATEGY:VIP returns "VIP" directly. Otherwise the tag is parsed as a JSON
     * object, so {"strategyTag":"FREE"} returns "FREE". A parse failure or a missing key throws
     * JSONException, which is logged before the pair parsing below runs.
     */
    public String getStrategyTag(boolean useOnly) {
        if (StringUtil.isEmpty(strategyTag)) {
            return "";
        }
        if (useOnly) {
            if (strategyTag.contains("STRATEGY:VIP")) {
                return "VIP";
            }
        }
        try {
            JSONObject json = new JSONObject(strategyTag);
            return json.getString("strategyTag");
        } catch (JSONException e) {
            SmartLog.e("TutorialsDetail", "getStrategyTag parse JSON Exception");
        }
        // Not JSON: read it as "KEY:VALUE" pairs separated by ';'
        String value = "";
        String[] categoryAndValue = strategyTag.split(";");
        for (String pair : categoryAndValue) {
            String[] categoryValue = pair.split(":");
            // The length test comes first so that categoryValue[1] exists. A pair qualifies with
            // exactly two parts, or with the STRATEGY key and more parts, unless its value is VIP.
            // "STRATEGY:VIP;TYPE:FREE" gives "FREE", "STRATEGY:A:B" gives "A", "X:Y:Z" never
            // matches, and with no match the result is "".
            if (categoryValue.length > 1 && (categoryValue.length == 2 || categoryValue[0].equals("STRATEGY"))
                && !categoryValue[1].equals("VIP")) {
                value = categoryValue[1];
                break;
            }
        }
        // The decoded value is logged before returning, whether or not it is empty.
        CommonUtils.logError("getStrategyTag value :", value, "TutorialsDetail");
        return value;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public String getElementName() {
        return elementName;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getTutorialsId() {
        return tutorialsId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVisits() {
        return visits;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public void setStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTutorialsId(String tutorialsId) {
        this.tutorialsId = tutorialsId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }
}
