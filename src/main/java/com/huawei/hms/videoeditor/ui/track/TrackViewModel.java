/*
 * Keeps the editor timeline's lanes and the track UI in step. It reads lanes and effects from the
 * timeline, turns them into per-lane lists of TrackData whose widths come from intervalRatio, and
 * publishes them through LiveData. init must run first: it binds the editor, the main lane and the
 * main-thread seek handler, and it creates the thumbnail and volume request managers, whose
 * callbacks post UUIDs to refreshUUID. Playhead time flows from seekTimeLine into
 * setLiveCurrentTime, which stamps every row, feeds the thumbnail manager and may rebuild the main
 * track. Trims run startCut, then inCut repeatedly, then endCut, sharing inCutAsset and
 * inCutEffect. Moves run moveTrackBegin then moveTrackFinish, and the history entry is removed if
 * the move fails.
 */
package com.huawei.hms.videoeditor.ui.track;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVETailParams;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.track.avthumbnail.ThumbnailRequestManager;
import com.huawei.hms.videoeditor.ui.track.avthumbnail.VolumeRequestManager;
import com.huawei.hms.videoeditor.ui.track.data.AudioTrackData;
import com.huawei.hms.videoeditor.ui.track.data.ChildLaneDataWrapper;
import com.huawei.hms.videoeditor.ui.track.data.FilterAdjustTrackData;
import com.huawei.hms.videoeditor.ui.track.data.StickerWordTrackData;
import com.huawei.hms.videoeditor.ui.track.data.ThumbLineData;
import com.huawei.hms.videoeditor.ui.track.data.ThumbNailTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackAbsorbData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackViewModel extends AndroidViewModel {

    private static final String TAG = "TrackViewModel";

    /**
     * getFilterData and getSpecialData read this key with getIntVal on each effect to fill its
     * row's filterNum.
     */
    private static final String EFFECT_ADJUST_COUNT_KEY = "adjustCount";

    /**
     * 最小seek间隔
     */
    private static final long SEEK_INTERVAL = 10;

    /**
     * 最小seek时间记录间隔
     */
    private static final long REAL_SEEK_MIN_INTERVAL = 30;

    /**
     * Set only by init. The seek, preview-refresh and playback methods return early while it is
     * null, and history entries are skipped.
     */
    private HuaweiVideoEditor mEditor;

    /**
     * Timeline of mEditor, captured in init. Lane lookups, snap points, cuts and moves all read
     * it, and several getters return an empty result or -1 when it is null.
     */
    private HVETimeLine mTimeLine;

    /**
     * The video lane at index 0 is treated as the main lane. refreshMainTrack builds
     * mainLaneDataList from it and transitions are read from it, while video lanes from index 1
     * are handled as picture-in-picture rows.
     */
    private HVEVideoLane mainLane;

    /**
     * Main-lane asset under the playhead as last seen. updateMainCurrentAsset compares it by
     * reference to decide on a rebuild, and refreshMainTrack flags the row with its UUID as
     * isCurMainLaneAsset.
     */
    private HVEAsset mainLaneAsset;

    /**
     * Created in init and nulled in onCleared. setLiveCurrentTime and setLiveIntervalRatio read a
     * null value as a cleared model and return without work.
     */
    private ThumbnailRequestManager thumbnailRequestManager;

    /**
     * getAudioData feeds audio assets to it. Its callback posts the UUID to refreshUUID with no
     * check for playback.
     */
    private VolumeRequestManager volumeRequestManager;

    /**
     * 最后一次seek的时间,用于seek防抖
     */
    private long lastSeeKTime = 0;
    /**
     * Target time of the last backward seek that reached the editor. seekTimeLine drops a user
     * backward seek that lands within REAL_SEEK_MIN_INTERVAL of it.
     */
    private long lastSeeKToTime = 0;

    /**
     * main track data list
     */
    private final CopyOnWriteArrayList<ThumbNailTrackData> mainLaneDataList = new CopyOnWriteArrayList<>();

    /**
     * child track data list
     */
    public final CopyOnWriteArrayList<List<TrackData>> childLaneDataList = new CopyOnWriteArrayList<>();

    /**
     * live data for main track
     */
    private final MutableLiveData<List<ThumbNailTrackData>> liveMainLaneDataList = new MutableLiveData<>();

    /**
     * live data for children track
     */
    private final MutableLiveData<List<List<TrackData>>> liveChildLaneDataList = new MutableLiveData<>();

    /**
     * Carries one asset UUID whose view needs redrawing. The request managers' callbacks and
     * refreshViewByUUID post to it.
     */
    private final MutableLiveData<String> refreshUUID = new MutableLiveData<>();

    /**
     * refreshTimeLineDuration posts the whole timeline's duration here after each main track
     * rebuild.
     */
    private final MutableLiveData<Long> liveTimeLineDuration = new MutableLiveData<>();

    /**
     * 用于浮动时长展示
     */
    private final MutableLiveData<Long> clipCurrentTime = new MutableLiveData<>();
    /**
     * 浮动时长是否展示
     */
    private final MutableLiveData<Boolean> floatDurationShow = new MutableLiveData<>();

    // 吸附数据
    public List<TrackAbsorbData> absorbData = new ArrayList<>();

    /**
     * Publishes absorbData after updateAbsorbData rebuilds it. The posted value is that same list
     * object, so a later clear also changes what observers hold.
     */
    private final MutableLiveData<List<TrackAbsorbData>> absorbDataList = new MutableLiveData<>();

    /**
     * Fields that depend on the editor stay unset until init is called.
     */
    public TrackViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 子轨道字幕、贴纸添加吸附
     *
     * @param uuid         被选中的资产id
     * @param timeLine     时间线
     * @param selectAssets 被选中的资产
     */
    private void addChildAssetAbsorb(String uuid, HVETimeLine timeLine, HVEAsset selectAssets) {
        // Snap points depend on the selected type. Words and stickers snap to the edges of every
        // other sticker-lane asset, and audio snaps to the edges of every other audio-lane asset.
        // Words, stickers, video and images also snap to audio footprints. Each point stores its x
        // position at the current intervalRatio together with its time. The selected asset is
        // skipped by UUID, so it never snaps to its own edges.
        HVEAsset.HVEAssetType type = selectAssets.getType();
        if (type == HVEAsset.HVEAssetType.WORD || type == HVEAsset.HVEAssetType.STICKER) {
            List<HVEStickerLane> hveStickerLane = timeLine.getAllStickerLane();
            for (HVEStickerLane sticker : hveStickerLane) {
                List<HVEAsset> stickerLaneAssets = sticker.getAssets();
                for (HVEAsset asset : stickerLaneAssets) {
                    if (TextUtils.equals(asset.getUuid(), uuid)) {
                        continue;
                    }
                    absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(asset.getStartTime(), intervalRatio), asset.getStartTime()));
                    absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(asset.getEndTime(), intervalRatio), asset.getEndTime()));
                }
            }
        }
        // Audio gets no footprint points in this method, only the edges of other audio assets.
        if (type == HVEAsset.HVEAssetType.AUDIO) {
            List<HVEAudioLane> hveAudioLanes = timeLine.getAllAudioLane();
            for (HVEAudioLane audioLane : hveAudioLanes) {
                List<HVEAsset> audioLaneAssets = audioLane.getAssets();
                for (HVEAsset asset : audioLaneAssets) {
                    if (TextUtils.equals(asset.getUuid(), uuid)) {
                        continue;
                    }
                    absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(asset.getStartTime(), intervalRatio), asset.getStartTime()));
                    absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(asset.getEndTime(), intervalRatio), asset.getEndTime()));
                }
            }
        }
        // Footprints come from every audio asset on every audio lane, including the selected one.
        // addFootAbsorb ignores non-audio assets and assets that have no footprints.
        if (type == HVEAsset.HVEAssetType.WORD || type == HVEAsset.HVEAssetType.STICKER || type == HVEAsset.HVEAssetType.VIDEO
                || type == HVEAsset.HVEAssetType.IMAGE) {
            List<HVEAudioLane> hveAudioLanesFoot = timeLine.getAllAudioLane();
            for (HVEAudioLane audioLane : hveAudioLanesFoot) {
                List<HVEAsset> audioLaneAssets = audioLane.getAssets();
                for (HVEAsset asset : audioLaneAssets) {
                    addFootAbsorb(asset);
                }
            }
        }
    }

    /**
     * 子轨道特效添加吸附
     *
     * @param uuid         被选中的特效id
     * @param timeLine     时间线
     * @param selectAssets 被选中的特效
     */
    private void addChildEffectAbsorb(String uuid, HVETimeLine timeLine, HVEEffect selectAssets) {
        // Only normal, mask, filter and adjust effects get snap points. Any other type, or a
        // timeline with no effect lanes, leaves absorbData holding only the playhead point that
        // updateAbsorbData added.
        HVEEffect.HVEEffectType type = selectAssets.getEffectType();
        List<HVEEffectLane> hveEffectLanes = timeLine.getAllEffectLane();
        if (ArrayUtil.isEmpty(hveEffectLanes)) {
            return;
        }
        boolean isNormalTrack = (type == HVEEffect.HVEEffectType.NORMAL || type == HVEEffect.HVEEffectType.MASK);
        boolean isEffectTrack = (type == HVEEffect.HVEEffectType.FILTER || type == HVEEffect.HVEEffectType.ADJUST);
        if (!isNormalTrack && !isEffectTrack) {
            return;
        }
        // Both type groups scan every effect lane the same way, whatever the lane's type.
        for (HVEEffectLane hveEffectLane : hveEffectLanes) {
            List<HVEEffect> effects = hveEffectLane.getEffects();
            if (ArrayUtil.isEmpty(effects)) {
                continue;
            }

            // Null effects and the selected effect are skipped. Each other effect adds its start
            // and its end.
            for (HVEEffect effect : effects) {
                if (effect == null) {
                    continue;
                }
                if (TextUtils.equals(effect.getUuid(), uuid)) {
                    continue;
                }
                absorbData.add(
                        new TrackAbsorbData(TimeLineUtil.timeToX(effect.getStartTime(), intervalRatio), effect.getStartTime()));
                absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(effect.getEndTime(), intervalRatio), effect.getEndTime()));
            }

        }
        // Effects also snap to the edges of every asset on every video lane, main lane included,
        // and to audio footprints.
        addEffectAssetAbsorb(timeLine);
    }

    /**
     * 效果轨添加吸附
     *
     * @param timeLine 时间线
     */
    private void addEffectAssetAbsorb(HVETimeLine timeLine) {
        // Adds the start and end of every asset on every video lane, with no exclusion by UUID,
        // and then the audio footprints. An empty video-lane list returns before audio is scanned.
        List<HVEVideoLane> hveVideoLanes = timeLine.getAllVideoLane();
        if (ArrayUtil.isEmpty(hveVideoLanes)) {
            return;
        }
        for (HVEVideoLane hveVideoLane : hveVideoLanes) {
            if (hveVideoLane == null) {
                continue;
            }
            List<HVEAsset> assets = hveVideoLane.getAssets();
            if (ArrayUtil.isEmpty(assets)) {
                continue;
            }
            for (HVEAsset asset : assets) {
                if (asset == null) {
                    continue;
                }
                absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(asset.getStartTime(), intervalRatio), asset.getStartTime()));
                absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(asset.getEndTime(), intervalRatio), asset.getEndTime()));
            }
        }
        List<HVEAudioLane> hveAudioLanes = timeLine.getAllAudioLane();
        if (ArrayUtil.isEmpty(hveAudioLanes)) {
            return;
        }
        for (HVEAudioLane hveAudioLane : hveAudioLanes) {
            if (hveAudioLane == null) {
                continue;
            }
            List<HVEAsset> assets = hveAudioLane.getAssets();
            if (ArrayUtil.isEmpty(assets)) {
                continue;
            }
            for (HVEAsset asset : assets) {
                addFootAbsorb(asset);
            }
        }
    }

    /**
     * 时间线吸附
     */
    private void addTimeLineAbsorb() {
        // updateAbsorbData adds this point right after it clears the list, so the playhead point
        // heads every rebuilt list.
        absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(currentTime, intervalRatio), currentTime));
    }

    /**
     * 添加脚印吸附
     *
     * @param asset 选中的资产
     */
    private void addFootAbsorb(HVEAsset asset) {
        // Each footprint is compared with the trim amounts scaled by speed. When it falls inside
        // the kept range, it is shifted onto timeline time.
        if (!(asset instanceof HVEAudioAsset)) {
            return;
        }
        HVEAudioAsset hveAudioAsset = (HVEAudioAsset) asset;
        List<Float> footPrintList = hveAudioAsset.getFootPrintList();
        if (footPrintList == null || footPrintList.isEmpty()) {
            return;
        }
        // A zero or negative speed is treated as 1, so the divisions below stay finite and keep
        // their sign.
        float speed = asset.getSpeed();
        if (speed <= 0.0f) {
            speed = 1.0f;
        }
        // Trim amounts are divided by speed before use. With trimIn 2000, speed 2, origin length
        // 10000 and trimOut 2000, leftDelta is 1000 and rightDelta is 8000 / 2 = 4000.
        long leftDelta = (long) (hveAudioAsset.getTrimIn() / speed); // 左边裁剪的时长
        long rightDelta = (long) ((asset.getOriginLength() - hveAudioAsset.getTrimOut()) / speed); // 右边界时间
        long startTime = hveAudioAsset.getStartTime();

        int footSize = footPrintList.size();
        for (int i = 0; i < footSize; i++) {
            float footTime = footPrintList.get(i);
            // Footprints outside [leftDelta, rightDelta] are skipped, and both ends of that range
            // count as inside.
            if ((leftDelta > footTime) || (rightDelta < footTime)) {
                continue;
            }
            // Continuing the example with start time 5000, a footprint at 1500 snaps at 5000 +
            // 1500 - 1000 = 5500. A footprint at 800 was already skipped above.
            long absorbTime = (long) (startTime + footTime - leftDelta); // 吸附点时间
            absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(absorbTime, intervalRatio), absorbTime));
        }
    }

    /**
     * 主轨道添加吸附
     *
     * @param selectActivity 被选中的资产
     * @param uuid           被选中资产的uuid
     * @param videoLanes     时间线的视频轨道
     */
    private void addMainLineAbsorb(HVEAsset selectActivity, String uuid, List<HVEVideoLane> videoLanes) {
        // Assets that AssetUtil reports as main-lane assets get no points here. Any other
        // selection snaps to the edges of assets on every video lane except its own. A null lane
        // or a null asset stops the whole scan at that point rather than being skipped.
        if (AssetUtil.isMainLanAsset(selectActivity)) {
            return;
        }
        for (int i = 0; i < videoLanes.size(); i++) {
            HVEVideoLane hveVideoLane = videoLanes.get(i);
            if (hveVideoLane == null) {
                return;
            }
            List<HVEAsset> assets = hveVideoLane.getAssets();
            for (HVEAsset asset : assets) {
                if (asset == null) {
                    return;
                }
                if (TextUtils.equals(uuid, asset.getUuid())) {
                    continue;
                }
                absorbData.add(
                        new TrackAbsorbData(TimeLineUtil.timeToX(asset.getStartTime(), intervalRatio), asset.getStartTime()));
                absorbData.add(new TrackAbsorbData(TimeLineUtil.timeToX(asset.getEndTime(), intervalRatio), asset.getEndTime()));
            }
        }
    }

    /**
     * init assets
     *
     * @param editor HuaweiVideoEditor
     */
    public void init(HuaweiVideoEditor editor) {
        // The handler must exist before any seek, because seekTimeLine posts to it. mEditor is
        // assigned after the handler, so a seek before init returns at the mEditor check instead
        // of reaching a null handler.
        seekHandler = new Handler(Looper.getMainLooper());
        mEditor = editor;
        mTimeLine = editor.getTimeLine();
        mainLane = mTimeLine.getVideoLane(0);
        // The ratio is set before the thumbnail manager is built, because that manager takes the
        // current ratio when it is constructed.
        intervalRatio = TimeLineUtil.NORMAL_INTERVAL_RATIO;
        // 播放中不通知刷新
        thumbnailRequestManager = new ThumbnailRequestManager(intervalRatio, uuid -> {
            // While the editor plays, thumbnail-ready notices are dropped rather than queued.
            if (mEditor != null && mEditor.isPlaying()) {
                return;
            }
            refreshUUID.postValue(uuid);
        });
        volumeRequestManager = new VolumeRequestManager(uuid -> refreshUUID.postValue(uuid));
        // Builds the main rows and the current sub-track rows, then queues thumbnails for video
        // lanes from index 1. refreshSubTrack does that only when menu 105 is selected.
        refreshTrack();
        refreshPipThumbnail();
    }

    public void refreshViewByUUID(String uuid) {
        // Uses postValue, so it may be called from any thread. If several UUIDs are posted before
        // the main thread runs, observers see only the latest.
        this.refreshUUID.postValue(uuid);
    }

    /**
     * load all data to track
     */
    public void refreshTrack() {
        // The main track goes first and posts the timeline duration. The sub-track rows are
        // rebuilt afterwards with the same currentTime and intervalRatio.
        refreshMainTrack();
        refreshSubTrack();
    }

    /**
     * 时间线长度更新通知
     */
    public void refreshTimeLineDuration() {
        if (mTimeLine == null) {
            return;
        }
        // Reports the duration of the whole timeline, which can differ from the longest video lane
        // that getVideoLineDuration returns.
        liveTimeLineDuration.postValue(mTimeLine.getDuration());
    }

    /**
     * ai seek refresh
     */
    public void aiSeekTimeLine() {
        if (mEditor == null) {
            return;
        }
        // Rows are rebuilt only after the editor calls back. mainLaneAsset is reassigned after
        // that rebuild, so the rebuilt rows use the value it held before.
        mEditor.seekTimeLine(currentTime, () -> {
            refreshTrack();
            mainLaneAsset = getMainLaneAsset();
        });

    }

    /**
     * refresh preview
     */
    public void refreshPreview() {
        if (mEditor == null) {
            return;
        }
        // Redraws the preview at the timeline's own current time. That time may differ from this
        // model's currentTime while a delayed forward seek is pending.
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine != null) {
            long currentTime = timeLine.getCurrentTime();
            mEditor.refresh(currentTime);
        }
    }

    /**
     * seek time line
     */
    private Handler seekHandler;

    public void seekTimeLine() {
        // Seeks again to the stored currentTime, with auto scroll on.
        seekTimeLine(currentTime);
    }

    public void seekTimeLine(long time) {
        // Turns auto scroll on, then seeks as a non-user seek that also scrolls the track.
        setAutoScroll(true);
        seekTimeLine(time, false, true);
    }

    /**
     * autoSeekTimeLine calls this with the requested time once the editor has finished seeking.
     */
    public interface AutoSeekCallBack {
        void seekFinish(long time);
    }

    public void autoSeekTimeLine(long time, AutoSeekCallBack back) {
        if (mEditor == null) {
            return;
        }
        setAutoScroll(true);
        // Goes straight to the editor, with no debouncing and no change to currentTime or the time
        // LiveData. Those change only through setLiveCurrentTime.
        mEditor.seekTimeLine(time, true, () -> {
            if (back != null) {
                back.seekFinish(time);
            }
        });
    }

    /**
     * seek time line to start
     */
    public void seekTimeLineToStart() {
        // When currentTime is above 0, this is a backward non-user seek, and such a seek always
        // reaches the editor.
        seekTimeLine(0);
    }

    /**
     * seek time line to end
     */
    public void seekTimeLineToEnd() {
        if (mEditor == null) {
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        // With currentTime below the end time, this takes the forward, debounced path.
        seekTimeLine(timeLine.getEndTime());
    }

    /**
     * 记录选中框选中状态，拉取资产缩略图变化时需要记录选中状态
     */
    private String selectedUUID = "";
    /**
     * One-shot flag set through setMainCopy. The next main-lane asset change, or the next
     * refreshMenuState call, clears it and skips posting liveMainLaneAsset once.
     */
    private boolean isMainCopy = false;

    /**
     * 资产只位置变化通知重绘选中框
     *
     * @param uuid 更新资产uuid
     */
    public void selectTrack(String uuid) {
        // Stored so that rows rebuilt later by refreshMainTrack and the get*Data builders start
        // with the same selection.
        selectedUUID = uuid;
        if (!ArrayUtil.isEmpty(mainLaneDataList)) {
            synchronized (mainLaneDataList) {
                for (ThumbNailTrackData data : mainLaneDataList) {
                    // A row is selected only when its UUID is non-empty and equal to the argument.
                    // An empty or unknown UUID therefore clears every selection.
                    data.isSelected = !StringUtil.isEmpty(data.uuid) && data.uuid.equals(uuid);
                }
                // The same list object is posted each time, and observers read the selection flags
                // from it.
                liveMainLaneDataList.postValue(mainLaneDataList);
            }
        }
        if (!ArrayUtil.isEmpty(childLaneDataList)) {
            synchronized (childLaneDataList) {
                for (List<TrackData> datas : childLaneDataList) {
                    for (TrackData data : datas) {
                        data.isSelected = !StringUtil.isEmpty(data.uuid) && data.uuid.equals(uuid);
                    }
                }
            }
            // Child rows are published as a wrapper with fresh ThumbLineData rather than through
            // liveChildLaneDataList, and only when child rows exist.
            ChildLaneDataWrapper wrapper = new ChildLaneDataWrapper(childLaneDataList,
                    new ThumbLineData(mTimeLine, firstMenuSelectedID, intervalRatio));
            liveChildLaneDataWrapper.postValue(wrapper);
        }
    }

    /**
     * 刷新菜单状态
     */
    @Deprecated
    public void refreshMenuState() {
        // Skips exactly one post when a main copy was flagged, and clears the flag.
        if (isMainCopy) {
            isMainCopy = false;
            return;
        }
        mainLaneAsset = getMainLaneAsset();
        liveMainLaneAsset.postValue(mainLaneAsset);
    }

    /**
     * 通知主轨道重绘
     */
    public void refreshMainTrack() {
        // 更新主轨道所有视图数据
        if (mainLane == null || thumbnailRequestManager == null) {
            SmartLog.e(TAG, "reLoadMainLaneData mainLane or thumbnailRequestManager is null !!!!");
            return;
        }
        // Rebuilds every main-lane row from scratch. Each asset is queued with the thumbnail
        // manager and gets its drawn range and transitions computed. The default "unknown" keeps
        // the equals call below from running on null when no main-lane asset is known.
        boolean isAddTailTmp = false;
        String uuid = "unknown";
        if (mainLaneAsset != null) {
            uuid = mainLaneAsset.getUuid();
        }
        // Clearing and refilling under this lock keeps selectTrack, refreshRatioData and the time
        // handlers, which lock the same list, from seeing it half built.
        synchronized (mainLaneDataList) {
            mainLaneDataList.clear();
            List<HVEAsset> assets = mainLane.getAssets();
            for (HVEAsset asset : assets) {
                thumbnailRequestManager.add(asset);
                ThumbNailTrackData trackData = new ThumbNailTrackData(asset, intervalRatio, false, selectedUUID);
                trackData.calculationDrawTime(currentTime);
                // Transition lengths are matched against the asset's own index within the main
                // lane.
                genTransTime(asset.getIndex(), trackData);
                trackData.assetIndex = asset.getIndex();
                trackData.laneIndex = asset.getLaneIndex();
                trackData.isTail = asset.isTail();
                trackData.isCurMainLaneAsset = uuid.equals(asset.getUuid());
                trackData.firstMenuId = firstMenuSelectedID;
                // Any tail asset in the lane makes isAddTail true for this rebuild. The value is
                // posted after the loop.
                if (trackData.isTail) {
                    isAddTailTmp = true;
                }
                mainLaneDataList.add(trackData);
            }
        }

        // Posted outside the lock. It stays false when no row is a tail.
        isAddTail.postValue(isAddTailTmp);
        liveMainLaneDataList.postValue(mainLaneDataList);
        refreshTimeLineDuration();
    }

    /**
     * refresh sub track
     */
    public void refreshSubTrack() {
        // Only the menu IDs listed here rebuild childLaneDataList. Any other ID keeps the previous
        // rows, which are still re-timed and re-published below. IDs 101 and 102 share the audio
        // rows, and 103 and 104 share the sticker and word rows.
        List<List<TrackData>> datas;
        switch (firstMenuSelectedID) {
            case 101:
            case 102:
                datas = getAudioData();
                refreshData(datas);
                break;
            case 103:
            case 104:
                datas = getStickerData();
                refreshData(datas);
                break;
            case 105:
                datas = getPipData();
                refreshData(datas);
                break;
            case 106:
                datas = getSpecialData();
                refreshData(datas);
                break;
            case 107:
                datas = getFilterData();
                refreshData(datas);
                break;
        }
        // 更新子轨道时间
        handleChildLaneShowTime(currentTime);
        // The wrapper pairs the rows with ThumbLineData built from the timeline, the menu ID and
        // the ratio. It is posted even when there are no rows.
        ChildLaneDataWrapper wrapper = new ChildLaneDataWrapper(childLaneDataList,
                new ThumbLineData(mTimeLine, firstMenuSelectedID, intervalRatio));
        liveChildLaneDataWrapper.postValue(wrapper);
    }

    private void refreshData(List<List<TrackData>> datas) {
        // Clear and addAll run under the list's lock, so readers that lock the same list never see
        // it empty between the two steps.
        synchronized (childLaneDataList) {
            childLaneDataList.clear();
            childLaneDataList.addAll(datas);
        }
    }

    /**
     * Starts at 101, so audio rows are built until changeSelectFirstMenu selects another menu.
     */
    private int firstMenuSelectedID = 101;

    /**
     * 子轨道显示切换需要刷新时间数据
     * @param menuID 一级菜单id
     */
    public void changeSelectFirstMenu(int menuID) {
        // Selecting the current menu again does nothing. Any other ID rebuilds both the main track
        // and the sub track.
        if (menuID == firstMenuSelectedID) {
            SmartLog.i(TAG, "changeSelectFirstMenu menuID == firstMenuSelectedID");
            return;
        }
        this.firstMenuSelectedID = menuID;
        refreshTrack();
    }

    public int getFirstMenuSelectedID() {
        return firstMenuSelectedID;
    }

    /**
     * 轨道缩放比例
     */
    private double intervalRatio;
    /**
     * setLiveIntervalRatio posts here after every row width has been recomputed for the new ratio.
     */
    private final MutableLiveData<Double> liveIntervalRatio = new MutableLiveData<>();

    /**
     * main track data
     */
    private final MutableLiveData<HVEAsset> liveMainLaneAsset = new MutableLiveData<>();

    /**
     * 是否已添加片尾
     */
    private final MutableLiveData<Boolean> isAddTail = new MutableLiveData<>(false);

    /**
     * 子轨道数据和时间轴
     */
    private final MutableLiveData<ThumbLineData> liveThumbLineData = new MutableLiveData<>();
    /**
     * Main channel for child rows. selectTrack, refreshSubTrack and refreshRatioData post a
     * wrapper here with the current ThumbLineData.
     */
    private final MutableLiveData<ChildLaneDataWrapper> liveChildLaneDataWrapper = new MutableLiveData<>();

    /**
     * Fills the row's incoming length from a transition whose "to" index equals afterIndex, and
     * its outgoing length from one whose "from" index does. A null result leaves the value at 0
     * and isAddTrans false. The >= 0 test passes for every value getTransLengthByIndex returns, so
     * a plain transition of length 0 still sets isAddTrans. A transition spanning 4000 to 4500
     * with "to" index 3 gives asset 3 a transInTime of 500.
     */
    private void genTransTime(int afterIndex, ThumbNailTrackData data) {
        Long transInLength = getTransLengthByIndex(afterIndex, "to");
        data.transInTime = 0;
        data.isAddTrans = false;
        if (transInLength != null && Math.abs(transInLength) >= 0) {
            data.transInTime = Math.abs(transInLength);
            data.isAddTrans = true;
        }
        Long transOutLength = getTransLengthByIndex(afterIndex, "from");
        data.transOutTime = 0;
        if (transOutLength != null && Math.abs(transOutLength) >= 0) {
            data.transOutTime = Math.abs(transOutLength);
        }
    }

    /**
     * Returns at the first main-lane transition whose int value under type equals afterIndex and
     * whose type is TRANSITION or TRANSITION_NORMAL. The first type yields minus its span and the
     * second yields 0. Matching effects of other types are passed over, and null means no match or
     * no main lane.
     */
    private Long getTransLengthByIndex(int afterIndex, String type) {
        if (mainLane == null) {
            return null;
        }
        List<HVEEffect> hveEffects = mainLane.getTransitionEffects();
        for (HVEEffect item : hveEffects) {
            int index = item.getIntVal(type);
            long start = item.getStartTime();
            long end = item.getEndTime();
            if (index == afterIndex) {
                if (item.getEffectType() == HVEEffect.HVEEffectType.TRANSITION) {
                    return -(end - start);
                }
                if (item.getEffectType() == HVEEffect.HVEEffectType.TRANSITION_NORMAL) {
                    return 0L;
                }
            }
        }
        return null;
    }

    public MutableLiveData<List<ThumbNailTrackData>> getLiveMainLaneDataList() {
        return liveMainLaneDataList;
    }

    public MutableLiveData<List<List<TrackData>>> getLiveChildLaneDataList() {
        return liveChildLaneDataList;
    }

    public MutableLiveData<ChildLaneDataWrapper> getLiveChildLaneDataWrapper() {
        return liveChildLaneDataWrapper;
    }

    public MutableLiveData<ThumbLineData> getLiveThumbLineData() {
        return liveThumbLineData;
    }

    public MutableLiveData<HVEAsset> getLiveMainLaneAsset() {
        return liveMainLaneAsset;
    }

    public MutableLiveData<String> getRefreshUUID() {
        return refreshUUID;
    }

    public MutableLiveData<Long> getLiveTimeLineDuration() {
        return liveTimeLineDuration;
    }

    public void setLiveIntervalRatio(double intervalRatio) {
        // After onCleared the thumbnail manager is null, and the zoom change is ignored.
        if (thumbnailRequestManager == null) {
            SmartLog.i(TAG, "setLiveIntervalRatio TrackViewModel is recycled!");
            return;
        }
        // The field changes before the manager and rows are updated, so refreshRatioData
        // recomputes widths with the new ratio. The ratio LiveData is posted last.
        this.intervalRatio = intervalRatio;
        thumbnailRequestManager.updateRatio(intervalRatio);
        refreshRatioData();
        liveIntervalRatio.postValue(intervalRatio);
    }

    /**
     * 刷新缩放数据
     */
    public void refreshRatioData() {
        // Resizes and re-times the existing rows in place rather than rebuilding them.
        if (!ArrayUtil.isEmpty(mainLaneDataList)) {
            synchronized (mainLaneDataList) {
                for (ThumbNailTrackData data : mainLaneDataList) {
                    data.changeIntervalRatio(intervalRatio); // 更新呈现宽度
                    data.calculationDrawTime(currentTime); // 更新呈现时间
                }
            }
        }
        // Posted even when the list is empty.
        liveMainLaneDataList.postValue(mainLaneDataList);

        if (!ArrayUtil.isEmpty(childLaneDataList)) {
            synchronized (childLaneDataList) {
                for (List<TrackData> datas : childLaneDataList) {
                    for (TrackData data : datas) {
                        data.changeIntervalRatio(intervalRatio); // 更新呈现宽度
                        data.calculationDrawTime(currentTime); // 更新呈现时间
                    }
                }
            }
        }
        ChildLaneDataWrapper wrapper = new ChildLaneDataWrapper(childLaneDataList,
                new ThumbLineData(mTimeLine, firstMenuSelectedID, intervalRatio));
        liveChildLaneDataWrapper.postValue(wrapper);
    }

    public MutableLiveData<Long> getClipCurrentTime() {
        return clipCurrentTime;
    }

    public MutableLiveData<Boolean> getFloatDurationShow() {
        return floatDurationShow;
    }

    public void setFloatDurationShow(boolean isShow) {
        // Uses setValue, so it must run on the main thread. startCut and endCut call it.
        floatDurationShow.setValue(isShow);
    }

    public MutableLiveData<List<TrackAbsorbData>> getAbsorbDataList() {
        return absorbDataList;
    }

    public MutableLiveData<Boolean> getIsAddTail() {
        return isAddTail;
    }

    public HVEAsset getMainLaneAsset() {
        // Looks up the main-lane asset at this model's stored currentTime, not at the editor's own
        // timeline time.
        return AssetUtil.getAssetByCurrentTime(mainLane, currentTime);
    }

    private HVEAsset mSelectedTrackAsset = null;

    public HVEAsset getSelectedTrackAsset() {
        return mSelectedTrackAsset;
    }

    public void setSelectedTrackAsset(HVEAsset asset) {
        this.mSelectedTrackAsset = asset;
    }

    /**
     * Arms the one-shot flag that updateMainCurrentAsset and refreshMenuState read.
     */
    public void setMainCopy(boolean isMainCopy) {
        this.isMainCopy = isMainCopy;
    }

    /**
     * time data
     */
    private long currentTime = 0;
    /**
     * setLiveCurrentTime posts every playhead update here.
     */
    private final MutableLiveData<Long> liveCurrentTime = new MutableLiveData<>();
    /**
     * Gets every playhead update by postValue, and also gets an immediate setValue when a seek
     * asks for track scrolling.
     */
    private final MutableLiveData<Long> scrollTrackTime = new MutableLiveData<>();

    /**
     * seekTimeLine(long) and autoSeekTimeLine set it true through setAutoScroll. Nothing in this
     * class sets it back to false.
     */
    private boolean isAutoScroll;

    /**
     * 是否自动滚动轨道
     *
     * @return 自动滚动：true，否则：false
     */
    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        isAutoScroll = autoScroll;
    }

    public void setLiveCurrentTime(long currentTime) {
        // The null check on the thumbnail manager doubles as a check for a cleared model, as in
        // setLiveIntervalRatio.
        if (thumbnailRequestManager == null) {
            SmartLog.i(TAG, "setLiveCurrentTime TrackViewModel is recycled!");
            return;
        }
        // The field must be assigned first. Rows get the new curTime before the thumbnail manager
        // reacts, and updateMainCurrentAsset may then rebuild the main track from the stored
        // currentTime.
        this.currentTime = currentTime;
        updateViewDataCurrentTime(currentTime);
        // The manager is told whether the editor is playing, and a null editor counts as not
        // playing.
        thumbnailRequestManager.handleCurrentTimeChange(currentTime, mEditor != null && mEditor.isPlaying());
        updateMainCurrentAsset();
        liveCurrentTime.postValue(currentTime);
        scrollTrackTime.postValue(currentTime);
    }

    /**
     * seek and refresh preview
     */
    public void seekAndRefreshPreview() {
        if (mEditor == null) {
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        // Seeks again to the editor timeline's current time, which also resyncs this model's
        // currentTime and rows.
        seekTimeLine(timeLine.getCurrentTime());
    }

    public MutableLiveData<Long> getLiveCurrentTime() {
        return liveCurrentTime;
    }

    public MutableLiveData<Long> getScrollTrackTime() {
        return scrollTrackTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public double getIntervalRatio() {
        return intervalRatio;
    }

    public MutableLiveData<Double> getLiveIntervalRatio() {
        return liveIntervalRatio;
    }

    public HVETimeLine getTimeLine() {
        return mTimeLine;
    }

    public HVEVideoLane getVideoLane() {
        return mainLane;
    }

    /**
     * 是否处于剪切状态
     *
     * @return 是剪切：true,否则：false
     */
    public boolean isInCut() {
        // A cut is active from a successful startCut until endCut.
        return inCutAsset != null || inCutEffect != null;
    }

    /**
     * 主轨道重新排序
     *
     * @param sortedIndex 排序后需要定位的资产下标
     */
    public void sortMainLane(Activity activity, List<Integer> list, int sortedIndex) {
        // The lane comes from the activity's editor, which can differ from mEditor.
        HVEVideoLane firstVideoLane = UIHWEditorManager.getInstance()
                .getFirstVideoLane(activity);
        if (firstVideoLane == null) {
            return;
        }

        if (ArrayUtil.isEmpty(list)) {
            SmartLog.e(TAG, "sortMainLane failed! list isEmpty! ");
            return;
        }

        // An identity list such as [0, 1, 2] means nothing moved. [0, 2, 1] differs at position 1
        // and triggers the reorder.
        boolean isChange = false;
        for (int i = 0; i < list.size(); i++) {
            if (i != list.get(i)) {
                isChange = true;
                break;
            }
        }

        if (!isChange) {
            SmartLog.i(TAG, "sortMainLane but position is not change! ");
            // Even with no change, the playhead is sought again at its current time.
            seekTimeLine(currentTime);
            return;
        }

        // 添加历史记录
        if (mEditor != null) {
            // The history entry is added before moveAssetIndex reorders the lane. The same order,
            // history first, holds in startCut, addTail and moveTrackBegin.
            HistoryRecorder.getInstance(mEditor)
                    .add(3, HistoryActionType.SORT_ASSET);
        }

        firstVideoLane.moveAssetIndex(list);

        // Falls back to the current time when sortedIndex is out of range or the asset there is
        // null. Otherwise the playhead jumps to the start of the asset now at sortedIndex.
        long seekTime = currentTime;

        List<HVEAsset> assets = firstVideoLane.getAssets();
        if (assets != null && sortedIndex >= 0 && sortedIndex < assets.size()) {
            HVEAsset asset = assets.get(sortedIndex);
            if (asset != null) {
                seekTime = asset.getStartTime();
            }
        }

        SmartLog.d(TAG, "sortedIndex = " + sortedIndex + " , seekTime = " + seekTime);
        seekTimeLine(seekTime);
        // Main rows are rebuilt after the seek, so their indices and times follow the new order.
        refreshMainTrack();
        TrackingManagementData.logEvent("300400000003",
                "main_lane_long_press_sort", null);
    }

    public boolean isSelectLimits(int assetIndex, HVEAsset selectedAsset) {
        // A null asset is never in range. The check uses this model's stored currentTime.
        if (selectedAsset == null) {
            return false;
        }
        long startTime = selectedAsset.getStartTime();
        // The end is inclusive and pulled in by one for every asset except the last on the main
        // lane. At a shared boundary, only the following asset counts. For example, a non-last
        // asset spanning 0–5000 matches current times 0 to 4999.
        long endTime = AssetUtil.isEndOfMainLane(assetIndex, selectedAsset)
                ? selectedAsset.getEndTime()
                : selectedAsset.getEndTime() - 1;
        return getCurrentTime() >= startTime && getCurrentTime() <= endTime;
    }

    /**
     * 获取当前主轨道长度
     *
     * @return 长度
     */
    public long getVideoLineDuration() {
        // Returns the longest duration among all video lanes, main and picture-in-picture, or -1
        // when there is no timeline or no video lane.
        if (mTimeLine == null) {
            return -1;
        }
        long maxDuration = -1;
        List<HVEVideoLane> allVideoLanes = mTimeLine.getAllVideoLane();
        if (allVideoLanes == null || allVideoLanes.isEmpty()) {
            return maxDuration;
        }
        for (HVEVideoLane item : allVideoLanes) {
            maxDuration = Math.max(maxDuration, item.getDuration());
        }
        return maxDuration;
    }

    /**
     * 获取主轨道资产的起始时间，下标位于末尾（片尾之前）时取前一个资产的结束时间
     *
     * @param index 资产下标
     * @return 时间，取不到时返回-1
     */
    public long getAssetStartTime(int index) {
        // An index one past the last real asset means the end of the lane and is answered with the
        // previous asset's end time. With four assets where the last is a tail, index 3 is the end
        // and yields asset 2's end time. Without a tail, index 4 yields asset 3's end time. Any
        // other index returns that asset's start, and a missing asset gives -1.
        if (mainLane == null) {
            return -1;
        }
        int size = mainLane.getAssets().size();
        HVEAsset lastAsset = mainLane.getAssetByIndex(size - 1);
        boolean isEnd = index == (lastAsset != null && lastAsset.isTail() ? size - 1 : size);
        int assetIndex = isEnd ? index - 1 : index;
        HVEAsset asset = mainLane.getAssetByIndex(assetIndex);
        if (asset == null) {
            return -1;
        }
        return isEnd ? asset.getEndTime() : asset.getStartTime();
    }

    /**
     * 获取封面路径
     *
     * @return 路径
     */
    public String getCoverPath() {
        // Each missing step returns an empty string. Otherwise the result is the path of the cover
        // lane's first asset.
        if (mTimeLine == null) {
            return "";
        }
        if (mTimeLine.getCoverType() == HVETimeLine.HVECoverType.NO_COVER) {
            return "";
        }
        HVEVideoLane coverLane = mTimeLine.getVideoCoverLane();
        if (coverLane == null) {
            return "";
        }
        HVEAsset asset = coverLane.getAssetByIndex(0);
        if (asset == null) {
            return "";
        }
        return asset.getPath();
    }

    /**
     * release resource
     */
    @Override
    public void onCleared() {
        super.onCleared();
        // Releasing and nulling the managers also turns setLiveCurrentTime and
        // setLiveIntervalRatio into no-ops. refreshMainTrack then logs and returns, and the
        // builders that need a manager return no rows.
        if (thumbnailRequestManager != null) {
            thumbnailRequestManager.releaseAll();
            thumbnailRequestManager = null;
        }
        if (volumeRequestManager != null) {
            volumeRequestManager.releaseAll();
            volumeRequestManager = null;
        }
    }

    /**
     * startCut sets both from the same UUID and endCut clears them. isInCut and the cut refresh
     * helpers depend on them.
     */
    private HVEAsset inCutAsset;
    private HVEEffect inCutEffect;

    /**
     * 开始剪切
     *
     * @param uuid 资产id 选中需要剪切的资产id
     */
    public void startCut(Activity activity, String uuid) {
        // The floating duration is hidden during the cut, and endCut shows it again.
        setFloatDurationShow(false);
        // The UUID is looked up both as an asset and as an effect in the activity's editor. Both
        // fields are overwritten, so if neither is found the cut does not start and isInCut is
        // false.
        inCutAsset = AssetUtil.getAssetByUUID(uuid, UIHWEditorManager.getInstance().getEditor(activity));
        inCutEffect = AssetUtil.getEffectByUUID(uuid, UIHWEditorManager.getInstance().getEditor(activity));
        if (inCutAsset == null && inCutEffect == null) {
            SmartLog.e(TAG, "start cut failed! get select object is null!");
            return;
        }

        // 添加历史记录
        if (mEditor != null) {
            // The history action code depends on whether the UUID named an asset or an effect.
            HistoryRecorder.getInstance(mEditor)
                    .add(3, inCutAsset != null ? 10024 : 20039);
        }
        // Called even for an effect cut, in which case inCutAsset is null.
        AssetUtil.enterCutCache(inCutAsset, UIHWEditorManager.getInstance().getEditor(activity));
    }

    /**
     * 正在剪切
     *
     * @param time        时间
     * @param isTrimIn    是否入点
     * @param isMainTrack true主轨，false子轨道
     */
    public void inCut(Activity activity, long time, boolean isTrimIn, boolean isMainTrack) {
        // Called repeatedly while a handle is dragged, and time goes straight to the lane cut each
        // time. The reported value is the new edge. A sub-track trim-in reports start plus time
        // and any trim-out reports end minus time, while a main-track trim-in keeps the current
        // playhead.
        long seekTime = currentTime;
        if (inCutAsset != null) {
            cutAsset(activity, inCutAsset, time, isTrimIn, isMainTrack);
            if (isTrimIn) {
                seekTime = isMainTrack ? currentTime : inCutAsset.getStartTime() + time;
            } else {
                seekTime = inCutAsset.getEndTime() - time;
            }
        }
        // If an effect is also being cut, its edge replaces the asset's.
        if (inCutEffect != null) {
            cutEffect(activity, inCutEffect, time, isTrimIn);
            if (isTrimIn) {
                seekTime = inCutEffect.getStartTime() + time;
            } else {
                seekTime = inCutEffect.getEndTime() - time;
            }
        }

        // Negative results are clamped to 0. clipCurrentTime is then set synchronously, which must
        // happen on the main thread.
        seekTime = seekTime < 0 ? 0 : seekTime;
        clipCurrentTime.setValue(seekTime);
    }

    /**
     * 剪切结束
     */
    public void endCut(Activity activity) {
        // Cut state is cleared before the refresh, so isInCut is already false while rows are
        // rebuilt.
        setFloatDurationShow(true);
        AssetUtil.combineCutCache(inCutAsset, UIHWEditorManager.getInstance().getEditor(activity));
        inCutAsset = null;
        inCutEffect = null;
        // Publishing currentTime again stamps rows and may rebuild the main track if the cut
        // changed which asset is under the playhead.
        setLiveCurrentTime(currentTime);
        refreshTrack();
    }

    private void cutEffect(Activity activity, HVEEffect asset, long time, boolean isTrimIn) {
        if (asset == null || mTimeLine == null) {
            return;
        }
        // The effect's lane index selects the lane, and its index within that lane selects the
        // effect to trim.
        HVEEffectLane lane = mTimeLine.getEffectLane(asset.getLaneIndex());
        if (lane == null) {
            SmartLog.w(TAG, "cutEffect lane is null!");
            return;
        }
        if (isTrimIn) {
            lane.cutEffect(asset.getIndex(), time, HVEEffect.HVEEffectTrimType.TRIM_IN);
        } else {
            lane.cutEffect(asset.getIndex(), time, HVEEffect.HVEEffectTrimType.TRIM_OUT);
        }

        // A trim-in seeks to the new start. A trim-out seeks to one before the new end, so an
        // effect now ending at 6000 seeks to 5999, matching the end rule in isSelectLimits.
        long seekTime = isTrimIn ? asset.getStartTime() : asset.getEndTime() - 1;

        // Rows are re-timed before the seek, so setLiveCurrentTime inside the seek works on the
        // updated rows.
        refreshChildTrackDataTime(seekTime, isTrimIn);

        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activity);
        // When the activity has no editor the seek is skipped, but the lane cut and the row update
        // have already happened.
        if (editor == null) {
            return;
        }

        seekTimeLine(seekTime);
    }

    /**
     * cut asset
     *
     * @param activity    Activity
     * @param asset       HVEAsset
     * @param time        剪切时间
     * @param isTrimIn    true 入点， false 出点
     * @param isMainTrack true 主轨 false 子轨
     */
    private void cutAsset(Activity activity, HVEAsset asset, long time, boolean isTrimIn, boolean isMainTrack) {
        if (asset == null) {
            return;
        }
        // AssetUtil resolves the lane from the asset, so the same path serves main and sub lanes.
        HVELane lane = AssetUtil.getHveLaneByAsset(asset, mTimeLine);
        if (lane == null) {
            return;
        }
        if (isTrimIn) {
            lane.cutAsset(asset.getIndex(), time, HVELane.HVETrimType.TRIM_IN);
        } else {
            lane.cutAsset(asset.getIndex(), time, HVELane.HVETrimType.TRIM_OUT);
        }

        long seekTime = isTrimIn ? asset.getStartTime() : asset.getEndTime() - 1;

        // A main-track cut updates every main row by position. A sub-track cut updates only rows
        // whose UUID matches.
        refreshTrackDataTime(seekTime, isTrimIn, isMainTrack);

        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activity);
        if (editor == null) {
            return;
        }

        seekTimeLine(seekTime);
    }

    private void refreshTrackDataTime(long seekTime, boolean isTrimIn, boolean isMainTrack) {
        if (isMainTrack) {
            // 主轨道剪切
            refreshMainTrackDataTime(seekTime, isTrimIn);
        } else {
            // 子轨道剪切
            refreshChildTrackDataTime(seekTime, isTrimIn);
        }
    }

    private void refreshChildTrackDataTime(long seekTime, boolean isTrimIn) {
        // Needs an active cut and at least one child row. Both helpers run when the UUID matched
        // an asset and an effect.
        if ((inCutAsset == null && inCutEffect == null) || ArrayUtil.isEmpty(childLaneDataList)) {
            SmartLog.w(TAG, "refreshChildTrackDataTime inCutAsset or inCutEffect or mainLaneDataList is null !!!!");
            return;
        }

        if (inCutAsset != null) {
            refreshChildAssetTime(seekTime, isTrimIn);
        }

        if (inCutEffect != null) {
            refreshChildEffectTime(seekTime, isTrimIn);
        }

    }

    private void refreshChildEffectTime(long seekTime, boolean isTrimIn) {
        // Copies start, end and duration into each row whose UUID matches the effect, then
        // recomputes its size and its drawn range around seekTime.
        for (int i = 0; i < childLaneDataList.size(); i++) {
            List<TrackData> datas = childLaneDataList.get(i);
            if (datas == null || datas.isEmpty()) {
                continue;
            }
            for (int j = 0; j < datas.size(); j++) {
                TrackData clipData = datas.get(j);
                if (clipData.uuid.equals(inCutEffect.getUuid())) {
                    clipData.startTime = inCutEffect.getStartTime();
                    clipData.endTime = inCutEffect.getEndTime();
                    clipData.duration = inCutEffect.getDuration();
                    clipData.refreshShowSize();
                    clipData.calculationClipDrawTime(seekTime, isTrimIn);
                }
            }
        }
    }

    /**
     * Works like refreshChildEffectTime, and also copies the trim points and, for keyframe-capable
     * assets, the keyframe times and the selected keyframe.
     */
    private void refreshChildAssetTime(long seekTime, boolean isTrimIn) {
        for (int i = 0; i < childLaneDataList.size(); i++) {
            List<TrackData> datas = childLaneDataList.get(i);
            if (datas == null || datas.isEmpty()) {
                continue;
            }
            // 更新数据
            for (int j = 0; j < datas.size(); j++) {
                TrackData clipData = datas.get(j);
                if (clipData.uuid.equals(inCutAsset.getUuid())) {
                    clipData.trimInTime = inCutAsset.getTrimIn();
                    clipData.trimOutTime = inCutAsset.getTrimOut();
                    clipData.startTime = inCutAsset.getStartTime();
                    clipData.endTime = inCutAsset.getEndTime();
                    clipData.duration = inCutAsset.getDuration();
                    if (inCutAsset instanceof HVEKeyFrameAbility) {
                        clipData.keyFrames = ((HVEKeyFrameAbility) inCutAsset).getAllKeyFrameTimestamp();
                        clipData.keyFramesIndex = ((HVEKeyFrameAbility) inCutAsset).getSelectedKeyFrame();
                    }
                    clipData.refreshShowSize();
                    clipData.calculationClipDrawTime(seekTime, isTrimIn);
                }
            }
        }
    }

    private void refreshMainTrackDataTime(long seekTime, boolean isTrimIn) {
        // Rows are matched to assets by position, which assumes mainLaneDataList was built from
        // this lane in the same order.
        if (mainLane == null || ArrayUtil.isEmpty(mainLaneDataList)) {
            SmartLog.e(TAG, "refreshTrackDataTime mainLane or mainLaneDataList is null !!!!");
            return;
        }

        List<HVEAsset> assets = mainLane.getAssets();
        if (assets.size() < mainLaneDataList.size()) {
            // 主轨道切换 可能出现showDataList比 assets大的情况
            SmartLog.w(TAG, "refreshTrackDataTime mainLane size < mainLaneDataList size!!!!");
            return;
        }

        // 更新数据
        for (int i = 0; i < assets.size(); i++) {
            HVEAsset asset = assets.get(i);
            ThumbNailTrackData trackData = mainLaneDataList.get(i);
            trackData.trimInTime = asset.getTrimIn();
            trackData.trimOutTime = asset.getTrimOut();
            trackData.startTime = asset.getStartTime();
            trackData.endTime = asset.getEndTime();
            trackData.duration = asset.getDuration();
            if (asset instanceof HVEKeyFrameAbility) {
                trackData.keyFrames = ((HVEKeyFrameAbility) asset).getAllKeyFrameTimestamp();
                trackData.keyFramesIndex = ((HVEKeyFrameAbility) asset).getSelectedKeyFrame();
            }
            trackData.refreshShowSize();
            trackData.calculationClipDrawTime(seekTime, isTrimIn);
        }

    }

    /**
     * 处理轨道显示区域
     * @param currentTime 当前时刻
     */
    public void handleThumbNailShow(long currentTime) {
        // Recomputes the drawn range of every main and child row for the given time without
        // posting any LiveData.
        handleMainLaneShowTime(currentTime);
        handleChildLaneShowTime(currentTime);
    }

    private void handleChildLaneShowTime(long currentTime) {
        if (ArrayUtil.isEmpty(childLaneDataList)) {
            return;
        }

        synchronized (childLaneDataList) {
            for (List<TrackData> datas : childLaneDataList) {
                for (TrackData data : datas) {
                    data.calculationDrawTime(currentTime);
                }
            }
        }
    }

    private void handleMainLaneShowTime(long currentTime) {
        if (ArrayUtil.isEmpty(mainLaneDataList)) {
            return;
        }
        synchronized (mainLaneDataList) {
            for (ThumbNailTrackData data : mainLaneDataList) {
                data.calculationDrawTime(currentTime);
            }
        }
    }

    /**
     * 主菜单刷新
     */
    private void updateMainCurrentAsset() {
        // The comparison is by reference, so nothing happens while the playhead stays on the same
        // main-lane asset. A change rebuilds the main rows to move isCurMainLaneAsset, then posts
        // the new asset unless the main copy flag takes this one change.
        HVEAsset curMainAsset = getMainLaneAsset();
        if (curMainAsset == mainLaneAsset) {
            return;
        }

        mainLaneAsset = curMainAsset;

        refreshMainTrack();

        if (isMainCopy) {
            isMainCopy = false;
            return;
        }
        liveMainLaneAsset.postValue(mainLaneAsset);
    }

    /**
     * 更新UI数据当前时间轴时间
     *
     * @param currentTime 当前时间
     */
    private void updateViewDataCurrentTime(long currentTime) {
        // Only curTime is set here. Drawn ranges are recomputed by handleThumbNailShow or by the
        // rebuilds.
        if (!mainLaneDataList.isEmpty()) {
            synchronized (mainLaneDataList) {
                for (ThumbNailTrackData data : mainLaneDataList) {
                    data.curTime = currentTime;
                }
            }
        }
        if (childLaneDataList.isEmpty()) {
            return;
        }

        synchronized (childLaneDataList) {
            for (List<TrackData> datas : childLaneDataList) {
                if (datas == null || datas.isEmpty()) {
                    continue;
                }
                for (TrackData data : datas) {
                    data.curTime = currentTime;
                }
            }
        }
    }

    /**
     * 添加片尾,区分自动添加和手动添加
     */
    public HVEAsset addTail(String imagePath, boolean isAuto) {
        // imagePath becomes the LogMessageBuilder2.concat of the given value and the background
        // image name, and the result is the tail background.
        imagePath = LogMessageBuilder2.concat(imagePath, "background.png");
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return null;
        }

        TrackingManagementData.logEvent("300111000000",
                "CLIP_ADDCREDITS", null);

        // 添加历史记录
        if (mEditor != null) {
            HistoryRecorder.getInstance(mEditor)
                    .add(3, HistoryActionType.ADD_TAIL);
        }

        // Chinese locales use the tail2 text template and other locales the tail1 template. The
        // animation path is built under the chosen template.
        String templatePath = MaterialsConstant.DEFAULT_PATH + File.separator
                + (LanguageUtils.isZh() ? "text_template_tail2" : "text_template_tail1");
        HVETailParams hveTailParam = new HVETailParams();
        // For Chinese locales, the English app name is added as the minor name.
        if (LanguageUtils.isZh()) {
            hveTailParam.setMinorName(
                    LanguageUtils.getStringToEnglish(getApplication(), R.string.app_name));
        }

        String showName;
        // The main name is the localized app name for Chinese, French, Spanish, German and
        // Russian, and the English app name for every other locale.
        if (LanguageUtils.isZh()) {
            showName = getApplication().getString(R.string.app_name);
        } else if (LanguageUtils.isFR() || LanguageUtils.isES() || LanguageUtils.isDE()
                || LanguageUtils.isRU()) {
            showName = getApplication().getString(R.string.app_name);
        } else {
            showName = LanguageUtils.getStringToEnglish(getApplication(), R.string.app_name);
        }
        hveTailParam.setBackPath(imagePath)
                .setTextTemplatePath(templatePath)
                .setAnimationPath(templatePath + "/configs" + "/fade_in")
                .setDuration(3000)
                .setMainName(showName)
                .setEditableText(getApplication().getString(R.string.edit_tail));
        List<HVEAsset> hveAssets;
        if (isAuto) {
            // isAuto chooses autoAppendTail over appendTail, and both take the same parameters.
            hveAssets = timeLine.autoAppendTail(hveTailParam);
        } else {
            hveAssets = timeLine.appendTail(hveTailParam);
        }
        // Main rows are rebuilt before the result is checked, so the track follows the timeline
        // even when the append failed.
        refreshMainTrack();

        if (ArrayUtil.isEmpty(hveAssets)) {
            SmartLog.e(TAG, "addTail failed :list is empty!");
            return null;
        }
        // At least three assets are expected. The third is flagged as default tail text when it is
        // a word asset, and the first is returned.
        if (hveAssets.size() < 3) {
            SmartLog.e(TAG, "addTail failed :list is size error!");
            return null;
        }
        HVEAsset hveAsset = hveAssets.get(2);
        if (hveAsset instanceof HVEWordAsset) {
            ((HVEWordAsset) hveAsset).setIsDefaultTailText(true);
        }
        return hveAssets.get(0);
    }

    /**
     * 1.移动卡片开始
     *
     * @param uuid 移动资产的uuid
     */
    public void moveTrackBegin(String uuid) {
        if (mEditor == null) {
            return;
        }
        // Records history before a drag, and the uuid argument is not read. moveTrackFinish
        // removes this entry when the move fails, so the two calls must come in pairs.
        HistoryRecorder.getInstance(mEditor).add(3,
                10015);
    }

    /**
     * 2.移动卡片结束
     *
     * @param uuid        操作资产
     * @param targetLane  目标轨道
     * @param targetStart 目标起始位置
     */
    public void moveTrackFinish(String uuid, int targetLane, long targetStart) {
        boolean isMoved = false;
        // The UUID is tried first as an asset and then as an effect. If both match, the effect's
        // move result decides. A failed or unresolved move removes the entry that moveTrackBegin
        // added.
        HVEAsset asset = AssetUtil.getAssetByUUID(uuid, mEditor);

        if (asset != null) {
            isMoved = moveAsset(asset, targetLane, targetStart);
        }

        HVEEffect effect = AssetUtil.getEffectByUUID(uuid, mEditor);
        if (effect != null) {
            isMoved = moveEffect(effect, targetLane, targetStart);
        }

        if (!isMoved) {
            if (mEditor != null) {
                HistoryRecorder.getInstance(mEditor).remove();
                SmartLog.e(TAG, "moveTrack failed ! can not get move object!");
            }
        }
    }

    private boolean moveAsset(HVEAsset asset, int targetLane, long targetStart) {
        if (asset == null || mTimeLine == null) {
            return false;
        }

        // 获取目标轨道
        HVELane.HVELaneType laneType = AssetUtil.getLaneTypeByAsset(asset);
        // A lane type other than video, audio or sticker leaves toLane null and fails the move.
        if (laneType == null) {
            return false;
        }

        HVELane toLane = null;
        switch (laneType) {
            case VIDEO:
                // A missing target lane of the asset's type is appended. The move below still uses
                // targetLane as the destination index.
                toLane = mTimeLine.getVideoLane(targetLane);
                if (toLane == null) {
                    toLane = mTimeLine.appendVideoLane();
                }
                break;
            case AUDIO:
                toLane = mTimeLine.getAudioLane(targetLane);
                if (toLane == null) {
                    toLane = mTimeLine.appendAudioLane();
                }
                break;
            case STICKER:
                toLane = mTimeLine.getStickerLane(targetLane);
                if (toLane == null) {
                    toLane = mTimeLine.appendStickerLane();
                }
                break;
        }
        if (toLane == null) {
            SmartLog.e(TAG, "moveAsset failed ! get lane empty!");
            return false;
        }
        // The asset keeps its duration in the move. On success the playhead jumps to targetStart.
        boolean ret = mTimeLine.moveAssetPosition(laneType, asset.getLaneIndex(), asset.getIndex(), targetLane, targetStart,
                asset.getDuration());
        if (ret) {
            seekTimeLine(targetStart);
        }
        return ret;
    }

    private boolean moveEffect(HVEEffect effect, int targetLane, long targetStart) {
        if (effect == null) {
            return false;
        }
        // A missing target lane is appended with the same lane type as the effect's current lane.
        // If that source lane cannot be found, the move fails.
        HVEEffectLane effectLane = mTimeLine.getEffectLane(targetLane);
        if (effectLane == null) {
            HVEEffectLane lane = mTimeLine.getEffectLane(effect.getLaneIndex());
            if (lane == null) {
                return false;
            }
            effectLane = mTimeLine.appendEffectLane(lane.getLaneType());
        }
        if (effectLane == null) {
            SmartLog.e(TAG, "moveEffect failed ! get lane empty!");
            return false;
        }
        boolean isMove = mTimeLine.moveEffectPosition(effect.getLaneIndex(), effect.getIndex(), targetLane, targetStart);
        if (isMove) {
            seekTimeLine(targetStart);
        }
        return isMove;
    }

    /**
     * update absorb data
     *
     * @param uuid 影响吸附的资产id
     */
    public void updateAbsorbData(String uuid) {
        // 先获取轨道
        if (mTimeLine == null) {
            SmartLog.d(TAG, "update absorb data failed, timeLine is null");
            return;
        }
        List<HVEVideoLane> videoLanes = mTimeLine.getAllVideoLane();
        if (ArrayUtil.isEmpty(videoLanes)) {
            SmartLog.d(TAG, "update absorb data failed, videoLine is null");
            return;
        }
        // The list is cleared only after both lane checks pass, so an early return keeps the
        // previous snap points.
        absorbData.clear();
        // 时间线
        addTimeLineAbsorb();
        // A UUID that matches an asset uses the asset rules, and the effect rules apply only when
        // no asset matches. An unmatched UUID leaves just the playhead point.
        HVEAsset selectActivity = AssetUtil.getAssetByUUID(uuid, mEditor);
        HVEEffect selectEffect = AssetUtil.getEffectByUUID(uuid, mEditor);
        if (selectActivity != null) {
            // 子轨道添加吸附
            addChildAssetAbsorb(uuid, mTimeLine, selectActivity);
            // 添加主轨道吸附
            addMainLineAbsorb(selectActivity, uuid, videoLanes);
        } else if (selectEffect != null) {
            // 子轨道添加吸附
            addChildEffectAbsorb(uuid, mTimeLine, selectEffect);
        }

        absorbDataList.postValue(absorbData);
    }

    /**
     * 当前轨道时间
     *
     * @param editorIndex editorIndex
     * @param uuid        String uuid
     * @return current time
     */
    public long getCurrentTime(int editorIndex, String uuid) {
        // Clamps the stored currentTime into the asset's span, using the same end rule as
        // isSelectLimits. For a non-last asset spanning 1000 to 3000, the end is 2999: a
        // currentTime of 3500 returns 2999, 500 returns 1000, and 2000 returns the timeline's own
        // time. A missing editor or asset also falls back to the timeline's time, and a missing
        // timeline returns currentTime.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        HVETimeLine timeLine = UIHWEditorManager.getInstance().getHVETimeLine(editorIndex);
        if (timeLine == null) {
            return currentTime;
        }
        if (editor == null) {
            return timeLine.getCurrentTime();
        }
        HVEAsset currentAsset = AssetUtil.getAssetByUUID(uuid, editor);
        if (currentAsset == null) {
            return timeLine.getCurrentTime();
        }

        long startTime = currentAsset.getStartTime();
        long endTime = AssetUtil.isEndOfMainLane(editorIndex, currentAsset) ? currentAsset.getEndTime()
                : currentAsset.getEndTime() - 1;

        if (currentTime >= endTime) {
            return endTime;
        } else if (currentTime <= startTime) {
            return startTime;
        }
        return timeLine.getCurrentTime();
    }

    /**
     * 暂停播放
     */
    public void pauseTimeLine() {
        // Pauses only when playing, while playTimeLine pauses unconditionally.
        if (mEditor != null && mEditor.isPlaying()) {
            mEditor.pauseTimeLine();
        }
    }

    /**
     * 播放指定区间
     */
    public void playTimeLine(long startTime, long endTime) {
        if (mEditor == null) {
            return;
        }
        // Pausing first stops any running playback before the range starts playing.
        mEditor.pauseTimeLine();
        mEditor.playCheckTimeLine(startTime, endTime);
    }

    private void refreshPipThumbnail() {
        // Index 0 is the main lane, which refreshMainTrack handles, so only lanes from index 1 are
        // queued. No rows are built here.
        if (mTimeLine == null || thumbnailRequestManager == null) {
            return;
        }
        List<HVEVideoLane> allVideoLanes = mTimeLine.getAllVideoLane();
        if (allVideoLanes.size() <= 1) {
            return;
        }
        for (int i = 1; i < allVideoLanes.size(); i++) {
            HVEVideoLane pipLane = allVideoLanes.get(i);
            List<HVEAsset> assets = pipLane.getAssets();
            for (HVEAsset asset : assets) {
                thumbnailRequestManager.add(asset);
            }
        }

    }

    /**
     * Builds one row per video lane from index 1 and queues each asset for thumbnails. The rows
     * use the constructor flag true, where refreshMainTrack passes false, and isTail is forced
     * false.
     */
    private List<List<TrackData>> getPipData() {
        List<List<TrackData>> datas = new ArrayList<>();
        if (mTimeLine == null || thumbnailRequestManager == null) {
            return datas;
        }
        List<HVEVideoLane> allVideoLanes = mTimeLine.getAllVideoLane();
        if (allVideoLanes.size() <= 1) {
            return datas;
        }
        for (int i = 1; i < allVideoLanes.size(); i++) {
            HVEVideoLane pipLane = allVideoLanes.get(i);
            List<HVEAsset> assets = pipLane.getAssets();
            List<TrackData> pipDatas = new ArrayList<>();
            for (HVEAsset asset : assets) {
                // 音视频类型
                thumbnailRequestManager.add(asset);
                ThumbNailTrackData pipData = new ThumbNailTrackData(asset, intervalRatio, true, selectedUUID);
                pipData.calculationDrawTime(currentTime);
                pipData.laneIndex = asset.getLaneIndex();
                pipData.assetIndex = asset.getIndex();
                pipData.isTail = false;
                pipDatas.add(pipData);
            }
            datas.add(pipDatas);
        }
        return datas;
    }

    private List<List<TrackData>> getAudioData() {
        List<List<TrackData>> datas = new ArrayList<>();
        if (mTimeLine == null || volumeRequestManager == null) {
            return datas;
        }

        List<HVEAudioLane> audioLanes = mTimeLine.getAllAudioLane();
        // pathList limits volume requests within one call: only the first audio asset with a given
        // path is queued.
        ArrayList<String> pathList = new ArrayList<>();
        for (HVEAudioLane lane : audioLanes) {
            List<HVEAsset> assets = lane.getAssets();
            List<TrackData> audioDatas = new ArrayList<>();
            for (HVEAsset asset : assets) {
                AudioTrackData audioTrackData = new AudioTrackData(asset, intervalRatio, selectedUUID);

                // 更新脚印
                if (asset instanceof HVEAudioAsset) {
                    // Audio rows also carry the asset's footprint list.
                    audioTrackData.updateFootPrints(((HVEAudioAsset) asset).getFootPrintList());
                }

                String assetPath = asset.getPath();
                if ((asset instanceof HVEAudioAsset) && !pathList.contains(assetPath)) {
                    volumeRequestManager.add((HVEAudioAsset) asset);
                    pathList.add(assetPath);
                }
                audioTrackData.laneIndex = asset.getLaneIndex();
                audioTrackData.assetIndex = asset.getIndex();
                audioTrackData.calculationDrawTime(currentTime);
                audioDatas.add(audioTrackData);
            }
            datas.add(audioDatas);
        }

        return datas;
    }

    private List<List<TrackData>> getStickerData() {
        List<List<TrackData>> datas = new ArrayList<>();
        if (mTimeLine == null || thumbnailRequestManager == null) {
            return datas;
        }
        // Sticker and word rows are built without calculationDrawTime, unlike the other builders.
        // The handleChildLaneShowTime call in refreshSubTrack computes it afterwards.
        List<HVEStickerLane> stickerLanes = mTimeLine.getAllStickerLane();
        for (HVEStickerLane lane : stickerLanes) {
            List<HVEAsset> assets = lane.getAssets();
            List<TrackData> stickerWordDatas = new ArrayList<>();
            for (HVEAsset asset : assets) {
                thumbnailRequestManager.add(asset);
                StickerWordTrackData stickerWordData = new StickerWordTrackData(asset, intervalRatio, selectedUUID);
                stickerWordData.laneIndex = asset.getLaneIndex();
                stickerWordData.assetIndex = asset.getIndex();
                stickerWordDatas.add(stickerWordData);
            }
            datas.add(stickerWordDatas);
        }
        return datas;
    }

    private List<List<TrackData>> getFilterData() {
        List<List<TrackData>> datas = new ArrayList<>();
        if (mTimeLine == null) {
            return datas;
        }
        // Normal effect lanes contribute only filter and adjust effects, and each such lane still
        // yields a row, which may be empty. Adjust lanes contribute every effect. Rows follow lane
        // order, normal lanes first.
        List<HVEEffectLane> hveEffectLanes = mTimeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.NORMAL);
        if (hveEffectLanes != null) {
            for (HVEEffectLane lane : hveEffectLanes) {
                List<TrackData> filterAdjustDatas = new ArrayList<>();
                List<HVEEffect> trackEffects = lane.getEffects();
                for (HVEEffect effect : trackEffects) {
                    HVEEffect.HVEEffectType effectType = effect.getEffectType();
                    if (effectType != HVEEffect.HVEEffectType.FILTER && effectType != HVEEffect.HVEEffectType.ADJUST) {
                        continue;
                    }
                    FilterAdjustTrackData trackData = new FilterAdjustTrackData(effect, intervalRatio, selectedUUID);
                    trackData.calculationDrawTime(currentTime);
                    trackData.filterNum = effect.getIntVal(EFFECT_ADJUST_COUNT_KEY);
                    trackData.laneIndex = effect.getLaneIndex();
                    trackData.assetIndex = effect.getIndex();
                    filterAdjustDatas.add(trackData);
                }
                datas.add(filterAdjustDatas);
            }
        }
        List<HVEEffectLane> adjustLanes = mTimeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.ADJUST);
        if (adjustLanes != null) {
            for (HVEEffectLane lane : adjustLanes) {
                List<TrackData> adjustDatas = new ArrayList<>();
                List<HVEEffect> trackEffects = lane.getEffects();
                for (HVEEffect effect : trackEffects) {
                    FilterAdjustTrackData trackData = new FilterAdjustTrackData(effect, intervalRatio, selectedUUID);
                    trackData.calculationDrawTime(currentTime);
                    trackData.filterNum = effect.getIntVal(EFFECT_ADJUST_COUNT_KEY);
                    trackData.laneIndex = effect.getLaneIndex();
                    trackData.assetIndex = effect.getIndex();
                    adjustDatas.add(trackData);
                }
                datas.add(adjustDatas);
            }
        }
        return datas;
    }

    private List<List<TrackData>> getSpecialData() {
        List<List<TrackData>> datas = new ArrayList<>();
        if (mTimeLine == null) {
            return datas;
        }
        // Normal lanes contribute only normal and mask effects, and effect lanes contribute all of
        // theirs. Each lane gives one row, which may be empty, with normal lanes first.
        List<HVEEffectLane> maskLanes = mTimeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.NORMAL);
        if (maskLanes != null) {
            for (HVEEffectLane lane : maskLanes) {
                List<TrackData> patchMaskDatas = new ArrayList<>();
                List<HVEEffect> trackEffects = lane.getEffects();
                for (HVEEffect effect : trackEffects) {
                    HVEEffect.HVEEffectType effectType = effect.getEffectType();
                    if (effectType != HVEEffect.HVEEffectType.NORMAL && effectType != HVEEffect.HVEEffectType.MASK) {
                        continue;
                    }
                    FilterAdjustTrackData trackData = new FilterAdjustTrackData(effect, intervalRatio, selectedUUID);
                    trackData.calculationDrawTime(currentTime);
                    trackData.filterNum = effect.getIntVal(EFFECT_ADJUST_COUNT_KEY);
                    trackData.laneIndex = effect.getLaneIndex();
                    trackData.assetIndex = effect.getIndex();
                    patchMaskDatas.add(trackData);
                }
                datas.add(patchMaskDatas);
            }
        }
        List<HVEEffectLane> effectLanes = mTimeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT);
        if (effectLanes != null) {
            for (HVEEffectLane lane : effectLanes) {
                List<TrackData> effectDatas = new ArrayList<>();
                List<HVEEffect> trackEffects = lane.getEffects();
                for (HVEEffect effect : trackEffects) {
                    FilterAdjustTrackData trackData = new FilterAdjustTrackData(effect, intervalRatio, selectedUUID);
                    trackData.calculationDrawTime(currentTime);
                    trackData.filterNum = effect.getIntVal(EFFECT_ADJUST_COUNT_KEY);
                    trackData.laneIndex = effect.getLaneIndex();
                    trackData.assetIndex = effect.getIndex();
                    effectDatas.add(trackData);
                }
                datas.add(effectDatas);
            }
        }
        return datas;
    }

    // 停止传递填充数据
    private final MutableLiveData<Boolean> isNeedStopFilling = new MutableLiveData<>();

    public MutableLiveData<Boolean> getIsNeedStopFilling() {
        return isNeedStopFilling;
    }

    public void stopTrackFilling() {
        // Posted to the main thread because setValue must run there. Observers get true, and
        // nothing in this class resets it.
        ThreadPoolUtil.postToMain(() -> isNeedStopFilling.setValue(true));
    }

    private final MutableLiveData<Long> selectedMain = new MutableLiveData<>();

    public MutableLiveData<Long> getSelectedMain() {
        return selectedMain;
    }

    public void setSelectedMain(long time) {
        // Uses postValue, so callers need not be on the main thread.
        selectedMain.postValue(time);
    }

    public void setSoundTrack(boolean isNeedSound) {
        if (mainLane != null) {
            // The flag is passed straight to setMute, so true mutes the main lane. Rows are
            // rebuilt afterwards.
            mainLane.setMute(isNeedSound);
            refreshTrack();
        }
    }

    public void seekTimeLine(long time, boolean fromUser, boolean isScroll) {
        // Uses no completion callback.
        seekTimeLine(time, fromUser, isScroll, null);
    }

    public void seekTimeLine(long time, boolean fromUser, boolean isScroll, HuaweiVideoEditor.SeekCallback callback) {
        if (mEditor == null) {
            return;
        }

        SmartLog.d(TAG, "seekTimeLine : " + time + " , isFling = " + fromUser + " , isScrollTrack = " + isScroll);

        // Backward seeks run at once and cancel any pending forward seek. A user backward seek
        // closer than REAL_SEEK_MIN_INTERVAL to the last backward target is dropped entirely,
        // including the playhead update. With a last target of 5000, a drag to 4980 is ignored
        // while a drag to 4960 seeks.
        if (time < currentTime) {
            if (Math.abs(lastSeeKToTime - time) >= REAL_SEEK_MIN_INTERVAL || !fromUser) {
                seekHandler.removeCallbacksAndMessages(null);
                // Backward seeks always pass true as the second argument, while the delayed
                // forward path passes the inverse of fromUser.
                mEditor.seekTimeLine(time, true, callback);
                lastSeeKToTime = time;
            } else {
                return;
            }
        } else {
            long curTime = System.currentTimeMillis();
            long delay = 0;
            // Within SEEK_INTERVAL ms of the last executed forward seek, pending seeks are
            // discarded and this one is posted once SEEK_INTERVAL has passed. For example, 4 ms
            // since the last seek gives a 6 ms delay; otherwise the delay is 0.
            if (curTime - lastSeeKTime < SEEK_INTERVAL) {
                seekHandler.removeCallbacksAndMessages(null);
                delay = SEEK_INTERVAL - (curTime - lastSeeKTime);
            }
            seekHandler.postDelayed(() -> {
                // The timestamp is taken when the posted seek runs, so the interval counts from
                // the last executed forward seek, not from the last request.
                lastSeeKTime = System.currentTimeMillis();
                if (mEditor == null) {
                    return;
                }
                mEditor.seekTimeLine(time, !fromUser, callback);
            }, delay);
        }
        // The playhead and rows update immediately, before a delayed forward seek reaches the
        // editor.
        setLiveCurrentTime(time);

        // Track scrolling gets a synchronous setValue on top of the post from setLiveCurrentTime,
        // so this method must run on the main thread.
        if (isScroll) {
            scrollTrackTime.setValue(time);
        }
    }
}
