/*
 * Walks a project's timeline for the export report and tells the listener once, with either the
 * list of type names or a failure message. Names are lower-cased enum names kept in a
 * LinkedHashSet, so each appears once, in first-seen order: video lanes, then audio lanes, then
 * sticker lanes, then effect lanes.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.listener.OnExportHaDataCollectedListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Collects, for the export report, which kinds of asset and effect a project uses: each asset type
 * of every lane and each effect type of the effect lanes, once each, in timeline order.
 */
public final class ExportHaDataCollectionUtils {
    private ExportHaDataCollectionUtils() {
    }

    public static void collectExportHaData(HuaweiVideoEditor editor, OnExportHaDataCollectedListener listener) {
        // With no listener there is nowhere to report, so nothing runs.
        if (listener == null) {
            return;
        }
        // A missing editor or timeline is reported as a failure instead of throwing.
        if (editor == null || editor.getTimeLine() == null) {
            listener.onFailure("editor or timeline is null");
            return;
        }
        try {
            HVETimeLine timeLine = editor.getTimeLine();
            Set<String> names = new LinkedHashSet<>();
            // The three asset lane kinds go into one list so that a single loop reads their
            // assets. Effect lanes are read separately because they hold effects.
            List<HVELane> lanes = new ArrayList<>();
            for (HVEVideoLane lane : timeLine.getAllVideoLane()) {
                lanes.add(lane);
            }
            for (HVEAudioLane lane : timeLine.getAllAudioLane()) {
                lanes.add(lane);
            }
            for (HVEStickerLane lane : timeLine.getAllStickerLane()) {
                lanes.add(lane);
            }
            for (HVELane lane : lanes) {
                for (HVEAsset asset : lane.getAssets()) {
                    if (asset != null && asset.getType() != null) {
                        // Locale.ENGLISH keeps the lower-casing the same whatever the device
                        // language, for example avoiding the dotless i of a Turkish locale.
                        names.add(asset.getType().name().toLowerCase(Locale.ENGLISH));
                    }
                }
            }
            for (HVEEffectLane lane : timeLine.getAllEffectLane()) {
                for (HVEEffect effect : lane.getEffects()) {
                    if (effect != null && effect.getEffectType() != null) {
                        names.add(effect.getEffectType().name().toLowerCase(Locale.ENGLISH));
                    }
                }
            }
            listener.onSuccess(new ArrayList<>(names));
        } catch (RuntimeException e) {
            listener.onFailure(e.getMessage());
        }
    }
}
