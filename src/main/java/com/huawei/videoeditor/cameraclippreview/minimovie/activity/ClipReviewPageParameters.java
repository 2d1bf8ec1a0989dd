/*
 * Holds the settings a clip review screen is opened with: view size, rotation and orientation, a
 * save path, texts for refresh and exit prompts, a template type, an advance-end flag, and layout
 * coordinates for each fold state. Values are set through the nested Builder, and build() copies
 * them field by field into a new instance. The fold map is passed by reference, not copied. Fold
 * layouts are looked up by the string keys "fold", "expand" and "trifold".
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.activity;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Shooting preview page parameters
 */
public class ClipReviewPageParameters {
    private int mWidth;
    private int mHeight;
    private int mRotation;
    private String mVideoSavePath;
    private String mRefreshTip;
    private String mRefreshConfirm;
    private String mExitTip;
    private String mExitTipTitle;
    private String mExitDraft;
    private String mExitClear;
    private int mOrientation;
    private boolean isAdvanceEnd;

    private String templateType;
    /**
     * Maps fold-state keys to layout coordinates; the constructor always replaces this initial map
     * with the Builder's map.
     */
    private Map<String, Coordinates> foldParams = new HashMap<>();

    public ClipReviewPageParameters(Builder builder) {
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mRotation = builder.mRotation;
        mVideoSavePath = builder.mVideoSavePath;
        mRefreshTip = builder.mRefreshTip;
        mRefreshConfirm = builder.mRefreshConfirm;
        mExitTip = builder.mExitTip;
        mExitTipTitle = builder.mExitTipTitle;
        mExitDraft = builder.mExitDraft;
        mExitClear = builder.mExitClear;
        mOrientation = builder.mOrientation;
        templateType = builder.templateType;
        isAdvanceEnd = builder.isAdvanceEnd;
        // Stores the Builder's map itself, so later changes made through the Builder's or the
        // caller's map show up here; if foldParams(null) was called this is null, and every fold
        // lookup throws NullPointerException.
        foldParams = builder.foldParams;
    }

    /**
     * Chooses the "trifold" entry when isTriFold is true, otherwise the "expand" entry; it returns
     * null when the chosen key is absent, so callers must check.
     */
    public Coordinates getExpandCoordinates(boolean isTriFold) {
        if (isTriFold) {
            return getTrifoldCoordinates();
        }
        return foldParams.get("expand");
    }

    /**
     * Leaves out the save path, prompt texts and fold map, so the string reports only dimensions,
     * rotation, orientation and template type.
     */
    @NonNull
    @Override
    public String toString() {
        return "ClipReviewPageParameters : " + "mWidth = " + mWidth + " , mHeight = " + mHeight + " , mRotation = "
                + mRotation + " , mOrientation = " + mOrientation + " , templateType = " + templateType;
    }

    private Coordinates getTrifoldCoordinates() {
        return foldParams.get("trifold");
    }

    public String getExitClear() {
        return mExitClear;
    }

    public String getExitDraft() {
        return mExitDraft;
    }

    public String getExitTip() {
        return mExitTip;
    }

    public String getExitTipTitle() {
        return mExitTipTitle;
    }

    /**
     * Reads the "fold" key and returns null when the map has no such entry.
     */
    public Coordinates getFoldCoordinates() {
        return foldParams.get("fold");
    }

    public Map<String, Coordinates> getFoldParams() {
        return foldParams;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getRefreshConfirm() {
        return mRefreshConfirm;
    }

    public String getRefreshTip() {
        return mRefreshTip;
    }

    public int getRotation() {
        return mRotation;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getVideoSavePath() {
        return mVideoSavePath;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isAdvanceEnd() {
        return isAdvanceEnd;
    }

    /**
     * Replaces the whole map by reference instead of merging, so every later fold lookup reads the
     * new map.
     */
    public void setFoldParams(Map<String, Coordinates> foldParams) {
        this.foldParams = foldParams;
    }

    /**
     * Each setter stores one value and returns this, so calls chain in any order; unset ints stay
     * 0, strings stay null and isAdvanceEnd stays false.
     */
    public static class Builder {
        private int mWidth;
        private int mHeight;
        private int mRotation;
        private String mVideoSavePath;
        private String mRefreshTip;
        private String mRefreshConfirm;
        private String mExitTip;
        private String mExitTipTitle;
        private String mExitDraft;
        private String mExitClear;
        private int mOrientation;
        private boolean isAdvanceEnd;
        private String templateType;
        /**
         * Starts empty, so build() without foldParams(...) gives parameters whose fold lookups all
         * return null.
         */
        private Map<String, Coordinates> foldParams = new HashMap<>();

        public Builder() {
        }

        /**
         * Each call makes a new instance, but instances built from the same Builder share its fold
         * map.
         */
        public ClipReviewPageParameters build() {
            return new ClipReviewPageParameters(this);
        }

        public Builder exitClear(String val) {
            mExitClear = val;
            return this;
        }

        public Builder exitDraft(String val) {
            mExitDraft = val;
            return this;
        }

        public Builder exitTip(String val) {
            mExitTip = val;
            return this;
        }

        public Builder exitTipTitle(String val) {
            mExitTipTitle = val;
            return this;
        }

        public Builder foldParams(Map<String, Coordinates> val) {
            foldParams = val;
            return this;
        }

        public Builder height(int val) {
            mHeight = val;
            return this;
        }

        public Builder isAdvanceEnd(boolean isAdvanceEnd) {
            this.isAdvanceEnd = isAdvanceEnd;
            return this;
        }

        public Builder orientation(int val) {
            mOrientation = val;
            return this;
        }

        public Builder refreshConfirm(String val) {
            mRefreshConfirm = val;
            return this;
        }

        public Builder refreshTip(String val) {
            mRefreshTip = val;
            return this;
        }

        public Builder rotation(int val) {
            mRotation = val;
            return this;
        }

        public Builder templateType(String templateType) {
            this.templateType = templateType;
            return this;
        }

        public Builder videoSavePath(String val) {
            mVideoSavePath = val;
            return this;
        }

        public Builder width(int val) {
            mWidth = val;
            return this;
        }
    }

}
