package com.huawei.videoeditor.generate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;

import java.util.Objects;

/**
 * The type Template list bean.
 */
public class TemplateListBean implements Parcelable {
    private String coverPath; // Template cover path.

    private boolean isSelect; // Check whether the template is selected.

    private HVEDataAsset asset;

    private HVEDataLane dataLane;

    private int order;

    private int laneOrderByType;

    private int laneType;

    private boolean isAssetEditable;

    private int laneIndex;

    private int currentUserIndex;

    /**
     * Stored through setDuration, whose parameter is named timeLine.
     */
    private long duration;

    /**
     * Instantiates a new Template list bean.
     */
    public TemplateListBean() {
    }

    /**
     * Instantiates a new TemplateListBean from a parcel
     *
     * @param source parcel
     */
    public TemplateListBean(Parcel source) {
        // Reads fields in exactly the order writeToParcel writes them. Changing either side alone
        // shifts every later field. asset and dataLane are not parceled, so a rebuilt bean has
        // them null.
        this.coverPath = source.readString();
        this.isSelect = source.readByte() != 0;
        this.order = source.readInt();
        this.laneOrderByType = source.readInt();
        this.laneType = source.readInt();
        this.isAssetEditable = source.readByte() != 0;
        this.laneIndex = source.readInt();
        this.currentUserIndex = source.readInt();
        this.duration = source.readLong();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor. Add new fields at the
        // same position on both sides.
        dest.writeString(this.coverPath);
        // Booleans travel as one byte, 1 or 0, and are read back as "not zero".
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.order);
        dest.writeInt(this.laneOrderByType);
        dest.writeInt(this.laneType);
        dest.writeByte(this.isAssetEditable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.laneIndex);
        dest.writeInt(this.currentUserIndex);
        dest.writeLong(this.duration);
    }

    /**
     * get coverPath
     *
     * @return String
     */
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * set coverPath
     *
     * @param coverPath coverPath
     */
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * get isSelect
     *
     * @return boolean
     */
    public boolean isSelect() {
        return isSelect;
    }

    /**
     * set isSelect
     *
     * @param select isSelect
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * get asset
     *
     * @return HVEDataAsset
     */
    public HVEDataAsset getAsset() {
        return asset;
    }

    /**
     * set asset
     *
     * @param asset asset
     */
    public void setAsset(HVEDataAsset asset) {
        this.asset = asset;
    }

    /**
     * get dataLane
     *
     * @return HVEDataLane dataLane
     */
    public HVEDataLane getDataLane() {
        return dataLane;
    }

    /**
     * set dataLane
     *
     * @param dataLane dataLane
     */
    public void setDataLane(HVEDataLane dataLane) {
        this.dataLane = dataLane;
    }

    /**
     * get order
     *
     * @return int
     */
    public int getOrder() {
        return order;
    }

    /**
     * set order
     *
     * @param order order
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * get laneOrderByType
     *
     * @return int
     */
    public int getLaneOrderByType() {
        return laneOrderByType;
    }

    /**
     * set laneOrderByType
     *
     * @param laneOrderByType laneOrderByType
     */
    public void setLaneOrderByType(int laneOrderByType) {
        this.laneOrderByType = laneOrderByType;
    }

    /**
     * get laneType
     *
     * @return int
     */
    public int getLaneType() {
        return laneType;
    }

    /**
     * set laneType
     *
     * @param laneType laneType
     */
    public void setLaneType(int laneType) {
        this.laneType = laneType;
    }

    /**
     * get isAssetEditable
     *
     * @return boolean
     */
    public boolean isAssetEditable() {
        return isAssetEditable;
    }

    /**
     * set isAssetEditable
     *
     * @param assetEditable isAssetEditable
     */
    public void setAssetEditable(boolean assetEditable) {
        isAssetEditable = assetEditable;
    }

    /**
     * get laneIndex
     *
     * @return int
     */
    public int getLaneIndex() {
        return laneIndex;
    }

    /**
     * set laneIndex
     *
     * @param laneIndex laneIndex
     */
    public void setLaneIndex(int laneIndex) {
        this.laneIndex = laneIndex;
    }

    /**
     * get currentUserIndex
     *
     * @return int
     */
    public int getCurrentUserIndex() {
        return currentUserIndex;
    }

    /**
     * set currentUserIndex
     *
     * @param currentUserIndex currentUserIndex
     */
    public void setCurrentUserIndex(int currentUserIndex) {
        this.currentUserIndex = currentUserIndex;
    }

    /**
     * get duration
     *
     * @return long
     */
    public long getDuration() {
        return duration;
    }

    /**
     * set duration
     *
     * @param timeLine duration
     */
    public void setDuration(long timeLine) {
        // The value is kept as given. Negative or zero values are not rejected.
        this.duration = timeLine;
    }

    /**
     * Compares every field, including asset and dataLane. A bean rebuilt from a parcel therefore
     * equals its source only when both of those were null there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass() rather than instanceof, so a subclass instance never equals a
        // TemplateListBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TemplateListBean bean = (TemplateListBean) o;
        return isSelect == bean.isSelect
                && order == bean.order
                && laneOrderByType == bean.laneOrderByType
                && laneType == bean.laneType
                && isAssetEditable == bean.isAssetEditable
                && laneIndex == bean.laneIndex
                && currentUserIndex == bean.currentUserIndex
                && Objects.equals(coverPath, bean.coverPath)
                && Objects.equals(asset, bean.asset)
                && Objects.equals(dataLane, bean.dataLane)
                && Objects.equals(duration, bean.duration);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares. Keep the two in step, or equal beans may
        // land in different hash buckets.
        return Objects.hash(coverPath, isSelect,
                asset, dataLane, order, laneOrderByType, laneType,
                isAssetEditable, laneIndex, currentUserIndex, duration);
    }

    /**
     * Parcelable unmarshalling looks up this static field by name. It must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<TemplateListBean> CREATOR = new Creator<TemplateListBean>() {
        @Override
        public TemplateListBean createFromParcel(Parcel source) {
            return new TemplateListBean(source);
        }

        @Override
        public TemplateListBean[] newArray(int size) {
            return new TemplateListBean[size];
        }
    };
}
