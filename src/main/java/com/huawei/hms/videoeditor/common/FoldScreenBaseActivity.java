/*
 * Base activity that colors the center drag bar shown when the window is split on an unfolded
 * screen. onConfigurationChanged looks for that bar. If it is found, the method marks the
 * float-to-split state and installs a global layout listener; otherwise it resets both flags and
 * removes the listener. On later layout passes the listener calls configureFoldBackGround until
 * setting the background succeeds, then removes itself. It also removes itself once the screen is
 * no longer unfolded or the split state is cleared, and onDestroy removes it as well.
 */
package com.huawei.hms.videoeditor.common;

import com.huawei.hms.videoeditor.ui.R;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.videoeditor.commonutils.FoldScreenUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class FoldScreenBaseActivity extends AppCompatActivity {
    /**
     * Public, so the color resource can be changed before the background is applied.
     */
    public int dragBarColor = R.color.app_statusBarColor;

    private boolean isFloatToSplit = false;
    private boolean isSetDragBarBackGround = false;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private View getCenterDragBar() {
        // Resolves the drag bar's id by name at runtime; when no view with that id is in the
        // hierarchy, findViewById gives null, which counts as no split bar.
        int id = getResources().getIdentifier("hw_multiwindow_center_drag_bar", "id", "androidhwext");
        return findViewById(id);
    }

    private void removeGlobalLayoutListener() {
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        if (decorView != null && mGlobalLayoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    private void setFoldOpenListener() {
        // Created once and reused, so removeGlobalLayoutListener always removes the same instance
        // that was added.
        if (mGlobalLayoutListener == null) {
            mGlobalLayoutListener =
                () -> {
                    if (isFloatToSplit && FoldScreenUtil.isFoldOpenStatus(FoldScreenBaseActivity.this)) {
                        if (isSetDragBarBackGround) {
                            removeGlobalLayoutListener();
                        } else {
                            configureFoldBackGround();
                        }
                    } else {
                        removeGlobalLayoutListener();
                    }
                };
        }
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        if (decorView != null) {
            decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    public void configureFoldBackGround() {
        // Success is recorded only while the screen is unfolded, and a true flag stops further
        // attempts by the layout listener.
        if (FoldScreenUtil.isFoldOpenStatus(this)) {
            isSetDragBarBackGround = FoldScreenUtil.setFoldBackGround(this, dragBarColor);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (FoldScreenUtil.isFoldOpenStatus(this)) {
            View centerDragBar = getCenterDragBar();
            if (centerDragBar != null) {
                isFloatToSplit = true;
                setFoldOpenListener();
            } else {
                isSetDragBarBackGround = false;
                isFloatToSplit = false;
                removeGlobalLayoutListener();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeGlobalLayoutListener();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        configureFoldBackGround();
    }
}
