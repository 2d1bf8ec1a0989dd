/*
 * Models one slot of a template timeline: the material placed in it, its clips, its speed
 * sections, and its image and video motions, mapped to JSON by Gson. A segment spans mSize units.
 * updateDuration takes the length of one unit and fills the segment's total duration, each
 * SpeedInfo's duration and each Motion's times array from it. Speed sections can come from
 * parallel size and speed arrays through setSpeed. shadowClone gives a copy that shares every list
 * and the Material with the original.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class Segment implements Cloneable {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("clips")
    public List<Clip> mClips = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("speeds")
    public List<SpeedInfo> mSpeeds = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("image_motions")
    public List<Motion> mImageMotions = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("video_motions")
    public List<Motion> mVideoMotions = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("material")
    public Material mMaterial;

    /**
     * Not annotated with com.google.gson.annotations.Expose or com.google.gson.annotations.SerializedName, so it never appears in JSON.
     */
    public String mShotType = "";

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("duration")
    public long mDuration;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("size")
    public int mSize;

    public Segment() {
        this(0);
    }

    public Segment(int size) {
        this.mSize = size;
    }

    /**
     * Ignores the call when either array is null or when their lengths differ, and it appends
     * rather than replaces, so calling setSpeed(float[], float[]) twice leaves both sets of
     * entries in mSpeeds.
     */
    private void initSpeedInfos(float[] sizes, float[] speeds) {
        if (sizes == null || speeds == null) {
            return;
        }
        if (sizes.length != speeds.length) {
            return;
        }
        if (this.mSpeeds == null) {
            this.mSpeeds = new ArrayList<>();
        }
        for (int i = 0; i < sizes.length; i++) {
            mSpeeds.add(new SpeedInfo(sizes[i], speeds[i]));
        }
    }

    /**
     * Each call builds a new times array from keyPoints, so repeating it recomputes the values
     * rather than accumulating them. keyPoints * duration is float math; for example, key points
     * 0, 0.5 and 1 with duration 2,000,000 give times 0, 1,000,000 and 2,000,000. Products above
     * 16,777,216 can lose precision to float rounding.
     */
    private void updateMotionDuration(List<Motion> materialFill, long duration) {
        if (materialFill == null) {
            return;
        }
        for (Motion motion : materialFill) {
            motion.times = new long[motion.keyPoints.length];
            for (int i = 0; i < motion.keyPoints.length; i++) {
                motion.times[i] = (long) (motion.keyPoints[i] * duration);
            }
        }
    }

    /**
     * Size is a float, so size * duration is float math truncated to long; for example, size 0.25
     * with duration 2,000,000 gives 500,000.
     */
    private void updateSpeedsDuration(long duration) {
        for (SpeedInfo speedInfo : mSpeeds) {
            speedInfo.setDuration((long) (speedInfo.getSize() * duration));
        }
    }

    public Segment addImageMotion(Motion motion) {
        this.mImageMotions.add(motion);
        return this;
    }

    public Segment addVideoMotion(Motion motion) {
        this.mVideoMotions.add(motion);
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

    public Segment setClips(List<Clip> clips) {
        this.mClips = clips;
        return this;
    }

    public Segment setImageMotions(List<Motion> imageMotions) {
        this.mImageMotions = imageMotions;
        return this;
    }

    public Segment setMaterial(Material material) {
        this.mMaterial = material;
        return this;
    }

    public Segment setShotType(String shotType) {
        this.mShotType = shotType;
        return this;
    }

    public Segment setSize(int size) {
        this.mSize = size;
        return this;
    }

    public Segment setSpeed(List<SpeedInfo> speeds) {
        this.mSpeeds = speeds;
        return this;
    }

    public Segment setSpeed(float[] sizes, float[] speeds) {
        initSpeedInfos(sizes, speeds);
        return this;
    }

    public Segment setVideoMotions(List<Motion> videoMotions) {
        this.mVideoMotions = videoMotions;
        return this;
    }

    /**
     * Object.clone copies fields only, so the clone and the original share the same list and
     * Material objects, and adding to one's mClips shows up in the other. Returns null if cloning
     * fails.
     */
    public Segment shadowClone() {
        Segment clone = null;
        try {
            Object cloneTmp = super.clone();
            if (cloneTmp instanceof Segment) {
                clone = (Segment) cloneTmp;
            }
        } catch (CloneNotSupportedException e) {
            SmartLog.e("Segment", e.getMessage());
        }
        return clone;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("duration:").append(mDuration);
        builder.append(" speeds:[");
        if (mSpeeds != null) {
            for (SpeedInfo speedInfo : mSpeeds) {
                builder.append("{").append(speedInfo.getSpeed()).append(" ").append(speedInfo.getSize()).append(
                    "}");
            }
        }
        builder.append("] material:{");
        if (mMaterial != null) {
            if (mMaterial.getType().equals(Constants.VIDEO)) {
                builder.append("vid ");
            } else {
                builder.append("img ");
            }
            builder.append(mMaterial.getId());
        }
        builder.append("} clips:[");
        if (mClips == null) {
            builder.append("]");
            return builder.toString();
        }
        for (Clip clip : mClips) {
            builder.append("{").append(clip.getTrimIn()).append(" ").append(clip.getTrimOut()).append(" ").append(
                clip.getDuration()).append(" ").append(clip.getSpeed()).append("}");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Scales speeds and motions by the per-unit duration, not by mDuration. For example, with
     * mSize 3 and duration 1,000,000, mDuration becomes 3,000,000, while a SpeedInfo of size 0.5
     * gets 500,000. mSpeeds must not be null here, because updateSpeedsDuration iterates it
     * without a check.
     */
    public void updateDuration(long duration) {
        this.mDuration = this.mSize * duration;
        updateSpeedsDuration(duration);
        updateMotionDuration(mImageMotions, duration);
        updateMotionDuration(mVideoMotions, duration);
    }
}
