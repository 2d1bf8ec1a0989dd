package com.huawei.videoeditor.theme.data;

import java.util.ArrayList;

/**
 * Immutable-looking template description built through Builder, though paths, state, sizes,
 * download time and segment durations can be changed after construction.
 */
public class StoryTemplateMediaItem {
    private String aAuthor;

    private String aCoverPath;

    private String aDesigner;

    private String aLayout;

    private String aNameCn;

    private String aNameEn;

    private String aTemplatePath;

    private String aTemplateType;

    private String aTemplateCategoryCn;

    private String aTemplateCategoryEn;

    private String aUniqueId;

    private String aVideoPath;

    /**
     * The number of segments is the size of this list, so the list must never be null while
     * getSegmentsCount may be called.
     */
    private ArrayList<Integer> aSegmentsDurations = new ArrayList<Integer>();

    private int aState;

    private int aTemplateSource;

    /**
     * Kept exactly as given and never recomputed from the segment durations, so the two can
     * disagree if callers set them separately.
     */
    private long aTotalDuration;

    private long mCurSize;

    private long mDownloadTime;

    private String mBriefInfo;

    private int mShots;

    private String mScreen;

    private long mSize;

    private String mVersion;

    /**
     * Copies every builder field by reference. The segment-duration list is the same instance the
     * builder holds, so later changes to either side are seen by both.
     */
    public StoryTemplateMediaItem(Builder builder) {
        aVideoPath = builder.mVideoPath;
        aCoverPath = builder.mCoverPath;
        aTemplateSource = builder.mTemplateSource;
        aSegmentsDurations = builder.mSegmentsDurations;
        aLayout = builder.mLayout;
        aNameCn = builder.mNameCn;
        aNameEn = builder.mNameEn;
        aTotalDuration = builder.mTotalDuration;
        aTemplatePath = builder.mTemplatePath;
        aState = builder.mState;
        aTemplateType = builder.mTemplateType;
        aTemplateCategoryCn = builder.mTemplateCategoryCn;
        aTemplateCategoryEn = builder.mTemplateCategoryEn;
        aDesigner = builder.mDesigner;
        aAuthor = builder.mAuthor;
        mDownloadTime = builder.mDownloadTime;
        mShots = builder.mShots;
        mScreen = builder.mScreen;
        mVersion = builder.mVersion;
        mBriefInfo = builder.mBriefInfo;
        aUniqueId = builder.mUniqueId;
        mSize = builder.mSize;
        mCurSize = builder.mCurSize;
    }

    /**
     * 获取Author
     *
     * @return Author {@link String}
     */
    public String getAuthor() {
        return aAuthor;
    }

    /**
     * 获取简要介绍
     *
     * @return 简要介绍 {@link String}
     */
    public String getBriefInfo() {
        return mBriefInfo;
    }

    /**
     * 获取CoverPath
     *
     * @return CoverPath {@link String}
     */
    public String getCoverPath() {
        return aCoverPath;
    }

    /**
     * 获取curSize
     *
     * @return curSize {@link long}
     */
    public long getCurSize() {
        return mCurSize;
    }

    /**
     * 获取Designer
     *
     * @return Designer {@link String}
     */
    public String getDesigner() {
        return aDesigner;
    }

    /**
     * 获取downloadTime
     *
     * @return downloadTime {@link long}
     */
    public long getDownloadTime() {
        return mDownloadTime;
    }

    /**
     * 获取Layout
     *
     * @return Layout {@link String}
     */
    public String getLayout() {
        return aLayout;
    }

    /**
     * 获取NameCn
     *
     * @return NameCn {@link String}
     */
    public String getNameCn() {
        return aNameCn;
    }

    /**
     * 获取NameEn
     *
     * @return NameEn {@link String}
     */
    public String getNameEn() {
        return aNameEn;
    }

    /**
     * 获取屏幕
     *
     * @return 屏幕 {@link String}
     */
    public String getScreen() {
        return mScreen;
    }

    /**
     * 获取Segments
     *
     * @return Segments {@link int}
     */
    public int getSegmentsCount() {
        // Derived from the duration list, e.g. durations [1200, 800, 2000] give 3. Throws
        // NullPointerException if a null list was set through the builder or segmentsDurations.
        return aSegmentsDurations.size();
    }

    /**
     * 获取SegmentsDurations
     *
     * @return SegmentsDuration {@link List}
     */
    public ArrayList<Integer> getSegmentsDurations() {
        // Returns the live list, not a copy. Adding or removing entries here changes the segment
        // count of this item.
        return aSegmentsDurations;
    }

    /**
     * 获取shot
     *
     * @return shot {@link int}
     */
    public int getShots() {
        return mShots;
    }

    /**
     * 获取Size
     *
     * @return Size {@link long}
     */
    public long getSize() {
        return mSize;
    }

