/*
 * Takes one snapshot of the positions of every non-main clip on an HVETimeLine, sorted into lists
 * by kind: picture-in-picture, sticker, text, audio, adjustment and effect. The constructor stores
 * the selected menu ID and the scale, then walks the video, sticker, audio and effect lanes once,
 * in that order. After that the lists are only appended to by this class. A null timeline leaves
 * every list empty. Each entry records only the fields its kind needs, so unset fields keep Java
 * defaults (0, null).
 */
package com.huawei.hms.videoeditor.ui.track.data;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import java.util.ArrayList;
import java.util.List;

// 缩略图轨道的不同偏移时间线的数据集合
public class ThumbLineData {
    // 选中的一级菜单ID
    public int firstMenuSelectedID;
    // 轨道尺度数据
    public double intervalRatio;

    /**
     * Position record for one clip. Effects fill only uuid, start and end. Picture-in-picture and
     * sticker entries add path and trimIn. Audio entries also set trimOut, originLength, speed
     * and, for HVEAudioAsset, footPrints.
     */
    public static class ThumbLineLocation {
        public String uuid;
        // 不同类型的资源播放的时间片段
        public long start;
        public long end;
        // 原始时长
        public long originLength;
        // 裁剪的起点
        public long trimIn;
        public long trimOut;
        // 素材路径
        public String path;

        public float speed;

        public List<Float>footPrints; // 波形图,音频专属
    }

    // 画中画
    public List<ThumbLineLocation> pipLocations = new ArrayList<>();
    // 贴纸素材
    public List<ThumbLineLocation> stickerLocations = new ArrayList<>();
    // 文字素材
    public List<ThumbLineLocation> textLocations = new ArrayList<>();
    // 音乐素材
    public List<ThumbLineLocation> audioLocations = new ArrayList<>();
    // 滤镜调节特效
    public List<ThumbLineLocation> adjustLocations = new ArrayList<>();
    // 贴纸以外的特效
    public List<ThumbLineLocation> effectLocations = new ArrayList<>();


    /**
     * intervalRatio and firstMenuSelectedID are stored for callers; init does not read them.
     */
    public ThumbLineData(HVETimeLine timeLine, int firstMenuSelectedID, double intervalRatio) {
        this.firstMenuSelectedID = firstMenuSelectedID;
        this.intervalRatio = intervalRatio;
        init(timeLine);
    }

    /**
     * Does nothing for a null timeline, which leaves all six lists empty.
     */
    private void init(HVETimeLine timeLine) {
        if (timeLine == null) {
            return;
        }
        // 视频素材
        handlePip(timeLine.getAllVideoLane());
        // 贴纸素材
        handleSticker(timeLine.getAllStickerLane());
        // 音乐素材
        handleAudio(timeLine.getAllAudioLane());
        // 特效素材
        handleEffect(timeLine);
    }

    /**
     * Reads three lane types in turn. In NORMAL lanes, NORMAL and MASK effects go to
     * effectLocations, ADJUST and FILTER effects go to adjustLocations, and other types are
     * dropped. In EFFECT lanes every effect goes to effectLocations. In ADJUST lanes every effect
     * goes to adjustLocations.
     */
    private void handleEffect(@NonNull HVETimeLine timeLine) {
        List<HVEEffectLane> allEffectLane = timeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.NORMAL);
        if (allEffectLane != null) {
            for (HVEEffectLane effectLane : allEffectLane) {
                // 特效
                List<HVEEffect> effects = effectLane.getEffects();
                for (HVEEffect effect : effects) {
                    ThumbLineLocation effectLocation = new ThumbLineLocation();
                    effectLocation.uuid = effect.getUuid();
                    effectLocation.start = effect.getStartTime();
                    effectLocation.end = effect.getEndTime();

                    // 添加特效
                    if (effect.getEffectType() == HVEEffect.HVEEffectType.NORMAL || effect
                        .getEffectType() == HVEEffect.HVEEffectType.MASK) {
                        effectLocations.add(effectLocation);
                    } else if (effect.getEffectType() == HVEEffect.HVEEffectType.ADJUST || effect
                        .getEffectType() == HVEEffect.HVEEffectType.FILTER) {
                        // 调节
                        adjustLocations.add(effectLocation);
                    }
                }
            }
        }

