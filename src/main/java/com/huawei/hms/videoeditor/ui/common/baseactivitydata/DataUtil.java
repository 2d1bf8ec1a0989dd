/*
 * Decides whether this app version may still be used and, if not, shows a blocking update dialog.
 * A flag cached in shared preferences short-circuits the check. Otherwise a DataModel fetches the
 * answer, and each observed result is stored back and shows the dialog when it is true. The dialog
 * can only be left by quitting, which finishes the activity, or by going to the app market.
 */
package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.HwMusicPackageUtil;

public class DataUtil {

    private static void applyVersionDisable(final Context context, Boolean isDisabled) {
        // isDisabled comes from a posted primitive boolean, so unboxing it here does not meet
        // null.
        SharedPreferenceUtil.get("VERSION_DISABLE")
                    .put("VERSION_DISABLE", isDisabled.booleanValue());
        if (isDisabled) {
            versionOverRemindDialog(context);
        }
    }

    public static void publicVersionRecycle(final Context context, ViewModelStoreOwner owner, LifecycleOwner lifecycleOwner) {
        // Once true is stored, later calls show the dialog at once and skip the server.
        boolean isDisable = SharedPreferenceUtil.get("VERSION_DISABLE").getBoolean("VERSION_DISABLE", false);
        if (isDisable) {
            versionOverRemindDialog(context);
        } else {
            DataModel model = new ViewModelProvider(owner).get(DataModel.class);
            model.getVersionVerifyInfo();
            // Observing after the request starts still gets the answer, because LiveData delivers
            // its latest value to a new active observer.
            model.getVerifyResult().observe(lifecycleOwner, isVersionDisable -> onVersionDisableChanged(context, isVersionDisable));
        }
    }

    public static void versionOverRemindDialog(final Context context) {
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(context);
        commonBottomDialog.show(context.getString(R.string.public_test_over_remind), context.getString(R.string.go_download), context.getString(R.string.quit));
        commonBottomDialog.setMasterTitle(context.getString(R.string.new_version_found));
        commonBottomDialog.setTitleGravity(Gravity.LEFT);
        // Back, outside touches and dismissal are all blocked, so the user must pick one of the
        // two buttons.
        commonBottomDialog.setCancelable(false);
        commonBottomDialog.setCanceledOnTouchOutside(false);
        commonBottomDialog.setAllowDismiss(false);
        commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onCancelClick() {
                // The context must be an Activity, because the quit button casts it and finishes
                // it after cancelling the dialog.
                commonBottomDialog.cancel();
                ((Activity)context).finish();
            }

            @Override
            public void onAllowClick() {
                HwMusicPackageUtil.jumpToAppMarketForUpdate(context, PackageUtils.getPackageName());
            }
        });
    }

    public static void onVersionDisableChanged(final Context context, Boolean isDisable) {
        applyVersionDisable(context, isDisable);
    }
}
