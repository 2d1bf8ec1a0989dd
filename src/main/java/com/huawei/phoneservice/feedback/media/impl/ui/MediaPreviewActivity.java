/*
 * Shows a full-screen, swipeable pager of images and videos with a title bar and a bottom counter.
 * The media list arrives through a binder in the intent extras and the start index as an int
 * extra; both are read before the base activity's creation flow calls initViews and bindEvents.
 * The window is drawn edge to edge, and when the pager attaches, the title and bottom bars are
 * resized by the status and navigation bar insets. Tapping an item fades the bars and slides the
 * title bar out or back while hiding or showing the status bar. The current holder is paused and
 * resumed with the activity, and the counter text survives state restore.
 */
package com.huawei.phoneservice.feedback.media.impl.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.apk.support.ListenerHolder;
import com.huawei.hms.videoeditor.apk.support.MediaBinder;
import com.huawei.hms.videoeditor.apk.support.DisplayUtils;
import com.huawei.hms.videoeditor.apk.support.BarsAnimatorListener;
import com.huawei.hms.videoeditor.apk.support.MediaItem3;
import com.huawei.hms.videoeditor.apk.support.MediaPreviewAdapter2;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.media.impl.adapter.holder.preview.PreviewHolder;

import java.util.ArrayList;

/**
 * the preview of the function used to preview images and videos
 */
