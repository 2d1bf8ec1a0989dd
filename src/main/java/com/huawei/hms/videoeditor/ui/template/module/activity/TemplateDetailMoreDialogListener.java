/*
 * Handles the actions of the template detail page's more menu, closing the menu through
 * isMoreDismiss and reading the activity's fields directly. Save downloads the selected template's
 * video after a permission check. Share and report both call checkDownLoadUrlLiveData, differing
 * only in the final argument, and delete opens a confirmation dialog. Save can run twice: once
 * from the menu and again from onPermissionResult after a grant.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.template.view.dialog.MoreDialog;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.List;

class TemplateDetailMoreDialogListener implements MoreDialog.ClickListener {
    public final TemplateDetailActivity outer;

    @Override
    public void save() {
        // Retry saving once the permission request has been granted.
        if (!outer.checkPermission((result, perGranted, perDenied) ->
                onPermissionResult(this, result, perGranted, perDenied))) {
            return;
        }
        outer.isMoreDismiss();
        // Needs a connection and a non-negative position; the next check also needs a loaded list
        // with the position inside it, so a null list or a position equal to size shows the same
        // toast as no network.
        if (NetworkUtil.isNetworkConnected() && outer.mPosition >= 0) {
            if (outer.mHveCloudTemplateList == null || outer.mPosition >= outer.mHveCloudTemplateList.size()) {
                ToastUtils.getInstance().showToast(outer, outer.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
                return;
            }
            // Set before the download starts; TemplateDetailSaveVideoListener clears it on
            // success.
            outer.isDownLoadStatue = true;
            outer.initDialog(outer.getString(R.string.videodownload));
            MaterialsCutContent content = outer.mHveCloudTemplateList.get(outer.mPosition);
            // The content's cover URL is what gets downloaded and saved.
            String videoUrl = content.getCoverUrl();
            // The long literal makes the multiplication run in long; for example, a duration of 15
            // gives 15000.
            long time = content.getDuration() * 1000L;
            if (!TextUtils.isEmpty(videoUrl)) {
                outer.downLoadVideo(videoUrl, time, content.getAspectRatio());
                outer.isMoreDismiss();
            }
        } else {
            ToastUtils.getInstance().showToast(outer, outer.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void share() {
        outer.isMoreDismiss();
        // Three cases: a status other than 3 with creator type 1 only shows a toast; a status
        // other than 3 with any other creator type passes true, since creator type is not 1 in
        // that branch; status 3 passes true, so every request from share passes true.
        if (outer.mUploadStatus != 3 && outer.mCreatorType == 1) {
            ToastWrapper
                    .makeText(outer.mContext, outer.getString(R.string.operation_not_support))
                    .show();
        } else if (outer.mUploadStatus != 3) {
            outer.mHVETemplateDetailModel.checkDownLoadUrlLiveData(
                    outer.mResetTemplateCutContent, !(outer.mCreatorType == 1), 5);
        } else {
            outer.mHVETemplateDetailModel.checkDownLoadUrlLiveData(
                    outer.mResetTemplateCutContent, true, 5);
        }
    }

    @Override
    public void delete() {
        outer.isMoreDismiss();
        CommonBottomDialog mCommonBottomDialog = new CommonBottomDialog(outer);
        mCommonBottomDialog.show(outer.getBaseContext().getString(R.string.delete_title),
                outer.getBaseContext().getString(R.string.delete_ok),
                outer.getBaseContext().getString(R.string.delete_cancle));
        // The listener is attached after show; it closes this dialog on cancel and starts the
        // delete on confirm.
        mCommonBottomDialog.setOnDialogClickLister(new TemplateDetailDeleteDialogListener(this, mCommonBottomDialog));
    }

    @Override
    public void report() {
        outer.isMoreDismiss();
        // A missing login is only logged; the report request is still sent.
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            SmartLog.i("TemplateDetailActivity", "[more] : Not logged in.");
        }
        // Unlike share, a status other than 3 with creator type 1 still sends the request, with
        // false as the second argument.
        if (outer.mUploadStatus != 3) {
            outer.mHVETemplateDetailModel.checkDownLoadUrlLiveData(
                outer.mResetTemplateCutContent, !(outer.mCreatorType == 1), 4);
        } else {
            outer.mHVETemplateDetailModel.checkDownLoadUrlLiveData(
                outer.mResetTemplateCutContent, true, 4);
        }
    }

    public TemplateDetailMoreDialogListener(TemplateDetailActivity templateDetailActivity) {
        outer = templateDetailActivity;
    }

    /**
     * Only a granted result retries save; the granted and denied lists are ignored.
     */
    public static void onPermissionResult(TemplateDetailMoreDialogListener listener, boolean result, List perGranted,
            List perDenied) {
        if (result) {
            listener.save();
        }
    }
}
