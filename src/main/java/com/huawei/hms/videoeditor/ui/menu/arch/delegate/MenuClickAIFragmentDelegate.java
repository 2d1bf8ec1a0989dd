/*
 * Routes clicks on AI menu items to the view model of each feature. initObject gets the
 * activity-scoped view models through mFactory, takes the host fragment's child fragment manager,
 * hands that manager to AIMenuClickManager and fills the menu-code map. initViewModelObserve then
 * subscribes to clicked menu items and sticker edits, so it must run after initObject. A click's
 * menu code selects a Consumer from the map; the Consumer checks its preconditions (a running AI
 * task, a selected asset or lane, room for an effect lane) and then passes the item's event id to
 * the matching view model. Activity results are forwarded to every MenuBaseFragment held by the
 * child manager.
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

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.util.LaneCheckUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment.CaptionRecognitionResultFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.viewmodel.CaptionRecognitionViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel.ExclusiveFilterPanelViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.viewmodel.AiFunViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aisegmentation.SegmentationViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.beautify.BeautifyViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.PersonTrackingViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.AIMenuClickManager;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.data.AITaskType;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintViewModel;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AI first menu click delegate class
 */
public class MenuClickAIFragmentDelegate extends MenuAbstractDelegate {
    private MaterialEditViewModel mMaterialEditViewModel;

    private MenuClickViewModel mMenuClickViewModel;

    private BeautifyViewModel mBeautifyViewModel;

    /**
     * Child fragment manager of the host fragment, assigned in initObject. It is null before then,
     * which is why showFragment and handleStackForResult check it.
     */
    private FragmentManager mFragmentManager;

    private PreventJudderViewModel mPreventJudderViewModel;

    private MenuViewModel mMenuViewModel;

    private FaceBlockingViewModel mFaceBlockingViewModel;

    private SelectedViewModel mSelectedViewModel;

    private PersonTrackingViewModel mPersonTrackingViewModel;

    private FootPrintViewModel mFootPrintViewModel;

    private SegmentationViewModel mSegmentationViewModel;

    private TextAiDubbingViewModel mTextAiDubbingViewModel;

    private ExclusiveFilterPanelViewModel mExclusiveFilterPanelViewModel;

    private AiFunViewModel mAiFunViewModel;

    private CaptionRecognitionViewModel mCaptionRecognitionViewModel;

    /**
     * Maps a menu code to its handler. Only initMenuMapHandler fills it, and a code with no entry
     * is ignored on click.
     */
    private final Map<String, Consumer> mDataOptionMap = new HashMap();

    public MenuClickAIFragmentDelegate(FragmentActivity activity, Fragment fragment, @NonNull View contentView) {
        super(activity, fragment, contentView);
    }

    /**
     * Each put binds one menu code to a handler, and putting the same code again would replace the
     * earlier handler. Stabilization passes its own task type to the busy check, so an already
     * running judder task does not block it.
     */
    private void initMenuMapHandler() {
        mDataOptionMap.put("MENU_AI_FUN", item -> addAiFun(item));
        mDataOptionMap.put("MENU_BEAUTY", item -> addBeautify(item));
        mDataOptionMap.put("MENU_STABILIZATION", item -> addStabilization(item));
        mDataOptionMap.put("MENU_AI_FILTER", item -> addAIFilter(item));
        mDataOptionMap.put("MENU_BLOCK_FACE", item -> addBlockFace(item));

        mDataOptionMap.put("MENU_HUMAN_TRACKING", item -> addPersonTrack(item));
        mDataOptionMap.put("MENU_SEGMENTATION", item -> setSegmentation(item));
        mDataOptionMap.put("MENU_IDENTIFY_SUBITLES", item -> setCaption(item));
        mDataOptionMap.put("MENU_BATCH_DELETE", item -> textAIBatchProcessing(item));
        mDataOptionMap.put("MENU_AI_DUBBING", item -> textAIDubbing(item));

        mDataOptionMap.put("MENU_FOOTPRINTING", item -> addAudioFootPrint(item));
    }

