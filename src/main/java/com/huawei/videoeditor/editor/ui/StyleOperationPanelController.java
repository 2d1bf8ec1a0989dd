/*
 * Builds the style-choice panel and drives previews from it. Category adapters are loaded for the
 * current project, and each one gets a row in the panel hookup, with a divider after the hyaline
 * category. The project's current style is marked as selected and scrolled into view. A pick from
 * any adapter comes back through post, which applies the style to the player, resets every other
 * adapter and, for clicks, scrolls to the picked row. The slide bar turns drags into seeks, sent
 * through mHandler so that at most one deferred seek is pending while the player is stopped.
 */
package com.huawei.videoeditor.editor.ui;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.adapter.BaseCategoryAdapter;
import com.huawei.videoeditor.editor.data.category.BaseRepresentation;
import com.huawei.videoeditor.editor.data.category.StyleRepresentation;
import com.huawei.videoeditor.editor.data.loader.preview.StyleLoader;
import com.huawei.videoeditor.editor.tools.ScrollUtils;
import com.huawei.videoeditor.editor.ui.widget.SlideBar;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.style.PlayStyle;

import java.util.ArrayList;
import java.util.Locale;

public class StyleOperationPanelController extends OperationPanelController implements BaseCategoryAdapter.Request {
    private static final int DIVIDE_HEIGHT = 4;

    private static final int GAP = 2;

    private static final int MINI_CLIP_TIME = 100;

    private static final String TAG = "PreviewOperationPanelController";

    /**
     * Message code for a deferred seek. onProgressChanged checks hasMessages first, so at most one
     * of these is queued at a time.
     */
    private static final int MSG_START_SEEK_PROGRESS = 100;

    /**
     * Index of the adapter holding the current style, used as the initial scroll target. It stays
     * 0 when no adapter matches or the panel cannot be built.
     */
    private int mInitSelectedAdapterIndex = 0;

    private final ArrayList<BaseCategoryAdapter> mAdapters;

    private PlayStyle mCurrentStyle;

    private int mGap = LayoutHelper.dpToPixel(GAP);

    private int mDivideHeigth = LayoutHelper.dpToPixel(DIVIDE_HEIGHT);

    private FrameLayout mHorizontalScrollView;

    private ViewGroup mStyleOpeartionPanelHookup;

    // 风格界面进度白条
    SlideBar mProgressBar;

    /**
     * Set true only at the end of inflateOperationPanel. Until then post may ask the player to
     * stop after applying a style.
     */
    private boolean mIsHasEnterToPreview = false;

    /**
     * Reads the slide bar's progress when the message is handled, not when it was queued, so a
     * delayed seek lands on the latest drag position. The handler is bound to the looper of the
     * thread that constructs the controller.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_START_SEEK_PROGRESS == msg.what) {
                mDelegate.getPlayerInterface().seekTo(mProgressBar.getProgress());
            }
        }
    };

    /**
     * mIsShowing starts as the inverse of auto full-screen support. When the project info is null,
     * it keeps the value the base class gave it.
     */
    public StyleOperationPanelController(@NonNull StateDelegate delegate) {
        super(delegate);
        mAdapters = new StyleLoader().loadPlugins(delegate.getContext(), delegate.getPlayerInterface().getProjectInfo());
        ProjectInfo projectInfo = delegate.getPlayerInterface().getProjectInfo();
        if (projectInfo != null) {
            mIsShowing = !projectInfo.isAutoFullScreenSupport();
        }
    }

