/*
 * Provides the shared activity shell for the media screens: onCreate picks a theme and status bar
 * look, locks phones to portrait, inflates the subclass layout and then calls the subclass hooks
 * initViews, bindEvents and initListeners in that order. Between the hooks it sets up the action
 * bar back arrow and, on a matching ROM version, adjusts the action bar margins once layout has
 * run. The large-screen flag set at creation is compared again on each configuration change, so
 * orientation is relaxed or locked only when that state flips. The toolbar home item is routed to
 * the back press.
 */
package com.huawei.phoneservice.feedback.media.impl.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.DisplayUtils;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;

public abstract class BaseActivity extends AppCompatActivity {
    // 是否使用兜底主题
    public boolean isFallbackTheme = false;

    /**
     * Cached large-screen result; onConfigurationChanged compares it with a fresh check so
     * orientation is only re-requested when the state actually flips.
     */
    public boolean isLargeScreen;

    /**
     * Layout resource inflated by onCreate through setContentView, before initViews runs, so
     * initViews can look views up.
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void bindEvents();

    public abstract void initListeners();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // applyTheme must run before setupStatusBar because it sets isFallbackTheme, which
        // setupStatusBar reads; both run before super.onCreate and setContentView so the theme
        // applies to the inflated layout.
        applyTheme();
        setupStatusBar();
        try {
            isLargeScreen = DisplayUtils.isLargeScreen(this);
            // Only devices that are neither large screen nor tablet are forced to portrait; an
            // IllegalStateException from requesting orientation is logged and creation continues.
            if (!DisplayUtils.isLargeScreen(this) && !DisplayUtils.isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (IllegalStateException e) {
            FaqLogger.e("model_medias", e.getMessage());
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Subclasses rely on this order: views and adapters created in initViews are used by
        // bindEvents.
        initViews();
        bindEvents();
        // 设置标题栏
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.feedback_sdk_ic_back_public);
        }
        // Looks up the platform action bar view by its framework id name; it may be null, in which
        // case no margin adjustment is scheduled.
        final View actionBarView = findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
        // compare the device EMUI version with 10.0.0: negative when older, 0 when equal, positive when newer
        int versionCompare = -1;
        String targetVersion = "10.0.0";
        if (!TextUtils.isEmpty(targetVersion)) {
            String emuiVersion;
            try {
                String property = CompatUtils.getSystemProperty("ro.build.version.emui");
                if (property != null) {
                    if (property.contains("_")) {
                        // The version is the text after the first underscore, or else after the
                        // first space; a property with neither separator makes split return one
                        // element, the index throws, and the catch below leaves the version empty
                        // so versionCompare stays -1.
                        emuiVersion = property.split("_")[1];
                    } else {
                        emuiVersion = property.split(" ")[1];
                    }
                } else {
                    emuiVersion = "";
                }
            } catch (Exception e) {
                FaqLogger.e("EmuiUtils", "getEmui()  Exception...");
                emuiVersion = "";
            }
            if (!TextUtils.isEmpty(emuiVersion)) {
                if (targetVersion.equals(emuiVersion)) {
                    versionCompare = 0;
                } else {
                    String[] targetParts = targetVersion.split("\\.");
                    String[] emuiParts = emuiVersion.split("\\.");
                    // Compares numeric parts left to right up to the shorter length; for example a
                    // version 10.1.0 against 10.0.0 differs at index 1 (0 < 1) and yields 1, while
                    // 9.1 yields -1 at index 0.
                    int min = Math.min(targetParts.length, emuiParts.length);
                    boolean decided = false;
                    for (int index = 0; index < min; index++) {
                        int targetPart;
                        int emuiPart;
                        try {
                            targetPart = Integer.parseInt(targetParts[index]);
                            emuiPart = Integer.parseInt(emuiParts[index]);
                        } catch (NumberFormatException e) {
                            FaqLogger.e("EmuiUtils", "NumberFormatException");
                            // A non-numeric part stops the loop without a decision, so the result
                            // falls through to the length rule below.
                            break;
                        }
                        if (targetPart > emuiPart) {
                            versionCompare = -1;
                            decided = true;
                            break;
                        }
                        if (targetPart < emuiPart) {
                            versionCompare = 1;
                            decided = true;
                            break;
                        }
                    }
                    if (!decided) {
                        versionCompare = emuiParts.length <= targetParts.length
                                ? Integer.compare(emuiParts.length, targetParts.length) : 1;
                    }
                }
            }
        }
        if (versionCompare >= 0 && actionBarView != null) {
            // Posting defers the margin work until the action bar has been laid out, so its icon's
            // layout params are populated.
            actionBarView.post(() -> adjustMarginWithDelay(this, actionBarView));
        }
        initListeners();
    }
    /**
     * Always draws the system bar background in the white background color; the status icon style
     * is touched only when the fallback theme is in use.
     */
    public void setupStatusBar() {
        int sdkVersion = Build.VERSION.SDK_INT;
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.faq_emui_white_bg, null));
        if (!isFallbackTheme) {
            return;
        }
        final int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        final boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
        // Below Android Q, or in day mode, dark status icons are requested by setting the
        // light-status-bar flag; on Q or later in night mode the flag is cleared for light icons.
        if (sdkVersion < Build.VERSION_CODES.Q || !isNightMode) {
            window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void applyTheme() {
        // Resolves the theme by name at runtime; 0 means the platform theme is absent, so the
        // bundled MediaActivityTheme is used and the fallback flag is raised.
        int theme = getResources().getIdentifier("androidhwext:style/Theme.Emui.NoActionBar", null, null);
        if (theme == 0) {
            theme = R.style.MediaActivityTheme;
            isFallbackTheme = true;
        }
        super.setTheme(theme);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation here depends only on the large-screen result; onViewSizeChanged runs on
        // every configuration change even when that result is unchanged.
        boolean newSizeWidth = DisplayUtils.isLargeScreen(this);
        FaqLogger.e("BaseActivity", "onConfigurationChanged newConfig.orientation:",
            newConfig.orientation);
        onViewSizeChanged();
        if (isLargeScreen != newSizeWidth) {
            isLargeScreen = newSizeWidth;
            if (isLargeScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    public void onViewSizeChanged() {
        FaqLogger.e("model_medias", "BaseActivity setViewSize");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the extras of the newest launch.
        setIntent(intent);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * reset ActionBar margin
     *
     * @param activity
     *            BaseActivity
     * @param actionBarView
     *            actionBarView
     */
    public static void resetMargin(BaseActivity activity, View actionBarView) {
        activity.adjustMargin(actionBarView, false);
    }

    /**
     * Entry point used from the posted runnable; the delay flag allows one retry if the icon's
     * margin is not yet set.
     */
    public static void adjustMarginWithDelay(BaseActivity activity, View actionBarView) {
        activity.adjustMargin(actionBarView, true);
    }

    private void adjustMargin(View actionBarView, boolean isCaseDelay) {
        try {
            if (actionBarView != null) {
                // Expects the first child of the action bar to be the navigation icon; any other
                // child leaves margins untouched, and a failed cast or layout lookup is caught and
                // logged below.
                View iconViewGroup = ((ViewGroup) actionBarView).getChildAt(0);
                if (iconViewGroup instanceof ImageView) {
                    int iconMarginLeft =
                        ((ViewGroup.MarginLayoutParams) iconViewGroup.getLayoutParams()).getMarginStart();
                    // A zero start margin on the first pass means layout may not be final, so the
                    // work is retried once after 50 ms through resetMargin with the delay flag
                    // off, preventing further retries.
                    if (iconMarginLeft == 0 && isCaseDelay) {
                        iconViewGroup.postDelayed(() -> resetMargin(this, actionBarView), 50L);
                    } else {
                        // The bar's start and end margins become the 4-dip dimension minus the
                        // icon's own start margin; for example 12 px minus 16 px gives -4 px on
                        // both sides, pulling the bar outward.
                        int marginStart = (int) getResources().getDimension(R.dimen.feedback_sdk_common_4_dip) -
                                iconMarginLeft;
                        getResources().getDimension(R.dimen.feedback_sdk_common_8_dip);
                        if (actionBarView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams params =
                                (ViewGroup.MarginLayoutParams) actionBarView.getLayoutParams();
                            params.setMarginStart(marginStart);
                            params.setMarginEnd(marginStart);
                            actionBarView.setLayoutParams(params);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FaqLogger.e("model_medias", "BaseActivityinitActionBat" + " Ex" + e.getMessage());
        }
    }
}
