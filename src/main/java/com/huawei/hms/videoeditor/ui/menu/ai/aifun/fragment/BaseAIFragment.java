/*
 * Base for AI menu fragments that maps numeric error codes to message strings and shows toasts.
 * showToast resolves the text and posts a FragmentInfoRunnable of type 1 to the UI thread; that
 * runnable calls dispatchShowToast, which reaches the private showToastMessage.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;

public abstract class BaseAIFragment extends MenuBaseFragment {
    public String getErrorMsg(int errorCode) {
        // Codes not listed keep this fallback message, while code 20109 returns an empty string.
        String errorMsg = getString(R.string.stereo_album_fail);
        switch (errorCode) {
            case 20101:
            case 20125:
               errorMsg = getString(R.string.risk_control_fail);
               break;
            case 20106:
            case 20103:
                errorMsg = getString(R.string.result_illegal);
                break;
            case 20109:
                errorMsg ="";
                break;
        }
        return errorMsg;
    }

    public void showToast(int stringId) {
        if (!isValidActivity()) {
            return;
        }
        if (mActivity != null) {
            String msg = mActivity.getString(stringId);
            // An empty resource string posts nothing, so no blank toast appears.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            mActivity.runOnUiThread(new FragmentInfoRunnable(this, msg, 1));
        }
    }

    public static void dispatchShowToast(BaseAIFragment fragment, String msg) {
        fragment.showToastMessage(msg);
    }

    private void showToastMessage(String msg) {
        ToastUtils.getInstance().showToast(mActivity, msg);
    }
}
