/*
 * Extends the visible-asset key frame with a single volume value, so a video clip's key frame
 * carries its on-screen state plus an audio level. copyFrom, updateFrom and the draft methods each
 * run the superclass step first and then handle volume. updateFrom interpolates volume linearly
 * between neighbouring key frames of this type, and drafts store it under type 1002 beside the
 * visible-asset data.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;

import java.lang.ref.WeakReference;

@KeepOriginalForApp
public class HVEVideoAssetKeyFrame extends HVEVisibleAssetKeyFrame {

    private static final String TAG = "HVEVideoAssetKeyFrame";

    private float volume;

    /**
     * HVEVideoAssetKeyFrame
     * @param timeStamp HVEKeyFrame timeStamp
     */
    public HVEVideoAssetKeyFrame(long timeStamp, WeakReference<HuaweiVideoEditor> editor) {
        super(timeStamp, editor);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void copyFrom(HVEKeyFrame keyFrame) {
        super.copyFrom(keyFrame);
        if (keyFrame instanceof HVEVideoAssetKeyFrame) {
            this.volume = ((HVEVideoAssetKeyFrame) keyFrame).volume;
        } else {
            // A source of another key frame type has no volume, so volume falls back to 1.0
            // instead of keeping its old value.
            this.volume = 1.0f;
            SmartLog.w(TAG, "copyFrom not completely, source keyframe isn't HVEVideoAssetKeyFrame");
        }
    }

    @Override
    public void updateFrom(HVEKeyFrame prevY, HVEKeyFrame nextY) {
        super.updateFrom(prevY, nextY);

        HVEVideoAssetKeyFrame prev = null;
        HVEVideoAssetKeyFrame next = null;
        if (prevY instanceof HVEVideoAssetKeyFrame) {
            prev = (HVEVideoAssetKeyFrame) prevY;
        }
        if (nextY instanceof HVEVideoAssetKeyFrame) {
            next = (HVEVideoAssetKeyFrame) nextY;
        }

        // Volume is interpolated linearly through the float update overload: prev at 0 with volume
        // 0.0, next at 1000 with 1.0, and this frame at 250 give 1.0 * 250 / 1000.0 = 0.25. With
        // only one neighbour its volume is copied; with none, volume keeps its value.
        if (prev != null && next != null) {
            volume = HVEKeyFrame.update(getTimeStamp(), prev.getTimeStamp(), next.getTimeStamp(), prev.volume, next.volume);
        } else if (prev != null) {
            volume = prev.volume;
        } else if (next != null) {
            volume = next.volume;
        } else {
            SmartLog.e(TAG, "interpolate failure");
        }

    }

    @Override
    public void convertToDraft(HVEDataKeyFrame data) {
        super.convertToDraft(data);
        // Overrides the 1001 set by the superclass call, which has also stored the visible-asset
        // draft in data.
        data.setType(1002);
        HVEDataKeyFrame.DataVideoAssetKeyFrame draft = new HVEDataKeyFrame.DataVideoAssetKeyFrame();
        this.convertToDraft(draft);
        data.setVideoAssetKeyFrame(draft);
    }

    @Override
    public boolean loadFromDraft(HVEDataKeyFrame data) {
        boolean ret = super.loadFromDraft(data);
        // The superclass has already loaded the timestamp and the visible-asset data, so only
        // volume comes from the video entry.
        if (ret == false || data.getVideoAssetKeyFrame() == null) {
            return false;
        }
        this.volume = data.getVideoAssetKeyFrame().getVolume();
        return true;
    }

    public void convertToDraft(HVEDataKeyFrame.DataVideoAssetKeyFrame data) {
        data.setVisibleAssetKeyFrame(super.convertToDraft());
        data.setVolume(volume);
    }

    public void loadFromDraft(HVEDataKeyFrame.DataVideoAssetKeyFrame data) {
        super.loadFromDraft(data.getVisibleAssetKeyFrame());
        this.volume = data.getVolume();
    }
}
