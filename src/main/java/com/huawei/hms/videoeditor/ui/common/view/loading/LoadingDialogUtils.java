/*
 * Shows one loading dialog at a time and closes it, doing the UI work on the main thread. Each
 * showDialog overload first calls dismiss, then builds an HwLoadingDialog through its Builder,
 * directly if already on the main looper or else through Activity.runOnUiThread. The dialog is
 * kept only through a weak reference, which dismiss and isShowing read later. Off the main thread,
 * dismiss posts to a main-looper Handler; its close is queued before the creation that
 * runOnUiThread posts, so the old dialog closes first. Back presses on dialogs from createDialog
 * reach an optional IKeyDownCallback through BackCancelClickListener.
 */
package com.huawei.hms.videoeditor.ui.common.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.ref.WeakReference;

public class LoadingDialogUtils {

    private static final String TAG = "LoadingDialogUtils";


    /**
     * Shared instance created lazily by getInstance; the constructor is public, so other instances
     * with their own dialog reference can also exist.
     */
    private static volatile LoadingDialogUtils utils;

    /**
     * Bound to the main looper in the constructor, so posts run on the UI thread whichever thread
     * builds this object.
     */
    private Handler handler;

//    弱引用持有加载框，避免内存泄露
    private WeakReference<HwLoadingDialog> weakLoadingDialog = null;

    private IKeyDownCallback mIKeyDownCallback;

    public LoadingDialogUtils() {
        handler = new Handler(Looper.getMainLooper());
    }

//    单例模式
    public static LoadingDialogUtils getInstance() {
        // The lock is taken on every call, so two threads racing on the first call still create
        // only one instance.
        synchronized (LoadingDialogUtils.class) {
            if (utils == null) {
                utils = new LoadingDialogUtils();
            }
        }
        return utils;
    }

//    判断当前是否为主线程
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

//    关闭加载框
    public void dismiss() {
        // The posted close runs later, so isShowing can still report true just after this returns
        // on a background thread.
        if (!isMainThread()) {
//            切回主线程关闭
            handler.post(() -> LoadingDialogUtils.dismissFromHandler(this));

        } else {
            dismissDialog();
        }
    }

//    判断加载框是否显示
    public boolean isShowing() {
        // Null until a dialog has been created; once the dialog is collected, get() returns null
        // and this reports false.
        if (weakLoadingDialog == null) {
            return false;
        }
        HwLoadingDialog dialog = weakLoadingDialog.get();
        return dialog != null && dialog.isShowing();
    }

//    显示加载框
    public void showDialog(Activity activity, int width, String text, boolean isShow,
        boolean isCancelable, boolean isCanceledOnTouchOutside) {
//        先关闭旧的
        dismiss();

//        创建出来，并显示
        if (isMainThread()) {
            createDialog(activity, width, text, isShow, isCancelable, isCanceledOnTouchOutside, null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createDialog(activity, width, text, isShow, isCancelable, isCanceledOnTouchOutside, null);
                }
            });
        }
    }

//    外部调用
    public void showDialog(Activity activity, boolean isCancelable, boolean isCanceledOnTouchOutside) {
//        先关闭旧的
        dismiss();

//        创建出来，并显示
        if (isMainThread()) {
            createDialog(activity, 0, "", false, isCancelable, isCanceledOnTouchOutside, null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createDialog(activity, 0, "", false, isCancelable, isCanceledOnTouchOutside, null);
                }
            });
        }
    }

//    外部调用
    public void showDialog(Activity activity, String text, boolean isShow,
        boolean isCancelable, boolean isCanceledOnTouchOutside) {
//        先关闭旧的
        dismiss();

//        创建出来，并显示
        if (isMainThread()) {
            createDialog(activity, 0, text, isShow, isCancelable, isCanceledOnTouchOutside, null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createDialog(activity, 0, text, isShow, isCancelable, isCanceledOnTouchOutside, null);
                }
            });
        }
    }

    //    外部调用
    public void showDialog(Activity activity, String text, boolean isShow) {
//        先关闭旧的
        dismiss();

//        创建出来，并显示
        if (isMainThread()) {
            // Cancelable and cancel-on-touch-outside are both forced to true here.
            createDialog(activity, 0, text, isShow, true, true, null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createDialog(activity, 0, text, isShow, true, true, null);
                }
            });
        }
    }

    public void showDialog(Activity activity, String text, boolean isShow, IKeyDownCallback iKeyDownCallback) {
        // Delegates with cancel-on-touch-outside set to true.
        showDialog(activity, text, isShow, true, iKeyDownCallback);
    }

    public void showDialog(Activity activity, String text, boolean isShow, boolean isCancelOnTouchOut, IKeyDownCallback iKeyDownCallback) {
//        先关闭旧的
        dismiss();
//        创建出来，并显示
        if (isMainThread()) {
            // Cancelable is always true here; the callback goes to createDialog, which wraps it in
            // a BackCancelClickListener.
            createDialog(activity, 0, text, isShow, true, isCancelOnTouchOut, iKeyDownCallback);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createDialog(activity, 0, text, isShow, true, isCancelOnTouchOut, iKeyDownCallback);
                }
            });
        }
    }

    /**
     * 显示加载框
     */
    public void showDialog(Activity activity, String text, boolean isShow,
                           boolean isCancelable, boolean isCanceledOnTouchOutside, DialogInterface.OnDismissListener listener) {

//        先关闭旧的
        dismiss();

//        创建出来，并显示
        if (isMainThread()) {
            // Uses createHWDialog, which attaches the dismiss listener instead of a back-press
            // listener and does not check that the activity is valid.
            createHWDialog(activity, 0, text, isShow, isCancelable, isCanceledOnTouchOutside, listener);

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createHWDialog(activity, 0, text, isShow, isCancelable, isCanceledOnTouchOutside, listener);

                }
            });
        }
    }

