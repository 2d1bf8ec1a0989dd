/*
 * Keeps which timeline item is selected in one editing activity. The uuid is written into
 * UIHWEditorManager under activityHashcode, and a SelectedData with that uuid and a kind code is
 * posted. The hash code comes from the two-argument constructor, or is replaced through
 * setLiveSelectedData with an Activity or with an asset the manager can place. The main-track and
 * clear calls use whatever hash code was last set. The getters that take an Activity read under
 * that activity's hash code, not the stored one.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.selected;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.track.AssetUtil;

/**
 * The selection on the timeline of one editing activity. The selected uuid is kept in
 * UIHWEditorManager under the activity's hash code, and each change is posted as SelectedData.
 */
public class SelectedViewModel extends AndroidViewModel {
    private final MutableLiveData<SelectedData> liveSelectedData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> clickBg = new MutableLiveData<>();

    /**
     * Key for this view model's selection writes and main-track lookups in UIHWEditorManager.
     */
    private int activityHashcode;

    public SelectedViewModel(@NonNull Application application) {
        super(application);
    }

    public SelectedViewModel(@NonNull Application application, int activityHashcode) {
        super(application);
        this.activityHashcode = activityHashcode;
    }

    public MutableLiveData<SelectedData> getLiveSelectedData() {
        return liveSelectedData;
    }

    public MutableLiveData<Boolean> getClickBg() {
        return clickBg;
    }

    public void setClickBg(boolean isClickBg) {
        clickBg.postValue(isClickBg);
    }

    public void setLiveSelectedData(Activity activity, String uuid) {
        // Rebinds this view model to the given activity before selecting.
        activityHashcode = activity.hashCode();
        select(uuid);
    }

    public void setLiveSelectedData(HVEAsset asset) {
        if (asset == null) {
            setNoLiveSelectedData();
            return;
        }
        // An asset the manager cannot place keeps the previous hash code.
        Integer hashcode = UIHWEditorManager.getInstance().findActivityHashcode(asset.getUuid());
        if (hashcode != null) {
            activityHashcode = hashcode;
        }
        select(asset.getUuid());
    }

    /**
     * Selects the main lane asset at the time.
     */
    public void setLiveSelectedDataOfMainTrack(Long mills) {
        // Null when no main-lane asset covers the time; the selection is then left as it was.
        HVEAsset asset =
            AssetUtil.getAssetByCurrentTime(UIHWEditorManager.getInstance().getFirstVideoLane(activityHashcode), mills);
        if (asset != null) {
            select(asset.getUuid());
        }
    }

    public void setNoLiveSelectedData() {
        // Clearing posts an empty SelectedData: null uuid and kind 0.
        UIHWEditorManager.getInstance().setSelectedUuid(activityHashcode, null);
        liveSelectedData.postValue(new SelectedData());
    }

    public String getSelectedUuid(Activity activity) {
        return UIHWEditorManager.getInstance().getSelectedUuid(activity.hashCode());
    }

    public HVEAsset getSelectedAsset(Activity activity) {
        return UIHWEditorManager.getInstance().getSelectedAsset(activity.hashCode());
    }

    public HVEEffect getSelectedEffect(Activity activity) {
        return UIHWEditorManager.getInstance().getSelectedEffect(activity.hashCode());
    }

    public HVELane getSelectedLane(Activity activity) {
        return UIHWEditorManager.getInstance().getSelectedLane(activity.hashCode(), getSelectedUuid(activity));
    }

    public boolean isMainLanAsset() {
        return AssetUtil.isMainLanAsset(UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode));
    }

    private void select(String uuid) {
        UIHWEditorManager.getInstance().setSelectedUuid(activityHashcode, uuid);
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activityHashcode);
        int type = 0;
        // Assets are tried before effects, so a uuid that finds an asset never gets kind 5; a uuid
        // that finds neither gets 0.
        HVEAsset asset = AssetUtil.getAssetByUUID(uuid, editor);
        if (asset != null) {
            type = getSelectType(asset);
        } else if (AssetUtil.getEffectByUUID(uuid, editor) != null) {
            type = 5;
        }
        // postValue delivers on the main thread, and only the last value if several are posted
        // before it runs.
        liveSelectedData.postValue(new SelectedData(uuid, type));
    }

    private static int getSelectType(HVEAsset asset) {
        // Lane index 0 is the main lane. It splits video into 1 or 3 and pictures into 2 or 4;
        // text, stickers and audio ignore it.
        boolean isMainLane = asset.getLaneIndex() == 0;
        if (asset instanceof HVEVideoAsset) {
            return isMainLane ? 1 : 3;
        }
        if (asset instanceof HVEImageAsset) {
            return isMainLane ? 2 : 4;
        }
        if (asset instanceof HVEWordAsset) {
            HVEWordAsset wordAsset = (HVEWordAsset) asset;
            // A tail text is 12 whatever its word asset type.
            if (wordAsset.isTail()) {
                return 12;
            }
            return wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE ? 8 : 7;
        }
        if (asset instanceof HVEStickerAsset) {
            return 6;
        }
        // Any other asset is 9 when its type is AUDIO, else 0, the same code as no selection.
        return asset.getType() == HVEAsset.HVEAssetType.AUDIO ? 9 : 0;
    }
}
