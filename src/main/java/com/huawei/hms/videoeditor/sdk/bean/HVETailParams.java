/*
 * Collects the settings for a tail segment: background, text template and animation paths, main
 * and minor names, editable text and a duration. Each setter returns this, so calls can be
 * chained, as in new HVETailParams().setMainName(a).setDuration(3000). Nothing is checked or
 * defaulted here. The strings stay null and the duration stays 0 until they are set.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;

@KeepOriginalForApp
public class HVETailParams {
    private String mBackPath;
    private String mTextTemplatePath;
    private String mMainName;
    private String mMinorName;
    private String mEditableText;
    private String mAnimationPath;
    /**
     * No unit is fixed in this class; the value is stored and returned as given.
     */
    private long mDuration;

    /**
     * Creates an empty set of parameters, to be filled through the chained setters.
     */
    public HVETailParams() {
    }

    public String getAnimationPath() {
        return mAnimationPath;
    }

    public String getBackPath() {
        return mBackPath;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getEditableText() {
        return mEditableText;
    }

    public String getMainName() {
        return mMainName;
    }

    public String getMinorName() {
        return mMinorName;
    }

    public String getTextTemplatePath() {
        return mTextTemplatePath;
    }

    public HVETailParams setAnimationPath(String animationPath) {
        this.mAnimationPath = animationPath;
        return this;
    }

    public HVETailParams setBackPath(String backPath) {
        this.mBackPath = backPath;
        return this;
    }

    public HVETailParams setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public HVETailParams setEditableText(String editableText) {
        this.mEditableText = editableText;
        return this;
    }

    public HVETailParams setMainName(String mainName) {
        this.mMainName = mainName;
        return this;
    }

    public HVETailParams setMinorName(String minorName) {
        this.mMinorName = minorName;
        return this;
    }

    public HVETailParams setTextTemplatePath(String textTemplatePath) {
        this.mTextTemplatePath = textTemplatePath;
        return this;
    }
}
