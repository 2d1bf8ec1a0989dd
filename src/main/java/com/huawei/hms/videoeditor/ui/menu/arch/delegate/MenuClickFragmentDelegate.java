/*
 * Turns menu clicks in the video editor into panel fragments that open on top of the host
 * fragment. initObject gets activity-scoped view models and the host's child fragment manager,
 * then fills a map from menu code strings to handlers; initViewModelObserve must run after it,
 * because both observers use those fields. A clicked MenuItem arrives through MenuClickViewModel
 * live data and is looked up by its menu code. Most handlers first check lane capacity, the
 * selection or the event id, then call showFragment, which stacks the panel in
 * R.id.fragment_container and marks the menu panel as shown. Back presses and activity results are
 * passed down to that same child stack, and the menu panel is hidden once a back press leaves the
 * stack empty.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.delegate;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.MenuClickConsumer;
import com.huawei.hms.videoeditor.apk.support.MenuItemConsumer4;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ColorFilterEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.util.LaneCheckUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.GuideViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.ExclusiveFilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;
import com.huawei.hms.videoeditor.ui.menu.arch.event.MenuBackHandlerHelper;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.effect.SoundEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.record.RecordAudioEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.speed.AudioSpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.AudioVolumeFadingFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.VolumeFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.image.ImageDurationFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.pip.mixes.fragment.PicInPicMixFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.TextTemplatePanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio.AspectRatioFragment;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.CanvasBackgroundFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.alpha.AlphaAdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.mask.MaskEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.speedchange.fragment.SpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.AnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.adjust.AdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.filter.FilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.object.ObjectFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.special.fragment.SpecialPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageFragment;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击事件的具体实现集合
 */
public class MenuClickFragmentDelegate extends MenuAbstractDelegate {
    /**
     * Log tag shared by the SmartLog and LogMessageBuilder2 calls in this class.
     */
    private static final String TAG = "MenuClickFragmentDelegate";

    /**
     * Maps each menu code to its handler and is filled once by initMenuMapHandler. A code with no
     * entry makes get return null, and dispatchMenuItem then drops the click without any message.
     */
    private final Map<String, Consumer> mDataOptionMap = new HashMap<>();

    /**
     * Child fragment manager of the host fragment, assigned only in initObject. Every panel is
     * added here, so it is the stack that back presses, activity results and getCurrentFragment
     * walk.
     */
    private FragmentManager mFragmentManager;

    /**
     * Delivers the clicked MenuItem and also answers hasSticker and hasEffect, records history
     * entries and tracks the add-cover status.
     */
    private MenuClickViewModel mMenuClickViewModel;

    private TextEditViewModel mTextEditViewModel;

    private TrackViewModel mTrackViewModel;

    private SelectedViewModel mSelectedViewModel;

    private MaterialEditViewModel mMaterialEditViewModel;

    private MenuViewModel mMenuViewModel;

    private GuideViewModel mGuideViewModel;

    /**
     * Only stores the activity, fragment and view through the superclass. No view model or manager
     * is looked up until initObject runs.
     */
    public MenuClickFragmentDelegate(FragmentActivity activity, Fragment fragment, @NonNull View view) {
        super(activity, fragment, view);
    }

    /**
     * Each ViewModelProvider uses the activity as owner, so these instances are the same ones that
     * other components of that activity get from the same factory.
     */
    @Override
    public void initObject() {
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mTrackViewModel = new ViewModelProvider(mActivity, mFactory).get(TrackViewModel.class);
        mMaterialEditViewModel = new ViewModelProvider(mActivity, mFactory).get(MaterialEditViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuClickViewModel.class);
        mTextEditViewModel = new ViewModelProvider(mActivity, mFactory).get(TextEditViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuViewModel.class);
        mGuideViewModel = new ViewModelProvider(mActivity, mFactory).get(GuideViewModel.class);
        // getChildFragmentManager requires the host fragment to be attached, so initObject must
        // not run before attachment.
        mFragmentManager = mFragment.getChildFragmentManager();

        // The map is filled here, so clicks are only dispatched after initObject has run.
        initMenuMapHandler();
    }

