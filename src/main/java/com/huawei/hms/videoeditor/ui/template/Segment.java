/*
 * Holds one template segment: its material, clips, speed parts, and image and video motions, all
 * sized in template units. Once a unit is known, it converts those sizes into durations. Sizes
 * come first, through the constructor and the fluent setters; updateDuration(unit) then writes the
 * segment's own duration, each SpeedInfo's duration and each motion's times array. Until that
 * call, any duration holds whatever Gson or the defaults left there. Gson maps the @Expose fields
 * to and from their JSON keys, and shadowClone gives a shallow copy that shares every list with
 * the original.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Segment of a template.
 */
public class Segment implements Cloneable {
    private static final String TAG = "Segment";

    // material corresponding to segment
    @Expose
    @SerializedName("material")
    private Material mMaterial;

    // clip corresponding to segment
    @Expose
    @SerializedName("clips")
    private List<Clip> mClips = new ArrayList<>();

    // duration of the segment, computed as size multiplied by the template unit
    @Expose
    @SerializedName("duration")
    private long mDuration;

    // size of the segment in template units
    @Expose
    @SerializedName("size")
    private int mSize;

    // speeds corresponding to the material
    @Expose
    @SerializedName("speeds")
    private List<SpeedInfo> mSpeeds = new ArrayList<>();

    /**
     * Each motion's key points are in template units; updateDuration turns them into the motion's
     * times array.
     */
    @Expose
    @SerializedName("image_motions")
    private List<Motion> mImageMotions = new ArrayList<>();

    /**
     * Video motions get the same key-point-to-times conversion as the image motions.
     */
    @Expose
    @SerializedName("video_motions")
    private List<Motion> mVideoMotions = new ArrayList<>();

    // shot type of the segment
    private String mShotType = "";

    /**
     * With a size of zero, the duration stays zero until setSize gives a real size and
     * updateDuration runs.
     */
    public Segment() {
        this(0);
    }

    public Segment(int size) {
        mSize = size;
    }

    /**
     * Appends one SpeedInfo for each index, pairing sizes[i] with speeds[i], and does not clear
     * existing entries. If either array is null or their lengths differ, nothing is added. For
     * example, sizes {1, 2} and speeds {0.5, 2} add {size 1, speed 0.5} and {size 2, speed 2}.
     */
    private void initSpeedInfos(float[] sizes, float[] speeds) {
        if (sizes != null && speeds != null && sizes.length == speeds.length) {
            if (mSpeeds == null) {
                mSpeeds = new ArrayList<>();
            }
            for (int index = 0; index < sizes.length; index++) {
                mSpeeds.add(new SpeedInfo(sizes[index], speeds[index]));
            }
        }
    }

    /**
     * Gives each motion a new times array as long as its key points, with each entry equal to the
     * key point times unit, cast to long. A null list is skipped.
     */
    private void updateMotionDuration(List<Motion> motions, long unit) {
        if (motions == null) {
            return;
        }

        for (Motion motion : motions) {
            motion.times = new long[motion.keyPoints.length];
            for (int i = 0; i < motion.keyPoints.length; ++i) {
                motion.times[i] = (long) (motion.keyPoints[i] * unit);
            }
        }
    }

    /**
     * Sets each speed part's duration to its fractional size times unit, cast to long so any
     * fraction is dropped. Size 1.5 with unit 400 gives 600, and size 1.25 with unit 10 gives 12.
     */
    private void updateSpeedsDuration(long unit) {
        for (SpeedInfo info: mSpeeds) {
            info. setDuration((long) (info.getSize() * unit));
        }
    }

    public Segment addImageMotion(Motion motion) {
        mImageMotions.add(motion);
        return this;
    }

    public Segment addVideoMotion(Motion motion) {
        mVideoMotions.add(motion);
        return this;
    }

