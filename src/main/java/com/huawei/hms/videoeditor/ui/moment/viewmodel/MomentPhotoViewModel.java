/*
 * Holds the selection state of the moment photo picker and numbers the picked media. `setIndex`
 * gives each selected item its 1-based pick order, copies that order onto the matching entry of
 * the full media list by path, and tracks the highest matched order and the summed video duration.
 * `setChangeSelectedList` records the item that changed and posts the new selection to observers.
 * The high-definition switch is persisted in shared preferences rather than kept in memory.
 */
package com.huawei.hms.videoeditor.ui.moment.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.ui.bean.ChooseAdjustBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.List;

public class MomentPhotoViewModel extends AndroidViewModel {
    private static final String TAG = "MomentPhotoViewModel";
    // Largest index among the matched materials
    private int maxIndex = 0;
    /**
     * Stores the list reference passed in, not a copy.
     */
    private List<MediaData> selectedList;
    private boolean isSelectedInto = false;

    // The last selected material
    private MediaData changeMediaData;

    public static final int NAVIGATION_BAR_HIDE = 1;
    public static final int NAVIGATION_BAR_SHOW = 0;

    // The selected material index in the total material
    private int clickPosition = 0;

    private long totalDuration;

    /**
     * change material selected
     */
    private MutableLiveData<List<MediaData>> changeSelectedList = new MutableLiveData<>();

    private static final String HD_STATE_NAME = "HD_STATE_NAME";
    private static final String HD_STATE_KEY = "HD_STATE_KEY";

    /**
     * The changed item is stored before the list is posted, so an observer reacting to the new
     * list can read it through `getChangeMediaData`.
     */
    public void setChangeSelectedList(List<MediaData> selectedList, MediaData changeMediaData) {
        this.changeMediaData = changeMediaData;
        this.changeSelectedList.postValue(selectedList);
    }

    public MomentPhotoViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * If `selectedData` is null, the previous total is returned and nothing is reset. Otherwise
     * every entry of `listInfos` is first reset to index 0. For example, selecting [video A of
     * 3000, photo B] gives A index 1 and B index 2 with a total of 3000; if only B has a path
     * match, `maxIndex` is 2.
     */
    public long setIndex(List<MediaData> selectedData, List<MediaData> listInfos) {
        if (selectedData == null) {
            return totalDuration;
        }
        maxIndex = 0;
        totalDuration = 0L;
        for (MediaData mediaData : listInfos) {
            if (mediaData == null) {
                continue;
            }
            mediaData.setIndex(0);
        }
        for (int i = 0; i < selectedData.size(); i++) {
            MediaData selectedMedia = selectedData.get(i);
            if (selectedMedia == null) {
                continue;
            }
            selectedMedia.setIndex(i + 1);
            if (selectedMedia.isVideo()){
                totalDuration += selectedMedia.getDuration();
            }
            String selectedPath = selectedMedia.getPath();
            // Only the first entry with the same path gets the order, and selected items must have
            // non-null paths.
            for (int j = 0; j < listInfos.size(); j++) {
                MediaData mediaData = listInfos.get(j);
                if (mediaData == null) {
                    continue;
                }
                if (selectedPath.equals(mediaData.getPath())) {
                    // Give the matching material the selected order
                    maxIndex = Math.max(maxIndex, i + 1);
                    mediaData.setIndex(i + 1);
                    break;
                }
            }
        }
        return totalDuration;
    }

    /**
     * Removes only the first entry whose path matches, and leaves the list unchanged when none
     * does.
     */
    public void removeData(MediaData mediaData, List<MediaData> list) {
        String mediaPath = mediaData.getPath();
        for (int i = 0; i < list.size(); i++) {
            MediaData mediaData1 = list.get(i);
            if (mediaData1 == null) {
                continue;
            }
            if (mediaPath.equals(mediaData1.getPath())) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Logs a tracking event carrying the material count and orientation.
     */
    public void setAdjustDotOperating(int materialSize, boolean isLandscape) {
        ChooseAdjustBean chooseAdjustBean = new ChooseAdjustBean();
        chooseAdjustBean.setMaterialSize(materialSize);
        chooseAdjustBean.setLandscape(isLandscape);
        TrackingManagementData.logEvent("200700000151",
                "choose_moment_fragment_adjust", chooseAdjustBean);
    }

    public MutableLiveData<List<MediaData>> getChangeSelectedList() {
        return changeSelectedList;
    }

    public boolean isSelectedInto() {
        return isSelectedInto;
    }

    public void setSelectedInto(boolean selectedInto) {
        isSelectedInto = selectedInto;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setSelectedList(List<MediaData> dataList) {
        selectedList = dataList;
    }

    public List<MediaData> getSelectedList() {
        return selectedList;
    }

    public MediaData getChangeMediaData() {
        return changeMediaData;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * Obtain the status of high-definition conversion
     */
    public boolean getHDState() {
        // Defaults to false when the setting has never been stored.
        return SharedPreferenceUtil.get(HD_STATE_NAME).getBoolean(HD_STATE_KEY, false);
    }

    /**
     * Set the status of high-definition conversion
     */
    public void setHDState(boolean state) {
        SharedPreferenceUtil.get(HD_STATE_NAME).put(HD_STATE_KEY, state);
    }

}
