/*
 * Creates an AudioWaveformView inside a caller's container and feeds it volume samples read from
 * an HVEAudioAsset, through one shared instance. showWaveform clears the container, stores the
 * asset and the new view, then setWaveAsset resets the buffers and asks the asset for samples over
 * its whole original length. Batches go to the view as they arrive, with a throttle, and at the
 * end the samples are repeated drawNumber times along the time axis. The callbacks compare the
 * view they captured with the current one, so results from an earlier showWaveform call are
 * dropped. setStartTime and setEndTime need showWaveform to have run first.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;

import java.util.ArrayList;
import java.util.List;

public class AudioWaveformUtils {

    private static AudioWaveformUtils utils;

    private List<HVEAudioVolumeObject> audioDatas = new ArrayList<>();

    private List<HVEAudioVolumeObject> allAudioDatas = new ArrayList<>();

    private long endTime = 0L;

    private AudioWaveformView audioWaveformView = null;

    private HVEAudioAsset audioAsset = null;

    /**
     * The instance is created lazily under the class lock. Its buffers, asset and current view are
     * shared by every caller.
     */
    public static AudioWaveformUtils getInstance() {
        synchronized (AudioWaveformUtils.class) {
            if (utils == null) {
                utils = new AudioWaveformUtils();
            }
        }
        return utils;
    }

    /**
     * Appends drawNumber copies of the samples to allAudioDatas, each shifted by the last sample's
     * time. For example, samples at 0..1000 with drawNumber 3 give copies at 0..1000, 1000..2000
     * and 2000..3000. A sample at 0 in one copy lands on the same time as the previous copy's last
     * sample.
     */
    private void setAllAudioDatas(int drawNumber, List<HVEAudioVolumeObject> audioDatas) {
        if (audioDatas == null || audioAsset == null || audioDatas.size() == 0) {
            return;
        }
        int audioCount = audioDatas.size();
        long audioMaxTime = audioDatas.get(audioCount - 1).getTime();
        allAudioDatas.addAll(audioDatas);
        // With one copy or fewer, allAudioDatas is filled but not handed to the view, so the view
        // keeps the streamed audioDatas list.
        if (drawNumber <= 1) {
            return;
        }
        for (int index = 1; index < drawNumber; index++) {
            for (int i = 0; i < audioDatas.size(); i++) {
                HVEAudioVolumeObject audioVolumeObject = audioDatas.get(i);
                long time = audioVolumeObject.getTime() + (index * audioMaxTime);
                HVEAudioVolumeObject object = new HVEAudioVolumeObject(time, audioVolumeObject.getVolume(),
                    audioVolumeObject.getMaxValue());
                allAudioDatas.add(object);
            }
        }
        audioWaveformView.setAudioDatas(allAudioDatas);
    }

    private void setWaveAsset(AudioWaveformView audioWaveformView, final int drawNumber) {
        if (audioAsset == null) {
            return;
        }
        audioDatas.clear();
        allAudioDatas.clear();
        endTime = 0L;
        audioAsset.getThumbNail(audioAsset.getUuid(), 0, audioAsset.getOriginLength(), new HVEAudioVolumeCallback() {
            @Override
            public void onAudioAvailable(List<HVEAudioVolumeObject> audioDataList) {
                if (audioDataList == null || audioDataList.size() == 0) {
                    return;
                }
                // Drops batches for a view that a later showWaveform call has replaced.
                if (audioWaveformView != AudioWaveformUtils.this.audioWaveformView) {
                    return;
                }
                if (audioDatas == null || audioWaveformView == null) {
                    endTime = 0L;
                    return;
                }
                audioDatas.addAll(audioDataList);
                int index = audioDataList.size() - 1;
                // The view is updated on the first batch (endTime 0), or when the batch's last
                // sample is more than 100 time units past the last pushed one. With endTime 500, a
                // batch ending at 580 is held back and one ending at 620 is pushed. The view holds
                // this same list, so held-back samples show on the next push.
                if (audioDataList.get(index) != null && (audioDataList.get(index).getTime() - endTime > 100L
                    || endTime == 0)) {
                    audioWaveformView.setAudioDatas(audioDatas);
                    endTime = audioDataList.get(index).getTime();
                }
            }

            @Override
            public void onAudioEnd() {
                if (audioWaveformView != AudioWaveformUtils.this.audioWaveformView) {
                    return;
                }
                // Once streaming ends, the tiled list replaces the streamed one when drawNumber is
                // above 1. endTime is reset so the next load's first batch is pushed at once.
                setAllAudioDatas(drawNumber, audioDatas);
                endTime = 0L;
            }
        });
    }

    public void release() {
        // Unloads only when the stored asset reports the AUDIO type.
        if (audioAsset != null) {
            if (audioAsset.getType() == HVEAsset.HVEAssetType.AUDIO) {
                audioAsset.unLoadInvisible();
            }
        }
    }

    public AudioWaveformView showWaveform(Context context, HVEAudioAsset audioAsset, long originLength, int height,
        int width, long startTime, long endTime, int drawNumber, ViewGroup view) {
        // Every existing child is removed, so the container holds only this waveform.
        view.removeAllViews();
        this.audioAsset = audioAsset;
        audioWaveformView = new AudioWaveformView(context, originLength, height, width, startTime,
            endTime, drawNumber);
        view.addView(audioWaveformView);
        setWaveAsset(audioWaveformView, drawNumber);
        return audioWaveformView;
    }

    /**
     * Throws if showWaveform has not yet created a view.
     */
    public void setEndTime(long endTime) {
        audioWaveformView.setEndTime(endTime);
    }

    public void setStartTime(long startTime) {
        audioWaveformView.setStartTime(startTime);
    }

}
