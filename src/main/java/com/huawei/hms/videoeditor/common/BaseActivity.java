package com.huawei.hms.videoeditor.common;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ui.R;

/**
 * Base of the app's activities: paints the status and navigation bars in the colours a subclass
 * sets before onCreate. isSetDisplaySideMode tells subclasses whether to lay out into the display
 * cut-out sides.
 */
@KeepOriginal
public class BaseActivity extends FoldScreenBaseActivity {
    public int statusBarColor = R.color.app_statusBarColor;

    public int navigationBarColor = R.color.app_navigationBarColor;

    public boolean isSetDisplaySideMode = true;

    /**
     * The view model factory of the activity's pages, set at the start of onCreate.
     */
    public ViewModelProvider.AndroidViewModelFactory mFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mFactory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        window.setNavigationBarColor(ContextCompat.getColor(this, navigationBarColor));
    }

    /**
     * Sets the layout and keeps the root view's content clear of display cut-outs at the sides,
     * by padding it with the cut-out's side insets.
     */
    public void setContentView(@LayoutRes int layoutResId, @IdRes int rootViewId) {
        setContentView(layoutResId);
        View rootView = findViewById(rootViewId);
        if (rootView == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> {
            DisplayCutoutCompat cutout = insets.getDisplayCutout();
            int left = cutout == null ? 0 : cutout.getSafeInsetLeft();
            int right = cutout == null ? 0 : cutout.getSafeInsetRight();
            view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
            return insets;
        });
    }
}
