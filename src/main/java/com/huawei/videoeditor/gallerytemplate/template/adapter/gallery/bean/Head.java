/*
 * Holds a head section read from JSON: id, name, a preview flag, main and sub Text, snapshot and
 * end times, and a two-value effect position. equals and hashCode use the same fields, with
 * effectPos compared value by value, so a clone of a head stays equal to it until one of them
 * changes. clone builds a fresh Head and calls clone on both Text objects and on the array rather
 * than sharing them.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

public final class Head implements Cloneable {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("previewMode")
    @Expose
    private boolean previewMode = false;

    @SerializedName("mainText")
    @Expose
    private Text mainText = new Text();

    @SerializedName("subText")
    @Expose
    private Text subText = new Text();

    @SerializedName("snapshotTime")
    @Expose
    private int snapshotTime;

    @SerializedName("endTime")
    @Expose
    private int endTime;

    @SerializedName("effectPos")
    @Expose
    private float[] effectPos = new float[] {0f, 0f};

    /**
     * Float.compare is used instead of == so two NaN entries count as equal and 0f differs from
     * -0f, which matches Arrays.hashCode in hashCode; two null arrays match, a single null does
     * not, and {0f, 1f} against {0f} fails on length.
     */
    private boolean floatArrayEqual(float[] a, float[] b) {
        if (a == null || b == null) {
            return a == null && b == null;
        }
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (Float.compare(a[i], b[i]) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Head)) {
            return false;
        }
        Head toCompare = (Head) obj;
        return getSnapshotTime() == toCompare.getSnapshotTime()
                && Objects.equals(getId(), toCompare.getId())
                && Objects.equals(getName(), toCompare.getName())
                && Objects.equals(getMainText(), toCompare.getMainText())
                && Objects.equals(getSubText(), toCompare.getSubText())
                && getSnapshotTime() == toCompare.getSnapshotTime()
                && getEndTime() == toCompare.getEndTime() && isPreviewMode() == toCompare.isPreviewMode()
                && floatArrayEqual(effectPos, toCompare.effectPos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getName(), getMainText(), getSubText(), getSnapshotTime(), getEndTime(),
                Arrays.hashCode(effectPos), isPreviewMode());
    }

    @Override
    public Head clone() {
        Head newHead = new Head();
        newHead.setId(this.id);
        newHead.setName(this.name);
        // If mainText or subText was set to null, these clone calls throw NullPointerException.
        newHead.setMainText(this.mainText.clone());
        newHead.setSubText(this.subText.clone());
        newHead.setSnapshotTime(this.snapshotTime);
        newHead.setEndTime(this.endTime);
        newHead.effectPos = this.effectPos.clone();
        newHead.previewMode = this.previewMode;
        return newHead;
    }

    /**
     * Returns a copy, so callers cannot change the stored position; with no setter, effectPos
     * changes only through JSON or clone.
     */
    public float[] getEffectPos() {
        return effectPos.clone();
    }

    public int getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored Text itself, so changing it changes this head, including what equals and
     * hashCode see.
     */
    public Text getMainText() {
        return mainText;
    }

    public String getName() {
        return name;
    }

    public int getSnapshotTime() {
        return snapshotTime;
    }

    public Text getSubText() {
        return subText;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainText(Text mainText) {
        this.mainText = mainText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSnapshotTime(int snapshotTime) {
        this.snapshotTime = snapshotTime;
    }

    public void setSubText(Text subText) {
        this.subText = subText;
    }
}
