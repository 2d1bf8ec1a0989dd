/*
 * Describes one picked picture or video as a set of mutable fields: file identity, stream
 * metadata, crop rectangle, mirror flags and template placement. It crosses screens as a
 * Parcelable and can be duplicated with copy, the copy constructor or clone. getCut turns the
 * stored crop into an HVECut for the editor SDK, and convertList tallies a pick for tracking.
 * writeToParcel and the Parcel constructor must list fields in the same order and with the same
 * types; a field that has to survive parcelling must be in both, and in the copy constructor to
 * survive copy.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.videoeditor.ha.datainfo.bean.MediaJsonData;

import java.util.List;

/**
 * One picked picture or video, handed between the pick, preview, crop and editor screens.
 * Type 0 is a picture, type 1 a video.
 */
public class MediaData implements Parcelable, Cloneable {
    /**
     * Values for type; isVideo tests only for MEDIA_VIDEO, so any type other than 1 counts as a
     * picture.
     */
    public static final int MEDIA_IMAGE = 0;

    public static final int MEDIA_VIDEO = 1;

    private String name;

    private String path;

    private String originPath;

    private String dirName;

    private String mimeType;

    private String mime;

    private String coverUrl;

    private String aspectScale;

    private String highlightClips;

    /**
     * Parcelled with writeParcelable, which also carries a null Uri back as null.
     */
    private Uri uri;

    private long mediaID;

    private long size;

    private long duration;

    private long validDuration;

    private long addTime;

    private long cutTrimIn;

    private long cutTrimOut;

    private int type;

    private int index;

    private int position;

    private int width;

    private int height;

    private int initWidth;

    private int initHeight;

    private int rotation;

    private int frameRate;

    private int bitRate;

    private int sampleRate;

    private int channelCount;

    private int bitDepth;

    private String videoFormat;

    /**
     * Crop corners in normalized GL space; getCut passes all four to HVECut unchanged.
     */
    private float glLeftBottomX;

    private float glLeftBottomY;

    /**
     * The right-top corner starts at 1.0f while left-bottom starts at 0, so a fresh instance's
     * crop spans the whole frame, from (0,0) to (1,1).
     */
    private float glRightTopX = 1.0f;

    private float glRightTopY = 1.0f;

    /**
     * Size of the cropped picture that getCut passes on; it stays 0 until a caller sets it.
     */
    private float hveWidth;

    private float hveHeight;

    private float clipRectBorder;

    /**
     * Mirror flags travel through the Parcel as one byte each, 1 for true and 0 for false.
     */
    private boolean mirrorStatus;

    private boolean verticalMirrorStatus;

    private boolean isSetSelected;

    private boolean fromCloud;

    /**
     * Where a template's element that this media fills lies: its lane and its time span on the timeline.
     */
    private int laneOrder;

    private long startTime;

    private long endTime;

    /**
     * Whether the media is to be down-sampled before use, as HVEDownSamplingManager.needDownSampling tells it.
     */
    private int downSamplingState;

    /**
     * Every field starts at its default except the right-top crop corner; callers fill the rest
     * through setters.
     */
    public MediaData() {
    }

    /**
     * A new MediaData with this one's fields.
     */
    public MediaData copy() {
        // Goes through the copy constructor, so the result is always a plain MediaData, even when
        // called on a subclass, and it keeps downSamplingState.
        return new MediaData(this);
    }

    /**
     * A field-by-field copy of the same class (a MaterialData clones to a MaterialData).
     */
    @Override
    public MediaData clone() {
        // Object.clone copies field by field; every field is a primitive, a String or a Uri, so
        // the copy shares only immutable values.
        try {
            return (MediaData) super.clone();
        } catch (CloneNotSupportedException e) {
            // This fallback yields a plain MediaData rather than the subclass the first branch
            // would keep.
            return new MediaData(this);
        }
    }

