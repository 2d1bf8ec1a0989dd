package com.huawei.videoeditor.cameraclippreview.minimovie.view;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;

/**
 * The mini movie page's dialog holder: the export, replace-music and confirm dialogs are shown
 * through it. The one shown last is kept, so a rotation of the page reaches it.
 */
public class SuperDefaultDialog extends BaseDefaultContentDialog {
    private static SuperDefaultDialog sInstance;

    private boolean isExportDialog;

    private boolean isReplaceMusicDialog;

    public static SuperDefaultDialog newInstance(Dialog contentDialog) {
        SuperDefaultDialog dialog = new SuperDefaultDialog();
        dialog.mContentDialog = contentDialog;
        return dialog;
    }

    public static SuperDefaultDialog getInstance() {
        return sInstance;
    }

    @Override
    public void showDialog(FragmentManager fragment, int rotation) {
        sInstance = this;
        super.showDialog(fragment, rotation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public void setExportDialog(boolean exportDialog) {
        isExportDialog = exportDialog;
    }

    public boolean isExportDialog() {
        return isExportDialog;
    }

    public void setReplaceMusicDialog(boolean replaceMusicDialog) {
        isReplaceMusicDialog = replaceMusicDialog;
    }

    public boolean isReplaceMusicDialog() {
        return isReplaceMusicDialog;
    }
}
