/*
 * Describes one tutorial entry that can cross Android component boundaries as a Parcelable.
 * getPicture picks a picture by type, and getStrategyTag decodes the strategy string as JSON or,
 * if that fails, as delimited pairs. The Parcel constructor and writeToParcel walk the same ten
 * fields in the same order, and CREATOR rebuilds instances through that constructor, so the two
 * must change together.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@KeepOriginal
public class Tutorials implements Parcelable {
    private String tutorialsId;

    private String title;

    private String aspectRatio;

    private String description;

    private List<Picture> pictures;

    private long duration;

    private int visits;

    private List<String> tags;

    private String categoryId;

    /**
     * getStrategyTag decodes this raw string again on every call; no result is cached.
     */
    private String strategyTag;

    /**
     * Linear scan that returns the first picture whose getType equals type, or null when none
     * matches. Later pictures of the same type are ignored.
     */
    public Picture getPicture(int type) {
        Picture picture = null;
        for (Picture comparePic : pictures) {
            if (comparePic.getType() == type) {
                picture = comparePic;
                break;
            }
        }
        return picture;
    }

    public Tutorials() {
    }

    public String getStrategyTag() {
        return getStrategyTag(false);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Tutorials{");
        sb.append("categoryId='").append(categoryId).append('\'');
        sb.append(", tutorialsId='").append(tutorialsId).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", pictures=").append(pictures);
        sb.append(", duration=").append(duration);
        sb.append(", visits=").append(visits);
        sb.append(", tags=").append(tags);
        sb.append(", strategyTag='").append(strategyTag).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * The parameter order differs from the parcel order, with aspectRatio last, so callers must
     * follow this signature.
     */
    public Tutorials(String categoryId, String tutorialsId, String title, String description,
        List<Picture> pictures, long duration, int visits, List<String> tags, String strategyTag,
        String aspectRatio) {
        this.categoryId = categoryId;
        this.tutorialsId = tutorialsId;
        this.title = title;
        this.aspectRatio = aspectRatio;
        this.description = description;
        this.pictures = pictures;
        this.duration = duration;
        this.visits = visits;
        this.tags = tags;
        this.strategyTag = strategyTag;
    }

    /**
     * Returns "" when StringUtil.isEmpty reports the tag empty. With useOnly true, any tag
     * containing STRATEGY:VIP returns "VIP" at once. Otherwise the tag is parsed as a JSON object
     * and its strategyTag string is returned. A parse failure or a missing key is logged, and the
     * pair parsing below runs.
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
            SmartLog.e("MaterialsCutContent", "getStrategyTag parse JSON Exception");
        }
        // Not JSON: read it as "KEY:VALUE" pairs separated by ';'
        String value = "";
        // Takes the first pair that has exactly two parts, or has the STRATEGY key, and whose
        // value is not VIP. "STRATEGY:VIP;STRATEGY:FREE" gives "FREE", "STRATEGY:A:B" gives "A",
        // and "A:B:C" is skipped. With no match, the result stays "".
        String categoryAndValue[] = strategyTag.split(";");
        for (String pair : categoryAndValue) {
            String[] categoryValue = pair.split(":");
            // The later length test still guards categoryValue[1], because a bare "STRATEGY"
            // splits into a single part.
            if ((categoryValue.length == 2 || categoryValue[0].equals("STRATEGY"))
                && categoryValue.length > 1 && !categoryValue[1].equals("VIP")) {
                value = categoryValue[1];
                break;
            }
        }
        // The decoded value is logged on this fallback path even when it is empty.
        CommonUtils.logError("getStrategyTag value :", value, "MaterialsCutContent");
        return value;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * misassigns every field after the change.
     */
    public Tutorials(Parcel in) {
        categoryId = in.readString();
        tutorialsId = in.readString();
        title = in.readString();
        aspectRatio = in.readString();
        description = in.readString();
        pictures = in.createTypedArrayList(Picture.CREATOR);
        duration = in.readLong();
        visits = in.readInt();
        tags = in.createStringArrayList();
        strategyTag = in.readString();
    }

    public static final Creator<Tutorials> CREATOR = new Creator<Tutorials>() {
        @Override
        public Tutorials createFromParcel(Parcel in) {
            return new Tutorials(in);
        }

        @Override
        public Tutorials[] newArray(int size) {
            return new Tutorials[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields in the order the Parcel constructor reads them. Pictures go as a typed
     * list, so each Picture writes itself, and tags go as a string list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(categoryId);
        parcel.writeString(tutorialsId);
        parcel.writeString(title);
        parcel.writeString(aspectRatio);
        parcel.writeString(description);
        parcel.writeTypedList(pictures);
        parcel.writeLong(duration);
        parcel.writeInt(visits);
        parcel.writeStringList(tags);
        parcel.writeString(strategyTag);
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

    public void setVisits(int visits) {
        this.visits = visits;
    }
}
