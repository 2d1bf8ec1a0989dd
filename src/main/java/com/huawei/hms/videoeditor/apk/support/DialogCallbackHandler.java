/*
 * Implements four callback interfaces in one object, and each callback forwards to a fixed static
 * handler, casting the stored target and argument to what that handler takes. The callback that
 * fires depends on the interface the object was registered under. The stored pair must therefore
 * suit that interface's handler, or the cast throws ClassCastException.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipRenameDialog;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;
import com.huawei.videoeditor.member.HuaweiAccountManager;

import java.util.List;

/**
 * Dialog and task listener whose type says which caller built it: 4 clip rename, 5 message
 * delete, 6 storage permission result, 12 account token success.
 */
public final class DialogCallbackHandler implements ClipDeleteDialog.OnPositiveClickListener, ClipRenameDialog.OnPositiveClickListener, RequestCallback, GenericListener {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * Parameter order is target, argument, type; all three are kept unchanged for every later
     * callback.
     */
    public DialogCallbackHandler(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog.OnPositiveClickListener
    public final void onPositiveClick() {
        // Type 5 deletes the selected messages.
        MessagesFragment.confirmDeleteSelected((MessagesFragment) this.target, (List) this.argument);
    }

    @Override // com.huawei.hms.ml.mediacreative.model.view.dialog.ClipRenameDialog.OnPositiveClickListener
    public final void onPositiveClick(String name) {
        // Rename path: the target is the ClipFragment, the argument is the project to rename, and
        // name is the text the dialog confirmed.
        ClipFragment.onRenameConfirm((ClipFragment) this.target, (HVEProject) this.argument, name);
    }

    @Override // com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback
    public final void onResult(boolean isAllGranted, List allGrantedList, List deniedList) {
        // Permission path: the granted and denied lists are passed through as received, together
        // with the activity and the intent stored at construction.
        JumpIntentUtil.onPermissionResult((Activity) this.target, (SafeIntent) this.argument, isAllGranted, allGrantedList, deniedList);
    }

    @Override
    public final void onSuccess(Object result) {
        // target must be a TaskResultSetter, and result the signed-in AuthAccount.
        HuaweiAccountManager.onGetATFromAppIdSuccess((TaskResultSetter) this.target, (HuaweiAccountManager.ATFromAppIdListener) this.argument, (AuthAccount) result);
    }
}
