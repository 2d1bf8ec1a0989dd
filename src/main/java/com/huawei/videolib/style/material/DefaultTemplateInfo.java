/*
 * A plain holder for default template settings: theme and music as ints, end title, title and
 * subtitle text, and image materials, each a public field with a getter.
 */
package com.huawei.videolib.style.material;

import com.huawei.videolib.style.strategy.ImageMaterial;

import java.util.ArrayList;

/**
 * class for managing default template info
 *
 */
public class DefaultTemplateInfo {
    public int mTheme;
    /**
     * music
     */
    public int mMusic;

    public String mEndTitle;

    public String mTitle;

    public String mSubTitle;

    public ArrayList<ImageMaterial> materials;

    public int getTheme() {
        return mTheme;
    }

    public String getEndTitle() {
        return mEndTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show in this object.
     */
    public ArrayList<ImageMaterial> getMaterials() {
        return materials;
    }

    public int getMusic() {
        return mMusic;
    }

}
