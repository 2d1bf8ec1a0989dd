/*
 * Applies a preset or cloud template to a live editor and can roll the project back through the
 * editor's undo history. init must run first, because it creates the synthesis helper and stores
 * the editor and gallery moment that the preset and playback paths read. synthesis calls the
 * caller's start, then routes by isPreset, and both routes wrap the caller's callback in
 * MSynthesisCallback, which reports the end with the id string passed in. The restore methods
 * rebuild the project from a snapshot on the undo stack and seek to zero with a seek callback
 * given this model and the timeline, and the static play methods replay the timeline from zero to
 * its end.
 */
package com.huawei.hms.videoeditor.ui.moment.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.AddWordSeekCallback;
import com.huawei.hms.videoeditor.apk.support.PipSeekCallback;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.snapshot.HVESnapshot;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.ui.bean.GalleryMomentBean;
import com.huawei.hms.videoeditor.ui.bean.TemplateBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.history.Snapshot;
import com.huawei.hms.videoeditor.ui.interfaces.SynthesisCallback;
import com.huawei.hms.videoeditor.ui.utils.TemplateSynthesisHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TemplateSelectionViewModel extends AndroidViewModel {
    private static final String TAG = "TemplateSelectionViewModel";
    /**
     * Set to an empty list by init; no other method here writes it.
     */
    private MutableLiveData<List<TemplateBean>> mTemplateBeanLiveData = new MediatorLiveData<List<TemplateBean>>();
    private List<MaterialsCutContent> mCloudTemplate = new ArrayList<>();
    /**
     * Cloud template data read by synthesisCloud; it has to be set through setTemplateResource
     * before a cloud synthesis.
     */
    private TemplateResource mTemplateResource;
    private TemplateSynthesisHelper templateSynthesisHelper;
    /**
     * Stored by init and used by synthesisPreset and the playback methods; the public methods that
     * take an editor argument use that argument instead.
     */
    private HuaweiVideoEditor mEditor;
    private GalleryMomentBean mGalleryMomentBean;
    private String mTemplateId;

    public TemplateSelectionViewModel(@NonNull Application application) {
        super(application);
    }

    /**
    * Get the current position of the selected template
    */
    public int getCloudTemplateListPosition(TemplateBean templateBean, List<MaterialsCutContent> cloudTemplateList){
        // Returns the index of the first cloud entry whose content id equals the bean's id, or -1
        // for a null bean, an empty id or no match. Example: ids [x, y] with bean id y give 1.
        int position=-1;
        if (templateBean!=null&&!StringUtil.isEmpty(templateBean.getId())){
            for (int i = 0; i <cloudTemplateList.size() ; i++) {
                if (cloudTemplateList.get(i).getContentId().equals(templateBean.getId())){
                    position=i;
                    return position;
                }
            }
        }
        return position;
    }

    /**
     * Releases the editor's undo history; a null editor is only logged.
     */
    public void clearSwitchTemplateHistory(HuaweiVideoEditor editor){
        if (editor==null){
            SmartLog.i(TAG, "[clearSwitchTemplateHistory] editor == null");
            return;
        }
        //remove undo history
        HistoryRecorder.getInstance(editor).release();
        SmartLog.i(TAG, "[clearSwitchTemplateHistory] HistoryRecorder.getInstance(editor).release()");
    }


    /**
     * Posts an empty list first so observers start blank, then binds a new synthesis helper to
     * this editor.
     */
    public void init(HuaweiVideoEditor editor, GalleryMomentBean galleryMomentBean){
        mTemplateBeanLiveData.postValue(new ArrayList<>());
        templateSynthesisHelper = new TemplateSynthesisHelper(editor);
        this.mEditor = editor;
        this.mGalleryMomentBean = galleryMomentBean;
    }


    /**
     * Restore the project to its first snapshot, from before a template was selected.
     */
    public void restoreInitSelectedTemplate(HuaweiVideoEditor editor) {
        if (editor==null){
            SmartLog.e(TAG, "[restoreInitSelectedTemplate] editor is null !");
            return;
        }
        // Position 0 of the undo stack is its bottom, the earliest pushed snapshot.
        HVEDataProject dataProject = getHVEDataProject(editor, 0);

        if (dataProject==null){
            SmartLog.e(TAG, "[restoreInitSelectedTemplate] dataProject is null !");
            return;
        }
        // Clears the current resources before the snapshot's project is restored, then reapplies
        // the editor's canvas ratio.
        editor.removeAllResource();
        editor.restoreProject(dataProject);
        editor.setRationalImpl(editor.getCanvasRational());
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        // Seeks to the start with a callback given this model and the timeline;
        // playInitialTimeLine is the static entry that plays from 0 to the timeline's end.
        editor.seekTimeLine(0, new PipSeekCallback(this, timeLine,7));
        //remove undo history
        HistoryRecorder.getInstance(editor).release();
        SmartLog.i(TAG, "[restoreInitSelectedTemplate]  editor.restoreProject(dataProject)");
    }

    /**
     * Static so a callback holding the model can start playback, since restoreInitPlayback is
     * private to this class.
     */
    public static void playInitialTimeLine(TemplateSelectionViewModel model, HVETimeLine timeLine) {
        model.restoreInitPlayback(timeLine);
    }


    private void restoreInitPlayback(HVETimeLine timeline) {
        mEditor.playTimeLine(0, timeline.getEndTime());
    }

    public void restoreOldSelectedTemplate(HuaweiVideoEditor editor) {
        if (editor==null){
            SmartLog.e(TAG, "[restoreOldSelectedTemplate] editor is null !");
            return;
        }
        Stack<Snapshot> snapshots = HistoryRecorder.getInstance(editor).getUndoList();
        if (snapshots == null || snapshots.isEmpty()){
            SmartLog.e(TAG,"[restoreOldSelectedTemplate] snapshots==null || snapshots.isEmpty()");
            return;
        }
        SmartLog.i(TAG, "[restoreOldSelectedTemplate] snapshots.size() =" + snapshots.size());
        // size minus 1 is the top of the stack, the latest snapshot. Example: with three
        // snapshots, index 2 is restored.
        HVEDataProject dataProject = getHVEDataProject(editor, snapshots.size() - 1);
        if (dataProject == null) {
            SmartLog.e(TAG, "[restoreOldSelectedTemplate] dataProject is null !");
            return;
        }
        editor.removeAllResource();
        SmartLog.i(TAG, "[restoreOldSelectedTemplate] getHVEDataProject and editor.removeAllResource()");
        editor.restoreProject(dataProject);
        editor.setRationalImpl(editor.getCanvasRational());
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        editor.seekTimeLine(0, new AddWordSeekCallback(this, timeLine,9));
        // The recorder's undo is called after the project has already been rebuilt from the top
        // snapshot.
        HistoryRecorder.getInstance(editor).undo();
        SmartLog.i(TAG, "[restoreOldSelectedTemplate] editor.restoreProject");
    }


    public static void playRestoredTimeLine(TemplateSelectionViewModel model, HVETimeLine timeLine) {
        model.restoreOldPlayback(timeLine);
    }

    private void restoreOldPlayback(HVETimeLine timeline) {
        mEditor.playTimeLine(0, timeline.getEndTime());
    }

    /**
     * Goes from the undo stack entry to its editor snapshot and then to its project; a null at any
     * step returns null, which the callers treat as nothing to restore.
     */
    private HVEDataProject getHVEDataProject(HuaweiVideoEditor editor, int undoPosition) {
        if (editor==null){
            return null;
        }
        Snapshot snapshot = getSnapshot(editor, undoPosition);
        if (snapshot==null){
            SmartLog.e(TAG,"[getHVESnapshot] snapshot is null !!!");
            return null;
        }
        HVESnapshot hveSnapshot = snapshot.getHveSnapshot();
        if (hveSnapshot == null) {
            SmartLog.e(TAG,"[getHVESnapshot] snapshot is null !!!");
            return null;
        }
        return hveSnapshot.getDataProject();
    }

    private Snapshot getSnapshot(HuaweiVideoEditor editor, int undoPosition) {
        if (editor == null) {
            return null;
        }
        HistoryRecorder historyRecorder = HistoryRecorder.getInstance(editor);
        Stack<Snapshot> snapshots = historyRecorder.getUndoList();
        // A null or empty stack and a negative position each return null.
        if (snapshots == null || snapshots.isEmpty() || undoPosition < 0 || undoPosition > snapshots.size()) {
            SmartLog.e(TAG, "[getSnapshot] snapshots==null || snapshots.isEmpty()");
            return null;
        }
        return snapshots.get(undoPosition);
    }



    /**
     * Template Synthesis，And display the preview.
     * @param isPreset 是否预置模板
     * @param templateMatchedFiles 可选模板id
     * @param synthesisCallback 合成回调
     * @param allMediaData    选中的媒资列表
     */
    public void synthesis(boolean isPreset, String templateMatchedFiles, SynthesisCallback synthesisCallback,List<MediaData> allMediaData){
        // start is sent before routing, so the caller sees it for both preset and cloud synthesis;
        // a null callback is allowed on every path.
        if (synthesisCallback!=null){
            synthesisCallback.start();
        }
        if (isPreset){
            synthesisPreset(synthesisCallback, templateMatchedFiles);
        }else {
            synthesisCloud(synthesisCallback, templateMatchedFiles, allMediaData);
        }
    }


    public void synthesisPreset(SynthesisCallback synthesisCallback, String templateMatchedFiles) {
        // Relies on init having run; a missing editor or timeline is only logged, and the caller's
        // end is never called.
        if (mEditor == null){
            SmartLog.w(TAG,"[synthesisPreset] editor is null !");
            return;
        }
        HVETimeLine timeline = mEditor.getTimeLine();
        if (timeline == null){
            SmartLog.w(TAG,"[synthesisPreset] timeLine is null !");
            return;
        }
        //Delete cover state
        timeline.removeCoverImage();
        timeline.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
        //Remove all resources before synthesis
        mEditor.removeAllResource();
        // Synthesis uses the gallery moment stored by init and the editor's project id, and the
        // result comes back through MSynthesisCallback.
        templateSynthesisHelper.synthesisPreview(getApplication(), templateMatchedFiles, mGalleryMomentBean, mEditor.getProjectId(),
                new MSynthesisCallback(templateMatchedFiles, synthesisCallback));
    }


    private void synthesisCloud(SynthesisCallback synthesisCallback, String templateMatchedFiles,List<MediaData> allMediaData) {
        // Uses mTemplateResource as set through setTemplateResource together with the given media;
        // templateMatchedFiles is only carried through to the end callback.
        templateSynthesisHelper.synthesisCloudTemplateBySection(mTemplateResource, allMediaData,
                new MSynthesisCallback(templateMatchedFiles, synthesisCallback));
    }

    public List<MaterialsCutContent> getCloudTemplate() {
        return mCloudTemplate;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public TemplateResource getTemplateResource() {
        return mTemplateResource;
    }

    public void setTemplateId(String mTemplateId) {
        this.mTemplateId = mTemplateId;
    }

    public void setTemplateResource(TemplateResource mTemplateResource) {
        this.mTemplateResource = mTemplateResource;
    }



    /**
     * Adapts the helper's callback to the caller's: onFinished forwards isPreset, the stored id,
     * duration and media, dropping filePath and totalDuration, and onFail reports nothing, so the
     * caller gets no end on failure.
     */
    public static class MSynthesisCallback implements TemplateSynthesisHelper.ISynthesisCallback {
        private final String mTemplateId;
        private  final SynthesisCallback synthesisCallback;

        public MSynthesisCallback(String templateMatchedFiles, SynthesisCallback synthesisCallback) {
            // The templateMatchedFiles string is what end later receives as the template id.
            this.mTemplateId=templateMatchedFiles;
            this.synthesisCallback=synthesisCallback;
        }
        @Override
        public void onFinished(boolean isPreset, String filePath, long totalDuration, long duration, List<MediaData> allMediaData) {
            if (synthesisCallback!=null){
                synthesisCallback.end(isPreset,mTemplateId,duration,allMediaData);
            }
        }
        @Override
        public void onFail() {
        }
    }
}
