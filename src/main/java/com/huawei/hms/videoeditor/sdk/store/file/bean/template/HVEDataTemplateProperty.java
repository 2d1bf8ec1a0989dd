/*
 * Describes a template: its type, the URLs of its JSON, free-form string parameters, the SDK and
 * template version strings, an adapter mode, a cover position and the list of elements a user may
 * replace. Named constants give type codes and version strings. The constructor fixes sdkVersion,
 * and the other state is set and read through accessors that store and return references as given.
 * getEditableVIElements and setEditableElement read or change the element list by asset type and
 * by position. toString renders most fields for logging.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.template;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderHelper;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The type Data template property.
 */
@KeepOriginal
public class HVEDataTemplateProperty {
    private static final String TAG = "HVEDataTemplateProperty";

    /**
     * Template normal type.
     */
    public static final int TEMPLATE_TYPE_NORMAL = 0;

    /**
     * Template ai theme type.
     */
    public static final int TEMPLATE_TYPE_AI_THEME = 4;

    /**
     * The type constants defined in this class are 0, 3 and 4. Codes 1 and 2 have no constant
     * here.
     */
    public static final int TEMPLATE_TYPE_GALLERY = 3;

    /**
     * Template ai version
     */
    public static final String TEMPLATE_VERSION_AI_V1 = "1.0.0";

    public static final String TEMPLATE_VERSION_AI_V2 = "2.0.0";

    public static final String TEMPLATE_VERSION_AI_V3 = "3.0.0";

    public static final String TEMPLATE_VERSION_AI_V4 = "4.0.0";

    public static final String TEMPLATE_VERSION_AI_V5 = "5.0.0";

    public static final String TEMPLATE_VERSION_AI_V6 = "6.0.0";

    /**
     * Each minimum-SDK string here has a template-version constant with the same suffix, V2 to V6.
     * V1 has no minimum-SDK counterpart.
     */
    public static final String TEMPLATE_MINSDK_VERSION_AI_V2 = "1.0.1.300";

    public static final String TEMPLATE_MINSDK_VERSION_AI_V3 = "1.0.3.330";

    public static final String TEMPLATE_MINSDK_VERSION_AI_V4 = "1.1.3.300";

    public static final String TEMPLATE_MINSDK_VERSION_AI_V5 = "1.1.7.300";

    public static final String TEMPLATE_MINSDK_VERSION_AI_V6 = "1.1.9.300";

    private int type = TEMPLATE_TYPE_NORMAL;

    private String jsonUrl = "";

    private String completeJsonUrl = "";

    private Map<String, String> params;

    private String sdkVersion = "0.0.1";

    private String templateVersion = "0.0.1";

    /**
     * This field and templateCoverPosition start at -1 and keep that value until their setters
     * run. templateAdapterMode is the one field left out of toString.
     */
    private int templateAdapterMode = -1;

    private long templateCoverPosition = -1;

    /**
     * Starts empty, but setEditableElements stores the given list, or null, as is.
     * setEditableElement calls size() on it and needs it non-null. getEditableVIElements treats
     * null as empty.
     */
    private List<HVEEditableElement> editableElements = new ArrayList<>();

    public HVEDataTemplateProperty() {
        // The literal is not empty, so this branch always runs and replaces the "0.0.1" default.
        if (!TextUtils.isEmpty("1.1.10.345")) {
            sdkVersion = "1.1.10.345";
        }
    }

    /**
     * Returns a new list of the elements whose asset type is 104 or 102, in their original order.
     * The elements themselves are shared, not copied. Example: types [104, 1, 102] give the first
     * and third elements. A null or empty element list yields an empty list.
     */
    public List<HVEEditableElement> getEditableVIElements() {
        List<HVEEditableElement> editableVIElements = new ArrayList<>();
        if (editableElements != null && !editableElements.isEmpty()) {
            for (HVEEditableElement editableElement : editableElements) {
                // 104: video asset, 102: image asset
                if (editableElement.getAssetType() == 104
                        || editableElement.getAssetType() == 102) {
                    editableVIElements.add(editableElement);
                }
            }
        }
        return editableVIElements;
    }