public class MediaPreviewActivity extends BaseActivity implements View.OnClickListener,
        ListenerHolder.ItemClickListener, View.OnAttachStateChangeListener {
    /**
     * Page shown when no start index is supplied.
     */
    public static final int defaultIndex = 0;

    /**
     * Shared with the adapter and, in subclasses, extended in place; onCreate guarantees it is
     * never null.
     */
    public ArrayList<MediaItem3> medias;

    public ViewPager2 viewPager;

    public MediaPreviewAdapter2 mediaAdapter;

    public TextView selectedNumText;

    /**
     * Starts as the zero-based start page, but PageIndicatorCallback overwrites it with position +
     * 1, so after any page change it holds the one-based number shown and saved in state.
     */
    public int currentIndex = defaultIndex;

    /**
     * Set once any bar animation has started, so onDestroy knows to clear animations.
     */
    public boolean barsAnimated;

    public View titleBar;

    public View bottomBar;

    /**
     * Views faded by onItemClick and cleared in onDestroy; filled at the end of initViews with the
     * title and bottom bars.
     */
    public final ArrayList<View> animatedViews = new ArrayList<>();

    public PageIndicatorCallback pageCallback;

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Bars count as visible when the title bar is not shifted; for example with a 200 px title
        // bar, visible bars animate translationY from 0 to -200 and alpha from 1 to 0, and hidden
        // bars do the reverse.
        boolean barsVisible = titleBar.getTranslationY() == 0;
        float titleTranslationYStart = barsVisible ? 0 : -titleBar.getHeight();
        float titleTranslationYEnd = barsVisible ? -titleBar.getHeight() : 0;
        float alphaStart = barsVisible ? 1 : 0;
        float alphaEnd = barsVisible ? 0 : 1;
        final AnimatorSet animatorSet = new AnimatorSet();

        for (final View bars : animatedViews) {
            // Hidden bars are disabled so they ignore touches while invisible; only the title bar
            // also slides, while the bottom bar just fades.
            bars.setEnabled(!barsVisible);
            animatorSet.playTogether(ObjectAnimator.ofFloat(bars, "alpha", alphaStart, alphaEnd));
            if (bars.getId() == R.id.ftw_title) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(bars, "translationY", titleTranslationYStart, titleTranslationYEnd));
            }
        }
        animatorSet.setDuration(350);
        animatorSet.start();
        // in activity onDestroy stop the animation
        barsAnimated = true;
        animatorSet.addListener(new BarsAnimatorListener(this));

        // translationY is still at the animation's start value here, so this matches barsVisible:
        // the status bar is hidden together with the bars and shown together with them.
        boolean hideSystemBar = titleBar.getTranslationY() == 0;
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(
                findViewById(android.R.id.content));
        int type = WindowInsetsCompat.Type.statusBars();
        if (hideSystemBar) {
            controller.hide(type);
        } else {
            controller.show(type);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Reads the media list from a binder extra; a binder of another type throws
                // ClassCastException, which is logged.
                final MediaBinder binder = (MediaBinder) bundle.getBinder("key_preview");
                if (binder != null) {
                    medias = binder.medias;
                }
            }
        } catch (ClassCastException e) {
            FaqLogger.e("model_medias", "get PreviewList fail");
        } finally {
            // Runs on every path, so a missing extra, missing binder or failed cast all end with
            // an empty list rather than null.
            medias = medias == null ? new ArrayList<>() : medias;
        }
        currentIndex = getIntent().getIntExtra("key_preview_index", currentIndex);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onPause() {
        // ViewPager2 keeps its pages in an internal RecyclerView child; the holder at the current
        // page is paused, and nothing happens if that holder is not laid out yet.
        if (viewPager != null) {
            // 拿到RecycleView
            RecyclerView view;
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                if (child instanceof RecyclerView) {
                    view = (RecyclerView) child;
                    PreviewHolder holder = (PreviewHolder) view.findViewHolderForAdapterPosition(
                            viewPager.getCurrentItem());
                    if (holder == null) {
                        break;
                    }
                    mediaAdapter.pauseHolder(holder);
                    break;
                }
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Only resumes when attached, since before that no holders are bound; mirrors the pause
        // logic in onPause.
        if (viewPager != null && viewPager.isAttachedToWindow()) {
            RecyclerView view;
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                if (child instanceof RecyclerView) {
                    view = (RecyclerView) child;
                    PreviewHolder holder = (PreviewHolder) view.findViewHolderForAdapterPosition(
                            viewPager.getCurrentItem());
                    if (holder == null) {
                        break;
                    }
                    mediaAdapter.resumeHolder(holder);
                    break;
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onViewAttachedToWindow(View v) {

        // Runs once the pager is attached so root window insets are available; the edge-to-edge
        // status bar setup is reapplied at this point.
        setupStatusBar();

        WindowInsetsCompat insetsCompat1 = ViewCompat.getRootWindowInsets(findViewById(android.R.id.content));
        // 计算 top padding
        int statusHeight = 0;
        if (insetsCompat1 != null) {
            statusHeight = insetsCompat1.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        }
        FaqLogger.e("model_medias", "statusBars height " + statusHeight);

        // The title bar gets the status bar height as top padding and a height of 56 dp plus that
        // inset; for example at 3x density with a 96 px status bar it becomes 168 + 96 = 264 px.
        titleBar.setPadding(titleBar.getPaddingLeft(),
                statusHeight,
                titleBar.getPaddingRight(),
                0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                titleBar.getLayoutParams();
        params.height = DisplayUtils.dpToPx(this, 56) + statusHeight;
        titleBar.setLayoutParams(params);


        WindowInsetsCompat insetsCompat2 = ViewCompat.getRootWindowInsets(findViewById(android.R.id.content));
        int navHeight = 0;
        if (insetsCompat2 != null) {
            navHeight = insetsCompat2.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        }
        FaqLogger.e("model_medias", "navigationBars height " + navHeight);
        // 重设 bottom padding
        selectedNumText.setPadding(
                bottomBar.getPaddingLeft(),
                0,
                bottomBar.getPaddingRight(),
                navHeight
        );

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)
                bottomBar.getLayoutParams();
        // The bottom bar grows by the navigation bar inset on top of 48 dp, and the counter text
        // is padded by the same inset so it sits above the navigation bar.
        params2.height = DisplayUtils.dpToPx(this, 48) + navHeight;
        bottomBar.setLayoutParams(params2);


    }
    @Override
    public final void setupStatusBar() {
        final Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        int sdkVersion = Build.VERSION.SDK_INT;
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (sdkVersion >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(Color.TRANSPARENT);
        }
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(
                findViewById(android.R.id.content));
        // The controller may be null when the content view is not available; then the icon style
        // is left unchanged.
        if (controller != null) {
            // 夜间模式与日间模式不一样
            final boolean isNightMode =
                    (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                                    Configuration.UI_MODE_NIGHT_YES;
            // Dark status icons in day mode and light icons in night mode.
            controller.setAppearanceLightStatusBars(!isNightMode);
        }
    }


    @Override
    public void onDestroy() {
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
        }
        if (barsAnimated) {
            for (View views : animatedViews) {
                views.clearAnimation();
            }
        }
        super.onDestroy();
    }


    @Override
    public final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds the counter from the saved values, which are the one-based page number and list
        // size written in onSaveInstanceState.
        int savedIndex = savedInstanceState.getInt("currIndex", currentIndex);
        int totalCount = savedInstanceState.getInt("totalCount", currentIndex);
        if (selectedNumText != null) {
            selectedNumText.setText(String.format(getResources().getString(R.string.feedback_sdk_problem_input_number),
                    savedIndex, totalCount));
        }
        FaqLogger.e("model_medias", "MediaPreviewActivity" + " : " + "onRestoreInstanceState " + savedInstanceState);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currIndex", currentIndex);
        outState.putInt("totalCount", medias.size());
        FaqLogger.e("model_medias",
        "MediaPreviewActivity" + String.format(" : onSaveInstanceState %s/%s", currentIndex, medias.size()));
    }


    @Override
    public final int getLayoutId() {
        return R.layout.feedback_sdk_preview_activity;
    }

    @Override
    public final void bindEvents() {
        // The attach listener triggers the inset layout in onViewAttachedToWindow; the adapter
        // routes item taps to onItemClick.
        viewPager.addOnAttachStateChangeListener(this);
        mediaAdapter.itemClickListener = this;
    }

    @Override
    public final void initListeners() {
    }

    @Override
    public final void applyTheme() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
    }


    @Override
    public void initViews() {
        viewPager = (ViewPager2) findViewById(R.id.container);
        selectedNumText = (TextView) findViewById(R.id.tv_selected_num);
        titleBar = findViewById(R.id.ftw_title);
        bottomBar = findViewById(R.id.bottom_status_bar);
        // BindViewPager
        mediaAdapter = new MediaPreviewAdapter2(medias);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // 计算中间的缝隙的宽度
        viewPager.setPageTransformer(new MarginPageTransformer(DisplayUtils.dpToPx(this, 3)));
        viewPager.setAdapter(mediaAdapter);
        pageCallback = new PageIndicatorCallback();
        viewPager.registerOnPageChangeCallback(pageCallback);

        // The start index is applied only when it lies inside the list; otherwise the pager stays
        // on its first page.
        if (medias.size() > currentIndex) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        DisplayUtils.applyLayoutInsets(this, new int[] {R.id.ftw_title, R.id.bottom_status_bar});

        // 显示、隐藏 status_bar、title_bar
        animatedViews.add(findViewById(R.id.ftw_title));
        animatedViews.add(findViewById(R.id.bottom_status_bar));
    }


    /**
     * Keeps the counter text and currentIndex in sync with the pager; for example selecting
     * position 0 of 5 items formats the counter string with 1 and 5.
     */
    public final class PageIndicatorCallback extends ViewPager2.OnPageChangeCallback {
        @Override
        public final void onPageSelected(int position) {
            super.onPageSelected(position);
            if (selectedNumText != null) {
                currentIndex = position + 1;
                selectedNumText.setText(String.format(getResources().getString(R.string.feedback_sdk_problem_input_number),
                        currentIndex, medias.size()));
            }
        }
    }
}
