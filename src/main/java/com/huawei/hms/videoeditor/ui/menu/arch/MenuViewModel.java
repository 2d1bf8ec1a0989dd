package com.huawei.hms.videoeditor.ui.menu.arch;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.AudioAddManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The state of the editor's menus (the open panel, the first menu chosen, the operate menu, the
 * transition entry) and the edits the menus make on the timeline: adding clips to the main lane
 * or picture-in-picture, and removing stickers and the voice of a text.
 */
public class MenuViewModel extends MenuBaseViewModel {
    private final MutableLiveData<Boolean> isShowMenuPanel = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isShowOperateMenu = new MutableLiveData<>();

    private final MutableLiveData<Integer> firstMenuSelectId = new MutableLiveData<>();

    private final MutableLiveData<Boolean> refreshSecondMenu = new MutableLiveData<>();

    private final MutableLiveData<Boolean> refreshUnableMenu = new MutableLiveData<>();

    private final MutableLiveData<Boolean> showTransition = new MutableLiveData<>();

    public MenuViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<Boolean> getIsShowMenuPanel() {
        return isShowMenuPanel;
    }

    public void setIsShowMenuPanel(boolean isShow) {
        isShowMenuPanel.postValue(isShow);
    }

    public MutableLiveData<Boolean> getIsShowOperateMenu() {
        return isShowOperateMenu;
    }

    public void setIsShowOperateMenu(boolean isShow) {
        isShowOperateMenu.postValue(isShow);
    }

    public MutableLiveData<Integer> getFirstMenuSelectId() {
        return firstMenuSelectId;
    }

    public void setFirstMenuSelectId(int menuId) {
        firstMenuSelectId.postValue(menuId);
    }

    public MutableLiveData<Boolean> getRefreshSecondMenu() {
        return refreshSecondMenu;
    }

    public void refreshSecondMenu(boolean isRefresh) {
        refreshSecondMenu.postValue(isRefresh);
    }

    public MutableLiveData<Boolean> getRefreshUnableMenu() {
        return refreshUnableMenu;
    }

    /**
     * Asks the menus to work out again which of their items are disabled.
     */
    public void refreshUnableMenu() {
        refreshUnableMenu.postValue(true);
    }

    public MutableLiveData<Boolean> getShowTransition() {
        return showTransition;
    }

    public void showTransition() {
        showTransition.postValue(true);
    }

    public HVEAsset addVideos(MediaData mediaData) {
        return addVideos(Collections.singletonList(mediaData));
    }

    /**
     * Appends the media to the end of the main lane.
     *
     * @return the first asset added, or null
     */
    public HVEAsset addVideos(List<MediaData> mediaDataList) {
        HVEVideoLane lane = getVideoLane(0);
        if (lane == null) {
            return null;
        }
        return addVideos(mediaDataList, lane.getEndTime());
    }

    /**
     * Inserts the media into the main lane one after another from the time on.
     *
     * @return the first asset added, or null
     */
    public HVEAsset addVideos(List<MediaData> mediaDataList, long insertTime) {
        HVEVideoLane lane = getVideoLane(0);
        if (lane == null || mediaDataList == null) {
            return null;
        }
        HVEAsset firstAsset = null;
        long time = insertTime;
        for (MediaData mediaData : mediaDataList) {
            if (mediaData == null || mediaData.isEmpty()) {
                continue;
            }
            HVEAsset asset = mediaData.isVideo() ? lane.appendVideoAsset(mediaData.getPath(), time)
                : lane.appendImageAsset(mediaData.getPath(), time);
            if (asset == null) {
                continue;
            }
            cutAssetNoSeekTimeLine(mediaData, asset);
            time = asset.getEndTime();
            if (firstAsset == null) {
                firstAsset = asset;
            }
        }
        return firstAsset;
    }

