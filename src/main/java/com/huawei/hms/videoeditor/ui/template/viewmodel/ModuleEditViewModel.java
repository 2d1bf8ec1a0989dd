/*
 * Links the template edit pages to the editor. initData stores the picked media, and
 * updateDataProject copies each item's path and trim into the template's video and image slots, in
 * order, before rebuilding the project. The text-editing state passes through LiveData;
 * setTextTemplateEdit uses postValue and may be called from any thread, while setTemplateText and
 * setKeyBordShow use setValue and must run on the main thread. initCoverPath asks the editor for a
 * frame, saves it on the callback's thread, and applies it to the timeline on the UI thread.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateWordData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the template edit pages: the editor playing the template, the media the user picked for
 * its slots, the text element being edited and the keyboard state.
 */
public class ModuleEditViewModel extends AndroidViewModel {
    private static final String TAG = "ModuleEditViewModel";

    private static final String COVER_NAME = "cover.jpg";

    /**
     * Filled only by initData and read by index in updateDataProject, so list position is slot
     * position.
     */
    private final List<MaterialData> mInitData = new ArrayList<>();

    private final MutableLiveData<TemplateWordData> mTextTemplateEdit = new MutableLiveData<>();

    private final MutableLiveData<String> mTemplateText = new MutableLiveData<>();

    /**
     * Starts as false so an observer receives a value as soon as it subscribes.
     */
    private final MutableLiveData<Boolean> mKeyBordShow = new MutableLiveData<>(false);

    private final MutableLiveData<List<MediaData>> mSlotMediaData = new MutableLiveData<>();

    private final MutableLiveData<TemplateResource> mTemplateResourceData = new MutableLiveData<>();

    private HuaweiVideoEditor mEditor;

    /**
     * -1 means no line is selected; it is set together with mTextTemplateEdit.
     */
    private int mTextTemplateEditSelectIndex = -1;

    public ModuleEditViewModel(@NonNull Application application) {
        super(application);
    }

    public HuaweiVideoEditor getEditor() {
        return mEditor;
    }

    public void setEditor(HuaweiVideoEditor editor) {
        mEditor = editor;
    }

    /**
     * The media picked for the template's video and image slots, in slot order.
     */
    public void initData(List<?> selectAssetList) {
        // Cleared first, so a null list leaves no picks. Items that are not MaterialData are
        // skipped and later items move up a slot: [A, x, B] fills slot 0 with A and slot 1 with B.
        mInitData.clear();
        if (selectAssetList == null) {
            return;
        }
        for (Object item : selectAssetList) {
            if (item instanceof MaterialData) {
                mInitData.add((MaterialData) item);
            }
        }
    }

    /**
     * The media shown in the template's slots on the edit page.
     */
    public MutableLiveData<List<MediaData>> getSlotMediaData() {
        return mSlotMediaData;
    }

    /**
     * The template being edited, posted again after each change of its slots.
     */
    public MutableLiveData<TemplateResource> getTemplateResourceData() {
        return mTemplateResourceData;
    }

    public List<MaterialData> getInitData() {
        return mInitData;
    }

    /**
     * Puts the picked media into the template's video and image slots (slot i takes item i, with its
     * trim) and rebuilds the template's project from them.
     */
    public void updateDataProject(TemplateResource templateResource) {
        if (templateResource == null || templateResource.getTemplateProperty() == null) {
            SmartLog.e(TAG, "updateDataProject templateResource is null");
            return;
        }
        List<HVEEditableElement> elements = TemplateUtils.getVideoImageEditableElement(templateResource);
        // Extra picks or extra slots are left alone. With 3 slots and 2 picks, slots 0 and 1 take
        // the picks and slot 2 keeps the template's own media.
        int count = Math.min(elements.size(), mInitData.size());
        for (int i = 0; i < count; i++) {
            MaterialData materialData = mInitData.get(i);
            HVEEditableElement element = elements.get(i);
            element.setUrl(materialData.getPath());
            // A trim is copied only when one of its ends is set; 0/0 means the item was not cut,
            // so the element keeps its own trim.
            if (materialData.getCutTrimOut() > 0 || materialData.getCutTrimIn() > 0) {
                element.setTrimIn(materialData.getCutTrimIn());
                element.setTrimOut(materialData.getCutTrimOut());
            }
        }
        // Runs after every slot is updated, so the rebuilt project sees all the new paths and
        // trims.
        templateResource.setProject(TemplateManager.getInstance().getDataProjectData(templateResource));
    }

    /**
     * Number of distinct video lanes the template's slots lie on.
     */
    public int getLaneOrderCount(TemplateResource templateResource) {
        // The set removes duplicates: slots on lanes 0, 0 and 1 give 2.
        Set<Integer> laneOrders = new HashSet<>();
        for (HVEEditableElement element : TemplateUtils.getVideoImageEditableElement(templateResource)) {
            laneOrders.add(element.getLaneOrder());
        }
        return laneOrders.size();
    }

