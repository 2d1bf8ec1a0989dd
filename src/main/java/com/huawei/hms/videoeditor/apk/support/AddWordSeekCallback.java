package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.TemplateSelectionViewModel;
import com.huawei.videoeditor.member.HuaweiAccountManager;

/**
 * Seek and success callback whose id picks the job run on target with arg: 7 shows the added word once the seek is
 * done, 9 plays the restored template once the seek is done, 10 checks the silently signed-in account against the
 * stored user id.
 */
public final class AddWordSeekCallback implements HuaweiVideoEditor.SeekCallback, GenericListener {
    public final int type;

    public final Object target;

    public final Object arg;

    public AddWordSeekCallback(Object target, Object arg, int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onSeekFinished() {
        switch (this.type) {
            case 7:
                CoverSetActivity.dispatchAddedWordOnUi((CoverSetActivity) this.target, (HVEWordAsset) this.arg);
                return;
            case 9:
                TemplateSelectionViewModel.playRestoredTimeLine((TemplateSelectionViewModel) this.target,
                    (HVETimeLine) this.arg);
                return;
            default:
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (this.type == 10) {
            HuaweiAccountManager.onCheckSignInAccountSuccess(
                (HuaweiAccountManager.IAccountLoginStatusListener) this.target, (String) this.arg, (AuthAccount) result);
        }
    }
}
