/*
 * Receives the result of template analysis and either opens the template recommendation screen
 * with the selected media and the matched templates, or shows a toast when no templates came back
 * or analysis failed. onFinish reads and sets state on the shared TopNavBarFragment, while onEmpty
 * and onError post their toasts to the UI thread only when the fragment reports a valid activity.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateRecommendActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转一键成片监听器
 */
class TemplateRecommendCallback implements MaterialAnalyzeUtils.TemplateCallBackListener {
    public final TopNavBarFragment fragment;
    public final AppCompatActivity activity;
    public final ArrayList selectList;

    public TemplateRecommendCallback(TopNavBarFragment topNavBarFragment, AppCompatActivity appCompatActivity, ArrayList arrayList) {
        this.fragment = topNavBarFragment;
        this.activity = appCompatActivity;
        this.selectList = arrayList;
    }

    @Override
    public void onFinish(List<MaterialsCutContent> allTemplateList, long startTime) {
        // A cancelled AI model download ends here, before the jump flag is set, so the fragment
        // state stays as it was.
        if (fragment.mAiModelManager.isCancelDownloadAiModel()) {
            return;
        }
        // 标记已跳转，避免重复进入推荐页
        fragment.isJumpRecommendActivity = true;
        Intent intent = new Intent();
        intent.setClass(this.activity, TemplateRecommendActivity.class);

        if (fragment.mActivity == null) {
            SmartLog.w("TopNavBarFragment", "start to TemplateRecommendActivity, mActivity is null");
            return;
        }
        // Carries over the host activity's launch extras; when there are none, an empty bundle is
        // used instead.
        Bundle bundle = fragment.mActivity.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        intent.putExtras(bundle);

        // This reads from the new intent, which already holds the copied extras, so it puts back
        // the same "source" value, or null if it was absent.
        intent.putExtra("source", intent.getStringExtra("source"));
        intent.putParcelableArrayListExtra("select_result", this.selectList);
        // The cast works only when the analyzer passes an ArrayList; any other List type throws
        // ClassCastException.
        intent.putParcelableArrayListExtra("HVEAutoTemplateList", (ArrayList) allTemplateList);
        intent.putExtra("AIStartTime", startTime);
        intent.putExtra("activity_page_source", "video_clip_auto_crate");
        intent.putExtra("template_detail_entrance", 3003);
        // The result returns to the host activity under this request code, not to the fragment.
        fragment.mActivity.startActivityForResult(intent, TopNavBarFragment.ACTION_GOTO_NEW_AUTO_SYN_REQUEST_CODE);
    }

    @Override
    public void onEmpty() {
        if (fragment.isValidActivity()) {
            fragment.mActivity.runOnUiThread(() -> {
                ToastUtils.getInstance().showToast(fragment.mActivity, fragment.mActivity.getString(R.string.tempalte_recommend_faid));
            });
        }
    }

    @Override
    public void onError(Exception e) {
        if (fragment.isValidActivity()) {
            fragment.mActivity.runOnUiThread(() -> {
                // Unlike onEmpty, the error path also closes the loading dialog before showing its
                // message.
                LoadingDialogUtils.getInstance().dismiss();
                ToastUtils.getInstance().showToast(fragment.mActivity, fragment.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            });
        }
    }
}
