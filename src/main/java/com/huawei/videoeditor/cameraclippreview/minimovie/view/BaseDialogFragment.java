/*
 * Base for dialog fragments that drop the window title and remember the rotation and
 * FragmentManager passed to showDialog; subclasses supply setRotation to turn their views.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

public abstract class BaseDialogFragment extends DialogFragment {
    public int mRotation;

    public Dialog mDialog;

    public FragmentManager mFragment;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        // requireNonNull fails at once on a dialog without a window; the title feature is
        // requested here, before any content is set.
        Window window = Objects.requireNonNull(mDialog.getWindow());
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return mDialog;
    }

    /**
     * 显示Dialog
     *
     * @param fragment fragmentManager
     * @param rotation 界面旋转角度
     */
    public void showDialog(FragmentManager fragment, int rotation) {
        mRotation = rotation;
        mFragment = fragment;
        // The simple class name becomes the fragment tag, so dialogs of one subclass share a tag.
        super.show(fragment, this.getClass().getSimpleName());
    }

    /**
     * 设置view旋转
     *
     * @param rotation 角度
     */
    public abstract void setRotation(int rotation);
}
