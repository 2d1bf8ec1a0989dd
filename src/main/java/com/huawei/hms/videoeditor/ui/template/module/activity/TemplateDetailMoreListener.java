/*
 * Handles the four actions of the detail screen's more dialog by reading and changing fields of
 * the owning TemplateDetailActivity. Save first goes through checkPermission with a callback that
 * reruns save once every permission is granted. It then checks the network and the current
 * position against the cloud template list before downloading. Share and report both go through
 * the detail model's checkDownLoadUrlLiveData and differ only in the last argument, 5 or 4. Delete
 * opens a confirmation sheet whose buttons are handled by TemplateDetailDeleteListener.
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

class TemplateDetailMoreListener implements MoreDialog.ClickListener {
    final TemplateDetailActivity owner;

    public TemplateDetailMoreListener(TemplateDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void save() {
        // Save continues only when checkPermission returns true. The lambda lets
        // onPermissionGranted enter save again after the permission result arrives.
        if (owner.checkPermission((allGranted, grantedList, deniedList) -> onPermissionGranted(allGranted, grantedList, deniedList))) {
            // save
            owner.isMoreDismiss();
            // The bounds check protects the get below. The scroll listener sets mPosition to -1
            // when no page is snapped, and the list can be null before it has loaded.
            if (NetworkUtil.isNetworkConnected() && owner.mPosition >= 0 && owner.mHveCloudTemplateList != null && owner.mPosition < owner.mHveCloudTemplateList.size()) {
                owner.isDownLoadStatue = true;
                owner.initDialog(owner.getString(R.string.videodownload));
                MaterialsCutContent hveCloudTemplate = owner.mHveCloudTemplateList.get(owner.mPosition);
                // The cover URL is the address that gets downloaded; when it is empty nothing is
                // downloaded.
                String downloadUrl = hveCloudTemplate.getCoverUrl();
                // The cast applies to the getDuration result before it is multiplied, so a
                // duration of 12 becomes 12000 as a long.
                long duration = (long) hveCloudTemplate.getDuration() * 1000;
                if (!TextUtils.isEmpty(downloadUrl)) {
                    owner.downLoadVideo(downloadUrl, duration, hveCloudTemplate.getAspectRatio());
                    owner.isMoreDismiss();
                }
            } else {
                // Being offline and having an invalid position both lead to this same toast.
                ToastUtils.getInstance().showToast(owner, owner.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            }
        }
    }

    private void onPermissionGranted(boolean allGranted, List<String> grantedList,
                                     List<String> deniedList) {
        if (allGranted) {
            save();
        }
    }

    @Override
    public void share() {
        owner.isMoreDismiss();
        // Creator type 1 with upload status other than 3 stops here. So on the status-not-3 branch
        // below, mCreatorType != 1 always holds, and share always passes true.
        if (owner.mUploadStatus != 3 && owner.mCreatorType == 1){
            ToastWrapper.makeText(owner.mContext, owner.getString(R.string.operation_not_support)).show();
            return;
        }
        // share

        if (owner.mUploadStatus != 3) {
            owner.mHVETemplateDetailModel.checkDownLoadUrlLiveData(owner.mResetTemplateCutContent, owner.mCreatorType != 1, 5);
        } else {
            owner.mHVETemplateDetailModel.checkDownLoadUrlLiveData(owner.mResetTemplateCutContent, true, 5);
        }
    }

    @Override
    public void report() {
        owner.isMoreDismiss();
        // Login state is only logged here; the report goes ahead either way.
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            SmartLog.i("TemplateDetailActivity", "[more] : Not logged in.");
        }
        // report
        if (owner.mUploadStatus != 3) {
            // Unlike share there is no early return, so creator type 1 with status other than 3
            // passes false.
            owner.mHVETemplateDetailModel.checkDownLoadUrlLiveData(owner.mResetTemplateCutContent, owner.mCreatorType != 1, 4);
        } else {
            owner.mHVETemplateDetailModel.checkDownLoadUrlLiveData(owner.mResetTemplateCutContent, true, 4);
        }
    }

    @Override
    public void delete() {
        owner.isMoreDismiss();
        // delete
        final CommonBottomDialog dialog = new CommonBottomDialog(owner);
            dialog.show(owner.getBaseContext().getString(R.string.delete_title),
                    owner.getBaseContext().getString(R.string.delete_ok),
                    owner.getBaseContext().getString(R.string.delete_cancle));
            // The delete listener receives this listener, through whose owner it reaches the
            // activity, and the dialog, so that cancel can close it.
            dialog.setOnDialogClickLister(new TemplateDetailDeleteListener(this,dialog));
    }
}
