/*
 * Edits the text slots of word-template assets in the video editor and keeps related editing
 * state. setTextTemplateEditSelectIndex picks which slot later writes go to. setTemplateTextValue
 * and clearTemplate check that the asset is a normal template, write through isSetTextInTemplate
 * (which seeks the timeline to redraw), then seek again with a callback dispatcher. The view model
 * also keeps per-id box position lists, adds or removes edit-history entries, and forwards refresh
 * requests to one optional listener.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher3;
import com.huawei.hms.videoeditor.apk.support.UiCallbackDispatcher;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EditTemplateViewModel extends MenuBaseViewModel {
    private static final String TAG = EditTemplateViewModel.class.getSimpleName();

    private OnRefreshListener onRefreshListener;

    /**
     * Slot index for template text writes; the default -1 makes isSetTextInTemplate refuse every
     * write until a valid index is set.
     */
    private int mTextTemplateEditSelectIndex = -1;

    /**
     * Keyed by the lienseId string; ConcurrentHashMap rejects null keys and values, so a null id
     * or box list throws NullPointerException.
     */
    private final Map<String, List<List<HVEPosition2D>>> mBoxes = new ConcurrentHashMap<>();

    public EditTemplateViewModel(@NonNull Application application, int menuType) {
        super(application, menuType);
    }

    /**
     * Only HVEWordAsset instances take the flag; null or other asset types are ignored.
     */
    public void setWordEditStatus(HVEAsset wordAsset, boolean editStatus) {
        if (wordAsset == null) {
            return;
        }
        if (wordAsset instanceof HVEWordAsset) {
            HVEWordAsset hveWordAsset = (HVEWordAsset) wordAsset;
            hveWordAsset.setEditStatus(editStatus);
        }

    }

    /**
     * Seeking to the playhead's own time redraws the current frame after an asset change; nothing
     * happens if the editor or timeline is missing.
     */
    public void refreshTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeline = getTimeLine();
        if (editor != null && timeline != null) {
            editor.seekTimeLine(timeline.getCurrentTime());
        }
    }

    /**
     * The asset must be an HVEWordAsset, since the cast is unchecked; an out-of-range selectPos
     * gives "", e.g. with three template texts, selectPos 3 or -1 returns "".
     */
    public String getHint(MaterialEditData materialEditData, int selectPos) {
        HVEWordAsset asset = (HVEWordAsset) materialEditData.getAsset();
        List<String> textInTemplate = asset.getAllTextInTemplate();
        String hint = "";
        if (selectPos >= 0 && selectPos < textInTemplate.size()) {
            hint = textInTemplate.get(selectPos);
        }
        return hint;
    }

    public boolean isWordAsset(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        return asset instanceof HVEWordAsset;
    }

    /**
     * Writes value into the slot at mTextTemplateEditSelectIndex and refreshes the timeline,
     * returning true; with the index out of range (e.g. still -1) nothing changes and it returns
     * false.
     */
    public boolean isSetTextInTemplate(String value, HVEAsset asset) {
        HVEWordAsset wordAsset = (HVEWordAsset) asset;
        if (mTextTemplateEditSelectIndex >= 0 && mTextTemplateEditSelectIndex < wordAsset.getAllTextInTemplate().size()) {
            wordAsset.setTextInTemplate(value, mTextTemplateEditSelectIndex);
            // Refresh the timeline
            refreshTimeLine();
            return true;
        }
        return false;
    }

    public void setTextTemplateEditSelectIndex(int pos) {
        this.mTextTemplateEditSelectIndex = pos;
    }


    /**
     * True only for an HVEWordAsset whose type equals NORMAL_TEMPLATE; a null asset is logged and
     * gives false.
     */
    public boolean isWordTemplate(HVEAsset wordTemplateAsset) {
        if (wordTemplateAsset == null) {
            SmartLog.w(TAG, "asset is null");
            return false;
        }
        if (wordTemplateAsset instanceof HVEWordAsset) {
            HVEWordAsset asset = (HVEWordAsset) wordTemplateAsset;
            if (asset.getWordAssetType() != null
                    && asset.getWordAssetType().equals(HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE)) {
                return true;
            }
        }
        return false;
    }


    private void notifyClearRefresh(){
        if (onRefreshListener != null){
            onRefreshListener.refreshUIData();
        }
    }

    /**
     * Both static helpers reach the same listener call, refreshUIData, through their private
     * notifiers.
     */
    public static void refreshOnClear(EditTemplateViewModel editTemplateViewModel){
        editTemplateViewModel.notifyClearRefresh();
    }

    private void notifyTextSetRefresh(){
        if (onRefreshListener != null){
            onRefreshListener.refreshUIData();
        }
    }

    public static void refreshOnTextSet(EditTemplateViewModel editTemplateViewModel){
        editTemplateViewModel.notifyTextSetRefresh();
    }

    /**
     * Null or empty text is ignored here, so emptying a slot must go through clearTemplate; on
     * success the timeline is seeked twice, once inside isSetTextInTemplate and once with
     * UiCallbackDispatcher(this, 22).
     */
    public void setTemplateTextValue(HVEAsset ntHVEAsset, String textValue) {
        if (isWordTemplate(ntHVEAsset) && textValue != null && textValue.length() != 0) {
            if (isSetTextInTemplate(textValue, ntHVEAsset)) {
                HuaweiVideoEditor editor = getEditor();
                if (editor != null) {
                    HVETimeLine timeLine = editor.getTimeLine();
                    if (timeLine != null) {
                        editor.seekTimeLine(timeLine.getCurrentTime(), new UiCallbackDispatcher(this, 22));
                    }
                }
            }
        }
    }

    /**
     * Writes "" into the selected slot, then seeks with CallbackDispatcher3(this, 22) instead of
     * UiCallbackDispatcher.
     */
    public void clearTemplate(HVEAsset asset) {
        if (isWordTemplate(asset)) {
            if (isSetTextInTemplate("",asset)) {
                HuaweiVideoEditor editor = getEditor();
                if (editor != null) {
                    HVETimeLine timeLine = editor.getTimeLine();
                    if (timeLine != null) {
                        editor.seekTimeLine(timeLine.getCurrentTime(), new CallbackDispatcher3(this, 22));
                    }
                }
            }

        }
    }

    /**
     * Same test as isWordTemplate, but compares the enum by identity and logs nothing for null.
     */
    public boolean isWordTemplateAsset(HVEAsset asset) {
        if (!isWordAsset(asset)) {
            return false;
        }
        HVEWordAsset wordAsset = (HVEWordAsset) asset;
        return wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE;
    }

    public void addEditHistory() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        // Records an EDIT_WORD entry with action code 3 in the editor's HistoryRecorder;
        // removeHistory calls remove on that same recorder.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.EDIT_WORD);
    }

    public void removeHistory(){
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).remove();
    }

    /**
     * Only one listener is kept; a new call replaces it, and null turns refresh notifications off.
     */
    public void setRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public interface OnRefreshListener {
        void refreshUIData();
    }

    public List<List<HVEPosition2D>> getBoxes(String lienseId) {
        return mBoxes.get(lienseId);
    }

    public void setBoxes(String lienseId, List<List<HVEPosition2D>> boxes) {
        mBoxes.put(lienseId, boxes);
    }

    public int getTextTemplateEditSelectIndex() {
        return mTextTemplateEditSelectIndex;
    }
}
