/*
 * Wraps a caller-built Dialog and rotates the window's content view (the decor's
 * android.R.id.content) to the requested degree. mRotation holds the target and mCurrentDegree the
 * degree last applied. onStart applies the target at once, setRotation animates to it over 300 ms,
 * and onDestroyView stops any animation.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.view;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.AnimatorUpdateDispatcher;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * A dialog fragment that shows a ready-made dialog (its content) and turns that content with the
 * device rotation, so the dialog stays upright on the mini movie page, which does not rotate itself.
 */
public abstract class BaseDefaultContentDialog extends BaseDialogFragment {
    private static final String TAG = "BaseDefaultContentDialog";

    private static final long ROTATE_DURATION = 300L;

    protected Dialog mContentDialog;

    private DialogListenerInterface mCancelListener;

    private ValueAnimator mRotateAnimator;

    private float mCurrentDegree;

    /**
     * One animation step: the content view takes the animated degree.
     */
    public static void onAnimatorUpdate(BaseDefaultContentDialog dialog, ValueAnimator animator) {
        // Storing each animated value lets a new setRotation start from wherever an interrupted
        // turn stopped.
        dialog.mCurrentDegree = (Float) animator.getAnimatedValue();
        View content = dialog.getContentView();
        if (content != null) {
            content.setRotation(dialog.mCurrentDegree);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If no content dialog was set, the superclass dialog is shown, and getContentView acts on
        // that one.
        if (mContentDialog == null) {
            SmartLog.w(TAG, "no content dialog, show an empty one");
            return super.onCreateDialog(savedInstanceState);
        }
        mDialog = mContentDialog;
        Window window = mContentDialog.getWindow();
        if (window != null) {
            // The no-title feature has to be requested before the dialog's content is added, or
            // the platform throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return mContentDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        View content = getContentView();
        if (content != null) {
            // The content view exists only from here on, so a rotation set earlier was kept in
            // mRotation alone and is applied now without animation.
            mCurrentDegree = mRotation;
            content.setRotation(mRotation);
        }
    }

    /**
     * Turns the content to the given degree, the short way round.
     */
    @Override
    public void setRotation(int rotation) {
        mRotation = rotation;
        // With no content view yet, only the target is kept, for onStart to apply.
        if (getContentView() == null) {
            return;
        }
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
        float from = mCurrentDegree;
        float to = rotation;
        // The start is shifted by a full turn when the gap exceeds 180. For example, from 270 to
        // 0: 270 - 0 > 180, so from becomes -90 and the content turns 90 degrees forward, not 270
        // back.
        if (to - from > 180) {
            from += 360;
        } else if (from - to > 180) {
            from -= 360;
        }
        mRotateAnimator = ValueAnimator.ofFloat(from, to);
        mRotateAnimator.setDuration(ROTATE_DURATION);
        mRotateAnimator.addUpdateListener(new AnimatorUpdateDispatcher(this, 3));
        mRotateAnimator.start();
    }

    public void setOnCancelListener(DialogListenerInterface cancelListener) {
        mCancelListener = cancelListener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.dialogListener();
        }
    }

    @Override
    public void onDestroyView() {
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
            mRotateAnimator = null;
        }
        super.onDestroyView();
    }

    private View getContentView() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return null;
        }
        return dialog.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
