/*
 * Holds image analysis data: an aesthetic score, a category id, a hash and a sub-label string that
 * getSubLabelList turns into integers; the other members only store and return fields.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageInfo {
    private int aestheticScore;
    private int categoryId;
    private String hash;
    private String subLabel;

    /**
     * Splits subLabel on commas and trims each piece, so "3, 17,5" gives [3, 17, 5]; null, empty
     * or the literal "NULL" gives an empty list. A non-numeric or empty middle piece, as in
     * "1,,2", makes Integer.parseInt throw NumberFormatException. A trailing comma, as in "1,2,",
     * is fine because split drops trailing empty strings. Each call builds a new list.
     */
    public List<Integer> getSubLabelList() {
        List<Integer> integerList = new ArrayList<>();
        if (!TextUtils.isEmpty(subLabel) && !subLabel.equals("NULL")) {
            String[] split = subLabel.split(",");
            for (String s : split) {
                integerList.add(Integer.parseInt(s.trim()));
            }
        }
        return integerList;
    }

    public int getAestheticScore() {
        return aestheticScore;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getHash() {
        return hash;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public void setAestheticScore(int aestheticScore) {
        this.aestheticScore = aestheticScore;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }
}
