/*
 * Helpers that read and tidy the editor timeline for the editing screen. Audio asset paths are
 * gathered from every audio lane, either to return them or to delete AI dubbing .wav files in the
 * project folder that no asset still uses. Stabilization effects whose estimation has neither
 * finished nor is recovering are removed from given assets and lanes. The first video lane is
 * turned into MediaData entries, with names looked up in the media list that EntryInfoManager
 * keeps for this activity.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.VideoStabilizationEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryInfoManager;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditDataViewModel extends MenuBaseViewModel {
    private static final String TAG = "EditDataViewModel";

    public EditDataViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    /**
     * Linear search of the entry media list; the first path match wins, and an empty string is
     * returned when the path is not there.
     */
    private String getSourceName(String sourcePath) {
        List<MediaData> allMediaDataList = EntryInfoManager.getInstance().getMediaDataList(activityHashcode);
        for (MediaData mediaData : allMediaDataList) {
            if (mediaData.getPath().equals(sourcePath)) {
                return mediaData.getName();
            }
        }
        return "";
    }

    /**
     * @describe Delete AI dubbing audio files that are no longer used on the timeline
     */
    public void delAiAudio(Context context, HuaweiVideoEditor editor) {
        if (editor == null) {
            SmartLog.w(TAG, "delAiAudio editor  is null !");
            return;
        }
        ArrayList<String> dataPathList = new ArrayList<>();
        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.w(TAG, "delAiAudio hveTimeLine is null !");
            return;
        }
        List<HVEAudioLane> allAudioLane = hveTimeLine.getAllAudioLane();
        for (int i = 0; i < allAudioLane.size(); i++) {
            HVEAudioLane hveAudioLane = allAudioLane.get(i);
            List<HVEAsset> assets = hveAudioLane.getAssets();
            for (int j = 0; j < assets.size(); j++) {
                // Every asset on an audio lane is cast to HVEAudioAsset, so these lanes are taken
                // to hold audio assets only.
                HVEAudioAsset audioAsset = (HVEAudioAsset) assets.get(j);
                if (audioAsset != null) {
                    dataPathList.add(audioAsset.getPath());
                }
            }
        }
        String projectId = editor.getProjectId();
        StringBuilder stringBuilder = new StringBuilder();
        // Dubbing files live in <filesDir>/project/<projectId>/aiDubbing; the folder is built from
        // the absolute files dir so its paths are comparable with asset paths.
        stringBuilder.append(context.getFilesDir().getAbsolutePath()).append(File.separator)
            .append("project").append(File.separator).append(projectId).append(File.separator).append("aiDubbing");
        ArrayList<String> allDataFileName = getAllDataFileName(stringBuilder.toString());
        for (int i = 0; i < allDataFileName.size(); i++) {
            String filePath = allDataFileName.get(i);
            // Matching is by exact path string, so a file is kept only if some audio asset uses
            // that same path; an empty timeline deletes every .wav in the folder.
            if (!dataPathList.contains(filePath)) {
                FileUtils.deleteFile(filePath);
            }
        }
    }

    public void deleteEffects(List<HVEAsset> assets) {
        HVEEffect effect;
        VideoStabilizationEffect videoEffect;
        for (HVEAsset hveAsset : assets) {
            // Only the first stabilization effect is checked, but removeEffectWithType is called
            // with the whole type when it qualifies.
            List<HVEEffect> effects = hveAsset.getEffectsWithType(HVEEffect.HVEEffectType.STABILIZATION);
            if (ArrayUtil.isEmpty(effects)) {
                continue;
            }
            effect = effects.get(0);
            if (effect instanceof VideoStabilizationEffect) {
                videoEffect = (VideoStabilizationEffect) effect;
                boolean estimateFinish = videoEffect.isEstimateFinish();
                boolean recovering = videoEffect.isRecovering();
                // An effect whose estimation has finished, or that is recovering, is kept; only
                // effects still waiting in neither state are removed.
                if (!estimateFinish && !recovering) {
                    hveAsset.removeEffectWithType(HVEEffect.HVEEffectType.STABILIZATION);
                }
            }
        }
    }

    public ArrayList<String> getAllDataFileName(String dataPath) {
        ArrayList<String> dataPathList = new ArrayList<>();
        File projectDir = new File(dataPath);
        // listFiles returns null for a missing or unreadable folder, which here yields an empty
        // list.
        File[] files = projectDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files directly in the folder that end in .wav are collected;
                // subfolders are not scanned.
                if (file.isFile()) {
                    String string = file.getPath();
                    if (string.endsWith(".wav")) {
                        dataPathList.add(string);
                    }
                }
            }
        }

        return dataPathList;
    }

    public List<String> getAudioPaths(HuaweiVideoEditor editor) {
        List<String> audioPaths = new ArrayList<>();

        // Every failure path returns an empty list, never null; null lanes and empty lanes are
        // skipped, and duplicates are kept.
        if (editor == null) {
            SmartLog.w(TAG, "getAudioPaths editor  is null !");
            return audioPaths;
        }

        HVETimeLine hveTimeLine = editor.getTimeLine();

        if (hveTimeLine == null) {
            return audioPaths;
        }

        List<HVEAudioLane> allAudioLane = hveTimeLine.getAllAudioLane();
        for (int i = 0; i < allAudioLane.size(); i++) {
            HVEAudioLane hveAudioLane = allAudioLane.get(i);
            if (hveAudioLane != null) {
                List<HVEAsset> assets = hveAudioLane.getAssets();
                if (!ArrayUtil.isEmpty(assets)) {
                    for (int j = 0; j < assets.size(); j++) {
                        audioPaths.add(assets.get(j).getPath());
                    }
                }
            }
        }
        return audioPaths;
    }

    public List<MediaData> getVideoImageAssets() {
        List<MediaData> lstPathAndDuration = new ArrayList<>();
        // Only lane 0 is read; assets with an empty path are skipped, and a path missing from the
        // entry list gets an empty name.
        HVELane hveVideoLane = getVideoLane(0);
        if (hveVideoLane != null) {
            for (HVEAsset asset : hveVideoLane.getAssets()) {
                if (!StringUtil.isEmpty(asset.getPath())) {
                    MediaData mediaData = new MediaData();
                    mediaData.setName(getSourceName(asset.getPath()));
                    mediaData.setPath(asset.getPath());
                    lstPathAndDuration.add(mediaData);
                }
            }
        }
        return lstPathAndDuration;
    }

    /**
     * Runs the stabilization cleanup of deleteEffects over the loose assets and then over each
     * non-null video lane; empty or null lists are skipped.
     */
    public void preventJudderIconShow(List<HVEAsset> allTrackAssets, List<HVEVideoLane> videoLanes) {
        if (!ArrayUtil.isEmpty(allTrackAssets)) {
            deleteEffects(allTrackAssets);
        }
        if (!ArrayUtil.isEmpty(videoLanes)) {
            Iterator<HVEVideoLane> iterator = videoLanes.iterator();
            while (iterator.hasNext()) {
                HVEVideoLane videoLane = iterator.next();
                if (videoLane != null) {
                    List<HVEAsset> assets = videoLane.getAssets();
                    if (!ArrayUtil.isEmpty(assets)) {
                        deleteEffects(assets);
                    }
                }
            }
        }
    }
}
