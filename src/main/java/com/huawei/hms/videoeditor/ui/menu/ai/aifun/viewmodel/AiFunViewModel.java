/*
 * Keeps the AI fun panel's state, the selected asset, a running flag and a hidden flag, and
 * signals panels through LiveData set with postValue. Each effect method works on selectedAsset:
 * picture effects go through the asset as an HVEImageAsset, water walk through video lane 0 of the
 * activity's editor, and each silently does nothing when the asset or lane is missing.
 * setSelectedAsset must therefore come before any init, detect or stop call, and the is methods
 * answer from the selected asset's own flags or effect list.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;

/**
 * The AI fun effects of the selected clip: oil painting, stereo album, face smile and motion photo
 * on a picture, water walk (dynamic ghost) on a video of the main lane. It holds the asset the AI
 * fun panel works on, whether an effect is being made, and tells the panels when to refresh, reset
 * or show loading.
 */
public class AiFunViewModel extends AndroidViewModel {
    private static final String TAG = "AiFunViewModel";

    /**
     * Carries the operation id of the menu item that opened the panel.
     */
    private final MutableLiveData<Integer> aiFunEnter = new MutableLiveData<>();

    private final MutableLiveData<Boolean> resetAIFunMenu = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isCancelMotionPhoto = new MutableLiveData<>();

    private final MutableLiveData<Boolean> cancelMotionPhotoAction = new MutableLiveData<>();

    /**
     * Carries the asset whose menu should be shown again.
     */
    private final MutableLiveData<HVEAsset> refreshAIFunMenu = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isLoadingView = new MutableLiveData<>();

    /**
     * The asset every effect method below acts on; nothing here clears it, so it stays until
     * replaced.
     */
    private HVEAsset selectedAsset;

    /**
     * volatile, so a change made on one thread, such as an AI callback's, is seen on another.
     */
    private volatile boolean isRunning;

    private boolean isHiddenFragment;

    public AiFunViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getAiFunEnter() {
        return aiFunEnter;
    }

    /**
     * Opens the AI fun panel for the menu item with this operation id.
     */
    public void setAiFunEnter(int operateId) {
        // postValue may be called from any thread; several posts before the main thread runs
        // deliver only the last id.
        aiFunEnter.postValue(operateId);
    }

    public MutableLiveData<Boolean> getResetAIFunMenu() {
        return resetAIFunMenu;
    }

    public void setResetAIFunMenu(boolean reset) {
        resetAIFunMenu.postValue(reset);
    }

    public MutableLiveData<Boolean> getIsCancelMotionPhoto() {
        return isCancelMotionPhoto;
    }

    public void setIsCancelMotionPhoto(boolean isCancel) {
        isCancelMotionPhoto.postValue(isCancel);
    }

    public MutableLiveData<Boolean> getCancelMotionPhotoAction() {
        return cancelMotionPhotoAction;
    }

    /**
     * Asks the AI handler to stop a motion photo being made.
     */
    public void setCancelMotionPhotoAction(boolean cancel) {
        cancelMotionPhotoAction.postValue(cancel);
    }

    public MutableLiveData<HVEAsset> getRefreshAIFunMenu() {
        return refreshAIFunMenu;
    }

    /**
     * Shows the AI fun menu again for this asset (after an effect was added or removed).
     */
    public void refreshAIFunMenu(HVEAsset asset) {
        refreshAIFunMenu.postValue(asset);
    }

    public MutableLiveData<Boolean> getIsLoadingView() {
        return isLoadingView;
    }

    public void setIsLoadingView(boolean isLoading) {
        isLoadingView.postValue(isLoading);
    }

    public HVEAsset getSelectedAsset() {
        return selectedAsset;
    }