    /**
     * Replaces the element at index only when 0 <= index < size and the element is non-null.
     * Otherwise it logs and returns false with no change. The index is checked first, so a bad
     * index with a null element logs only the index message. For size 3, index 3 fails and index 2
     * succeeds.
     */
    public boolean setEditableElement(HVEEditableElement editableElement, int index) {
        if (index < 0 || index >= editableElements.size()) {
            SmartLog.e(TAG, "input index is illegal");
            return false;
        }
        if (editableElement == null) {
            SmartLog.e(TAG, "input editableElement is illegal");
            return false;
        }
        editableElements.set(index, editableElement);
        return true;
    }

    @Override
    public String toString() {
        // The nesting reads inside out: the innermost call starts from the class-name prefix and
        // type. Field values then appear in the order type, jsonUrl, completeJsonUrl, params,
        // sdkVersion, templateVersion, templateCoverPosition and editableElements.
        return StringFormatter.appendToString(StringBuilderHelper.appendJoined(StringBuilderHelper.appendJoined(
            StringBuilderHelper.appendJoined(StringBuilderHelper.appendJoined(
            StringBuilders.create("HVEDataTemplateProperty{type=")
            .append(type)
            .append(", jsonUrl='"), jsonUrl, '\'', ", completeJsonUrl='"), completeJsonUrl,
            '\'', ", params=").append(params)
            .append(", sdkVersion='"), sdkVersion, '\'', ", templateVersion='"), templateVersion,
            '\'', ", templateCoverPosition=").append(templateCoverPosition)
            .append(", editableElements="), editableElements, '}');
    }

    /**
     * get completeJsonUrl
     *
     * @return String
     */
    public String getCompleteJsonUrl() {
        return completeJsonUrl;
    }

    /**
     * get editableElements
     *
     * @return List Of HVEEditableElement
     */
    public List<HVEEditableElement> getEditableElements() {
        // Returns the stored list itself, so edits made through it change this template's
        // elements.
        return editableElements;
    }

    /**
     * get jsonUrl
     *
     * @return the result
     */
    public String getJsonUrl() {
        return jsonUrl;
    }

    /**
     * get params
     *
     * @return Map
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * get sdkVersion
     *
     * @return String
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getTemplateAdapterMode() {
        return templateAdapterMode;
    }

    /**
     * get templateCoverPosition
     *
     * @return long
     */
    public long getTemplateCoverPosition() {
        return templateCoverPosition;
    }

    /**
     * get templateVersion
     *
     * @return String
     */
    public String getTemplateVersion() {
        return templateVersion;
    }

    /**
     * get type
     *
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * set completeJsonUrl
     *
     * @param completeJsonUrl String
     */
    public void setCompleteJsonUrl(String completeJsonUrl) {
        this.completeJsonUrl = completeJsonUrl;
    }

    /**
     * set editableElements
     *
     * @param editableElements List
     */
    public void setEditableElements(List<HVEEditableElement> editableElements) {
        this.editableElements = editableElements;
    }

    /**
     * Set jsonUrl
     *
     * @param jsonUrl json
     */
    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    /**
     * set params
     *
     * @param params Map
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * set sdkVersion
     *
     * @param sdkVersion String
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * set templateAdapterMode
     *
     * @param templateAdapterMode int
     */
    public void setTemplateAdapterMode(int templateAdapterMode) {
        this.templateAdapterMode = templateAdapterMode;
    }

    /**
     * set templateCoverPosition
     *
     * @param templateCoverPosition long
     */
    public void setTemplateCoverPosition(long templateCoverPosition) {
        this.templateCoverPosition = templateCoverPosition;
    }

    /**
     * set templateVersion
     *
     * @param templateVersion String
     */
    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    /**
     * set type
     *
     * @param type int
     */
    public void setType(int type) {
        this.type = type;
    }

}