        // Unlike the NORMAL pass, effects here are not filtered by type.
        allEffectLane = timeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT);
        if (allEffectLane != null) {
            for (HVEEffectLane effectLane : allEffectLane) {
                // 特效
                List<HVEEffect> effects = effectLane.getEffects();
                for (HVEEffect effect : effects) {
                    ThumbLineLocation effectLocation = new ThumbLineLocation();
                    effectLocation.uuid = effect.getUuid();
                    effectLocation.start = effect.getStartTime();
                    effectLocation.end = effect.getEndTime();

                    // 添加特效
                    effectLocations.add(effectLocation);
                }
            }
        }

        // Every effect on an ADJUST lane is listed as an adjustment, whatever its own type.
        allEffectLane = timeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.ADJUST);
        if (allEffectLane != null) {
            for (HVEEffectLane effectLane : allEffectLane) {
                // 特效
                List<HVEEffect> effects = effectLane.getEffects();
                for (HVEEffect effect : effects) {
                    ThumbLineLocation effectLocation = new ThumbLineLocation();
                    effectLocation.uuid = effect.getUuid();
                    effectLocation.start = effect.getStartTime();
                    effectLocation.end = effect.getEndTime();

                    // 调节
                    adjustLocations.add(effectLocation);
                }
            }
        }

    }

    /**
     * 处理音频素材
     */
    private void handleAudio(List<HVEAudioLane> allAudioLane) {
        // Unlike handlePip, this checks with ArrayUtil.isEmpty, so it also returns early for an
        // empty list.
        if (ArrayUtil.isEmpty(allAudioLane)) {
            return;
        }

        for (int laneIndex = 0; laneIndex < allAudioLane.size(); laneIndex++) {
            HVEAudioLane audioLane = allAudioLane.get(laneIndex);
            List<HVEAsset> arrayList = audioLane.getAssets();
            for (HVEAsset asset : arrayList) {
                ThumbLineLocation audioLocation = new ThumbLineLocation();
                audioLocation.uuid = asset.getUuid();
                audioLocation.path = asset.getPath();
                audioLocation.start = asset.getStartTime();
                audioLocation.end = asset.getEndTime();
                audioLocation.trimIn = asset.getTrimIn();
                audioLocation.trimOut = asset.getTrimOut();
                audioLocation.originLength = asset.getOriginLength();
                // Audio entries carry trimOut, originLength and speed, which the other kinds leave
                // at 0.
                audioLocation.speed = asset.getSpeed();

                if (asset instanceof HVEAudioAsset) {
                    // Stores the asset's footprint list as returned; other asset types leave
                    // footPrints null.
                    audioLocation.footPrints = ((HVEAudioAsset) asset).getFootPrintList();
                }

                audioLocations.add(audioLocation);
            }
        }

    }

    /**
     * 处理画中画视频素材
     */
    private void handlePip(List<HVEVideoLane> allVideoLane) {
        // Index 0 is skipped below, so a timeline with only one video lane adds no entries.
        if (allVideoLane == null) {
            return;
        }

        // 第0条轨道是主轨道，之后的都是画中画
        for (int laneIndex = 1; laneIndex < allVideoLane.size(); laneIndex++) {
            HVEVideoLane videoLane = allVideoLane.get(laneIndex);
            List<HVEAsset> arrayList = videoLane.getAssets();
            for (HVEAsset asset : arrayList) {
                ThumbLineLocation videoLocation = new ThumbLineLocation();
                videoLocation.uuid = asset.getUuid();
                videoLocation.path = asset.getPath();
                videoLocation.start = asset.getStartTime();
                videoLocation.end = asset.getEndTime();
                // trimOut, originLength and speed stay 0 for picture-in-picture entries.
                videoLocation.trimIn = asset.getTrimIn();

                pipLocations.add(videoLocation);
            }
        }
    }

    /**
     * 处理贴纸素材
     */
    private void handleSticker(List<HVEStickerLane> allStickerLane) {
        if (ArrayUtil.isEmpty(allStickerLane)) {
            return;
        }

        for (int laneIndex = 0; laneIndex < allStickerLane.size(); laneIndex++) {
            HVEStickerLane stickerLane = allStickerLane.get(laneIndex);
            List<HVEAsset> arrayList = stickerLane.getAssets();
            for (HVEAsset asset : arrayList) {
                ThumbLineLocation stickerLocation = new ThumbLineLocation();
                stickerLocation.uuid = asset.getUuid();
                stickerLocation.path = asset.getPath();
                stickerLocation.start = asset.getStartTime();
                stickerLocation.end = asset.getEndTime();
                stickerLocation.trimIn = asset.getTrimIn();
                // Sticker lanes hold both stickers and text. The asset type picks the list, and
                // any other type is not recorded.
                if (asset.getType() == HVEAsset.HVEAssetType.STICKER) {
                    stickerLocations.add(stickerLocation);
                } else if (asset.getType() == HVEAsset.HVEAssetType.WORD) {
                    // 字体素材
                    textLocations.add(stickerLocation);
                }
            }
        }
    }
}