    public void setSelectedAsset(HVEAsset selectedAsset) {
        this.selectedAsset = selectedAsset;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isHiddenFragment() {
        return isHiddenFragment;
    }

    public void setHiddenFragment(boolean hiddenFragment) {
        isHiddenFragment = hiddenFragment;
    }

    private HVEImageAsset getSelectedImage() {
        // Any non-picture asset, or no asset, gives null with a warning, which the picture effect
        // methods turn into a silent no-op.
        if (selectedAsset instanceof HVEImageAsset) {
            return (HVEImageAsset) selectedAsset;
        }
        SmartLog.w(TAG, "the selected asset is no picture");
        return null;
    }

    private boolean hasEffect(HVEAsset asset, HVEEffect.HVEEffectType type) {
        // True only when the asset holds at least one effect of the given type; a null asset gives
        // false.
        return asset != null && !asset.getEffectsWithType(type).isEmpty();
    }

    // Oil painting on a picture.

    public void initOilPainting(HVEAIInitialCallback callback) {
        // Without a selected picture the callback is never called, so a caller waiting on it waits
        // forever.
        HVEImageAsset image = getSelectedImage();
        if (image != null) {
            image.oilPaintingInit(callback);
        }
    }

    public void detectOilPainting(HVEAIProcessCallback callback) {
        HVEImageAsset image = getSelectedImage();
        if (image != null) {
            image.oilPaintingDetect(callback);
        }
    }

    public void stopOilPainting() {
        HVEImageAsset image = getSelectedImage();
        if (image != null) {
            image.interruptOilPainting();
        }
    }

    /**
     * True when an oil painting of this picture was made before and is kept in the cache.
     */
    public boolean hasOilPainting() {
        HVEImageAsset image = getSelectedImage();
        // False for a non-picture or no selection, without touching the cache.
        return image != null && image.hasOilPaintingCache();
    }

    public void loadOilPaintingCache() {
        HVEImageAsset image = getSelectedImage();
        if (image != null) {
            image.loadOilPaintingCache();
        }
    }

    // Stereo album on a picture.

    public void initStereoAlbum(HVEAIInitialCallback callback) {
        HVEImageAsset image = getSelectedImage();
        if (image != null) {
            // Init and add are separate calls here: detectStereoAlbum expects the engine set up by
            // this one.
            image.initStereoAlbumEngine(callback);
        }
    }

    public void detectStereoAlbum(HVEAIProcessCallback callback) {
        HVEImageAsset image = getSelectedImage();
        if (image != null) {
            image.addStereoAlbumEffect(callback);
        }
    }

    // Water walk on a video of the main lane.

    private HVEVideoLane getMainLane(Activity activity) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activity);
        if (editor == null) {
            return null;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        // The main lane is always video lane 0; a missing editor or timeline gives null.
        return timeLine == null ? null : timeLine.getVideoLane(0);
    }

    public void initWaterWalk(Activity activity, HVEAIInitialCallback callback) {
        HVEVideoLane lane = getMainLane(activity);
        if (lane == null) {
            SmartLog.w(TAG, "initWaterWalk: no main lane");
            return;
        }
        // Works without any selected asset; only detect and reset need a video selected.
        lane.waterWalkInit(callback);
    }

    public void detectWaterWalk(Activity activity, HVEAIProcessCallback callback) {
        HVEVideoLane lane = getMainLane(activity);
        // Needs a video selected, whose index is taken as its place on lane 0.
        if (lane == null || !(selectedAsset instanceof HVEVideoAsset)) {
            SmartLog.w(TAG, "detectWaterWalk: no main lane or no video selected");
            return;
        }
        lane.waterWalkDetect(selectedAsset.getIndex(), callback);
    }

    public void stopWaterWalk(Activity activity) {
        HVEVideoLane lane = getMainLane(activity);
        if (lane != null) {
            // Interrupts whatever water walk runs on the main lane, whichever asset is selected.
            lane.interruptWaterWalk();
        }
    }

    /**
     * Takes the water walk off the selected video and gives it back its original clip.
     */
    public void resetWaterWalk(Activity activity) {
        HVEVideoLane lane = getMainLane(activity);
        if (lane != null && selectedAsset instanceof HVEVideoAsset) {
            // Skipped silently when nothing of the video lane or selection is there to reset.
            lane.cancelWaterWalk(selectedAsset.getIndex());
        }
    }

    // Which AI fun effect the selected asset carries.

    public boolean isWaterWalk(Activity activity) {
        // Answered from the selected asset alone; a picture with such an effect still gives false.
        return selectedAsset instanceof HVEVideoAsset && hasEffect(selectedAsset, HVEEffect.HVEEffectType.WATERWALK);
    }

    public boolean isFaceReenact(Activity activity) {
        // Face reenact and the two checks below read the picture's own enabled flag, not its
        // effect list.
        HVEImageAsset image = selectedAsset instanceof HVEImageAsset ? (HVEImageAsset) selectedAsset : null;
        return image != null && image.isFaceReenactEnabled();
    }

    public boolean isFaceSmile(Activity activity) {
        // Face smile is the only picture effect checked through the effect list, by type.
        return selectedAsset instanceof HVEImageAsset && hasEffect(selectedAsset, HVEEffect.HVEEffectType.FACE_SMILE);
    }

    public boolean isStereoAlbum(Activity activity) {
        HVEImageAsset image = selectedAsset instanceof HVEImageAsset ? (HVEImageAsset) selectedAsset : null;
        return image != null && image.isStereoAlbumEnabled();
    }

    public boolean isOiLPainting(Activity activity) {
        HVEImageAsset image = selectedAsset instanceof HVEImageAsset ? (HVEImageAsset) selectedAsset : null;
        return image != null && image.isOilPaintingEnabled();
    }
}
