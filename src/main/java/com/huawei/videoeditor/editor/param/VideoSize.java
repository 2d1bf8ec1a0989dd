/*
 * A mutable width and height pair with value equality, usable as a map or set key.
 */
package com.huawei.videoeditor.editor.param;

/**
 * A video's width and height in pixels.
 */
public class VideoSize {
    public int width;

    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof VideoSize)) {
            return false;
        }
        VideoSize other = (VideoSize) object;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Equal sizes give equal hashes; for example, 1920x1080 gives 1920 * 31 + 1080 = 60600.
        // The public fields feed this hash, so a size should not change while it is a key.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
