/*
 * Holds the list of frames drawn over the preview, plus the LiveData through which frame actions,
 * visibility and text state pass between the editor's fragments. The list is guarded by the
 * object's lock. Every change replaces the list whole and posts a copy to selectMaterials, so
 * observers get a snapshot that later changes do not alter. Setters use postValue, so they may be
 * called from any thread; when several values are posted before the main thread runs, LiveData
 * delivers only the last.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames drawn over the preview for editing assets in place, and what the user does with
 * them (copy, delete, edit the text).
 */
public class MaterialEditViewModel extends AndroidViewModel {
    /**
     * Read and written only inside synchronized methods; callers get copies.
     */
    private final List<MaterialEditData> materialList = new ArrayList<>();

    private final MutableLiveData<List<MaterialEditData>> selectMaterials = new MutableLiveData<>();

    private final MutableLiveData<MaterialEditData> materialDelete = new MutableLiveData<>();

    private final MutableLiveData<MaterialEditData> materialCopy = new MutableLiveData<>();

    private final MutableLiveData<MaterialEditData> textDefaultEdit = new MutableLiveData<>();

    private final MutableLiveData<MaterialEditData> stickerEdit = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isMaterialEditShow = new MutableLiveData<>();

    private final MutableLiveData<Boolean> isTextEditState = new MutableLiveData<>();

    private final MutableLiveData<Boolean> refreshState = new MutableLiveData<>();

    private final MutableLiveData<String> text = new MutableLiveData<>();

    private int selectEffectTabIndex;

    public MaterialEditViewModel(@NonNull Application application) {
        super(application);
    }

    public synchronized List<MaterialEditData> getMaterialList() {
        // Returns a copy, so callers may loop over it while another thread replaces the list.
        return new ArrayList<>(materialList);
    }

    public MutableLiveData<List<MaterialEditData>> getSelectMaterials() {
        return selectMaterials;
    }

    /**
     * Shows the frame of one asset in place of the ones shown.
     */
    public synchronized void addMaterialEditData(MaterialEditData data) {
        // Replaces rather than appends. Passing null leaves the list empty and posts that empty
        // list, which removes all frames.
        materialList.clear();
        if (data != null) {
            materialList.add(data);
        }
        selectMaterials.postValue(new ArrayList<>(materialList));
    }

    /**
     * Works like addMaterialEditData for several frames at once; null clears the list.
     */
    public synchronized void addMaterialEditDataList(List<MaterialEditData> dataList) {
        materialList.clear();
        if (dataList != null) {
            materialList.addAll(dataList);
        }
        selectMaterials.postValue(new ArrayList<>(materialList));
    }

    public synchronized void clearMaterialEditData() {
        materialList.clear();
        selectMaterials.postValue(new ArrayList<>());
    }

    /**
     * The asset of the first frame shown, or null.
     */
    public synchronized HVEAsset getSelectAsset() {
        // When several frames are shown, only the first one's asset is returned.
        return materialList.isEmpty() ? null : materialList.get(0).getAsset();
    }

    public void refresh() {
        // Always posts true. Observers are called for each posted value, so the value itself
        // carries no meaning.
        refreshState.postValue(true);
    }

    public MutableLiveData<Boolean> getRefreshState() {
        return refreshState;
    }

    public MutableLiveData<MaterialEditData> getMaterialDelete() {
        return materialDelete;
    }

    public void setMaterialDelete(MaterialEditData data) {
        materialDelete.postValue(data);
    }

    public MutableLiveData<MaterialEditData> getMaterialCopy() {
        return materialCopy;
    }

    public void setMaterialCopy(MaterialEditData data) {
        materialCopy.postValue(data);
    }

    public MutableLiveData<MaterialEditData> getTextDefaultEdit() {
        return textDefaultEdit;
    }

    public void setTextDefaultEdit(MaterialEditData data) {
        textDefaultEdit.postValue(data);
    }

    public MutableLiveData<MaterialEditData> getStickerEdit() {
        return stickerEdit;
    }

    public void setStickerEdit(MaterialEditData data) {
        stickerEdit.postValue(data);
    }

    public MutableLiveData<Boolean> getIsMaterialEditShow() {
        return isMaterialEditShow;
    }

    public void setMaterialEditShow(boolean isShow) {
        isMaterialEditShow.postValue(isShow);
    }

    public MutableLiveData<Boolean> getIsTextEditState() {
        return isTextEditState;
    }

    public void setEditModel(boolean isEdit) {
        isTextEditState.postValue(isEdit);
    }

    public MutableLiveData<String> getText() {
        return text;
    }

    public void setText(String value) {
        text.postValue(value);
    }

    public int getSelectEffectTabIndex() {
        return selectEffectTabIndex;
    }

    public void setSelectEffectTabIndex(int index) {
        // A plain field rather than LiveData, so no one is notified when it changes.
        selectEffectTabIndex = index;
    }
}
