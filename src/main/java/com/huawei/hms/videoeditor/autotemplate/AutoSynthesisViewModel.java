/*
 * Supports the auto-synthesis screen. It resolves templates and their local paths by content ID
 * through MaterialsLocalDataManager and a TemplateManager fetched on first use, prepares an
 * editor's background and canvases, and tops up a category with preset templates. Making a cover
 * takes two steps. initCover stores the listener, the template ID and the timeline in fields, then
 * asks the editor for a frame with this object as the ImageCallback. onSuccess or onFail later
 * read those fields, so a second initCover before the first callback arrives replaces what the
 * first one stored.
 */
package com.huawei.hms.videoeditor.autotemplate;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.videoeditor.autotemplate.bean.AutoSynthesisBean;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.mediatemplate.viewmodel.TemplateBySViewModel;
import com.huawei.hms.videoeditor.ui.template.AutoTemplate;
import com.huawei.hms.videoeditor.ui.template.MovieScriptAdapter;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoSynthesisViewModel extends AndroidViewModel implements HuaweiVideoEditor.ImageCallback {
    private static final String TAG = "AutoSynthesisViewModel";
    /**
     * Timeline saved by initCover. onSuccess adds the saved cover file to it, so it must be set
     * before the editor calls back.
     */
    private HVETimeLine mHVETimeLine;
    /**
     * Set by initCover and read by both image callbacks. When it is null, the outcome is logged
     * but nobody is told.
     */
    private OnCoverCallbackListener mOnCoverCallbackListener;
    /**
     * Template ID.
     */
    private String templateId;
    /**
     * Template resource management class
     */
    public TemplateManager templateResourceManager;

    public AutoSynthesisViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Fetches the shared TemplateManager on the first call and keeps it in the public field, which
     * getTemplateResourceDataByPath fills the same way.
     */
    public TemplateManager getTemplateManager() {
        if (this.templateResourceManager == null) {
            this.templateResourceManager = TemplateManager.getInstance();
        }
        return this.templateResourceManager;
    }

    /**
     * Counts the editor as edited when its HistoryRecorder has an undo snapshot. The snapshot is
     * read without popping it, so the undo stack stays as it was. A null editor gives false.
     */
    public boolean hasEditedByUser(HuaweiVideoEditor editor) {
        if (editor == null) {
            return false;
        }
        HistoryRecorder historyRecorder = HistoryRecorder.getInstance(editor);
        return null != historyRecorder.getLastUndoSnapshotWithoutPop();
    }

    /**
     * Looks up the local folder stored for contentId, then parses the template found there.
     */
    public TemplateResourceData getTemplateResourceDataById(MaterialsCutContent mCloudTemplate, String contentId) {
        return getTemplateResourceDataByPath(mCloudTemplate, getLocalTemplatePath(contentId));
    }

    /**
     * This method and downloadTemplateList make the same call with false as the third argument.
     * The only difference is this method's log line.
     */
    public void startDownloadTemplateOld(TemplateBySViewModel templateBySViewModel, MaterialsCutContent cloudTemplate, TemplateDownloadListener templateDownloadListener) {
        SmartLog.i(TAG, "[startDownloadTemplate] start");
        templateBySViewModel.initTemplateResourceLiveData(cloudTemplate, templateDownloadListener, false);
    }

    public void downloadTemplateList(TemplateBySViewModel templateBySViewModel, MaterialsCutContent cloudTemplate, TemplateDownloadListener templateDownloadListener) {
        templateBySViewModel.initTemplateResourceLiveData(cloudTemplate, templateDownloadListener, false);
    }

    /**
     * Finds the content's local path in the local materials store and asks TemplateManager whether
     * an asset exists at that path.
     */
    public boolean isExistTemplateDownload(String contentId) {
        MaterialsLocalDataManager mLocalDataManager = new MaterialsLocalDataManager();
        String localPath = mLocalDataManager.queryMaterialsCutContentById(contentId).getLocalPath();
        return TemplateManager.getInstance().isExitAsset(localPath);

    }

    /**
     * Each call creates a new MaterialsLocalDataManager and returns the local path it holds for
     * contentId.
     */
    public String getLocalTemplatePath(String contentId) {
        MaterialsLocalDataManager mLocalDataManager = new MaterialsLocalDataManager();
        return mLocalDataManager.queryMaterialsCutContentById(contentId).getLocalPath();
    }

    /**
     * Parses the template at localPath with TemplateManager.localPathJson, fetching the manager
     * first if no earlier call has done so.
     */
    public TemplateResourceData getTemplateResourceDataByPath(MaterialsCutContent mCloudTemplate, String localPath) {
        if (this.templateResourceManager == null) {
            this.templateResourceManager = TemplateManager.getInstance();
        }
        return this.templateResourceManager.localPathJson(mCloudTemplate, localPath);
    }

    /**
     * Initialize the canvas
     * @param editor: HuaweiVideoEditor
     */
    public void initCanvas(HuaweiVideoEditor editor) {
        HVEColor hveColor = new HVEColor(24F, 24F, 24F, 0.00F);
        if (editor == null) {
            SmartLog.e(TAG, "init canvas and editor is null.");
        } else {
            editor.setBackgroundColor(hveColor);
            // The background colour is set first. A null timeline then makes addCanvas log and
            // return, leaving only that colour applied.
            addCanvas(editor);
        }
    }

    /**
     * Assets that already have a canvas keep it, so running this a second time changes nothing
     * further.
     */
    private void addCanvas(HuaweiVideoEditor editor) {
        if (null == editor) {
            SmartLog.e(TAG, "addCanvas and editor is null.");
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            SmartLog.e(TAG, "addCanvas and hveTimeLine is null.");
            return;
        }
        // Give every visible asset that has no canvas a black one.
        for (HVEVideoLane lane : timeLine.getAllVideoLane()) {
            for (HVEAsset asset : lane.getAssets()) {
                if (asset instanceof HVEVisibleAsset) {
                    HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
                    if (visibleAsset.getCanvas() == null) {
                        // A new HVECanvas is built for each asset, so no two assets share a canvas
                        // object.
                        HVECanvas hveCanvas = new HVECanvas(new HVEColor(0F, 0F, 0F, 255F));
                        visibleAsset.setCanvas(hveCanvas);
                    }
                }
            }
        }
    }

    /**
     * Searches in order and returns the first entry whose content ID equals contentId, ignoring
     * later duplicates. A null list, an empty ID or no match gives null.
     */
    public MaterialsCutContent getMaterialCutContent(List<MaterialsCutContent> mCloudTemplate, String contentId) {
        MaterialsCutContent result = null;
        if (mCloudTemplate == null || TextUtils.isEmpty(contentId)) {
            SmartLog.i(TAG, "[getMaterialCutContent] mCloudTemplate == null || TextUtils.isEmpty(contentId)");
            return null;
        }
        for (MaterialsCutContent content : mCloudTemplate) {
            if (contentId.equals(content.getContentId())) {
                result = content;
                SmartLog.i(TAG, "[getMaterialCutContent] content.getContentId()=" + content.getContentId());
                break;
            }
        }
        return result;
    }

    /**
     * Turns the resource ID into a decimal string and returns the position of the first bean with
     * that ID. For example, 42 becomes "42", and with IDs ["7", "42"] the result is 1. No match
     * also returns 0, the same value as a match at the first position.
     */
    public int getTemplateIndex(int nameResourceId, List<AutoSynthesisBean> autoSynthesisList) {
        String id;
        String tempId = String.valueOf(nameResourceId);
        for (int i = 0, size = autoSynthesisList.size(); i < size; i++) {
            id = autoSynthesisList.get(i).getId();
            if (tempId.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns true when any entry in MovieScriptAdapter's auto template list has this name
     * resource ID.
     */
    public boolean isTemplateNameId(int nameResourceId) {
        List<AutoTemplate> autoTemplates = MovieScriptAdapter.getAutoTemplatesList();
        for (AutoTemplate autoTemplate : autoTemplates) {
            if (autoTemplate.getNameResourceId() == nameResourceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the inputs, stores state for the callbacks, then requests the frame at the given
     * time. A null editor, timeline or context makes it return early without calling the listener.
     */
    public void initCover(long time, HuaweiVideoEditor editor, Context context, String templateId, OnCoverCallbackListener mOnCoverCallbackListener) {
        if (editor == null) {
            SmartLog.e(TAG, "[initCover] input mEditor or timeline is null.");
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (editor.getTimeLine() == null) {
            return;
        }

        if (context == null) {
            SmartLog.e(TAG, "[initCover] input context is null.");
            return;
        }
        // A time past the timeline's end, or below zero, falls back to 0. For example, time 9000
        // with an end time of 5000 takes the frame at 0.
        if (time > timeLine.getEndTime() || time < 0) {
            SmartLog.w(TAG, "[initCover] input time is small than timeline or is less than zero.");
            time = 0;
        }
        // These are stored before the request because the callbacks read them from fields; they
        // are not passed to the callbacks.
        this.mOnCoverCallbackListener = mOnCoverCallbackListener;
        this.templateId = templateId;
        mHVETimeLine = timeLine;
        editor.getBitmapAtSelectedTime(time, this);
    }

    /**
     * Saves the frame as a JPEG in the template's local folder, or in the app's
     * files/content/template folder when no path is stored. It then adds that file to the saved
     * timeline as its cover image.
     */
    @Override
    public void onSuccess(Bitmap bitmap, long timeStamp) {
        // Stays false on every early return or exception, and the finally block reports that as
        // onCoverFail; an exception still propagates after the report.
        boolean isCoverAdded = false;
        try {
            // The current milliseconds are put in front of the fixed suffix, so a clock value of
            // 123 gives "123cover.jpg".
            String fileName = System.currentTimeMillis() + "cover.jpg";
            MaterialsLocalDataManager mLocalDataManager = new MaterialsLocalDataManager();
            String coverPath = mLocalDataManager.queryMaterialsCutContentById(this.templateId).getLocalPath();
            if (StringUtil.isEmpty(coverPath)) {
                coverPath = getApplication().getFilesDir().getAbsolutePath() + "/content/template";
            }
            // Joins the folder and the file name, giving for example
            // ".../content/template/123cover.jpg".
            coverPath += File.separator  + fileName;

            coverPath = FileUtil.saveBitmap(bitmap, coverPath);
            // saveBitmap gives "" when the picture could not be written.
            if (StringUtil.isEmpty(coverPath)) {
                SmartLog.e(TAG, "[onSuccess] save cover image failed.");
                return;
            }
            SmartLog.d(TAG, "[onSuccess] save cover image success. " + coverPath);
            mHVETimeLine.addCoverImage(coverPath);
            isCoverAdded = true;
        } finally {
            // Runs in finally, so the listener hears onCoverSuccess only when the cover was added,
            // and onCoverFail otherwise.
            if (mOnCoverCallbackListener != null) {
                if (isCoverAdded) {
                    mOnCoverCallbackListener.onCoverSuccess();
                } else {
                    mOnCoverCallbackListener.onCoverFail();
                }
            }
        }

    }

    /**
     * Called when the editor cannot produce the frame. The error code is logged, and the listener,
     * if set, gets onCoverFail.
     */
    @Override
    public void onFail(int errorCode) {
        SmartLog.e(TAG, "[onFail] save cover image failed. errorCode is: " + errorCode);
        if (mOnCoverCallbackListener != null) {
            mOnCoverCallbackListener.onCoverFail();
        }
    }

    public void parseVideo() {

    }

    /**
     * Walks the presets in list order and appends those whose name resource ID is not already a
     * bean ID, stopping once arrayList holds count entries. An empty autoSynthesisBeans list adds
     * nothing. Example: count 2, presets PARTY, FOOD and FAMILY, and beans holding FOOD's ID.
     * PARTY is added, FOOD is skipped, then FAMILY is added.
     */
    private void addTemplate(int count, List<AutoSynthesisBean> autoSynthesisBeans,
                             List<AutoSynthesisBean> arrayList, List<AutoTemplate> autoTemplates) {
        if (autoSynthesisBeans.isEmpty()) {
            return;
        }
        int size = autoTemplates.size();
        for (int i = 0; i < size; i++) {
            // The size is checked before each candidate, so a list that starts below count never
            // grows past it, and count 0 adds nothing.
            if (arrayList.size() >= count) {
                return;
            }
            String presetId = String.valueOf(autoTemplates.get(i).getNameResourceId());
            boolean isExist = false;
            for (AutoSynthesisBean autoSynthesisBean : autoSynthesisBeans) {
                if (presetId.equals(autoSynthesisBean.getId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                // The bean gets the localized name, the drawable ID and the name ID as a string.
                // That string is the form this method's duplicate check and getTemplateIndex
                // compare.
                arrayList.add(new AutoSynthesisBean(getApplication().getString(autoTemplates.get(i).getNameResourceId()),
                        autoTemplates.get(i).getDrawableResourceId(),String.valueOf(autoTemplates.get(i).getNameResourceId())));
            }
        }
    }

    /**
     * Returns the first matching entry's segment durations formatted by Arrays.toString, for
     * example "[1000, 2000]". An empty list, an empty ID or no match gives null.
     */
    public String getSegmentDurations(List<MaterialsCutContent> mCloudTemplate, String contentId) {
        if (mCloudTemplate.isEmpty() || TextUtils.isEmpty(contentId)) {
            return null;
        }
        String res = null;
        for (MaterialsCutContent content : mCloudTemplate) {
            if (contentId.equals(content.getContentId())) {
                res = Arrays.toString(content.getSegmentDurations());
                break;
            }
        }
        SmartLog.i(TAG, "[getSegmentDurations] res=" + res);
        return res;
    }

    /**
     * Picks the preset list for categoryId and returns a new list of at most count beans that are
     * not already in autoSynthesisBeans. Categories not listed, for example 1000, use
     * getTemplateByNone. Categories 2000 and 3000 yield the same three presets.
     */
    public List<AutoSynthesisBean> supplementsPresetTemplate(int categoryId, int count, List<AutoSynthesisBean> autoSynthesisBeans) {
        ArrayList<AutoSynthesisBean> autoSynthesisBeanArrayList = new ArrayList<>();
        switch (categoryId) {
            case 2000:
                addTemplate(count, autoSynthesisBeans, autoSynthesisBeanArrayList, getTemplateByBirthday());
                break;
            case 4000:
                addTemplate(count, autoSynthesisBeans, autoSynthesisBeanArrayList, getTemplateByGraduates());
                break;
            case 5000:
                addTemplate(count, autoSynthesisBeans, autoSynthesisBeanArrayList, getTemplateByNightTours());
                break;
            case 7000:
                addTemplate(count, autoSynthesisBeans, autoSynthesisBeanArrayList, getTemplateByOuting());
                break;
            case 3000:
                addTemplate(count, autoSynthesisBeans, autoSynthesisBeanArrayList, getTemplateByParty());
                break;
            case 6000:
                addTemplate(count, autoSynthesisBeans, autoSynthesisBeanArrayList, getTemplateBySport());
                break;
            case 8000:
                addTemplate(count, autoSynthesisBeans, autoSynthesisBeanArrayList, getTemplateByWedding());
                break;
            default:
                addTemplate(count, autoSynthesisBeans, autoSynthesisBeanArrayList, getTemplateByNone());
                break;
        }
        return autoSynthesisBeanArrayList;
    }

    /**
     * Callback for the result of cover generation.
     */
    public interface OnCoverCallbackListener {
        /**
         * Called after the cover file is saved and added to the timeline.
         */
        void onCoverSuccess();

        /**
         * Called when the frame request fails, when saving returns an empty path, or when
         * onSuccess ends before the cover is added.
         */
        void onCoverFail();
    }

    /**
     * Every preset getter builds a new list on each call, and its order decides which presets
     * addTemplate tries first.
     */
    private List<AutoTemplate> getTemplateByParty() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.PARTY);
        autoTemplates.add(AutoTemplate.FOOD);
        autoTemplates.add(AutoTemplate.FAMILY);
        return autoTemplates;
    }

    private List<AutoTemplate> getTemplateBySport() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.SPORT);
        autoTemplates.add(AutoTemplate.VINTAGE);
        autoTemplates.add(AutoTemplate.NIGHT);
        return autoTemplates;
    }

    private List<AutoTemplate> getTemplateByBirthday() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.PARTY);
        autoTemplates.add(AutoTemplate.FOOD);
        autoTemplates.add(AutoTemplate.FAMILY);
        return autoTemplates;
    }

    private List<AutoTemplate> getTemplateByGraduates() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.CULTURE);
        autoTemplates.add(AutoTemplate.PARTY);
        autoTemplates.add(AutoTemplate.VINTAGE);
        return autoTemplates;
    }

    private List<AutoTemplate> getTemplateByOuting() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.LANDSCAPE);
        autoTemplates.add(AutoTemplate.TRAVEL);
        autoTemplates.add(AutoTemplate.CULTURE);
        return autoTemplates;
    }

    private List<AutoTemplate> getTemplateByNone() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.LANDSCAPE);
        autoTemplates.add(AutoTemplate.CULTURE);
        autoTemplates.add(AutoTemplate.CITY);
        return autoTemplates;
    }

    private List<AutoTemplate> getTemplateByNightTours() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.NIGHT);
        autoTemplates.add(AutoTemplate.TRAVEL);
        autoTemplates.add(AutoTemplate.CITY);
        return autoTemplates;
    }

    /**
     * Wedding tries PARTY, then CULTURE, then FOOD.
     */
    private List<AutoTemplate> getTemplateByWedding() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.PARTY);
        autoTemplates.add(AutoTemplate.CULTURE);
        autoTemplates.add(AutoTemplate.FOOD);
        return autoTemplates;
    }
}