    /**
     * Returns a field-by-field copy from Object.clone, so the material and every list are the same
     * objects as in the original, and a change to one segment's clips shows in the other. Because
     * the class implements Cloneable the catch branch does not run; if it did, the error would be
     * logged and null returned.
     */
    public Segment shadowClone() {
        Segment clone = null;
        try {
            Object cloneObject = super.clone();
            if (cloneObject instanceof Segment) {
                clone = (Segment) cloneObject;
            }
        } catch (CloneNotSupportedException exception) {
            SmartLog.e(TAG, exception.getMessage());
        }

        return clone;
    }

    @Override
    public String toString() {
        // Builds a one-line summary: the duration, each speed as {speed size}, the material as a
        // type label plus its id, and each clip as {trimIn trimOut duration speed}. Null lists and
        // a null material print as empty brackets.
        StringBuilder builder = CommonUtils.newBuilderWith("duration:");
        builder.append(mDuration);

        builder.append(" speeds:[");
        if (mSpeeds != null) {
            for (SpeedInfo info: mSpeeds) {
                builder.append("{");
                builder.append(info.getSpeed());
                builder.append(" ");
                builder.append(info.getSize());
                builder.append("}");
            }
        }
        builder.append("]");
        builder.append(" material:{");
        if (mMaterial != null) {
            // Any material type other than "video" is labelled img.
            if (mMaterial.getType().equals("video")) {
                builder.append("vid ");
            } else {
                builder.append("img ");
            }
            builder.append(mMaterial.getId());
        }
        builder.append("}");
        builder.append(" clips:[");
        if (mClips != null) {
            for (Clip clip : mClips) {
                builder.append("{");
                builder.append(clip.getTrimIn());
                builder.append(" ");
                builder.append(clip.getTrimOut());
                builder.append(" ");
                builder.append(clip.getDuration());
                builder.append(" ");
                builder.append(clip.getSpeed());
                builder.append("}");
            }
        }
        builder.append("]");

        return builder.toString();
    }

    /**
     * Must run after size, speeds and motions are in place; Template.updateDurations calls it for
     * every segment. The int size times the long unit is computed as a long, so size 3 with unit
     * 500 gives 1500.
     */
    public void updateDuration(long unit) {
        this.mDuration = mSize * unit;
        updateSpeedsDuration(unit);
        updateMotionDuration(mImageMotions, unit);
        updateMotionDuration(mVideoMotions, unit);
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public Segment setSpeed(List<SpeedInfo> speeds) {
        mSpeeds = speeds;
        return this;
    }

    /**
     * Adds to the existing speed parts rather than replacing them, following the array rules in
     * initSpeedInfos.
     */
    public Segment setSpeed(float[] sizes, float[] speeds) {
        initSpeedInfos(sizes, speeds);
        return this;
    }

    public List<Clip> getClips() {
        return mClips;
    }

    public long getDuration() {
        return mDuration;
    }

    public List<Motion> getImageMotions() {
        return mImageMotions;
    }

    public Material getMaterial() {
        return mMaterial;
    }

    public String getShotType() {
        return mShotType;
    }

    public int getSize() {
        return mSize;
    }

    public List<SpeedInfo> getSpeed() {
        return mSpeeds;
    }

    public List<Motion> getVideoMotions() {
        return mVideoMotions;
    }

    /**
     * Keeps the caller's list as given; after a null here, getClips returns null and toString
     * prints empty clip brackets.
     */
    public Segment setClips(List<Clip> clips) {
        mClips = clips;
        return this;
    }

    public Segment setImageMotions(List<Motion> imageMotions) {
        mImageMotions = imageMotions;
        return this;
    }

    public Segment setMaterial(Material material) {
        mMaterial = material;
        return this;
    }

    public Segment setShotType(String shotType) {
        mShotType = shotType;
        return this;
    }

    public Segment setSize(int size) {
        mSize = size;
        return this;
    }

    public Segment setVideoMotions(List<Motion> videoMotions) {
        mVideoMotions = videoMotions;
        return this;
    }
}
