/*
 * Builds the export settings panel by inflating fragment_export_setting into itself. It binds a
 * keep-original-size switch, high-efficiency and HDR switches with prompt icons, and resolution
 * and frame-rate sliders. The two-argument constructor runs initView, initData and initEvent in
 * that order; the one-argument constructor runs none of them and leaves mContext unset. User
 * actions pass through static entry points to private handlers, which forward them to the single
 * SettingViewChangeListener when one is set. isOriginBtnTurnOn blocks resolution and frame
 * forwarding while the original size is kept, and isSaveProject, together with the origin switch,
 * decides which desk icon indicator is shown.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.HighDynamicRangeCheckListener;
import com.huawei.hms.videoeditor.apk.support.OriginSizeCheckListener;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;
import java.util.Locale;

public class SettingView extends FrameLayout {
    private static final String TAG = "SettingView";
    private Context mContext;
    private ImageView mDeskIcon;
    private ImageView mDeskIconBotFrame;
    private ItemVideoRegulatorView mFrameRateView;
    @SuppressLint({"UseSwitchCompatOrMaterialCode"})
    private SwitchCompat mHighDynamicRange;
    @SuppressLint({"UseSwitchCompatOrMaterialCode"})
    private SwitchCompat mHighVideoMode;
    private ImageView mIvHighDynamicRangePrompt;
    private ImageView mIvHighModePrompt;
    private ConstraintLayout mLayoutHighDynamicRange;
    private ConstraintLayout mLayoutHighMode;
    private ConstraintLayout mLayoutSizeAndFps;
    private ConstraintLayout mOriginSizeLayout;
    private ItemVideoRegulatorView mResolutionView;

    @SuppressLint({"UseSwitchCompatOrMaterialCode"})
    private SwitchCompat mSwtOriginSizeExport;
    private TextView mTipSize;
    private TextView mTvOriginSizeAndFps;
    private SettingViewChangeListener settingViewChangeListener;

    /**
     * Set only through setSaveProject, which refreshes no view. The indicators change only on the
     * next origin switch event or on an explicit call to checkIndicatorState and
     * checkInnerIndicatorState.
     */
    private boolean isSaveProject;

    /**
     * Holds the last isChecked value passed to handleOriginSizeCheckChanged rather than reading
     * the switch. While it is true, handleResolutionChanged and handleFrameChanged return without
     * forwarding.
     */
    private boolean isOriginBtnTurnOn;

    /**
     * Each callback runs only when a listener has been set through setSettingViewChangeListener;
     * otherwise the event is dropped.
     */
    public interface SettingViewChangeListener {
        void onSwtOriginCheckedChanged(CompoundButton compoundButton, boolean isChecked);

        void onHighModeCheckChanged(CompoundButton compoundButton, boolean isChecked);

        void onHighModeClick();

        void onHighDynamicRangeCheckChanged(CompoundButton compoundButton, boolean isChecked);

        void onHighDynamicRangeClick();

        void onResolutionChanged(int width, int height);

        void onFrameChanged(int frameRate);
    }

    public SettingView(@NonNull Context context) {
        super(context);
    }

    /**
     * initView must run first because initData and initEvent both use the children it binds.
     */
    public SettingView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(this.mContext).inflate(R.layout.fragment_export_setting, this, true);
        this.mOriginSizeLayout = (ConstraintLayout) findViewById(R.id.origin_size_layout);
        this.mSwtOriginSizeExport = (SwitchCompat) findViewById(R.id.switch_keep_origin_size);
        this.mTvOriginSizeAndFps = (TextView) findViewById(R.id.tv_origin_size_fps);
        this.mLayoutHighMode = (ConstraintLayout) findViewById(R.id.lyt_high_mode);
        this.mIvHighModePrompt = (ImageView) findViewById(R.id.ic_high_mode_desc);
        this.mHighVideoMode = (SwitchCompat) findViewById(R.id.switch_high_video_mode);
        this.mTipSize = (TextView) findViewById(R.id.tv_tip2);
        this.mLayoutHighDynamicRange = (ConstraintLayout) findViewById(R.id.lyt_high_dynamic_range);
        this.mIvHighDynamicRangePrompt = (ImageView) findViewById(R.id.ic_high_dynamic_range_desc);
        this.mHighDynamicRange = (SwitchCompat) findViewById(R.id.switch_high_dynamic_range);
        this.mLayoutSizeAndFps = (ConstraintLayout) findViewById(R.id.lyt_size_and_fps);
        this.mResolutionView = (ItemVideoRegulatorView) findViewById(R.id.resolution_view);
        this.mFrameRateView = (ItemVideoRegulatorView) findViewById(R.id.frame_rate_view);
        this.mDeskIcon = (ImageView) findViewById(R.id.desk_icon);
        this.mDeskIconBotFrame = (ImageView) findViewById(R.id.desk_icon_bot_frame);
        // Both prompt icons get the _urdu drawable when LanguageUtils.isUrdu() is true and the
        // default one otherwise. The choice is made once here and is not redone later.
        this.mIvHighModePrompt.setImageResource(LanguageUtils.isUrdu() ? R.drawable.ic_export_desc_urdu : R.drawable.ic_export_desc);
        this.mIvHighDynamicRangePrompt.setImageResource(LanguageUtils.isUrdu() ? R.drawable.ic_export_desc_urdu : R.drawable.ic_export_desc);
        // Runs after both desk icon views are bound; it logs and returns early if either lookup
        // returned null.
        setDeskIconSize();
    }

    private void initData() {
        // The percent is formatted with the default locale, while the outer format uses
        // Locale.ROOT. With an English default locale, 0.35 becomes "35%" and fills export_desc1's
        // placeholder.
        this.mTipSize.setText(String.format(Locale.ROOT, this.mContext.getResources().getString(R.string.export_desc1), NumberFormat.getPercentInstance().format(0.35)));
        // Picks step 2 when the slider allows at least two steps and step 1 otherwise: a max of 4
        // gives 2, and a max of 1 gives 1. Later calls to setMaxProgress do not re-run this
        // choice.
        this.mResolutionView.seekBarProgress(this.mResolutionView.getMaxProgress() < 2 ? 1 : 2);
        this.mFrameRateView.seekBarProgress(this.mFrameRateView.getMaxProgress() >= 2 ? 2 : 1);
    }

    private void initEvent() {
        this.mSwtOriginSizeExport.setOnCheckedChangeListener(new OriginSizeCheckListener(this, 0));
        // The listener is told first; after that, turning high mode off also turns HDR off, while
        // turning it on leaves HDR untouched.
        this.mHighVideoMode.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SettingViewChangeListener listener = SettingView.this.settingViewChangeListener;
            if (listener != null) {
                listener.onHighModeCheckChanged(compoundButton, isChecked);
            }
            // Only the off case is coupled here, and HDR only forces high mode on. Each switch
            // therefore pushes the other only toward the same state, so the two cannot toggle each
            // other in a loop.
            if (!isChecked) {
                SettingView.this.mHighDynamicRange.setChecked(isChecked);
            }
        });
        this.mIvHighModePrompt.setOnClickListener(new OnClickRepeatedListener(view -> onHighModePromptClicked(this, view)));
        this.mHighDynamicRange.setOnCheckedChangeListener(new HighDynamicRangeCheckListener(this, 1));
        this.mIvHighDynamicRangePrompt.setOnClickListener(new OnClickRepeatedListener(view -> onHighDynamicRangePromptClicked(this, view)));
        // Width and height come from ItemVideoRegulatorView and reach handleResolutionChanged
        // through onResolutionSelected.
        this.mResolutionView.setOnResolutionChanged((width, height) -> onResolutionSelected(this, width, height));
        this.mFrameRateView.setOnFrameChanged(frame -> onFrameRateSelected(this, frame));
    }

    // Static entry points used by the listener classes registered in initEvent.
    public static void onOriginSizeSwitchChanged(SettingView settingView, CompoundButton compoundButton, boolean isChecked) {
        settingView.handleOriginSizeCheckChanged(compoundButton, isChecked);
    }

    private void handleOriginSizeCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        // Set before the indicator checks and the listener call, so the gate in the resolution and
        // frame handlers already reflects the new state when the listener reacts. The two checks
        // themselves read the switch, not this flag.
        this.isOriginBtnTurnOn = isChecked;
        checkIndicatorState();
        checkInnerIndicatorState();
        // The size and fps controls are hidden while the
        // original size is kept.
        this.mLayoutSizeAndFps.setVisibility(this.isOriginBtnTurnOn ? View.GONE : View.VISIBLE);
        // The listener is told only after the size and fps layout has been shown or hidden.
        SettingViewChangeListener listener = this.settingViewChangeListener;
        if (listener != null) {
            listener.onSwtOriginCheckedChanged(compoundButton, isChecked);
        }
    }

    public static void onHighModePromptClicked(SettingView view, View detailButton) {
        view.handleHighModeClick(detailButton);
    }

    private void handleHighModeClick(View detailButton) {
        SettingViewChangeListener listener = this.settingViewChangeListener;
        if (listener != null) {
            listener.onHighModeClick();
        }
    }

    public static void onHighDynamicRangeSwitchChanged(SettingView settingView, CompoundButton compoundButton, boolean isChecked) {
        settingView.handleHighDynamicRangeCheckChanged(compoundButton, isChecked);
    }

    /**
     * The listener is told first; then turning HDR on forces high mode on, while turning HDR off
     * leaves high mode as it is.
     */
    private void handleHighDynamicRangeCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingViewChangeListener listener = this.settingViewChangeListener;
        if (listener != null) {
            listener.onHighDynamicRangeCheckChanged(compoundButton, isChecked);
        }
        if (isChecked) {
            this.mHighVideoMode.setChecked(isChecked);
        }
    }

    public static void onHighDynamicRangePromptClicked(SettingView settingView, View view) {
        settingView.handleHighDynamicRangeClick(view);
    }

    private void handleHighDynamicRangeClick(View view) {
        SettingViewChangeListener listener = this.settingViewChangeListener;
        if (listener != null) {
            listener.onHighDynamicRangeClick();
        }
    }

    public static void onResolutionSelected(SettingView settingView, int width, int height) {
        settingView.handleResolutionChanged(width, height);
    }

    private void handleResolutionChanged(int width, int height) {
        SettingViewChangeListener listener = this.settingViewChangeListener;
        // Changes that arrive while the original size is kept are dropped, not stored, so nothing
        // is replayed when the switch is turned off again.
        if (listener == null || this.isOriginBtnTurnOn) {
            return;
        }
        listener.onResolutionChanged(width, height);
    }

    public static void onFrameRateSelected(SettingView settingView, int frameRate) {
        settingView.handleFrameChanged(frameRate);
    }

    private void handleFrameChanged(int frameRate) {
        SettingViewChangeListener listener = this.settingViewChangeListener;
        if (listener == null || this.isOriginBtnTurnOn) {
            return;
        }
        listener.onFrameChanged(frameRate);
    }

    /**
     * The scroll view shows only when the project is saved and the origin switch is on. A saved
     * project with the switch off, or an unsaved project, hides it.
     */
    public void checkIndicatorState() {
        if (this.isSaveProject && this.mSwtOriginSizeExport.isChecked()) {
            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.scrollView).setVisibility(View.GONE);
        }
    }

    /**
     * The complement of checkIndicatorState for saved projects: with isSaveProject true, exactly
     * one of the scroll view and the bottom frame icon is visible; with it false, both are hidden.
     */
    public void checkInnerIndicatorState() {
        if (this.isSaveProject && !this.mSwtOriginSizeExport.isChecked()) {
            this.mDeskIconBotFrame.setVisibility(View.VISIBLE);
        } else {
            this.mDeskIconBotFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Only sets visibility; the switch keeps its checked state even while the row is hidden.
     */
    public void initHighModeView(boolean isVisible) {
        FrameworkDrmFactory.logInfoBoolean("Initialize the high-efficiency video mode view as follows : ", isVisible, TAG);
        this.mLayoutHighMode.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Changing the HDR switch's state fires its checked-change listener just as a user toggle
     * would. Passing true also turns high mode on; passing false leaves high mode unchanged.
     */
    public void initCheckHighDynamicRange(boolean isChecked) {
        FrameworkDrmFactory.logInfoBoolean("Initialize the HDR switch status as follows : ", isChecked, TAG);
        this.mHighDynamicRange.setChecked(isChecked);
        if (isChecked) {
            this.mHighVideoMode.setChecked(isChecked);
        }
    }

    public void initHighDynamicRangeView(boolean isVisible) {
        FrameworkDrmFactory.logInfoBoolean("Initialize the HDR mode view as follows : ", isVisible, TAG);
        this.mLayoutHighDynamicRange.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setDeskIconSize() {
        if (this.mDeskIcon == null) {
            SmartLog.w(TAG, "mDeskIcon is null.");
            return;
        }
        // The width is 54% of the shorter screen side, so it is the same in portrait and
        // landscape, and the height is 64% of that width. On a screen 1080 wide and 2340 high this
        // gives 583 by 373 after truncation.
        int iconWidth = (int) (Math.min(ScreenBuilderUtil.getScreenWidth(), ScreenBuilderUtil.getScreenHeight()) * 0.54d);
        ViewGroup.LayoutParams layoutParams = this.mDeskIcon.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = (int) (iconWidth * 0.64d);
        this.mDeskIcon.setLayoutParams(layoutParams);
        // A missing bottom frame does not undo the resize already applied to the main icon.
        if (this.mDeskIconBotFrame == null) {
            SmartLog.w(TAG, "mDeskIconBotFrame is null.");
            return;
        }
        // The bottom frame gets the same size as the main icon so the two images match.
        ViewGroup.LayoutParams frameLayoutParams = this.mDeskIconBotFrame.getLayoutParams();
        frameLayoutParams.width = iconWidth;
        frameLayoutParams.height = (int) (iconWidth * 0.64d);
        this.mDeskIconBotFrame.setLayoutParams(frameLayoutParams);
    }

    public void setDestImageIcon() {
        this.mDeskIcon.setImageResource(R.drawable.desk_short_cut);
        this.mDeskIconBotFrame.setImageResource(R.drawable.desk_short_cut);
    }

    public void setDestImageNoIcon() {
        this.mDeskIcon.setImageResource(R.drawable.desk_no_icon);
        this.mDeskIconBotFrame.setImageResource(R.drawable.desk_no_icon);
    }

    /**
     * Only passes the limits on; the slider positions chosen in initData are not recomputed here.
     */
    public void setMaxProgress(int resolutionMax, int frameRateMax) {
        this.mResolutionView.setMaxProgress(resolutionMax);
        this.mFrameRateView.setMaxProgress(frameRateMax);
    }

    /**
     * Plural forms are chosen from resolution and frameRate, and formatting uses the default locale. For example,
     * 1080 and 30 fill both placeholders of original_size_and_fps.
     */
    public void setTvOriginSizeAndFps(int resolution, int frameRate) {
        String resolutionFormatStr = String.format(Locale.getDefault(), this.mContext.getResources().getQuantityString(R.plurals.resolution_level, resolution), Integer.valueOf(resolution));
        String frameFormatStr = String.format(Locale.getDefault(), this.mContext.getResources().getQuantityString(R.plurals.fps_level, frameRate), Integer.valueOf(frameRate));
        // Both parts are passed in as already formatted strings to fill the two placeholders.
        String originText = String.format(Locale.getDefault(), this.mContext.getString(R.string.original_size_and_fps), resolutionFormatStr, frameFormatStr);
        this.mTvOriginSizeAndFps.setText(originText);
    }

    public void setSaveProject(boolean saveProject) {
        this.isSaveProject = saveProject;
    }

    public void setSettingViewChangeListener(SettingViewChangeListener settingViewChangeListener) {
        this.settingViewChangeListener = settingViewChangeListener;
    }

    /**
     * Reads the switch's live state, so the result includes changes forced by its coupling with
     * high mode.
     */
    public boolean checkedHighDynamicRange() {
        return this.mHighDynamicRange.isChecked();
    }

    public boolean checkedHighMode() {
        return this.mHighVideoMode.isChecked();
    }

    /**
     * Hides the sliders without setting isOriginBtnTurnOn, so any slider change that still occurs
     * is forwarded.
     */
    public void hideSizeAndFps() {
        this.mLayoutSizeAndFps.setVisibility(View.GONE);
    }

    /**
     * If the state differs, the switch's registered checked-change listener runs just as for a
     * user tap; setting the current state again fires nothing.
     */
    public void setOriginSizeCheck(boolean isChecked) {
        this.mSwtOriginSizeExport.setChecked(isChecked);
    }

    /**
     * No method here hides this row again.
     */
    public void showOriginSize() {
        this.mOriginSizeLayout.setVisibility(View.VISIBLE);
    }
}
