package com.huawei.hms.videoeditor.autotemplate;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.autotemplate.bean.AutoSynthesisBean;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;

import java.util.List;

/**
 * Receives the cloud template list, merges it into the shared bean list, tops it up with presets
 * and scrolls to the template the screen was opened with.
 */
class AutoSynthesisActivity$6 implements MaterialAnalyzeUtils.TemplateCallBackListener {
    public AutoSynthesisActivity$6(final AutoSynthesisActivity activity) {
        this.autoSynthesisActivity = activity;
    }

    public final AutoSynthesisActivity autoSynthesisActivity;

    /**
     * The template caches the success callback
     *
     * @param records Sample template cache record list
     *
     * @param requestTime Record the time to request data
     */
    @Override
    public void onFinish(final List<MaterialsCutContent> records, final long requestTime) {
        // Raw records are kept so the download listeners can look up content by id for the
        // selected item.
        autoSynthesisActivity.mCloudTemplate = records;
        for (MaterialsCutContent materialsCutContent : records) {
            final AutoSynthesisBean autoSynthesisBean = new AutoSynthesisBean(materialsCutContent.getContentName(),
                materialsCutContent.getPreviewImageUrl(), materialsCutContent.getContentId());
            boolean downLoaded =
                autoSynthesisActivity.mAutoSynthesisViewModel.isExistTemplateDownload(materialsCutContent.getContentId());
            SmartLog.i("AutoSynthesisActivity",
                "[mTemplateCallBackListener]" + " " + " ContentId= " + materialsCutContent.getContentId() + ";"
                    + downLoaded);
            autoSynthesisBean.setDownLoaded(downLoaded);
            // Duplicates are filtered by AutoSynthesisBean equality, so a repeated callback does
            // not grow the list for beans that compare equal.
            if (!autoSynthesisActivity.mAutoSynthesisBeanList.contains(autoSynthesisBean)
                ) {
                autoSynthesisActivity.mAutoSynthesisBeanList.add(autoSynthesisBean);
            }
        }
            // Top up with preset templates so that at least four are shown
            if (autoSynthesisActivity.mAutoSynthesisBeanList.size() < 4
            ) {
                // With one bean in the list, three presets are requested. The current list is
                // passed along with the scene.
                int needAddCount = 4
                - autoSynthesisActivity.mAutoSynthesisBeanList.size();
                List<AutoSynthesisBean> autoSynthesisBeanList = autoSynthesisActivity.mAutoSynthesisViewModel.supplementsPresetTemplate(
                    autoSynthesisActivity.mScene, needAddCount,
                    autoSynthesisActivity.mAutoSynthesisBeanList);
                autoSynthesisActivity.mAutoSynthesisBeanList.addAll(autoSynthesisBeanList);
            }
        // Stays 0 when no entry id was given or nothing matched. Then the selection is left
        // unchanged, but the list still scrolls to the first item.
        int position = 0;
        for (int i = 0; i < autoSynthesisActivity.mAutoSynthesisBeanList.size(); i++) {
            if (!TextUtils.isEmpty(autoSynthesisActivity.mCloudComeInNameId)) {
                if ((autoSynthesisActivity.mCloudComeInNameId).equals(autoSynthesisActivity.mAutoSynthesisBeanList.get(
                    i).getId())) {
                    autoSynthesisActivity.setSelectedPosition(i);
                    position = i;
                    break;
                }
            }
        }
        // The scroll position travels under the key "ScrollToPos". Nothing is sent when the
        // handler is null.
        if (autoSynthesisActivity.mAutoSynthesisHandler != null) {
            Message message = autoSynthesisActivity.mAutoSynthesisHandler.obtainMessage(140);
            Bundle bundle = new Bundle();
            bundle.putInt("ScrollToPos", position);
            message.setData(bundle);
            autoSynthesisActivity.mAutoSynthesisHandler.sendMessage(message);
        }
    }

    /**
     * The template cache data is empty
     *
     */
    @Override
    public void onEmpty() {
        // The list is cleared and rebuilt by getAutoTemplateList(true) before the initial position
        // is looked up, so that position indexes the new list.
        autoSynthesisActivity.mAutoSynthesisBeanList.clear();
        autoSynthesisActivity.getAutoTemplateList(true);
        autoSynthesisActivity.removeCustomItem();
        int position = autoSynthesisActivity.getInitTemplatePos();
        autoSynthesisActivity.adapter.setSelectedPosition(position);
        // Only the notify is posted to the UI thread; the selection is set on the calling thread.
        autoSynthesisActivity.runOnUiThread(() -> notifyAdapterChanged(this));
    }

    /**
     * Template cache data exception callback
     *
     * @param exception Record the exception encountered
     */
    @Override
    public void onError(final Exception exception) {
        SmartLog.e("AutoSynthesisActivity", exception.getMessage());
        autoSynthesisActivity.getAutoTemplateList(true);
        autoSynthesisActivity.removeCustomItem();
        // Unlike onEmpty, the list is not cleared before rebuilding. This path also dismisses the
        // loading dialog.
        autoSynthesisActivity.runOnUiThread(() -> restoreSelectionAndDismiss(this));
    }

    public static void notifyAdapterChanged(AutoSynthesisActivity$6 listener) {
        listener.notifyAdapter();
    }

    private void notifyAdapter() {
        this.autoSynthesisActivity.adapter.notifyDataSetChanged();
    }

    public static void restoreSelectionAndDismiss(AutoSynthesisActivity$6 listener) {
        listener.restoreSelection();
    }

    private void restoreSelection() {
        int position = autoSynthesisActivity.getInitTemplatePos();
        this.autoSynthesisActivity.adapter.setSelectedPosition(position);
        this.autoSynthesisActivity.adapter.notifyDataSetChanged();
        LoadingDialogUtils.getInstance().dismiss();
    }
}
