/*
 * Holds a canvas background description that Gson reads from or writes to template JSON. Each
 * field is bound to a JSON key through @SerializedName and is included only by a Gson instance
 * that honours @Expose. Callers read and change it through plain getters and setters, and nothing
 * here is computed or validated.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CanvasInfo {
    /**
     * These are the two type values named here, but setType stores any string, so other values are
     * not rejected.
     */
    public static final String BLACK = "black";
    public static final String BLUR = "blur";

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * The type starts as BLACK, and it keeps that value when the JSON omits the type key, because
     * Gson runs the no-argument constructor and its field initializers before filling in the
     * fields.
     */
    @Expose
    @SerializedName("type")
    private String type = BLACK;

    @Expose
    @SerializedName("image_name")
    private String imageName;

    @Expose
    @SerializedName("image_id")
    private String imageId;

    /**
     * The JSON keys differ from the Java names: "image" fills path and "album_image" fills
     * albumPath.
     */
    @Expose
    @SerializedName("image")
    private String path;

    @Expose
    @SerializedName("album_image")
    private String albumPath;

    @Expose
    @SerializedName("blur")
    private float blur;

    @Expose
    @SerializedName("color")
    private long color;

    public CanvasInfo() {
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public float getBlur() {
        return blur;
    }

    public long getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }
}
