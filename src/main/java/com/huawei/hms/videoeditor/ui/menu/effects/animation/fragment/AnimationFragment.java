/*
 * Fills the materials panel hooks for clip animations: the base panel drives tabs and material
 * lists, and this class names the column and title, picks the first tab and the highlighted item,
 * and acts when an item is applied or cleared. loadTab keeps the current tab in mTabIndex, and
 * typeOf turns a tab index into the animation kind that the view model reads, adds or removes.
 * Applying opens a history step, adds the animation through AnimationViewModel, stores the tab on
 * the clip, redraws the track and plays the animated span. Clearing removes the current tab's
 * animation.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.download.download.LoadUrlInfo;
import com.huawei.hms.videoeditor.ui.common.download.materials.MaterialsPanelFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.viewmodel.AnimationViewModel;

import java.util.List;

/**
 * The animation panel of a clip (main lane or picture-in-picture): tabs for the enter, leave and
 * combined animations; a picked animation is set on the clip, tapping it again removes it.
 */
public class AnimationFragment extends MaterialsPanelFragment {
    /**
     * Argument key; when true, getAsset falls back to the main lane's clip.
     */
    private static final String KEY_MAIN_LANE = "isMainLane";

    /**
     * Enter and leave animations last half a second, or half the clip when it is shorter.
     */
    private static final long DEFAULT_DURATION = 500L;

    protected AnimationViewModel mAnimationViewModel;

    protected SelectedViewModel mSelectedViewModel;

    private int mTabIndex;

    public static AnimationFragment newInstance(boolean isMainLane) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_MAIN_LANE, isMainLane);
        AnimationFragment fragment = new AnimationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bridges of the shared observer.
     */
    public static void onListChanged(AnimationFragment fragment, List list) {
        // The list is raw and is passed to the base panel as it is.
        fragment.onMaterials(list);
    }

    public static void onLoadUrlInfoChanged(AnimationFragment fragment, LoadUrlInfo info) {
        fragment.onLoadUrlInfo(info);
    }

    @Override
    protected String getFatherColumnId() {
        return MaterialsCutFatherColumn.VIDEO_ANIMATION_FATHER_COLUMN;
    }

    @Override
    protected int getTitleId() {
        return R.string.panels_animation;
    }

    /**
     * The animation kind of each tab, in the column's order.
     */
    protected String[] getTypes() {
        // Index 2 uses a literal type string where the others use HVEEffect constants; subclasses
        // replace the whole array.
        return new String[] {HVEEffect.ENTER_ANIMATION, HVEEffect.LEAVE_ANIMATION, "combine_animation"};
    }

    protected HVEAsset getAsset() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        Bundle bundle = getArguments();
        // Only the main-lane panel falls back; a picture-in-picture panel with nothing selected
        // gets null.
        if (asset == null && bundle != null && bundle.getBoolean(KEY_MAIN_LANE, false)) {
            asset = trackViewModel.getMainLaneAsset();
        }
        return asset;
    }

    private String typeOf(int tabIndex) {
        String[] types = getTypes();
        // Clamped into the array, e.g. -1 maps to index 0 and 5 to index 2.
        return types[Math.max(0, Math.min(tabIndex, types.length - 1))];
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Scoped to this fragment, while SelectedViewModel is shared across the activity.
        mAnimationViewModel = new ViewModelProvider(this, mFactory).get(AnimationViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initData() {
        // Called before super.initData() so it runs ahead of the base panel's loading; the
        // returned editor is not kept here.
        mAnimationViewModel.getEditor(mActivity);
        super.initData();
    }

    @Override
    protected int getInitialTab() {
        return mAnimationViewModel.getTabIndex(getAsset());
    }

    @Override
    protected void loadTab(int index) {
        // Stored before super.loadTab so that lookups made during loading use the new tab's type.
        mTabIndex = index;
        super.loadTab(index);
    }

    @Override
    protected int getSelectedPosition(List<MaterialsCutContent> materials) {
        int position = mAnimationViewModel.getSelectedPosition(getAsset(), materials, typeOf(mTabIndex), 0);
        // Any value below -1 is reported as -1.
        return Math.max(position, -1);
    }

    @Override
    protected void onMaterialApplied(MaterialsCutContent content, int tabIndex) {
        HVEAsset asset = getAsset();
        // Nothing happens when there is no clip or the item has no local file path.
        if (asset == null || TextUtils.isEmpty(content.getLocalPath())) {
            return;
        }
        String type = typeOf(tabIndex);
        // Enter and leave use the shorter of 500 ms and half the clip, e.g. an 800 ms clip gives
        // 400 ms and a 3000 ms clip gives 500 ms; every other kind spans the whole clip.
        long duration = HVEEffect.ENTER_ANIMATION.equals(type) || HVEEffect.LEAVE_ANIMATION.equals(type)
            ? Math.min(DEFAULT_DURATION, asset.getDuration() / 2) : asset.getDuration();
        mAnimationViewModel.initHistoryRecorder(true);
        HVEEffect effect = mAnimationViewModel.appendAnimation(asset, content, duration, type);
        if (effect == null) {
            // A failed add closes the history step opened just above.
            mAnimationViewModel.closeHistoryRecorder(false);
            return;
        }
        mAnimationViewModel.setTabIndex(asset, String.valueOf(tabIndex));
        trackViewModel.refreshTrack();
        if (HVEEffect.LEAVE_ANIMATION.equals(type)) {
            // A leave animation plays the clip's last duration ms, e.g. end 5000 and duration 500
            // play 4500 to 5000; other kinds play from the clip's start.
            mAnimationViewModel.playTimeLine(asset.getEndTime() - duration, asset.getEndTime());
        } else {
            mAnimationViewModel.playTimeLine(asset.getStartTime(), asset.getStartTime() + duration);
        }
    }

    @Override
    protected void onMaterialCleared() {
        HVEAsset asset = getAsset();
        mAnimationViewModel.initHistoryRecorder(false);
        // When nothing was removed, the history step is closed and the track is left as it is.
        if (!mAnimationViewModel.removeAnimation(asset, typeOf(mTabIndex))) {
            mAnimationViewModel.closeHistoryRecorder(false);
            return;
        }
        trackViewModel.refreshTrack();
    }
}
