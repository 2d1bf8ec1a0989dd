package com.huawei.videoeditor.editor.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * map to database MediaTable,parsed media information.
 *
 */
public class MediaItemInfo {
    private int mCategoryId;
    private long mDateTaken;
    private String mPath;
    private String mSubLabel;
    private String mLocality;
    private String mAdminArea;
    private String mSubLocality;
    private List<String> mSubLabelList = new ArrayList<>();

    /**
     * Get adminArea.
     *
     * @return mAdminArea
     */
    public String getAdminArea() {
        return mAdminArea;
    }

    /**
     * Get categoryId.
     *
     * @return mCategoryId
     */
    public int getCategoryId() {
        return mCategoryId;
    }

    /**
     * Get dateTaken.
     *
     * @return mDateTaken
     */
    public long getDateTaken() {
        return mDateTaken;
    }

    /**
     * Get locality.
     *
     * @return mLocality.
     */
    public String getLocality() {
        return mLocality;
    }

    /**
     * Get path.
     *
     * @return mPath
     */
    public String getPath() {
        return mPath;
    }

    /**
     * Get subLabel
     */
    public String getSubLabel() {
        return mSubLabel;
    }

    /**
     * Get sublabel list.
     */
    public List<String> getSubLabelList() {
        // Returns the backing list itself, so changes made by the caller change this object.
        return mSubLabelList;
    }

    /**
     * Get subLocality
     *
     * @return mSubLocality
     */
    public String getSubLocality() {
        return mSubLocality;
    }

    /**
     * Set admin area.
     *
     * @param adminArea
     */
    public void setAdminArea(String adminArea) {
        mAdminArea = adminArea;
    }

    /**
     * Set category id.
     *
     * @param categoryId
     */
    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * Set date taken.
     *
     * @param dateTaken
     */
    public void setDateTaken(long dateTaken) {
        mDateTaken = dateTaken;
    }

    /**
     * Set locality.
     *
     * @param locality
     */
    public void setLocality(String locality) {
        mLocality = locality;
    }

    /**
     * Set path.
     *
     * @param path
     */
    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Set subLabel
     *
     * @param label
     */
    public void setSubLabel(String label) {
        mSubLabel = label;

        // The label must not be null. For example, "a,b" gives ["a", "b"]. split drops trailing
        // empty strings, so "a,b," also gives two entries, and "" gives one empty entry.
        String[] labels = mSubLabel.split(",");
        // Cleared first so the list holds only the latest label's parts and does not build up
        // across calls.
        mSubLabelList.clear();
        Collections.addAll(mSubLabelList, labels);
    }

    /**
     * Set subLocality.
     *
     * @param subLocality
     */
    public void setSubLocality(String subLocality) {
        mSubLocality = subLocality;
    }
}
