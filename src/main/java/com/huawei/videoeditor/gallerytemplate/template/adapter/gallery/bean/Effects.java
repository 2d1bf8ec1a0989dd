/*
 * Holds one effect entry as Gson maps it from JSON, with each annotated field bound to a key such
 * as "effect_id", "category_id" or "apply_target_type". The class keeps no rules between its
 * fields. Setters and the chaining with* methods write straight into the same instance, and no
 * value is checked. A missing JSON key leaves a field at its Java default, which is null for
 * strings and 0 for numbers.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Effects
 *
 */
public class Effects {

    /**
     * default length
     */
    private static final int LENGTH = 2;

    /**
     * effect types: mask, filter, animation
     */
    public static final String TYPE_MASK = "mask";

    /**
     * TYPE_MASK, TYPE_FILTER and TYPE_ANIMATION are the three type names listed above; nothing in
     * this class checks that the type field holds one of them.
     */
    public static final String TYPE_FILTER = "filter";

    public static final String TYPE_ANIMATION = "animation";

    @Override
    public String toString() {
        // Prints only id, type, effectId and value, so name, path and the category fields are left
        // out; for example id "a", type "mask", effectId "e" and value 0.5 give {id: a, type:
        // mask, effectId: e, value: 0.5}.
        return CommonUtils.newBuilderWith("{id: ").append(id).append(", type: ").append(type).append(", effectId: ")
                .append(effectId).append(", value: ").append(value).append("}").toString();
    }

    /**
     * filter id
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * filter name
     */
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * filter type
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * effect id
     */
    @SerializedName("effect_id")
    @Expose
    private String effectId;

    /**
     * Unlike the other fields, duration carries no SerializedName or Expose annotation, so
     * setDuration is the only shown way it gets a value.
     */
    private float duration;

    /**
     * filter value
     */
    @SerializedName("value")
    @Expose
    private float value;

    @SerializedName("path")
    @Expose
    private String path;

    @SerializedName("category_id")
    @Expose
    private String categoryId;

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    @SerializedName("resource_id")
    @Expose
    private String resourceId;

    /**
     * applyTargetType is a primitive int, so it reads 0 rather than null when the JSON has no
     * apply_target_type key.
     */
    @SerializedName("apply_target_type")
    @Expose
    private int applyTargetType;

    public int getApplyTargetType() {
        return applyTargetType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public float getDuration() {
        return duration;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getType() {
        return type;
    }

    public float getValue() {
        return value;
    }

    public void setApplyTargetType(int applyTargetType) {
        this.applyTargetType = applyTargetType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Each with* method changes this object and returns it instead of building a copy, so a chain
     * such as new Effects().withId("a").withType(TYPE_FILTER).withValue(1f) fills one instance,
     * and any other holder of the reference sees the change.
     */
    public Effects withEffectId(String effectId) {
        this.effectId = effectId;
        return this;
    }

    public Effects withId(String id) {
        this.id = id;
        return this;
    }

    public Effects withPath(String path) {
        this.path = path;
        return this;
    }

    public Effects withType(String type) {
        this.type = type;
        return this;
    }

    public Effects withValue(float value) {
        this.value = value;
        return this;
    }
}
