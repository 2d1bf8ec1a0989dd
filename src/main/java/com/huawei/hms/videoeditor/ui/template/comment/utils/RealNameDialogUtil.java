/*
 * Shows a non-cancelable CommentAnonymousDialog under the tag REAL_NAME_DIALOG, using either an
 * activity's fragment manager or a fragment's parent manager. Both overloads look the tag up first
 * and reuse a dialog they find, adding a new one only when none is attached. They then set a
 * listener whose allow action calls requestCompletePhone with the given activity and dismisses the
 * dialog.
 */
package com.huawei.hms.videoeditor.ui.template.comment.utils;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.comment.CommentAnonymousDialog;
import com.huawei.videoeditor.member.HuaweiAccountManager;

import java.util.Objects;

public class RealNameDialogUtil {

    private static final String TAG = "RealNameDialogUtil";

    public static final String REAL_NAME_DIALOG = "real_name_dialog";

    public static void showRealNameDialog(FragmentActivity activity) {
        // A tag lookup lets a repeated call reuse an attached dialog instead of adding another;
        // anything under the tag that is not a CommentAnonymousDialog counts as absent.
        final Fragment sFragment = activity.getSupportFragmentManager()
                .findFragmentByTag(REAL_NAME_DIALOG);
        CommentAnonymousDialog realNameDialog =
                (sFragment instanceof CommentAnonymousDialog) ? (CommentAnonymousDialog) sFragment : null;
        if (Objects.isNull(realNameDialog)) {
            realNameDialog = new CommentAnonymousDialog();
        }
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        if (!(sFragment instanceof CommentAnonymousDialog)) {
            // Back press and outside touches do not close it, so the allow callback below
            // dismisses it explicitly.
            realNameDialog.setCancelable(false);
            fragmentTransaction.add(realNameDialog, REAL_NAME_DIALOG);
            // Unlike commit, this does not throw once the host's state is saved, but the add can
            // then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
        CommentAnonymousDialog dialogParent = realNameDialog;
        fragmentTransaction.show(dialogParent);

        // The listener is set again on every call, including reuse, so callbacks act on the most
        // recently passed activity.
        realNameDialog.setOnDialogClickLister(new CommentAnonymousDialog.OnDialogClickLister() {
            @Override
            public void onCancelClick() {
                SmartLog.i(TAG, "Activity realNameDialog  onCancelClick");
            }

            @Override
            public void onAllowClick() {
                HuaweiAccountManager.requestCompletePhone(activity);
                dialogParent.dismiss();
            }
        });
    }

    /**
     * Same flow, but the dialog joins the given fragment's parent manager; activity serves only
     * requestCompletePhone.
     */
    public static void showRealNameDialog(AppCompatDialogFragment fragment, Activity activity) {
        final Fragment sFragment = fragment.getParentFragmentManager()
                .findFragmentByTag(REAL_NAME_DIALOG);
        CommentAnonymousDialog realNameDialog =
                (sFragment instanceof CommentAnonymousDialog) ? (CommentAnonymousDialog) sFragment : null;
        if (Objects.isNull(realNameDialog)) {
            realNameDialog = new CommentAnonymousDialog();
        }
        FragmentTransaction fragmentTransaction = fragment.getParentFragmentManager().beginTransaction();
        if (!(sFragment instanceof CommentAnonymousDialog)) {
            realNameDialog.setCancelable(false);
            fragmentTransaction.add(realNameDialog, REAL_NAME_DIALOG);
            fragmentTransaction.commitAllowingStateLoss();
        }
        CommentAnonymousDialog dialogParent = realNameDialog;
        fragmentTransaction.show(dialogParent);

        realNameDialog.setOnDialogClickLister(new CommentAnonymousDialog.OnDialogClickLister() {
            @Override
            public void onCancelClick() {
                SmartLog.i(TAG, "Fragment realNameDialog  onCancelClick");
            }

            @Override
            public void onAllowClick() {
                HuaweiAccountManager.requestCompletePhone(activity);
                dialogParent.dismiss();
            }
        });
    }
}