    /**
     * Handle menu click event
     *
     * @param menuItem Menu item information object
     */
    private void handleMenuItemClick(MenuItem menuItem) {
        // A null item or an empty menu code is dropped before any lookup.
        if (menuItem == null || StringUtil.isEmpty(menuItem.getMenuCode())) {
            return;
        }

        // Codes with no registered handler end here silently, with no toast or log.
        Consumer consumer = mDataOptionMap.get(menuItem.getMenuCode());
        if (consumer == null) {
            return;
        }
        consumer.accept(menuItem);
    }

    private void handleStackForResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are not delivered while the manager's state is saved or the manager is
        // destroyed. Only fragments that are MenuBaseFragment receive the result.
        if (mFragmentManager != null && !mFragmentManager.isStateSaved() && !mFragmentManager.isDestroyed()) {
            List<Fragment> fragments = mFragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof MenuBaseFragment) {
                    ((MenuBaseFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void addBeautify(MenuItem menuItem) {
        // No AI-task or selection check is made, so the beautify panel opens even while another
        // task runs.
        mBeautifyViewModel.setBeautifyEnter(menuItem.getEventId());
    }

    private void addStabilization(MenuItem beautifyMenuItem) {
        // With PREVENT_JUDDER running this is not blocked, but any other running task blocks it
        // and shows the toast.
        if (isAITaskProcessing(AITaskType.PREVENT_JUDDER)) {
            return;
        }
        mPreventJudderViewModel.setPreventJudderEnter(beautifyMenuItem.getEventId());
    }

    private void addBlockFace(MenuItem menuItem) {
        if (isAITaskProcessing()) {
            return;
        }
        mFaceBlockingViewModel.setFaceBlockingEnter(menuItem.getEventId());
    }

    private void addPersonTrack(MenuItem menuItem) {
        if (isAITaskProcessing()) {
            return;
        }
        mPersonTrackingViewModel.setHumanTrackingEnter(menuItem.getEventId());
    }

    private void addAudioFootPrint(MenuItem menuItem) {
        // Footprint editing needs a selected asset. Without one the click does nothing and shows
        // no message.
        if (mSelectedViewModel.getSelectedAsset(mActivity) == null) {
            return;
        }
        mFootPrintViewModel.setFootPrintEnter(menuItem.getEventId());
    }

    /**
     * Video segmentation.
     *
     * @param menuItem menu item
     */
    private void setSegmentation(MenuItem menuItem) {
        if (isAITaskProcessing()) {
            return;
        }
        mSegmentationViewModel.setSegmentationEnter(menuItem.getEventId());
    }

    private void addAIFilter(MenuItem menuItem) {
        // Exits before the editor lookup, which reads the activity's hashCode.
        if (mActivity == null) {
            return;
        }
        // Looks up the editor by the same activity hashCode that mFactory was built with. If no
        // effect lane can be added, a short toast explains this and the filter panel is not
        // opened.
        if (!LaneCheckUtil.isCanAddEffectLane(UIHWEditorManager.getInstance().getEditor(mActivity.hashCode()), false)) {
            ToastWrapper.makeText(mActivity, VideoEditorApplication.getInstance().getApplication().getResources().getString(R.string.exclusive_filter_tip_text14), Toast.LENGTH_SHORT).show();
            return;
        }
        mExclusiveFilterPanelViewModel.setExclusiveFilterEnter(menuItem.getEventId());
    }

    private void addAiFun(MenuItem menuItem) {
        if (isAITaskProcessing()) {
            return;
        }
        mAiFunViewModel.setAiFunEnter(menuItem.getEventId());
    }

    private void textAIDubbing(MenuItem menuItem) {
        // Dubbing has no busy or selection check and enters directly.
        mTextAiDubbingViewModel.setTextAiDubbingEnter(menuItem.getEventId());
    }

    private void setCaption(MenuItem menuItem) {
        if (isAITaskProcessing()) {
            return;
        }
        mCaptionRecognitionViewModel.setCaptionRecognitionEnter(menuItem.getEventId());
    }

    private void textAIBatchProcessing(MenuItem menuItem) {
        // Batch processing needs a selected lane. Without one nothing happens and nothing is
        // logged.
        HVELane lane = mSelectedViewModel.getSelectedLane(mActivity);
        if (lane != null) {
            TrackingManagementData.logEvent("300104207031",
                "WordRecognize_Batch", null);
            // The result fragment is created for the selected lane's index and then shown in the
            // shared container through showFragment.
            CaptionRecognitionResultFragment captionRecognitionResultFragment =
                CaptionRecognitionResultFragment.newInstance(lane.getIndex());
            showFragment(captionRecognitionResultFragment);
        }
    }

    @Override
    public void initObject() {
        // Each provider uses the activity as owner, so these instances are shared with any other
        // component that asks the same activity with an equal factory.
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuViewModel.class);
        mMaterialEditViewModel = new ViewModelProvider(mActivity, mFactory).get(MaterialEditViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuClickViewModel.class);
        mBeautifyViewModel = new ViewModelProvider(mActivity, mFactory).get(BeautifyViewModel.class);
        mPreventJudderViewModel = new ViewModelProvider(mActivity, mFactory).get(PreventJudderViewModel.class);
        mPersonTrackingViewModel = new ViewModelProvider(mActivity, mFactory).get(PersonTrackingViewModel.class);
        mSegmentationViewModel = new ViewModelProvider(mActivity, mFactory).get(SegmentationViewModel.class);
        mFootPrintViewModel = new ViewModelProvider(mActivity, mFactory).get(FootPrintViewModel.class);
        mFaceBlockingViewModel = new ViewModelProvider(mActivity, mFactory).get(FaceBlockingViewModel.class);
        mTextAiDubbingViewModel = new ViewModelProvider(mActivity, mFactory).get(TextAiDubbingViewModel.class);
        mExclusiveFilterPanelViewModel = new ViewModelProvider(mActivity, mFactory).get(ExclusiveFilterPanelViewModel.class);
        mAiFunViewModel = new ViewModelProvider(mActivity, mFactory).get(AiFunViewModel.class);
        mCaptionRecognitionViewModel = new ViewModelProvider(mActivity, mFactory).get(CaptionRecognitionViewModel.class);

        // The child manager must be set before initMenuMapHandler handlers or showFragment use it.
        mFragmentManager = mFragment.getChildFragmentManager();
        // The AI panels that AIHandleFragment and the AI screens open go to the same manager.
        AIMenuClickManager.getInstance().init(mFragmentManager);
        // The map is filled last, after every view model its handlers call has been assigned.
        initMenuMapHandler();
    }

    @Override
    public void initViewModelObserve() {
        // Clicks are observed with the activity's lifecycle, while sticker edits use the
        // fragment's lifecycle and stop when the fragment's view ends.
        mMenuClickViewModel.getLiveClickMenuItem().observe(mActivity, this::handleMenuItemClick);
        mMaterialEditViewModel.getStickerEdit().observe(mFragment, this::handleAnimMenu);
    }

    /**
     * Display fragment
     *
     * @param fragment Fragment object of menu
     */
    public void showFragment(Fragment fragment) {
        // Adding is skipped when the manager is missing, its state is saved or it is destroyed. In
        // these cases the menu-panel flag also stays unchanged.
        if (mFragmentManager == null || mFragmentManager.isStateSaved() || mFragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        beginTransaction.add(R.id.fragment_container, fragment);
        // The add runs synchronously and is not rejected if state is saved later in the same call.
        // This means the fragment exists before the panel flag is raised.
        beginTransaction.commitNowAllowingStateLoss();
        // Marks the menu panel as shown only after the fragment has been added.
        mMenuViewModel.setIsShowMenuPanel(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the result to the panels on the child stack. The delegate keeps none of the
        // result itself.
        handleStackForResult(requestCode, resultCode, data);
    }

    private void handleAnimMenu(MaterialEditData materialEditData) {
        // The sticker edit data is not passed on. A handler for this code receives a null item and
        // must not read it.
        Consumer consumer = mDataOptionMap.get("MENU_ANIM");
        if (consumer == null) {
            return;
        }
        consumer.accept(null);
    }
}
