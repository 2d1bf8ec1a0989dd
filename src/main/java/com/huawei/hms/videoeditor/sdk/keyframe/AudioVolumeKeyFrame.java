/*
 * Keyframe that stores one audio volume value at a timestamp. updateFrom fills the volume from
 * neighbouring frames, and copyFrom clones another volume frame. convertToDraft and loadFromDraft
 * move the value to and from draft data under type code 1003, which KeyFrameHolder.loadFromDraft
 * uses to pick this class.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;

public final class AudioVolumeKeyFrame extends HVEKeyFrame {
    public AudioVolumeKeyFrame(long value) {
        super(value);
    }

    /**
     * Stays 0 until it is set, copied, interpolated or loaded from a draft.
     */
    private float volume = 0.f;

    public final float getVolume() {
        return volume;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public final void updateFrom(HVEKeyFrame prev, HVEKeyFrame next) {
        AudioVolumeKeyFrame p = null;
        if (prev instanceof AudioVolumeKeyFrame) {
            p = (AudioVolumeKeyFrame) prev;
        }
        AudioVolumeKeyFrame t = null;
        if (next instanceof AudioVolumeKeyFrame) {
            t = (AudioVolumeKeyFrame) next;
        }
        // With both neighbours, the volume is interpolated by this frame's timestamp between
        // theirs. With only one neighbour, its volume is held. With neither, or with neighbours of
        // another keyframe type, the volume keeps its old value and an error is logged.
        if (p != null && t != null) {
            this.volume = HVEKeyFrame.update(timeStamp, p.getTimeStamp(), t.getTimeStamp(), p.volume, t.volume);
        } else if (p != null) {
            this.volume = p.volume;
        } else if (t != null) {
            this.volume = t.volume;
        } else {
            SmartLog.e("HVEAudioAssetKeyFrame", "interpolate failure");
        }
    }

    @Override
    public final void copyFrom(HVEKeyFrame other) {
        // Base fields are copied even when other is not a volume frame; in that case only volume
        // keeps its old value.
        super.copyFrom(other);
        if (other instanceof AudioVolumeKeyFrame) {
            this.volume = ((AudioVolumeKeyFrame) other).volume;
        } else {
            SmartLog.e("HVEAudioAssetKeyFrame", "copyFrom failure");
        }
    }

    /**
     * 将自身信息写入草稿箱数据
     *
     * @param hveDataKeyFrame 草稿箱关键帧数据
     */
    @Override
    public final void convertToDraft(HVEDataKeyFrame hveDataKeyFrame) {
        super.convertToDraft(hveDataKeyFrame);
        // 1003 is the code KeyFrameHolder.loadFromDraft maps back to AudioVolumeKeyFrame, so saved
        // drafts depend on it.
        hveDataKeyFrame.setType(1003);
        hveDataKeyFrame.setAudioAssetVolume(volume);
    }

    /**
     * 通过解析草稿箱数据，对关键帧属性赋值
     *
     * @param dataKeyFrame 草稿箱关键帧数据
     */
    @Override
    public final boolean loadFromDraft(HVEDataKeyFrame dataKeyFrame) {
        // Volume is read only after the base fields load; on false it is left as it was.
        if (super.loadFromDraft(dataKeyFrame)) {
            volume = dataKeyFrame.getAudioAssetVolume();
            return true;
        } else {
            return false;
        }
    }
}
