/*
 * Holds a width and height pair that compares and hashes by value.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import java.util.Objects;

/**
 * Resolution data class
 */

public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VideoSize)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        return width == ((VideoSize) obj).width && height == ((VideoSize) obj).height;
    }

    /**
     * The fields are public and mutable, so changing one after the object is stored as a hash key
     * changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }
}