    /**
     * Copies every field one by one, downSamplingState included.
     */
    public MediaData(MediaData other) {
        name = other.name;
        path = other.path;
        originPath = other.originPath;
        dirName = other.dirName;
        mimeType = other.mimeType;
        mime = other.mime;
        coverUrl = other.coverUrl;
        aspectScale = other.aspectScale;
        highlightClips = other.highlightClips;
        uri = other.uri;
        mediaID = other.mediaID;
        size = other.size;
        duration = other.duration;
        validDuration = other.validDuration;
        addTime = other.addTime;
        cutTrimIn = other.cutTrimIn;
        cutTrimOut = other.cutTrimOut;
        type = other.type;
        index = other.index;
        position = other.position;
        width = other.width;
        height = other.height;
        initWidth = other.initWidth;
        initHeight = other.initHeight;
        rotation = other.rotation;
        frameRate = other.frameRate;
        bitRate = other.bitRate;
        sampleRate = other.sampleRate;
        channelCount = other.channelCount;
        bitDepth = other.bitDepth;
        videoFormat = other.videoFormat;
        glLeftBottomX = other.glLeftBottomX;
        glLeftBottomY = other.glLeftBottomY;
        glRightTopX = other.glRightTopX;
        glRightTopY = other.glRightTopY;
        hveWidth = other.hveWidth;
        hveHeight = other.hveHeight;
        clipRectBorder = other.clipRectBorder;
        mirrorStatus = other.mirrorStatus;
        verticalMirrorStatus = other.verticalMirrorStatus;
        isSetSelected = other.isSetSelected;
        fromCloud = other.fromCloud;
        laneOrder = other.laneOrder;
        startTime = other.startTime;
        endTime = other.endTime;
        downSamplingState = other.downSamplingState;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read. downSamplingState is not read, so it is 0 in an instance rebuilt from a Parcel.
     */
    protected MediaData(Parcel in) {
        name = in.readString();
        path = in.readString();
        originPath = in.readString();
        dirName = in.readString();
        mimeType = in.readString();
        mime = in.readString();
        coverUrl = in.readString();
        aspectScale = in.readString();
        highlightClips = in.readString();
        // The Uri class's loader lets readParcelable find the Uri type; a null written on the
        // other side comes back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        mediaID = in.readLong();
        size = in.readLong();
        duration = in.readLong();
        validDuration = in.readLong();
        addTime = in.readLong();
        cutTrimIn = in.readLong();
        cutTrimOut = in.readLong();
        type = in.readInt();
        index = in.readInt();
        position = in.readInt();
        width = in.readInt();
        height = in.readInt();
        initWidth = in.readInt();
        initHeight = in.readInt();
        rotation = in.readInt();
        frameRate = in.readInt();
        bitRate = in.readInt();
        sampleRate = in.readInt();
        channelCount = in.readInt();
        bitDepth = in.readInt();
        videoFormat = in.readString();
        glLeftBottomX = in.readFloat();
        glLeftBottomY = in.readFloat();
        glRightTopX = in.readFloat();
        glRightTopY = in.readFloat();
        hveWidth = in.readFloat();
        hveHeight = in.readFloat();
        clipRectBorder = in.readFloat();
        // Any nonzero byte reads back as true.
        mirrorStatus = in.readByte() != 0;
        verticalMirrorStatus = in.readByte() != 0;
        isSetSelected = in.readByte() != 0;
        fromCloud = in.readByte() != 0;
        laneOrder = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    /**
     * Write order must mirror the Parcel constructor; flags are passed on to the nested Uri.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(originPath);
        dest.writeString(dirName);
        dest.writeString(mimeType);
        dest.writeString(mime);
        dest.writeString(coverUrl);
        dest.writeString(aspectScale);
        dest.writeString(highlightClips);
        dest.writeParcelable(uri, flags);
        dest.writeLong(mediaID);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(validDuration);
        dest.writeLong(addTime);
        dest.writeLong(cutTrimIn);
        dest.writeLong(cutTrimOut);
        dest.writeInt(type);
        dest.writeInt(index);
        dest.writeInt(position);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(initWidth);
        dest.writeInt(initHeight);
        dest.writeInt(rotation);
        dest.writeInt(frameRate);
        dest.writeInt(bitRate);
        dest.writeInt(sampleRate);
        dest.writeInt(channelCount);
        dest.writeInt(bitDepth);
        dest.writeString(videoFormat);
        dest.writeFloat(glLeftBottomX);
        dest.writeFloat(glLeftBottomY);
        dest.writeFloat(glRightTopX);
        dest.writeFloat(glRightTopY);
        dest.writeFloat(hveWidth);
        dest.writeFloat(hveHeight);
        dest.writeFloat(clipRectBorder);
        // 1 for true and 0 for false, matching the != 0 test on read.
        dest.writeByte((byte) (mirrorStatus ? 1 : 0));
        dest.writeByte((byte) (verticalMirrorStatus ? 1 : 0));
        dest.writeByte((byte) (isSetSelected ? 1 : 0));
        dest.writeByte((byte) (fromCloud ? 1 : 0));
        dest.writeInt(laneOrder);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        // No fields hold file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks this static CREATOR up by name to unparcel; newArray supplies typed arrays.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    /**
     * Counts the videos and pictures of a pick for the tracking event.
     */
    public static MediaJsonData convertList(List<MediaData> list) {
        // A null list gives 0 videos and 0 images; null entries are skipped and count as neither.
        // Example: [video, picture, null, picture] gives videoNumber 1 and imageNumber 2.
        int videoNumber = 0;
        int imageNumber = 0;
        if (list != null) {
            for (MediaData data : list) {
                if (data == null) {
                    continue;
                }
                if (data.isVideo()) {
                    videoNumber++;
                } else {
                    // Any entry whose type is not 1 lands here, whatever value its type holds.
                    imageNumber++;
                }
            }
        }
        return new MediaJsonData(videoNumber, imageNumber);
    }

    public boolean isVideo() {
        // An unset type is 0, so a fresh instance is a picture.
        return type == MEDIA_VIDEO;
    }

    /**
     * A media without a path points at nothing.
     */
    public boolean isEmpty() {
        // True for both a null and an empty path.
        return TextUtils.isEmpty(path);
    }

    /**
     * The crop rectangle in GL coordinates with the cropped size.
     */
    public HVECut getCut() {
        // With a fresh instance this builds corners (0,0) and (1,1) with width and height 0.
        HVECut cut = new HVECut(glLeftBottomX, glLeftBottomY, glRightTopX, glRightTopY);
        cut.setWidth(hveWidth);
        cut.setHeight(hveHeight);
        return cut;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // isEmpty reads this; a null or empty path makes the media count as empty.
        this.path = path;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAspectScale() {
        return aspectScale;
    }

    public void setAspectScale(String aspectScale) {
        this.aspectScale = aspectScale;
    }

    public String getHighlightClips() {
        return highlightClips;
    }

    public void setHighlightClips(String highlightClips) {
        this.highlightClips = highlightClips;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getMediaID() {
        return mediaID;
    }

    public void setMediaID(long mediaID) {
        this.mediaID = mediaID;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getValidDuration() {
        return validDuration;
    }

    public void setValidDuration(long validDuration) {
        this.validDuration = validDuration;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getCutTrimIn() {
        return cutTrimIn;
    }

    public void setCutTrimIn(long cutTrimIn) {
        this.cutTrimIn = cutTrimIn;
    }

    public long getCutTrimOut() {
        return cutTrimOut;
    }

    public void setCutTrimOut(long cutTrimOut) {
        this.cutTrimOut = cutTrimOut;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Only 1 makes isVideo true and counts as a video in convertList.
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getInitWidth() {
        return initWidth;
    }

    public void setInitWidth(int initWidth) {
        this.initWidth = initWidth;
    }

    public int getInitHeight() {
        return initHeight;
    }

    public void setInitHeight(int initHeight) {
        this.initHeight = initHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public float getGlLeftBottomX() {
        return glLeftBottomX;
    }

    public void setGlLeftBottomX(float glLeftBottomX) {
        // Crop values reach getCut as set; nothing here keeps left-bottom below right-top or
        // inside 0 to 1.
        this.glLeftBottomX = glLeftBottomX;
    }

    public float getGlLeftBottomY() {
        return glLeftBottomY;
    }

    public void setGlLeftBottomY(float glLeftBottomY) {
        this.glLeftBottomY = glLeftBottomY;
    }

    public float getGlRightTopX() {
        return glRightTopX;
    }

    public void setGlRightTopX(float glRightTopX) {
        this.glRightTopX = glRightTopX;
    }

    public float getGlRightTopY() {
        return glRightTopY;
    }

    public void setGlRightTopY(float glRightTopY) {
        this.glRightTopY = glRightTopY;
    }

    public float getHVEWidth() {
        return hveWidth;
    }

    public void setHVEWidth(float hveWidth) {
        // getCut hands this to HVECut.setWidth as is, and setHVEHeight likewise to setHeight.
        this.hveWidth = hveWidth;
    }

    public float getHVEHeight() {
        return hveHeight;
    }

    public void setHVEHeight(float hveHeight) {
        this.hveHeight = hveHeight;
    }

    public float getClipRectBorder() {
        return clipRectBorder;
    }

    public void setClipRectBorder(float clipRectBorder) {
        this.clipRectBorder = clipRectBorder;
    }

    public boolean isMirrorStatus() {
        return mirrorStatus;
    }

    public void setMirrorStatus(boolean mirrorStatus) {
        this.mirrorStatus = mirrorStatus;
    }

    public boolean isVerticalMirrorStatus() {
        return verticalMirrorStatus;
    }

    public void setVerticalMirrorStatus(boolean verticalMirrorStatus) {
        this.verticalMirrorStatus = verticalMirrorStatus;
    }

    public boolean isSetSelected() {
        return isSetSelected;
    }

    public void setSetSelected(boolean setSelected) {
        isSetSelected = setSelected;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public int getLaneOrder() {
        return laneOrder;
    }

    public void setLaneOrder(int laneOrder) {
        this.laneOrder = laneOrder;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Nothing here keeps startTime at or below endTime; both are copied and parcelled as plain
     * longs.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The value survives copy, clone and the copy constructor, but not writeToParcel, so an
     * instance rebuilt from a Parcel holds 0 here.
     */
    public void setDownSamplingState(int downSamplingState) {
        this.downSamplingState = downSamplingState;
    }
}