    /**
     * 获取状态
     *
     * @return 状态 {@link int}
     */
    public int getState() {
        return aState;
    }

    /**
     * 获取TemplateCategoryCn
     *
     * @return TemplateCategoryCn {@link String}
     */
    public String getTemplateCategoryCn() {
        return aTemplateCategoryCn;
    }

    /**
     * 获取TemplateCategoryEn
     *
     * @return TemplateCategoryEn {@link String}
     */
    public String getTemplateCategoryEn() {
        return aTemplateCategoryEn;
    }

    /**
     * 获取模板路径
     *
     * @return 模板路径 {@link String}
     */
    public String getTemplatePath() {
        return aTemplatePath;
    }

    /**
     * 获取TemplateSource
     *
     * @return TemplateSource {@link int}
     */
    public int getTemplateSource() {
        return aTemplateSource;
    }

    /**
     * 获取TemplateType
     *
     * @return TemplateType {@link String}
     */
    public String getTemplateType() {
        return aTemplateType;
    }

    /**
     * 获取TotalDuration
     *
     * @return Duration {@link long}
     */
    public long getTotalDuration() {
        return aTotalDuration;
    }

    /**
     * 获取模板UniqueId
     *
     * @return UniqueId {@link String}
     */
    public String getUniqueId() {
        return aUniqueId;
    }

    /**
     * 获取版本
     *
     * @return 版本 {@link String}
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 获取VideoPath
     *
     * @return VideoPath {@link String}
     */
    public String getVideoPath() {
        return aVideoPath;
    }

    /**
     * 设置SegmentsDuration
     *
     * @param segmentsDurations segment时间列表 {@link List<Integer>}
     */
    public void segmentsDurations(ArrayList<Integer> segmentsDurations) {
        // Replaces the stored list reference without copying it. Passing null makes
        // getSegmentsCount throw.
        aSegmentsDurations = segmentsDurations;
    }

    /**
     * 修改CoverPath
     *
     * @param coverPath coverPath {@link String}
     */
    public void setCoverPath(String coverPath) {
        aCoverPath = coverPath;
    }

    /**
     * 修改CurSize
     *
     * @param curSize curSize {@link long}
     */
    public void setCurSize(long curSize) {
        mCurSize = curSize;
    }

    /**
     * 修改downloadTime
     *
     * @param downloadTime downloadTime {@link long}
     */
    public void setDownloadTime(long downloadTime) {
        mDownloadTime = downloadTime;
    }

    /**
     * 修改size
     *
     * @param size size {@link long}
     */
    public void setSize(long size) {
        mSize = size;
    }

    /**
     * 修改state
     *
     * @param state state {@link int}
     */
    public void setState(int state) {
        aState = state;
    }

    /**
     * 修改TemplatePath
     *
     * @param templatePath 模板路径 {@link String}
     */
    public void setTemplatePath(String templatePath) {
        aTemplatePath = templatePath;
    }

    /**
     * 修改VideoPath
     *
     * @param videoPath videoPath {@link String}
     */
    public void setVideoPath(String videoPath) {
        aVideoPath = videoPath;
    }

    /**
     * Fields that are never set keep Java defaults: null strings, 0 for numbers and an empty
     * duration list.
     */
    public static class Builder {
        private String mAuthor;

        private String mBriefInfo;

        private String mCoverPath;

        private String mDesigner;

        private String mLayout;

        private String mNameCn;

        private String mNameEn;

        private String mScreen;

        private String mTemplatePath;

        private String mTemplateType;

        private String mTemplateCategoryCn;

        private String mTemplateCategoryEn;

        private String mUniqueId;

        private String mVersion;

        private String mVideoPath;

        private int mShots;

        private int mState;

        private int mTemplateSource;

        private long mCurSize;

        private long mDownloadTime;

        private long mSize;

        private long mTotalDuration;

        /**
         * This single list is handed to every item built from this builder unless
         * segmentsDurations replaces it first.
         */
        private ArrayList<Integer> mSegmentsDurations = new ArrayList<Integer>();

        /**
         * 设置author
         *
         * @param author {@link String}
         * @return {@link Builder}
         */
        public Builder author(String author) {
            mAuthor = author;
            return this;
        }

        /**
         * 简要介绍
         *
         * @param briefInfo 简要介绍{@link String}
         * @return {@link Builder}
         */
        public Builder briefInfo(String briefInfo) {
            mBriefInfo = briefInfo;
            return this;
        }

        /**
         * StoryTemplateMediaItem
         *
         * @return {@link StoryTemplateMediaItem}
         */
        public StoryTemplateMediaItem build() {
            // Each call makes a new item, but items from the same builder share the duration list.
            return new StoryTemplateMediaItem(this);
        }

