/*
 * Describes one template, either bundled locally with a drawable resource id or remote with a
 * cover URL, and passes it between components as a Parcelable. The two non-parcel constructors fix
 * the flags: local templates count as downloaded, and remote ones stay not downloaded until
 * setDownLoaded(true) is called. equals and hashCode both use only id, so two beans with the same
 * id match in sets and maps whatever their other fields hold.
 */
package com.huawei.hms.videoeditor.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class TemplateBean implements Parcelable {

    public static final Creator<TemplateBean> CREATOR =
            new Creator<TemplateBean>() {
                @Override
                public TemplateBean createFromParcel(Parcel in) {
                    return new TemplateBean(in);
                }

                @Override
                public TemplateBean[] newArray(int size) {
                    return new TemplateBean[size];
                }
            };

    private boolean isLocal;

    private int localDrawableResourceId;
    private String coverUrl;
    private String name;
    private String id;
    private boolean isDownLoaded;

    /**
     * is local template.
     */
    public TemplateBean(String name, int localDrawableResourceId, String id) {
        this.name = name;
        this.localDrawableResourceId = localDrawableResourceId;
        this.id = id;
        this.isDownLoaded = true;
        this.isLocal = true;
    }

    /**
     * Remote template: coverUrl is set and localDrawableResourceId stays 0.
     */
    public TemplateBean(String name, String coverUrl, String id) {
        this.name = name;
        this.coverUrl = coverUrl;
        this.id = id;
        this.isDownLoaded = false;
        this.isLocal = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans travel as single
     * bytes, and any nonzero byte means true.
     */
    public TemplateBean(Parcel in) {
        isLocal = in.readByte() != 0;
        localDrawableResourceId = in.readInt();
        coverUrl = in.readString();
        name = in.readString();
        id = in.readString();
        isDownLoaded = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        TemplateBean bean = (TemplateBean) obj;
        // Objects.equals treats two null ids as equal, so two beans that both lack an id compare
        // equal.
        return Objects.equals(id, bean.id);
    }

    @Override
    public void writeToParcel(Parcel parcel,int flags) {
        // Write order: the isLocal byte, resource id, coverUrl, name, id, then the isDownLoaded
        // byte. The Parcel constructor depends on this order.
        parcel.writeByte((byte) (isLocal ? 1 : 0));
        parcel.writeInt(localDrawableResourceId);
        parcel.writeString(coverUrl);
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeByte((byte) (isDownLoaded ? 1 : 0));
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getId() {
        return id;
    }

    public int getLocalDrawableResourceId() {
        return localDrawableResourceId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashes only id to stay consistent with equals, so beans with equal ids always share a
        // hash code.
        return Objects.hash(id);
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDownLoaded(boolean downLoaded) {
        this.isDownLoaded = downLoaded;
    }
}