    public MutableLiveData<TemplateWordData> getTextTemplateEdit() {
        return mTextTemplateEdit;
    }

    /**
     * Opens the text input for a text element of the template; selectIndex is the line of a
     * multi-line text template (-1 for none).
     */
    public void setTextTemplateEdit(TemplateWordData wordData, int selectIndex) {
        // Set synchronously, before the posted value reaches observers, so an observer reading the
        // index gets the one that matches its word data.
        mTextTemplateEditSelectIndex = selectIndex;
        // postValue delivers on the main thread later, so getTemplateWordData may still return the
        // old value right after this call.
        mTextTemplateEdit.postValue(wordData);
    }

    public TemplateWordData getTemplateWordData() {
        return mTextTemplateEdit.getValue();
    }

    public int getTextTemplateEditSelectIndex() {
        return mTextTemplateEditSelectIndex;
    }

    /**
     * The text typed for the element being edited.
     */
    public void setTemplateText(String text) {
        mTemplateText.setValue(text);
    }

    public MutableLiveData<String> getTemplateText() {
        return mTemplateText;
    }

    public void setKeyBordShow(boolean isShow) {
        mKeyBordShow.setValue(isShow);
    }

    public MutableLiveData<Boolean> getKeyBordShow() {
        return mKeyBordShow;
    }

    /**
     * Takes the frame at the template's cover position as the cover of the editor's timeline, saved
     * in the template's folder.
     */
    public void initCoverPath(TemplateResource templateResource, String templateId, HuaweiVideoEditor editor,
        Activity activity, OnCoverCallback callback) {
        // callback must be non-null. This early failure is reported on the caller's thread, not
        // through runOnUiThread.
        if (editor == null || editor.getTimeLine() == null || templateResource == null) {
            SmartLog.w(TAG, "initCoverPath editor or template is null");
            callback.onCoverFail();
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        // A template without properties uses time 0.
        long coverTime = templateResource.getTemplateProperty() == null ? 0
            : templateResource.getTemplateProperty().getTemplateCoverPosition();
        // A position outside the timeline falls back to the start: -1, or anything past
        // getEndTime, becomes 0.
        if (coverTime < 0 || coverTime > timeLine.getEndTime()) {
            coverTime = 0;
        }
        // Any earlier cover is removed and the type reset before the new frame is requested, so
        // the timeline has no cover until the callback adds one.
        timeLine.removeCoverImage();
        timeLine.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
        editor.getBitmapAtSelectedTime(coverTime, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
                // The bitmap is saved on the callback's thread before the switch to the UI thread;
                // if the activity is no longer valid, the file is still written but neither
                // callback method runs.
                String coverPath = saveCover(bitmap, templateId);
                if (!ActivityUtils.isValid(activity)) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    // An empty path means the bitmap was null or saving it failed.
                    if (TextUtils.isEmpty(coverPath)) {
                        callback.onCoverFail();
                        return;
                    }
                    timeLine.addCoverImage(coverPath);
                    callback.onCoverSuccess();
                });
            }

            @Override
            public void onFail(int errorCode) {
                SmartLog.w(TAG, "initCoverPath get bitmap failed: " + errorCode);
                if (ActivityUtils.isValid(activity)) {
                    activity.runOnUiThread(callback::onCoverFail);
                }
            }
        });
    }

    /**
     * Saves into the local folder of the template found by templateId, or else into the app's
     * files dir under content/template. The name is the current milliseconds followed by
     * cover.jpg, so each save makes a new file.
     */
    private String saveCover(Bitmap bitmap, String templateId) {
        if (bitmap == null) {
            return "";
        }
        String coverDir = null;
        if (!TextUtils.isEmpty(templateId)) {
            MaterialsCutContent content = new MaterialsLocalDataManager().queryMaterialsCutContentById(templateId);
            coverDir = content == null ? null : content.getLocalPath();
        }
        if (TextUtils.isEmpty(coverDir)) {
            coverDir = getApplication().getFilesDir().getAbsolutePath() + "/content/template";
        }
        File dir = new File(coverDir);
        // A failed mkdirs is only logged; saveBitmap is still tried, and its result decides
        // success.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            SmartLog.w(TAG, "saveCover mkdirs failed");
        }
        return FileUtil.saveBitmap(bitmap, coverDir + File.separator + System.currentTimeMillis() + COVER_NAME);
    }

    /**
     * The two results are delivered on the UI thread, except for the early failure in
     * initCoverPath.
     */
    public interface OnCoverCallback {
        void onCoverFail();

        void onCoverSuccess();
    }
}