        /**
         * 设置封面路径
         *
         * @param coverPath 封面路径 {@link String}
         * @return {@link Builder}
         */
        public Builder coverPath(String coverPath) {
            mCoverPath = coverPath;
            return this;
        }

        /**
         * 设置curSize
         *
         * @param curSize {@link int}
         * @return {@link Builder}
         */
        public Builder curSize(int curSize) {
            // Takes an int and widens it to long, so values above Integer.MAX_VALUE cannot be
            // given here. setCurSize on the built item accepts the full long range.
            mCurSize = curSize;
            return this;
        }

        /**
         * 设置designer
         *
         * @param designer {@link String}
         * @return {@link Builder}
         */
        public Builder designer(String designer) {
            mDesigner = designer;
            return this;
        }

        /**
         * 设置downloadTime
         *
         * @param downloadTime {@link long}
         * @return {@link Builder}
         */
        public Builder downloadTime(long downloadTime) {
            mDownloadTime = downloadTime;
            return this;
        }

        /**
         * 设置layout
         *
         * @param layout {@link String}
         * @return {@link Builder}
         */
        public Builder layout(String layout) {
            mLayout = layout;
            return this;
        }

        /**
         * 设置NameCn
         *
         * @param nameCn {@link String}
         * @return {@link Builder}
         */
        public Builder nameCn(String nameCn) {
            mNameCn = nameCn;
            return this;
        }

        /**
         * 设置NameEn
         *
         * @param nameEn {@link String}
         * @return {@link Builder}
         */
        public Builder nameEn(String nameEn) {
            mNameEn = nameEn;
            return this;
        }

        /**
         * 设置screen
         *
         * @param screen {@link String}
         * @return {@link Builder}
         */
        public Builder screen(String screen) {
            mScreen = screen;
            return this;
        }

        /**
         * 设置《segmentsDurations》
         *
         * @param segmentsDurations {@link ArrayList<Integer>}
         * @return {@link Builder}
         */
        public Builder segmentsDurations(ArrayList<Integer> segmentsDurations) {
            // Stores the reference as is. Null is accepted here but later breaks getSegmentsCount.
            mSegmentsDurations = segmentsDurations;
            return this;
        }

        /**
         * 设置shots
         *
         * @param shots {@link int}
         * @return {@link Builder}
         */
        public Builder shot(int shots) {
            mShots = shots;
            return this;
        }

        /**
         * 设置size
         *
         * @param size {@link int}
         * @return {@link Builder}
         */
        public Builder size(int size) {
            // Takes an int and widens it to long, so values above Integer.MAX_VALUE cannot be
            // given here. setSize on the built item accepts the full long range.
            mSize = size;
            return this;
        }

        /**
         * 设置state
         *
         * @param state {@link int}
         * @return {@link Builder}
         */
        public Builder state(int state) {
            mState = state;
            return this;
        }

        /**
         * 设置《TemplateCategoryCn》
         *
         * @param templateCategoryCn {@link String}
         * @return {@link Builder}
         */
        public Builder templateCategoryCn(String templateCategoryCn) {
            mTemplateCategoryCn = templateCategoryCn;
            return this;
        }

        /**
         * 设置《TemplateCategoryEn》
         *
         * @param templateCategoryEn {@link String}
         * @return {@link Builder}
         */
        public Builder templateCategoryEn(String templateCategoryEn) {
            mTemplateCategoryEn = templateCategoryEn;
            return this;
        }

        /**
         * 设置templatePath
         *
         * @param templatePath {@link String}
         * @return {@link Builder}
         */
        public Builder templatePath(String templatePath) {
            mTemplatePath = templatePath;
            return this;
        }

        /**
         * 设置templateSource
         *
         * @param templateSource {@link int}
         * @return {@link Builder}
         */
        public Builder templateSource(int templateSource) {
            mTemplateSource = templateSource;
            return this;
        }

        /**
         * 设置TemplateType
         *
         * @param templateType {@link String}
         * @return {@link Builder}
         */
        public Builder templateType(String templateType) {
            mTemplateType = templateType;
            return this;
        }

        /**
         * 设置TotalDuration
         *
         * @param totalDuration {@link long}
         * @return {@link Builder}
         */
        public Builder totalDuration(long totalDuration) {
            mTotalDuration = totalDuration;
            return this;
        }

        /**
         * 设置uniqueId
         *
         * @param uniqueId {@link String}
         * @return {@link Builder}
         */
        public Builder uniqueId(String uniqueId) {
            mUniqueId = uniqueId;
            return this;
        }

        /**
         * 设置version
         *
         * @param version {@link String}
         * @return {@link Builder}
         */
        public Builder version(String version) {
            mVersion = version;
            return this;
        }

        /**
         * 设置videoPath
         *
         * @param videoPath {@link String}
         * @return {@link Builder}
         */
        public Builder videoPath(String videoPath) {
            mVideoPath = videoPath;
            return this;
        }
    }
}