    @Override
    public void initViewModelObserve() {
        // Clicks follow the activity lifecycle, while sticker edits follow the host fragment
        // lifecycle and stop being delivered once that fragment is destroyed.
        mMenuClickViewModel.getLiveClickMenuItem().observe(mActivity, this::dispatchMenuItem);
        mMaterialEditViewModel.getStickerEdit().observe(mFragment, this::dispatchMaterialEdit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        handleStackForResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when MenuBackHandlerHelper handled the back press inside the child stack, and
     * false so the caller can fall back to its own back handling.
     */
    public boolean onMenuBackPressed() {
        boolean isBackPressed = MenuBackHandlerHelper.handleBackPressed(mFragmentManager);
        if (isBackPressed) {
            // Checked after the back press has been handled. For example, if one panel was open
            // and the back press removed it, the list is now empty, so the menu panel is hidden
            // and the move guide is triggered.
            if (ArrayUtil.isEmpty(mFragmentManager.getFragments())) {
                mMenuViewModel.setIsShowMenuPanel(false);
                mGuideViewModel.setAddMoveGuideAction();
            }
            return true;
        }
        return false;
    }

    /**
     * 设置封面
     */
    public void setCover() {
        // Gathers the cover state from the timeline's cover lane and opens the cover panel with
        // it, together with the duration of video lane 0.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor == null) {
            SmartLog.e(TAG, "showSetCoverImageFragment editor is null");
            return;
        }
        HVETimeLine coverTimeLine = editor.getTimeLine();
        if (coverTimeLine == null) {
            SmartLog.e(TAG, "showSetCoverImageFragment coverTimeLine is null");
            return;
        }
        // These defaults stand when the cover lane is missing or has no assets: no cover, not the
        // default cover, seek time 0 and an empty path.
        boolean isNoCover = true;
        boolean isDefaultCover = false;
        long coverSeekTime = 0;
        String coverPath = "";
        HVELane hveLane = coverTimeLine.getVideoCoverLane();
        if (hveLane != null) {
            List<HVEAsset> assets = hveLane.getAssets();
            if (!ArrayUtil.isEmpty(assets)) {
                // Both FROM_VIDEO and DEFAULT count as a default cover. NO_COVER is the only type
                // that sets isNoCover from the type itself.
                isNoCover = coverTimeLine.getCoverType() == HVETimeLine.HVECoverType.NO_COVER;
                isDefaultCover = coverTimeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_VIDEO
                    || coverTimeLine.getCoverType() == HVETimeLine.HVECoverType.DEFAULT;
                coverSeekTime = coverTimeLine.getCoverSeekTime();
                // Only the first asset of the cover lane supplies the path; a null first asset
                // gives an empty path.
                HVEAsset coverAsset = assets.get(0);
                coverPath = coverAsset != null ? coverAsset.getPath() : "";
            }
        }
        // An empty path forces isNoCover even when the type says otherwise. For example, type
        // FROM_VIDEO with a null first asset ends with isNoCover true and isDefaultCover true.
        if (StringUtil.isEmpty(coverPath)) {
            isNoCover = true;
        }
        // Selection and material edit state are cleared before the video lane check, so they are
        // cleared even when that check returns without opening the panel.
        mSelectedViewModel.setNoLiveSelectedData();
        mMaterialEditViewModel.clearMaterialEditData();
        // The duration of lane 0 is passed to the panel; without that lane the method logs and
        // stops.
        HVELane videoLane = coverTimeLine.getVideoLane(0);
        if (videoLane == null) {
            SmartLog.i(TAG, "videoLane is null");
            return;
        }
        showFragment(CoverImageFragment.newInstance(editor.getUuid(), editor.getProjectId(), isNoCover, isDefaultCover,
            coverPath, coverSeekTime, videoLane.getDuration()));
        // Adds a history entry of type 6 for ADD_COVER and sets the add-cover status, right after
        // the panel is requested.
        HistoryRecorder.getInstance(editor).add(6, HistoryActionType.ADD_COVER);
        mMenuClickViewModel.setAddCoverStatus(true);
    }

    /**
     * Any fragment in the child stack counts, including a MenuFragment. Returns false when the
     * manager is null, its state is saved or it is destroyed.
     */
    public boolean hasFragment() {
        if (mFragmentManager != null && !mFragmentManager.isStateSaved() && !mFragmentManager.isDestroyed()) {
            return mFragmentManager.getFragments().size() > 0;
        }
        return false;
    }

    /**
     * Scans from the last added fragment back to the first and returns the first one that is not a
     * MenuFragment. For example, [MenuFragment, AdjustFragment, MenuFragment] gives
     * AdjustFragment. Returns null when only MenuFragments are present or the manager's state is
     * saved or destroyed.
     */
    public Fragment getCurrentFragment() {
        if (!mFragmentManager.isStateSaved() && !mFragmentManager.isDestroyed()) {
            List<Fragment> fragments = mFragmentManager.getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (!(fragment instanceof MenuFragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /***************************************** 子面板展示 ***************************************************/
    private void showNoEffectToast() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.noeffect), Toast.LENGTH_SHORT);
    }

    private void showNoEffectToastByFirst() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.noeffect), Toast.LENGTH_SHORT);
    }

    private void showRecordLaneFullToast() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_lane_out_of_size),
            Toast.LENGTH_SHORT);
    }

    private void showRecordMusicToast() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_music), Toast.LENGTH_SHORT);
    }

    private void showSoundLaneFullToast() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_lane_out_of_size),
            Toast.LENGTH_SHORT);
    }

    private void showSoundMusicToast() {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.audio_music), Toast.LENGTH_SHORT);
    }

    /**
     * Uses add instead of replace, so earlier panels stay underneath and the back press can remove
     * them one by one. commitNowAllowingStateLoss runs the transaction at once, so getFragments
     * sees the new panel right away. When the state is saved or the manager is destroyed, nothing
     * is added and the menu panel flag is left unchanged.
     */
    public void showFragment(Fragment fragment) {
        if(mFragmentManager!=null&&!mFragmentManager.isStateSaved()&&!mFragmentManager.isDestroyed()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commitNowAllowingStateLoss();
            mMenuViewModel.setIsShowMenuPanel(true);
        }
    }

    /***************************************** map和value ***************************************************/

    private void handleStackForResult(int requestCode, int resultCode, Intent data) {
        // Every MenuBaseFragment and the cover panel in the child manager get the result, not only the topmost.
        // Nothing is forwarded while state is saved or after destruction.
        if(mFragmentManager!=null&&!mFragmentManager.isStateSaved()&&!mFragmentManager.isDestroyed()) {
            // Every MenuBaseFragment and CoverImageFragment in the stack gets the result, whatever
            // its position in the stack.
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof MenuBaseFragment || fragment instanceof CoverImageFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Some codes map to method references on this delegate. The others map to consumer objects
     * from the support package that are built with this delegate and an integer, and they reach
     * the private handlers through the static bridges at the end of the class.
     */
    private void initMenuMapHandler() {
        mDataOptionMap.put("MENU_ADJUST",new MenuItemConsumer4(this, 2));
        mDataOptionMap.put("MENU_ADD_STICKER",this::addSticker);
        mDataOptionMap.put("MENU_STICKER",new MenuItemConsumer4(this, 0));
        mDataOptionMap.put("MENU_NEW_TEXT_TEMPLATE",this::addTextTemplate);
        mDataOptionMap.put("MENU_NEW_TEXT",new MenuClickConsumer(this,3));
        mDataOptionMap.put("MENU_ALPHA",this::opacity);
        mDataOptionMap.put("MENU_MASK",this::addMask);
        mDataOptionMap.put("MENU_VIDEO_ANIM",new MenuClickConsumer(this,2));
        mDataOptionMap.put("MENU_ANIM",new MenuItemConsumer4(this, 3));
        mDataOptionMap.put("MENU_CUTOUT",this::addChromaMatting);
        mDataOptionMap.put("MENU_VOICE_CHANGE",this::changeVoice);
        mDataOptionMap.put("MENU_EFFECT_OBJECT",this::functionObject);
        mDataOptionMap.put("MENU_SOUND_EFFECTS",this::addSoundEffect);
        mDataOptionMap.put("MENU_SPEED",new MenuClickConsumer(this, 0));
        mDataOptionMap.put("MENU_EFFECT",this::addEffect);
        mDataOptionMap.put("MENU_BACKGROUND",new MenuClickConsumer(this, 1));
        mDataOptionMap.put("MENU_EFFECT_REPLACE",this::replace);
        mDataOptionMap.put("MENU_IMP_DURATION",this::changeImgDuration);
        mDataOptionMap.put("MENU_ADD_FILTER",this::addFilter);
        mDataOptionMap.put("MENU_ASPECT_RATIO",this::setAspectRatio);
        mDataOptionMap.put("MENU_ADD_EFFECT",this::addEffectByFirst);
        mDataOptionMap.put("MENU2_AUDIO",new MenuItemConsumer4(this, 4));
        mDataOptionMap.put("MENU_VOLUME",new MenuItemConsumer4(this, 1));
        mDataOptionMap.put("SELECT_MENU_EDIT",this::editAsset);
        mDataOptionMap.put("SELECT_MENU_PIP_MIXED",this::mixedMode);

    }
    /**
     * A null item, an empty menu code or a code with no registered handler is ignored without
     * logging.
     */
    private void dispatchMenuItem(MenuItem menuItem) {
        if (menuItem == null || StringUtil.isEmpty(menuItem.getMenuCode())) {
            return;
        }
        Consumer consumer = mDataOptionMap.get(menuItem.getMenuCode());
        if (consumer == null) {
            return;
        }
        consumer.accept(menuItem);
    }

    /**
     * The edit data is ignored: any sticker edit event runs the MENU_ANIM handler with a null
     * item, so that handler must accept null.
     */
    private void dispatchMaterialEdit(MaterialEditData materialEditData) {
        Consumer consumer = mDataOptionMap.get("MENU_ANIM");
        if (consumer == null) {
            return;
        }
        consumer.accept(null);
    }
    /***************************************** 方法集合 ***************************************************/
    /**
     * 贴纸
     */
    private void addSticker(MenuItem menuItem) {
        showFragment(StickerPanelFragment.newInstance(false));
    }

    /**
     * 尚无贴纸时添加贴纸
     */
    private void addStickerByFirst(MenuItem menuItem) {
        if (mMenuClickViewModel.hasSticker()) {
            SmartLog.i(TAG, "addStickerByFirst: the sticker already exists.");
            return;
        }
        showFragment(StickerPanelFragment.newInstance(false));
    }

    /**
     * 添加文字 样式
     */
    private void addText(MenuItem menuItem) {
        if (mMenuClickViewModel != null) {
            mMenuClickViewModel.addHistoryRecord(2, 70003);
        }
        showFragment(EditPanelFragment.newInstance(false, false, true));
    }

    /**
     * 文字模板
     */
    private void addTextTemplate(MenuItem menuItem) {
        showFragment(TextTemplatePanelFragment.newInstance(false));
    }

    /**
     * 音效 简单音效
     */
    private void addSoundEffect(MenuItem menuItem) {
        if (mActivity == null) {
            return;
        }

        if (!LaneCheckUtil.isCanAddAudio(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))) {
            mActivity.runOnUiThread(this::showSoundLaneFullToast);
            return;
        }
        if (!LaneCheckUtil.isCanAddLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))){
            mActivity.runOnUiThread(this::showSoundMusicToast);
            return;
        }
        showFragment(SoundEffectFragment.newInstance());
    }

    /**
     * 音效 录音
     */
    private void addRecordAudio(MenuItem menuItem) {
        if (mActivity == null) {
            return;
        }

        if (!LaneCheckUtil.isCanAddAudio(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))) {
            mActivity.runOnUiThread(this::showRecordLaneFullToast);
            return;
        }
        if (!LaneCheckUtil.isCanAddLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()))){
            mActivity.runOnUiThread(this::showRecordMusicToast);
            return;
        }
        showFragment(RecordAudioEffectFragment.newInstance());
    }

    /**
     * 滤镜调节
     */
    private void addAdjust(MenuItem menuItem) {
        if (mActivity == null) {
            return;
        }

        final int eventId = menuItem.getEventId();
        boolean isMainLane = true;
        if (eventId == 107202 || eventId == 210101) {
            isMainLane = false;
        }
        if (!LaneCheckUtil.isCanAddEffectLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()), isMainLane)) {
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.noadjust), Toast.LENGTH_SHORT);
            return;
        }
        showFragment(AdjustFragment.newInstance());
    }

    /**
     * 自定义特效
     */
    private void addEffect(MenuItem menuItem) {
        if (mActivity == null) {
            return;
        }

        if (!LaneCheckUtil.isCanAddEffectLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()), false)) {
            SmartLog.i(TAG, "addEffect: can not add the effect");
            mActivity.runOnUiThread(this::showNoEffectToast);
            return;
        }
        showFragment(SpecialPanelFragment.newInstance(false));
    }

    /**
     * 尚无特效时添加特效
     */
    private void addEffectByFirst(MenuItem menuItem) {
        if (mActivity == null) {
            return;
        }

        if (mMenuClickViewModel.hasEffect()) {
            SmartLog.i(TAG, "addEffectByFirst: the effect already exists.");
            return;
        }
        if (!LaneCheckUtil.isCanAddEffectLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()), false)) {
            SmartLog.i(TAG, "addEffectByFirst: can not add the effect");
            mActivity.runOnUiThread(this::showNoEffectToastByFirst);
            return;
        }
        addEffect(menuItem);
    }

    /**
     * 添加滤镜
     */
    private void addFilter(MenuItem menuItem) {
        if (mActivity == null) {
            return;
        }

        boolean isMainLane = true;
        if (menuItem.getEventId() == 107201) {
            isMainLane = false;
        }
        if (!LaneCheckUtil.isCanAddEffectLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()), isMainLane)) {
            ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.nofilter));
            return;
        }
        showFragment(FilterPanelFragment.newInstance(isMainLane, false));
    }

    /**
     * 添加背景
     */
    private void addBackground(MenuItem menuItem) {
        if (!ActivityUtils.isValid(mActivity)) {
            return;
        }

        HVEAsset hveAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (hveAsset == null) {
            hveAsset = mTrackViewModel.getMainLaneAsset();
        }
        if (hveAsset == null) {
            return;
        }
        if (hveAsset.isTail() || hveAsset.isPrimalFileMissed()) {
            FrameworkDrmFactory.makeToast(mActivity, R.string.can_not_be_adjusted, mActivity, 0);
            return;
        }
        showFragment(CanvasBackgroundFragment.newInstance());
    }

    /**
     * 添加动画
     */
    private void addAnimation(MenuItem menuItem) {
        // 贴纸编辑触发时入参为空
        if (menuItem == null) {
            // Lets the child stack handle a back press before the animation panel is added on top.
            MenuBackHandlerHelper.handleBackPressed(mFragmentManager);
            showFragment(StickerAnimationFragment.newInstance());
            return;
        }

        final int eventId = menuItem.getEventId();
        if (eventId == 205104) {
            showFragment(EditPanelFragment.newInstance(false, true, false));
            return;
        }
        if (eventId == 204103) {
            showFragment(StickerAnimationFragment.newInstance());
        }
    }

    /**
     * 素材动画
     */
    private void addInlineAnimation(MenuItem menuItem) {
        final int eventId = menuItem.getEventId();

        if (eventId == 101205 || eventId == 201104) {
            showFragment(AnimationFragment.newInstance(true));
            return;
        }
        if (eventId == 207104) {
            showFragment(AnimationFragment.newInstance(false));
            return;
        }
    }

    /**
     * 对象面板
     */
    private void functionObject(MenuItem menuItem) {
        // The item's event id is passed to the panel unchanged.
        showFragment(ObjectFragment.newInstance(menuItem.getEventId()));
    }

    /**
     * 画中画模式
     */
    private void mixedMode(MenuItem menuItem) {
        // Built with its constructor, unlike the other panels, which use newInstance.
        PicInPicMixFragment picInPicMixFragment = new PicInPicMixFragment();
        showFragment(picInPicMixFragment);
    }


    /**
     * 色度抠图
     */
    private void addChromaMatting(MenuItem menuItem) {
        showFragment(ChromaMattingFragment.newInstance());
    }

    /**
     * 不透明
     */
    private void opacity(MenuItem menuItem) {
        // The item's event id is passed to the opacity panel unchanged.
        showFragment(AlphaAdjustFragment.newInstance(menuItem.getEventId()));
    }

    /**
     * 画幅比例
     */
    private void setAspectRatio(MenuItem menuItem) {
        showFragment(AspectRatioFragment.newInstance());
    }

    /**
     * 变速
     */
    private void changeAudioSpeed(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        final int eventId = menuItem.getEventId();
        if (eventId == 101204 || eventId == 201102
            || eventId == 207102) {
            showFragment(SpeedFragment.newInstance());
        } else {
            showFragment(AudioSpeedFragment.newInstance());
        }
    }

    /**
     * 音量调节
     */
    private void adjustVolume(@NonNull MenuItem menuItem) {
        // Event id 202102 opens the fade panel. Every other id is passed on to the volume panel.
        final int eventId = menuItem.getEventId();
        SmartLog.i(TAG, menuItem.getName() + " into adjust volume");

        if (eventId == 202102) {
            showFragment(AudioVolumeFadingFragment.newInstance());
        } else {
            showFragment(VolumeFragment.newInstance(eventId));
        }
    }

    /**
     * 更改声音
     */
    private void changeVoice(MenuItem data) {
        if (data != null) {
            showFragment(ChangeVoiceFragment.newInstance(data.getEventId()));
        }
    }

    /**
     * 替换特效
     */
    private void replace(MenuItem menuItem) {
        // Each event id opens the matching panel in its replace form where it takes a flag. An id
        // that matches no case opens nothing.
        switch (menuItem.getEventId()) {
            case 208101:
                showFragment(SpecialPanelFragment.newInstance(true));
                break;

            case 9001:
                showFragment(AdjustFragment.newInstance());
                break;

            case 209101:
                // Without a selected effect nothing opens. A ColorFilterEffect opens the exclusive
                // filter panel, and any other effect opens the filter panel with replace set.
                HVEEffect selectedEffect = mSelectedViewModel.getSelectedEffect(mActivity);
                if (selectedEffect == null) {
                    return;
                }
                if (selectedEffect instanceof ColorFilterEffect) {
                    showFragment(ExclusiveFilterPanelFragment.newInstance());
                    return;
                }
                showFragment(FilterPanelFragment.newInstance(false, true));
                break;

            case 204102:
                showFragment(StickerPanelFragment.newInstance(true));
                break;

            case 206101:
                showFragment(TextTemplatePanelFragment.newInstance(true));
                break;

            default:
                break;
        }
    }

    /**
     * 编辑字幕或贴纸文字
     */
    private void editAsset(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }

        int instanceType = menuItem.getEventId();
        LogMessageBuilder2.logInfoWithInt("eventId:", instanceType, TAG);
        if (instanceType == 205102) {
            if (mSelectedViewModel == null || mMenuClickViewModel == null) {
                return;
            }
            HVEAsset selectedAsset = mSelectedViewModel.getSelectedAsset(mActivity);
            if (!mMenuClickViewModel.isWordAsset(selectedAsset)) {
                return;
            }
            mMenuClickViewModel.addHistoryRecord(2, 10026);
            if (mMenuClickViewModel.isWordTemplateAsset(selectedAsset)) {
                showFragment(TextTemplatePanelFragment.newInstance(false));
            } else {
                if (mTextEditViewModel != null) {
                    // Runs before the edit panel is added, so the shared text view model receives
                    // the asset's style before the panel opens.
                    mTextEditViewModel.setWordStyleFromAsset(selectedAsset);
                }
                EditPanelFragment editPanelFragment = EditPanelFragment.newInstance(false, false, false);
                editPanelFragment.setEditOperate(true);
                showFragment(editPanelFragment);
            }
        }
    }

    /**
     * 封面文字
     */
    public void showCoverTextFragment() {
        showFragment(EditPanelFragment.newInstance(true, false, true));
    }

    /**
     * 蒙版
     */
    private void addMask(MenuItem menuItem) {
        // Event id 207112 opens the mask panel with false, and every other id opens it with true.
        if (menuItem.getEventId() == 207112) {
            showFragment(MaskEffectFragment.newInstance(false));
        } else {
            showFragment(MaskEffectFragment.newInstance(true));
        }
    }

    /**
     * 图片时长
     */
    private void changeImgDuration(MenuItem menuItem) {
        // The item's event id is passed to the duration panel unchanged.
        showFragment(ImageDurationFragment.newInstance(menuItem.getEventId()));
    }

    /***************************************** 菜单入口 ***************************************************/
    // Bridges for the menu consumers: each opens the handler of the menu code it is registered for.

    public static void onFirstMenuItem(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        // A null item is safe here, because changeAudioSpeed checks for null.
        delegate.changeAudioSpeed(menuItem);
    }

    public static void onSecondMenuItem(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        delegate.addBackground(menuItem);
    }

    public static void onThirdMenuItem(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        // Unlike changeAudioSpeed, addInlineAnimation reads the event id without a null check.
        delegate.addInlineAnimation(menuItem);
    }

    public static void onDefaultMenuItem(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        // Goes through addText, so the history entry is added as well as the text panel being
        // opened.
        delegate.addText(menuItem);
    }

    public static void onMenuItemClick(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        delegate.addSticker(menuItem);
    }

    public static void onMenuItemSelect(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        // adjustVolume takes a non-null item and reads its name for logging.
        delegate.adjustVolume(menuItem);
    }

    public static void onMenuItemOpen(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        // Runs the lane capacity check in addAdjust before the adjust panel can open.
        delegate.addAdjust(menuItem);
    }

    public static void onMenuItemApply(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        // addAnimation is the handler that accepts a null item, which is the form a sticker edit
        // uses.
        delegate.addAnimation(menuItem);
    }

    public static void onMenuItemToggle(MenuClickFragmentDelegate delegate, MenuItem menuItem) {
        // Goes through the same audio and lane checks as the sound effect entry, but opens the
        // recording panel.
        delegate.addRecordAudio(menuItem);
    }
}
