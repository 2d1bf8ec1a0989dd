/*
 * Shows one-time onboarding guides on a GuideControlView in the media editor and queues further
 * guide requests while one is on screen. Requests come from the GuideViewModel add-guide action or
 * the public check methods; every type shown here except MOVE is recorded as seen when it appears.
 * While isGuideShow is true, requests go into guideTaskMap; a touch, back press, configuration
 * change or the 3-second timer hides the current guide, drops its entry and lets checkGuideTaskMap
 * show the next one. The timer fires off the UI thread and posts back through
 * DelegateDispatchRunnable with kind 0.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.delegate;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.common.FragmentDelegate;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.GuideControlView;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.GuideControlView.GuideType;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.GuideViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GuidanceDelegate extends FragmentDelegate {
    /**
     * Replaced by resetTimer for each timed guide; a cancelled Timer cannot schedule again, so it
     * is never reused.
     */
    private Timer mTimer;

    private MTimerTask mTimerTask;

    private boolean isGuideMaskShow = false;

    /**
     * True while any guide is on screen; decides whether a request is shown at once or queued, and
     * makes touch, back and configuration changes dismiss it.
     */
    private boolean isGuideShow = false;

    /**
     * False only for the three image entry modes; together with isFromMoment and isShowSingle it
     * decides whether the KEY_PIECE guide may appear.
     */
    private boolean isFromSelf = true;

    private boolean isFromMoment = false;

    private boolean isShowSingle;

    private GuideControlView mGuideControlView;

    /**
     * The guide last shown; hiding or expiring removes this type from guideTaskMap, so it must be
     * set before each showGuide call.
     */
    private GuideType mCurrentGuideType = GuideType.DEFAULT;

    private GuideViewModel mGuideViewModel;

    private SelectedViewModel mSelectedViewModel;

    // Guides waiting to be shown, taken in insertion order once the current guide is dismissed.
    private final LinkedHashMap<GuideType, GuideType> guideTaskMap = new LinkedHashMap<>();

    private final MenuBaseViewModelFactory mFactory;

    public GuidanceDelegate(FragmentActivity activity, Fragment fragment, View view) {
        super(activity, fragment, view);
        mFactory = new MenuBaseViewModelFactory(activity.getApplication(), activity.hashCode());
    }

    @Override
    public void initObject() {
        // Both view models come from the activity-scoped provider, so they are the same instances
        // other users of this activity and factory get.
        mGuideViewModel = new ViewModelProvider(mActivity, mFactory).get(GuideViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initData() {
        SafeIntent safeIntent = new SafeIntent(mActivity.getIntent());
        EntryMode entryMode = safeIntent.getParcelableExtra("clips_entry_mode");
        // A missing extra gives a null entryMode, which counts as not an image entry, so
        // isFromSelf stays true.
        isFromSelf = entryMode != EntryMode.IMAGE_SIMPLE_ENTER &&
                entryMode != EntryMode.IMAGE_MEDIA_ENTER &&
                entryMode != EntryMode.IMAGE_LIB_ENTER;
        isFromMoment = entryMode == EntryMode.IMAGE_LIB_ENTER;
        ArrayList<MediaData> mediaDataList = safeIntent.getParcelableArrayListExtra("select_result");
        String source = safeIntent.getStringExtra("source");
        boolean mediaExperience = safeIntent.getBooleanExtra("media_experience", false);
        // Example: media_experience true, source "SingleVideoEditor" and a first item of type 1
        // give true; the emptiness check comes first, so get(0) is not reached on an empty list.
        isShowSingle = mediaExperience && "SingleVideoEditor".equals(source) && !ArrayUtil.isEmpty(mediaDataList) && mediaDataList.get(0).getType() == 1;
    }

    @Override
    public void initView() {
        mGuideControlView = (GuideControlView) findViewById(R.id.guide_control_view);
    }

    @Override
    public void initViewModelObserve() {
        mGuideViewModel.getAddGuideAction().observe(mActivity, this::applyGuideType);
    }

    @Override
    public void initEvent() {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while a guide is up only dismisses it; the event is not passed on to super.
        if (isGuideShow) {
            hideGuideIfIsShow();
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the guide and reports the press as handled, so super is not called.
        if (isGuideShow) {
            hideGuideIfIsShow();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isGuideShow) {
            hideGuideIfIsShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * Called only while isGuideShow is true. The timer is cancelled first, since a leftover
     * timeout would otherwise fire later and hide the next guide, including untimed ones; then the
     * entry is dropped and the queue advances.
     */
    private void hideGuideIfIsShow() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (isGuideMaskShow) {
            isGuideMaskShow = false;
        }
        isGuideShow = false;
        mGuideControlView.showGuide(mCurrentGuideType, false, false);
        guideTaskMap.remove(mCurrentGuideType);
        checkGuideTaskMap();
    }

    private void applyGuideType(GuideType guideType) {
        // Only TRANSITION, ORDER and MOVE are handled for view model requests; any other type is
        // ignored.
        switch (guideType) {
            case TRANSITION:
                checkTransitionGuideStatus();
                break;
            case ORDER:
                checkDragOrderGuideStatus();
                break;
            case MOVE:
                checkDragMoveGuideStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens once the transition guide has been seen; the seen flag is saved only when
     * the guide actually shows, so a queued request is checked again when it reaches the head.
     */
    private void checkTransitionGuideStatus() {
        if (!SPGuideUtils.getInstance().getCutToState()) {
            if (isGuideShow) {
                guideTaskMap.put(GuideType.TRANSITION, GuideType.TRANSITION);
            } else {
                SPGuideUtils.getInstance().saveCutToState();
                isGuideShow = true;
                mCurrentGuideType = GuideType.TRANSITION;
                mGuideControlView.showGuide(mCurrentGuideType, true, false);
                resetTimer();
            }
        }
    }

    /**
     * Both the Timer and its task are recreated because cancelled ones cannot be scheduled again;
     * the new task hides the guide after 3000 ms.
     */
    private void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new MTimerTask(this);
        mTimer.schedule(mTimerTask, 3000L);
    }

    /**
     * MOVE keeps no seen state, so every request shows or queues it, and it has no timeout,
     * staying until a touch, back press or configuration change.
     */
    private void checkDragMoveGuideStatus() {
        if (isGuideShow) {
            guideTaskMap.put(GuideType.MOVE, GuideType.MOVE);
        } else {
            isGuideShow = true;
            mCurrentGuideType = GuideType.MOVE;
            mGuideControlView.showGuide(mCurrentGuideType, true, true);
        }
    }

    private void checkDragOrderGuideStatus() {
        // ORDER is skipped once seen; unlike TRANSITION it starts no timer.
        if (SPGuideUtils.getInstance().getOrderState()) {
            return;
        }
        if (isGuideShow) {
            guideTaskMap.put(GuideType.ORDER, GuideType.ORDER);
        } else {
            SPGuideUtils.getInstance().saveOrderState();
            isGuideShow = true;
            mCurrentGuideType = GuideType.ORDER;
            mGuideControlView.showGuide(mCurrentGuideType, true, true);
        }
    }

    /**
     * Shows the key-frame guide once, with a 3-second timeout, or queues it behind the current
     * guide.
     */
    public void checkKeyFrame() {
        if (!SPGuideUtils.getInstance().getKeyFrameState()) {
            if (isGuideShow) {
                guideTaskMap.put(GuideType.KEY_FRAME, GuideType.KEY_FRAME);
            } else {
                SPGuideUtils.getInstance().saveKeyFrameState();
                isGuideShow = true;
                mCurrentGuideType = GuideType.KEY_FRAME;
                mGuideControlView.showGuide(mCurrentGuideType, true, false);
                resetTimer();
            }
        }
    }

    /**
     * On the first zoom request CUT and KEY_FRAME are queued as follow-ups. Example with nothing
     * on screen: ZOOM shows, the queue holds {CUT, KEY_FRAME}, and dismissing ZOOM shows CUT if
     * the drag guide is unseen, then KEY_FRAME.
     */
    public void checkZoomGuideStatus() {
        if (!SPGuideUtils.getInstance().getZoomState()) {
            if (isGuideShow) {
                guideTaskMap.put(GuideType.ZOOM, GuideType.ZOOM);
            } else {
                SPGuideUtils.getInstance().saveZoomState();
                isGuideShow = true;
                mCurrentGuideType = GuideType.ZOOM;
                mGuideControlView.showGuide(mCurrentGuideType, true, true);
            }
            // An already queued type keeps its earlier position, because re-inserting a
            // LinkedHashMap key does not change its order.
            guideTaskMap.put(GuideType.CUT, GuideType.CUT);
            guideTaskMap.put(GuideType.KEY_FRAME, GuideType.KEY_FRAME);
        }
    }

    /**
     * Runs only for a single-video edit. When no guide is up, the sketchy-clip guide is unseen and
     * nothing with a uuid is selected, it shows that guide once; KEY_PIECE is queued whenever the
     * editor checks pass.
     */
    public void checkSketchyClip() {
        if (mSelectedViewModel == null) {
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (null == editor) {
            return;
        }
        if (!editor.isOneVideoEdit()) {
            return;
        }
        HVEAsset hveAsset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (!isGuideShow && !SharedPreferenceUtil.get("sketchy_clip_name").getBoolean("key_sketchy_clip", false) && (hveAsset == null || TextUtils.isEmpty(hveAsset.getUuid()))) {
            SharedPreferenceUtil.get("sketchy_clip_name").put("key_sketchy_clip", true);
            mCurrentGuideType = GuideType.KEY_SKETCHY_CLIP;
            // Queued before showing so the dismissal, which removes the current type, clears this
            // entry too.
            guideTaskMap.put(mCurrentGuideType, mCurrentGuideType);
            mGuideControlView.showGuide(mCurrentGuideType, true, false);
            isGuideShow = true;
        }
        guideTaskMap.put(GuideType.KEY_PIECE, GuideType.KEY_PIECE);
    }

    /**
     * Looks at the oldest queued entry; the entry is removed when its guide is dismissed, or at
     * once when its guide is not shown, and the next entry is then tried.
     */
    private void checkGuideTaskMap() {
        if (guideTaskMap.size() > 0) {
            GuideType nextType = guideTaskMap.entrySet().iterator().next().getValue();
            switch (nextType) {
                case KEY_PIECE:
                    // KEY_PIECE shows only for image entries other than IMAGE_LIB_ENTER, outside
                    // the single-video experience, and only once.
                    if (!isFromMoment
                            && !isFromSelf
                            && !isShowSingle
                            && !SPGuideUtils.getInstance().getAKeyPieceState()) {
                        SPGuideUtils.getInstance().saveAKeyPieceState();
                        isGuideShow = true;
                        mCurrentGuideType = GuideType.KEY_PIECE;
                        mGuideControlView.showGuide(mCurrentGuideType, true, false);
                        resetTimer();
                    }
                    break;
                case KEY_FRAME:
                    if (!SPGuideUtils.getInstance().getKeyFrameState()) {
                        SPGuideUtils.getInstance().saveKeyFrameState();
                        isGuideShow = true;
                        mCurrentGuideType = GuideType.KEY_FRAME;
                        mGuideControlView.showGuide(mCurrentGuideType, true, false);
                        resetTimer();
                    }
                    break;
                case TRANSITION:
                    if (!SPGuideUtils.getInstance().getCutToState()) {
                        SPGuideUtils.getInstance().saveCutToState();
                        isGuideShow = true;
                        mCurrentGuideType = GuideType.TRANSITION;
                        mGuideControlView.showGuide(mCurrentGuideType, true, false);
                        resetTimer();
                    }
                    break;
                case ORDER:
                    // ORDER waits until the transition guide has been seen.
                    if (SPGuideUtils.getInstance().getCutToState()
                            && !SPGuideUtils.getInstance().getOrderState()) {
                        SPGuideUtils.getInstance().saveOrderState();
                        isGuideShow = true;
                        mCurrentGuideType = GuideType.ORDER;
                        mGuideControlView.showGuide(mCurrentGuideType, true, true);
                    }
                    break;
                case MOVE:
                    isGuideShow = true;
                    mCurrentGuideType = GuideType.MOVE;
                    mGuideControlView.showGuide(mCurrentGuideType, true, true);
                    break;
                case ZOOM:
                    if (!SPGuideUtils.getInstance().getZoomState()) {
                        SPGuideUtils.getInstance().saveZoomState();
                        isGuideShow = true;
                        mCurrentGuideType = GuideType.ZOOM;
                        mGuideControlView.showGuide(mCurrentGuideType, true, true);
                    }
                    break;
                case CUT:
                    if (!SPGuideUtils.getInstance().getDragState()) {
                        SPGuideUtils.getInstance().saveDragState();
                        isGuideShow = true;
                        mCurrentGuideType = GuideType.CUT;
                        mGuideControlView.showGuide(mCurrentGuideType, true, true);
                    }
                    break;
                default:
                    break;
            }
            // isGuideShow is false on every entry here, so still being false means the head was
            // skipped; it is dropped and the next one tried. Example: queue {KEY_PIECE, KEY_FRAME}
            // with isFromSelf true drops KEY_PIECE, then shows KEY_FRAME if unseen. Types with no
            // case, such as KEY_SKETCHY_CLIP, are dropped the same way.
            if (!isGuideShow) {
                guideTaskMap.remove(nextType);
                checkGuideTaskMap();
            }
        }
    }

    // Hides the current guide after a timeout and moves on to the next pending one.
    public static class MTimerTask extends TimerTask {

        /**
         * Weak so a scheduled task does not keep the delegate and its activity reachable; a
         * cleared reference makes run do nothing.
         */
        public WeakReference<GuidanceDelegate> weakReference;

        public MTimerTask(GuidanceDelegate delegate) {
            weakReference = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            if (weakReference == null) {
                return;
            }
            GuidanceDelegate guidanceFragmentDelegate = weakReference.get();
            if (guidanceFragmentDelegate == null) {
                return;
            }
            // run executes on the Timer's background thread, so the guide change is posted to the
            // UI thread as DelegateDispatchRunnable kind 0.
            guidanceFragmentDelegate.mActivity.runOnUiThread(new DelegateDispatchRunnable(guidanceFragmentDelegate, 0));
        }

        public static void runTimeoutAction(GuidanceDelegate guideDelegate) {
            expireGuide(guideDelegate);
        }

        private static void expireGuide(GuidanceDelegate guideDelegate) {
            // The check makes a late timeout harmless when the guide was already dismissed by
            // touch or back.
            if (guideDelegate.isGuideShow) {
                guideDelegate.isGuideShow = false;
                guideDelegate.mGuideControlView.showGuide(guideDelegate.mCurrentGuideType, false, false);
                guideDelegate.guideTaskMap.remove(guideDelegate.mCurrentGuideType);
                guideDelegate.checkGuideTaskMap();
            }
        }
    }
}
