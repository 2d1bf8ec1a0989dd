/*
 * Shows a seek bar that sets how long an image clip lasts. Progress is in tenths of a second, and
 * the toast shows progress / 10 as seconds. The fragment reads the asset's duration into the bar
 * and pushes each change into an activity-scoped ImageDurationViewModel. On release, or on the
 * apply-all button, it asks that view model to trim the asset or assets, then seeks the timeline
 * and refreshes the track. menuEventId decides where the asset comes from and how main lane
 * changes are handled, and it survives recreation through the saved state.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.image;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

/**
 * Image duration screen.
 */
public class ImageDurationFragment extends MenuBaseFragment {
    private static final String TAG = "ImageDurationFragment";

    private static final String MENU_EVENT_ID = "MENU_EVENT_ID";
    /**
     * Slider bounds in tenths of a second: 1 is 0.1 s and 100 is 10 s. MAX_DEFAULT_DURATION is
     * also the divisor that turns an asset duration into progress.
     */
    private static final int MIN_DEFAULT_DURATION = 1;
    private static final int MAX_DEFAULT_DURATION = 100;

    private int menuEventId;
    private ImageDurationViewModel imageDurationViewModel;
    private SelectedViewModel selectedViewModel;
    private VideoClipsPlayViewModel mPlayViewModel;

    private TextView tvTitle;
    private TextView tvApplyAll;
    private ImageView ivCertain;
    private MySeekBar sbTime;
    private View cover;

    /**
     * Stays false until the main lane observer has seen its first value. That first value is
     * skipped because initViewModels has already set up the bar.
     */
    private boolean hasInit;

    /**
     * The system uses this no-arg constructor when it recreates the fragment; menuEventId then
     * comes back in onCreate from the saved state.
     */
    public ImageDurationFragment(){
        hasInit = false;
    }

    public ImageDurationFragment(int menuEventId){
        this.menuEventId = menuEventId;
        hasInit = false;
    }

    /**
     * The type is reset to null first, so a missing asset leaves the slider touchable at its
     * minimum. The cover is hidden only when an asset is present.
     */
    private void initSeekBar(HVEAsset currentAsset) {
        imageDurationViewModel.setMainLaneCurAssetType(null);
        sbTime.setMinProgress(MIN_DEFAULT_DURATION);
        sbTime.setAnchorProgress(MIN_DEFAULT_DURATION);
        sbTime.setMaxProgress(MAX_DEFAULT_DURATION);
        if(currentAsset == null) {
            sbTime.setProgress(MIN_DEFAULT_DURATION);
            return;
        }
        imageDurationViewModel.setMainLaneCurAssetType(currentAsset.getType());
        imageDurationViewModel.setCurrentAsset(currentAsset);

        // Dividing the duration by 100 gives tenths of a second, e.g. 3000 becomes 30 (3 s).
        // Fractions are truncated, so 3050 also gives 30.
        int timeProgress = (int) ((float) currentAsset.getDuration() / MAX_DEFAULT_DURATION);
        imageDurationViewModel.setCurTimeProgress(timeProgress);

        // Widens the range for long clips: 15000 gives progress 150 and a max of 150 instead of
        // 100.
        sbTime.setMaxProgress(Math.max(MAX_DEFAULT_DURATION, timeProgress));

        sbTime.setProgress(timeProgress);
        cover.setVisibility(View.GONE);
    }

    /**
     * Runs on each slider change and stores any value at or under 1 as 1. The plural quantity uses
     * whole seconds while the text keeps the decimal, e.g. 25 gives quantity 2 and text 2.5.
     */
    private void updateSeekProgress(int progress) {
        if(progress <= MIN_DEFAULT_DURATION){
            progress = MIN_DEFAULT_DURATION;
        }
        imageDurationViewModel.setCurTimeProgress(progress);
        float time = ((float) progress) / 10;
        mPlayViewModel.setToastTime(mActivity.getResources().getQuantityString(R.plurals.seconds_time, (int) time,
                NumberFormat.getInstance().format((float) progress / 10)));
    }
    /**
     * Shows the live time while the finger is down and clears it on release. Only on release is
     * the stored progress applied to the current asset; the timeline then jumps just inside that
     * asset and the track redraws.
     */
    private void updateSeekTracking(boolean isTracking) {
        mPlayViewModel.setToastTime(isTracking ?
                mActivity.getResources().getQuantityString(R.plurals.seconds_time,
                        (int) ((float) sbTime.getProgress() / 10),
                        NumberFormat.getInstance().format((float) sbTime.getProgress() / 10)) : "");
        if (!isTracking) {
            imageDurationViewModel.changeSelectImageDuration(mActivity.hashCode());

            long startTime = imageDurationViewModel.getCurrentAssetStartTime();
            // A negative start means there is no current asset, so no seek is done.
            if(startTime >= 0){
                trackViewModel.seekTimeLine(startTime);
            }
            trackViewModel.refreshTrack();
        }
    }

    /**
     * Does nothing while a non-image type is set, but a null type still passes. The success toast
     * depends on applyToAll's result, while the seek and refresh run either way.
     */
    private void applyToAllClick(View view){
        HVEAsset.HVEAssetType otherAssetType = imageDurationViewModel.getMainLaneCurAssetType();
        if (otherAssetType != null && otherAssetType != HVEAsset.HVEAssetType.IMAGE) {
            return;
        }
        boolean returnStatue = imageDurationViewModel.applyToAll(mActivity.hashCode());
        if (returnStatue) {
            ToastWrapper.makeText(mActivity, getString(R.string.img_duration_apply_all_success)).show();
        }
        long startTime = imageDurationViewModel.getCurrentAssetStartTime();
        if(startTime >= 0){
            trackViewModel.seekTimeLine(startTime);
        }
        trackViewModel.refreshTrack();
    }