//    创建出来，并显示
    private void createDialog(Activity activity,int width, String text, boolean isShow,
        boolean isCancelable, boolean isCanceledOnTouchOutside, IKeyDownCallback iKeyDownCallback) {

//        activity 有效的
        if (!ActivityUtils.isValid(activity)) {
            // Returns without touching weakLoadingDialog, so an earlier reference is kept and a
            // later dismiss still targets that dialog.
            SmartLog.w(TAG, "createDialog:activity is invalid");
            return;
        }

        HwLoadingDialog normalDialog = new HwLoadingDialog.Builder(activity)
                .setCancelable(isCancelable)
                .setCanceledOnTouchOutside(isCanceledOnTouchOutside)
                .setVisibiltyText(isShow)
                .setContent(text)
                .setWidth(width)
                .show();

        // Only a non-null result of show() replaces the stored reference; if show() returns null,
        // the earlier dialog stays the one dismiss acts on.
        if (normalDialog != null) {
            // Set even when the callback is null, because BackCancelClickListener ignores a null
            // callback.
            normalDialog.setOnCancelClickListener(new BackCancelClickListener(iKeyDownCallback));
            weakLoadingDialog = new WeakReference<>(normalDialog);

        }

    }

    private void createHWDialog(Activity activity,int width, String text, boolean isShow,
                                boolean isCancelable, boolean isCanceledOnTouchOutside, DialogInterface.OnDismissListener listener) {

        HwLoadingDialog normalDialog = new HwLoadingDialog.Builder(activity)
                .setCancelable(isCancelable)
                .setCanceledOnTouchOutside(isCanceledOnTouchOutside)
                .setVisibiltyText(isShow)
                .setContent(text)
                .setWidth(width)
                .show();

        if (normalDialog != null) {
            // A null listener is passed straight through to the dialog.
            normalDialog.setOnDismissListener(listener);
            weakLoadingDialog = new WeakReference<>(normalDialog);

        }
    }

//    关闭加载框
    private void dismissDialog() {
        // Null before any dialog has been created, so there is nothing to close.
        if (weakLoadingDialog == null) {
            return;
        }

        Dialog normalDialog = weakLoadingDialog.get();
        if (normalDialog == null) {
            return;
        }

        // The isShowing check skips a dialog that is already closed, so calling dismiss twice is
        // harmless.
        if (normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

//    Handler 辅助方法
    public static void dismissFromHandler(LoadingDialogUtils utils) {
        // Static entry point used by the lambda that dismiss posts; it closes the given instance's
        // dialog on the handler's thread.
        utils.dismissOnHandler();
    }

    private void dismissOnHandler() {
        dismissDialog();
    }

    /**
     * Static nested class, so the dialog's listener holds only the callback and no reference to
     * LoadingDialogUtils.
     */
    public static class BackCancelClickListener implements HwLoadingDialog.OnBackCancelClickListener {

        private final IKeyDownCallback iKeyDownCallback;

        public BackCancelClickListener(IKeyDownCallback iKeyDownCallback) {
            this.iKeyDownCallback = iKeyDownCallback;
        }

        @Override
        public void onBack() {
            // With a null callback, onBack does nothing further.
            if (iKeyDownCallback != null) {
                iKeyDownCallback.onKeyDownListener();
            }
        }
    }

    /**
     * Implemented by callers of the IKeyDownCallback showDialog overloads to be told when the
     * dialog's onBack fires.
     */
    public interface IKeyDownCallback {
        void onKeyDownListener();
    }
}
