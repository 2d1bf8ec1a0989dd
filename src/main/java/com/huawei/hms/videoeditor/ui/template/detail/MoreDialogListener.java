/*
 * Carries out the four actions of a template's "more" dialog for one MaterialsCutContent, working
 * through the fields and methods of a BasicsDataDelegate owner. Report and share go to the detail
 * model's checkDownLoadUrlLiveData with different shelf codes. Save checks permission and network,
 * then downloads from the cover URL. Delete asks for confirmation in a bottom dialog before
 * calling detailDelete. Report, share and delete close the more dialog straight away; save closes
 * it only once permission is held.
 */
package com.huawei.hms.videoeditor.ui.template.detail;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.template.view.dialog.MoreDialog;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

class MoreDialogListener implements MoreDialog.ClickListener {
    private final MaterialsCutContent cutContent;

    private final BasicsDataDelegate owner;

    public MoreDialogListener(BasicsDataDelegate owner, MaterialsCutContent content) {
        this.owner = owner;
        cutContent = content;
    }

    @Override
    public void report() {
        owner.dismissMoreDialog();
        // The login state is only logged; the report goes ahead either way.
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            SmartLog.i("BasicsDataDelegate", "[more] : Not logged in.");
        }
        // Upload status 3 always passes true. Any other status passes false when the owner came
        // from a creator and true otherwise.
        if (owner.mUploadStatus != 3) {
            owner.mHVETemplateDetailModel.checkDownLoadUrlLiveData(cutContent, owner.isFromCreator ? false : true, DownloadDelegate.TEMPLATE_SHELF_CODE_NO_REPORT);
        } else {
            owner.mHVETemplateDetailModel.checkDownLoadUrlLiveData(cutContent, true, DownloadDelegate.TEMPLATE_SHELF_CODE_NO_REPORT);
        }
    }

    @Override
    public void save() {
        // Permission is checked before the dialog is dismissed. When it is not yet held, save
        // returns; the callback reruns the whole of save if the request is granted.
        if (!owner.checkPermission((granted, grantedList, deniedList) -> {
            if (granted) {
                save();
            }
        })) {
            return;
        }
        owner.dismissMoreDialog();
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance()
                    .showToast(owner.mActivity, owner.mActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            return;
        }
        // The download flag and the progress dialog are set before the URL is checked. The
        // download and the second dismiss happen only when the cover URL is non-empty.
        owner.isDownLoadStatue = true;
        owner.initDialog(owner.mActivity.getString(R.string.videodownload), cutContent);
        String url = cutContent.getCoverUrl();
        long time = cutContent.getDuration();
        // The duration is converted to milliseconds by multiplying by 1000.
        time = time * 1000;
        if (!TextUtils.isEmpty(url)) {
            owner.downLoadVideo(url, time, cutContent);
            owner.dismissMoreDialog();
        }
    }

    @Override
    public void share() {
        owner.dismissMoreDialog();
        // A non-3 status from a creator stops here with a notice. So when the call below is
        // reached, the second argument is always true.
        if (owner.mUploadStatus != 3) {
            if (owner.isFromCreator) {
                ToastWrapper.makeText(owner.mActivity, owner.mActivity.getString(R.string.operation_not_support))
                        .show();
                return;
            }
        }

        if (owner.mUploadStatus != 3) {
            owner.mHVETemplateDetailModel.checkDownLoadUrlLiveData(cutContent, owner.isFromCreator ? false : true, DownloadDelegate.TEMPLATE_SHELF_CODE_NO_SHARE);
        } else {
            owner.mHVETemplateDetailModel.checkDownLoadUrlLiveData(cutContent, true, DownloadDelegate.TEMPLATE_SHELF_CODE_NO_SHARE);
        }
    }

    @Override
    public void delete() {
        owner.dismissMoreDialog();
        // The network is checked when the user confirms, not when the dialog opens; without a
        // connection a notice is shown and nothing is deleted.
        final CommonBottomDialog dialog = new CommonBottomDialog(owner.mActivity);
        dialog.show(owner.mActivity.getString(R.string.delete_title), owner.mActivity.getString(R.string.delete_ok),
            owner.mActivity.getString(R.string.delete_cancle));

        dialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                if (NetworkUtil.isNetworkConnected()) {
                    owner.detailDelete(cutContent);
                } else {
                    ToastWrapper.makeText(owner.mActivity, owner.mActivity.getString(R.string.result_illegal)).show();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancel only closes the confirmation dialog, leaving the content untouched.
                dialog.cancel();
            }
        });
    }
}