    private void goBack(View view) {
        mActivity.onBackPressed();
    }

    /**
     * With no asset, or under 101231 with a tail or non-image asset, the slider is locked and the
     * cover shown. Under 101231 an image asset reloads the bar, under 202003 any non-null change
     * closes the menu, and other ids do nothing.
     */
    private void onMainLaneAssetUpdated(HVEAsset asset) {
        if(!hasInit){
            hasInit = true;
            return;
        }
        if(asset == null) {
            imageDurationViewModel.setCurrentAsset(null);
            // Setting VIDEO rather than null is what makes the touch listener refuse input.
            imageDurationViewModel.setMainLaneCurAssetType(HVEAsset.HVEAssetType.VIDEO);
            cover.setVisibility(View.VISIBLE);
        }else if(101231 == menuEventId) {
            SmartLog.d(TAG, "getLiveMainLaneAsset : " + asset.getType());
            HVEAsset.HVEAssetType otherAssetType = asset.getType();

            if (asset.isTail() || otherAssetType != HVEAsset.HVEAssetType.IMAGE) {
                imageDurationViewModel.setCurrentAsset(null);
                imageDurationViewModel.setMainLaneCurAssetType(HVEAsset.HVEAssetType.VIDEO);
                cover.setVisibility(View.VISIBLE);
            } else {
                imageDurationViewModel.setCurrentAsset(asset);
                initSeekBar(asset);
            }
        }else if (202003 == menuEventId){
            mActivity.onBackPressed();
        }
    }

    @Override
    public void initView(View mRootView) {
        super.initView(mRootView);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.img_duration));

        tvApplyAll = mRootView.findViewById(R.id.apply_all);
        ivCertain = mRootView.findViewById(R.id.iv_certain);


        sbTime = mRootView.findViewById(R.id.sb_time);
        cover = mRootView.findViewById(R.id.cover);
        // Mirrors the bar horizontally in right-to-left layouts.
        if (ScreenBuilderUtil.isRTL()) {
            sbTime.setScaleX(-1f);
        } else {
            sbTime.setScaleX(1f);
        }
        tvTitle.setSelected(true);
        sbTime.setOnProgressChangedListener(this::updateSeekProgress);

        sbTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the bar cannot move for a non-image asset.
                // The toast fires only on ACTION_DOWN, so a drag does not repeat it.
                HVEAsset.HVEAssetType otherAssetType = imageDurationViewModel.getMainLaneCurAssetType();
                if (otherAssetType != null && otherAssetType != HVEAsset.HVEAssetType.IMAGE) {
                    if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        ToastWrapper.makeText(mActivity, getString(R.string.can_not_be_adjusted)).show();
                    }
                    // Only image assets can be adjusted
                    return true;
                }
                return false;
            }
        });

        // The tracking callback applies the duration only once the drag ends.
        sbTime.setcTouchListener(this::updateSeekTracking);

        tvApplyAll.setOnClickListener(new OnClickRepeatedListener(this::applyToAllClick));
        ivCertain.setOnClickListener(new OnClickRepeatedListener(this::goBack));
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();
        // If the LiveData already holds a value, it is delivered to this new observer; that first
        // call is the one onMainLaneAssetUpdated skips.
        trackViewModel.getLiveMainLaneAsset().observe(this, this::onMainLaneAssetUpdated);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();

        // All three view models are scoped to the activity, so their state is shared with its
        // other fragments and outlives this one.
        selectedViewModel = new ViewModelProvider(mActivity, mFactory)
                .get(SelectedViewModel.class);
        imageDurationViewModel = new ViewModelProvider(mActivity, mFactory)
                .get(ImageDurationViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory)
                .get(VideoClipsPlayViewModel.class);
        imageDurationViewModel.setMenuEventId(menuEventId);
        HVEAsset asset;
        // Under 101231 the bar starts from the main lane asset; for any other id it starts from
        // the selected asset.
        if (101231 == menuEventId) {
            asset = trackViewModel.getMainLaneAsset();
        }else {
            asset = selectedViewModel.getSelectedAsset(mActivity);
        }
        initSeekBar(asset);

        // The floating duration is hidden while this menu is open and shown again in
        // onBackPressed.
        trackViewModel.setFloatDurationShow(false);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the fixed menu height after a configuration change such as rotation.
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_226);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores menuEventId before super.onCreate. If the bundle lacks the key, 101231 is the
        // fallback.
        if (savedInstanceState != null) {
            menuEventId = savedInstanceState.getInt(MENU_EVENT_ID, 101231);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MENU_EVENT_ID, menuEventId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_226);
    }

    public static ImageDurationFragment newInstance(int menuEventId) {
        return new ImageDurationFragment(menuEventId);
    }
    @Override
    public int setContentViewId() {
        return R.layout.fragment_image_duration;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public boolean onBackPressed() {
        // Shows again the floating duration that initViewModels hid.
        trackViewModel.setFloatDurationShow(true);
        return true;
    }
}