    /**
     * Adds the media at the playhead on the first picture-in-picture lane with room for it, or
     * on a new lane.
     */
    public HVEAsset addPip(MediaData mediaData) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || mediaData == null || mediaData.isEmpty()) {
            return null;
        }
        long startTime = timeLine.getCurrentTime();
        long duration = mediaData.isVideo() && mediaData.getCutTrimOut() + mediaData.getCutTrimIn() > 0
            ? mediaData.getDuration() - mediaData.getCutTrimIn() - mediaData.getCutTrimOut()
            : mediaData.getDuration();
        HVEVideoLane lane = null;
        List<HVEVideoLane> lanes = timeLine.getAllVideoLane();
        for (int i = 1; i < lanes.size(); i++) {
            if (isFree(lanes.get(i), startTime, startTime + duration)) {
                lane = lanes.get(i);
                break;
            }
        }
        if (lane == null) {
            lane = timeLine.appendVideoLane();
        }
        if (lane == null) {
            return null;
        }
        HVEAsset asset = mediaData.isVideo() ? lane.appendVideoAsset(mediaData.getPath(), startTime)
            : lane.appendImageAsset(mediaData.getPath(), startTime, duration, mediaData.getWidth(),
                mediaData.getHeight());
        if (asset != null) {
            cutAssetNoSeekTimeLine(mediaData, asset);
        }
        return asset;
    }

    /**
     * Gives the new asset the trim, crop and mirroring chosen when it was picked, without moving
     * the playhead.
     */
    public void cutAssetNoSeekTimeLine(MediaData mediaData, HVEAsset asset) {
        if (mediaData == null || asset == null) {
            return;
        }
        HVELane lane = getTimeLine() == null ? null : getTimeLine().getVideoLane(asset.getLaneIndex());
        if (lane != null && asset instanceof HVEVideoAsset) {
            if (mediaData.getCutTrimIn() > 0) {
                lane.cutAsset(asset.getIndex(), mediaData.getCutTrimIn(), HVELane.HVETrimType.TRIM_IN);
            }
            if (mediaData.getCutTrimOut() > 0) {
                lane.cutAsset(asset.getIndex(), mediaData.getCutTrimOut(), HVELane.HVETrimType.TRIM_OUT);
            }
        }
        if (!(asset instanceof HVEVisibleAsset)) {
            return;
        }
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
        // the new asset has no size yet (setHVECut would refuse it): its cut and turn are stored as they are
        if (mediaData.getGlRightTopX() != 0f || mediaData.getGlRightTopY() != 0f) {
            visibleAsset.setHVECutImpl(mediaData.getCut());
        }
        visibleAsset.setRationImpl(mediaData.getRotation());
        if (mediaData.isMirrorStatus()) {
            visibleAsset.setHorizontalMirrorState(true);
        }
        if (mediaData.isVerticalMirrorStatus()) {
            visibleAsset.setVerticalMirrorState(true);
        }
    }

    public List<HVEVideoLane> getPipLaneList() {
        HVETimeLine timeLine = getTimeLine();
        List<HVEVideoLane> lanes = new ArrayList<>();
        if (timeLine == null) {
            return lanes;
        }
        List<HVEVideoLane> allLanes = timeLine.getAllVideoLane();
        for (int i = 1; i < allLanes.size(); i++) {
            lanes.add(allLanes.get(i));
        }
        return lanes;
    }

    /**
     * The picture-in-picture clips as media, numbered in the order of their lanes.
     */
    public ArrayList<MediaData> getPipAssets() {
        ArrayList<MediaData> list = new ArrayList<>();
        int index = 0;
        for (HVEVideoLane lane : getPipLaneList()) {
            for (HVEAsset asset : lane.getAssets()) {
                MediaData mediaData = new MediaData();
                mediaData.setPath(asset.getPath());
                mediaData.setDuration(asset.getDuration());
                mediaData.setType(asset instanceof HVEVideoAsset ? MediaData.MEDIA_VIDEO : MediaData.MEDIA_IMAGE);
                mediaData.setIndex(++index);
                mediaData.setSetSelected(true);
                list.add(mediaData);
            }
        }
        return list;
    }

    /**
     * Removes the selected sticker or text.
     */
    public void deleteStickerAsset() {
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        HVETimeLine timeLine = getTimeLine();
        if (asset == null || timeLine == null) {
            return;
        }
        HVEStickerLane lane = timeLine.getStickerLane(asset.getLaneIndex());
        if (lane != null) {
            lane.removeAsset(asset.getIndex());
        }
    }

    /**
     * Removes the voice made for the text, keeping the text.
     */
    public void deleteTextAssociationAudio(String wordAssetId) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return;
        }
        List<HVEAudioAsset> audioAssets =
            AudioAddManager.getInstance().getAssociationAudioAsset(activityHashcode, wordAssetId);
        for (HVEAudioAsset audioAsset : audioAssets) {
            HVELane lane = timeLine.getAudioLane(audioAsset.getLaneIndex());
            if (lane != null) {
                lane.removeAsset(audioAsset.getIndex());
            }
        }
    }

    /**
     * Makes way for a new voice of the text.
     */
    public void overwriteAssociationAudioAsset(String wordAssetId) {
        deleteTextAssociationAudio(wordAssetId);
    }

    private static boolean isFree(HVELane lane, long startTime, long endTime) {
        for (HVEAsset asset : lane.getAssets()) {
            if (asset.getStartTime() < endTime && asset.getEndTime() > startTime) {
                return false;
            }
        }
        return true;
    }
}