    /**
     * The divider is a thin line across the row direction. In portrait it is mDivideHeigth (4dp)
     * wide and as tall as its parent. In landscape it is full width and 4dp tall. Both have a 2dp
     * margin on every side.
     */
    private View createCategoryDivideIcon() {
        ImageView imageView = new ImageView(mDelegate.getContext());
        LinearLayout.LayoutParams params;
        if(LayoutHelper.isPort()) {
            params = new LinearLayout.LayoutParams(mDivideHeigth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivideHeigth);
        }
        params.gravity = Gravity.CENTER;
        params.setMargins(mGap , mGap, mGap, mGap);
        imageView.setImageDrawable(mDelegate.getContext().getDrawable(R.drawable.vertical_divide));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private CategoryLinearLayout createCategoryLinearLayout(BaseCategoryAdapter adapter) {
        CategoryLinearLayout categoryLayout = new CategoryLinearLayout(adapter.getContext());
        categoryLayout.setAdapter(adapter);
        return categoryLayout;
    }

    /**
     * Needs both a non-empty adapter list and the inflated hookup, so inflateOperationPanel must
     * look up the views first.
     */
    private void initStyleOperationPanel() {
        if (mAdapters.size() == 0 || mStyleOpeartionPanelHookup == null) {
            return;
        }

        if (LayoutHelper.isPort() && mProgressBar != null) {
            Utils.setPaddingForTahitiProduct(mStyleOpeartionPanelHookup, LayoutHelper.getDimensPixelSize(R.dimen.dp16));
            Utils.setMarginForTahitiProduct(mProgressBar, LayoutHelper.getDimensPixelSize(R.dimen.dp24), LayoutHelper.getDimensPixelSize(R.dimen.dp24));
        }
        mCurrentStyle = mDelegate.getPlayerInterface().getProjectInfo().getStyle();
        if (mCurrentStyle == null) {
            mCurrentStyle = mDelegate.getPlayerInterface().getProjectInfo().getStyle();
        }
        // Each adapter gets this controller as its request, so its selections come back through
        // post. If several adapters match the current style path, the last one sets
        // mInitSelectedAdapterIndex.
        for (int i = 0, size = mAdapters.size(); i < size; i++) {
            BaseCategoryAdapter adapter = mAdapters.get(i);
            adapter.setRequest(this);
            mStyleOpeartionPanelHookup.addView(createCategoryLinearLayout(adapter));
            if (adapter.getItem(0).getNameId() == R.string.ve_attr_hyaline) {
                mStyleOpeartionPanelHookup.addView(createCategoryDivideIcon());
            }

            if (adapter.initFirstSelected(mCurrentStyle.getPath()) != -1) {
                mInitSelectedAdapterIndex = i;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mProgressBar != null) {
            mProgressBar.destroy();
        }
    }

    @Override
    public int getOperationLayout() {
        return R.layout.ve_style_operation_panel;
    }

    @Override
    protected void inflateOperationPanel() {
        super.inflateOperationPanel();
        mStyleOpeartionPanelHookup = mOperationPanel.findViewById(R.id.style_operation_panel_hookup);
        mProgressBar = mOperationPanel.findViewById(R.id.seekbar_single_seek_bar);
        initStyleOperationPanel();
        final PlayBackProgress playBackProgress = mDelegate.getPlayerInterface().getPlayBackProgress();
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setPlayBackProgress(playBackProgress);
        mProgressBar.setOnSeekBarChangeListener(new SlideBar.OnSeekBarChangeListener() {
            @Override
            public void longPressedStateChanged(SlideBar seekBar, boolean longPressed) {
                // Progress is divided by 1000 with integer division before formatting, so 65400
                // becomes 65.
                String time = Utils.formatDuration(seekBar.getContext(), seekBar.getProgress()/1000);
                setImmersiveText(time);
                changeImmersiveState(longPressed);
            }

            @Override
            public void onProgressChanged(SlideBar seekBar, int progress, boolean fromUser) {
                // While the player is stopped, the first change schedules a seek 100 ms later.
                // Further changes inside that window only update the overlay text, and the queued
                // seek picks up whatever position is current when it fires. While the player is
                // running, no seek is scheduled.
                if (!mDelegate.getPlayerInterface().isRunning() && !mHandler.hasMessages(MSG_START_SEEK_PROGRESS)) {
                    // seek 消息延时处理
                    mHandler.sendEmptyMessageDelayed(MSG_START_SEEK_PROGRESS, 100);
                }
                String time = Utils.formatDuration(seekBar.getContext(), progress/1000);
                setImmersiveText(time);
            }

            @Override
            public void onStartTrackingTouch(SlideBar seekBar) {
                playBackProgress.pause();
            }

            @Override
            public void onStopTrackingTouch(SlideBar seekBar) {
                // On release, any pending delayed seek is dropped and a seek to the final position
                // is sent at once.
                if (!mDelegate.getPlayerInterface().isRunning()) {
                    mHandler.removeMessages(MSG_START_SEEK_PROGRESS);
                    mHandler.sendEmptyMessage(MSG_START_SEEK_PROGRESS);
                }
            }
        });
        if (mInitSelectedAdapterIndex >=0 && mInitSelectedAdapterIndex < mAdapters.size()) {
            View hostView = mOperationPanel.findViewById(R.id.horizontal_listview);
            if (hostView instanceof FrameLayout) {
                mHorizontalScrollView = (FrameLayout) hostView;
                    // Posted so the scroll runs later, after the rows just added have had a chance
                    // to lay out.
                    mHorizontalScrollView.post(() -> ScrollUtils.scrollIfNeed(mHorizontalScrollView, mAdapters, mAdapters.get(mInitSelectedAdapterIndex)));
            }
        }
        mIsHasEnterToPreview = true;
    }

    @Override
    public void onImmersiveStateChanged(boolean isImmersive) {
        // INVISIBLE rather than GONE keeps the list's space, so the layout does not shift in
        // immersive mode.
        View view = mOperationPanel.findViewById(R.id.horizontal_listview);
        if (view != null) {
            view.setVisibility(isImmersive ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void post(BaseRepresentation representation, BaseCategoryAdapter requestAdapter, boolean isClick) {
        if (requestAdapter == null) {
            return;
        }
        if (representation != null && representation instanceof StyleRepresentation) {
            mCurrentStyle = ((StyleRepresentation) representation).getStyle();
            ProjectInfo projectInfo = mDelegate.getPlayerInterface().getProjectInfo();
            boolean autoStop = projectInfo != null ? (!mIsHasEnterToPreview && !projectInfo.isAutoFullScreenSupport()) : false;
            mDelegate.getPlayerInterface()
                .setStyleAndPause(mCurrentStyle, autoStop);
            String styleStr = mCurrentStyle.getPath().toString();
            if(isClick) {
                ReportToBigData.report(ReportToBigData.REPORT_CLICK_MODULE_CHOOSE,  String.format(Locale.ENGLISH, "{Type:%s}", Utils.getStyleReportMsg(styleStr)));
            }
        }
        // Resetting every adapter except the requesting one keeps a single selection across all
        // categories.
        for (int i = 0, size = mAdapters.size(); i < size; i++) {
            BaseCategoryAdapter adapter = mAdapters.get(i);
            if (adapter != requestAdapter) {
                adapter.reset();
            }
        }
        if (isClick) {
            ScrollUtils.scrollIfNeed(mHorizontalScrollView, mAdapters, requestAdapter);
        }
    }

    /**
     * Replaces the listener installed in inflateOperationPanel, including its seek scheduling. It
     * can only be called after inflation, once mProgressBar is set.
     */
    public void setOnSeekBarChangeListener(SlideBar.OnSeekBarChangeListener listener) {
        mProgressBar.setOnSeekBarChangeListener(listener);
    }
}
