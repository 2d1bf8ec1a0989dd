/*
 * Runs the editor's track area: a time ruler and a horizontally scrolling lane view holding the
 * main thumbnail lane, child lanes and an audio line, plus sound-switch, cover and add-media
 * controls. Gestures on these views (scroll, pinch, tap, clip, drag-sort, move and drag-and-drop)
 * become calls on activity-scoped view models, mostly TrackViewModel and SelectedViewModel.
 * Observers registered in initViewModelObserve push lane data, duration, current time and
 * selection back into the views. onAttach stores the activity, onCreate fetches the view models
 * from it, and onViewCreated then binds views, wires listeners and registers observers in that
 * order. Flags such as isAutoScroll, isScrolling, isInClipOrMove, isAddMaterial,
 * lastFingerProgress and lastDrawX are shared between callbacks to keep programmatic seeks apart
 * from user scrolls and to throttle lane redraws.
 */
package com.huawei.hms.videoeditor.ui.track;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryInfoManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.fold.DragEventWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.fold.FoldViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.GuideViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.AIHandleViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageViewModel;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;
import com.huawei.hms.videoeditor.ui.track.data.TrackAbsorbData;
import com.huawei.hms.videoeditor.ui.track.data.ChildLaneDataWrapper;
import com.huawei.hms.videoeditor.ui.track.data.ThumbNailTrackData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;
import com.huawei.hms.videoeditor.ui.track.view.TimelineView;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.childlane.AudioLineView;
import com.huawei.hms.videoeditor.ui.track.view.childlane.ChildLaneContainer;
import com.huawei.hms.videoeditor.ui.track.view.childlane.ChildTrackViewGroup;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.LaneRelativeLayout;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.ThumbNailViewGroup;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Also serves as the touch listener of the main thumbnail lane; see onTouch.
 */
public class TrackFragment extends Fragment implements View.OnTouchListener {

    /**
     * Request code that onActivityResult accepts for a media pick result; any other request code
     * is ignored there.
     */
    public static final int ACTION_ADD_MEDIA_REQUEST_CODE = 1001;

    private static final String TAG = "TrackFragment";

    private static final int TYPE_IMAGE = 0;

    private ConstraintLayout mPreviewLayout;

    private TimelineView mTimelineView;

    private LaneScrollView mTrackScrollView;

    private EditorTextView setCover;

    private ImageView soundSwitch;

    private EditorTextView soundView;

    private LaneRelativeLayout coverLayout;

    private LaneRelativeLayout soundLayout;

    private ThumbNailViewGroup mThumbNailViewGroup;

    /**
     * X position, in lane pixels, at which the lanes were last redrawn; redrawTrackView redraws
     * only when the playhead is at least drawInterval away from it. The large negative start makes
     * the first check pass: for x = 0 the distance is about 2.1e9, far above any drawInterval.
     */
    private float lastDrawX = -2.1474836E09F;

    /**
     * Redraw distance in pixels, 80% of the screen width; setViewMargin and onConfigurationChanged
     * recompute it from the real width, so 1080 px gives 864.
     */
    private int drawInterval = (int) (ScreenBuilderUtil.getScreenWidth() * 0.8f);

    private boolean isInit = true;

    /**
     * True when the sound switch shows the off state; set from lane data by initMuteStatus, from
     * the sound view model by handleMuteChanged, and flipped by toggleSoundSwitch.
     */
    private boolean isSwitchOff;

    private ImageView addView;

    private ChildLaneContainer childLaneContainer;

    private AudioLineView audioLineView;

    private VideoClipsPlayViewModel mPlayViewModel;

    private MenuClickViewModel mMenuClickViewModel;

    private AIHandleViewModel mAIHandleViewModel;

    private GuideViewModel mGuideViewModel;

    private View centralLine;
    private SoundViewModel mSoundViewModel;

    private TrackViewModel mTrackViewModel;

    private ImageView mEditBackStartIv;
    private ImageView mEditForwordEndIv;

    private MaterialEditViewModel mMaterialEditViewModel;

    private MenuViewModel mMenuViewModel;
    private FoldViewModel mFoldViewModel;

    private CoverImageViewModel mCoverImageViewModel;

    private ImageFilterView coverImage;

    private View pickBg;

    /**
     * Set by addMaterial after media was inserted; the next handleSelectedData consumes it to seek
     * to the new asset's start and to skip the isSelectLimits check.
     */
    private boolean isAddMaterial;

    private FragmentActivity mActivity;

    /**
     * Raised just before handleSelectedData starts an automatic seek; handleTimeLineSeek clears it
     * and drops that one scroll notification, so the programmatic scroll is not fed back as a user
     * seek.
     */
    private boolean isAutoScroll;

    /**
     * True while a clip edge is dragged or a child lane asset is moved; while set, handleDuration
     * does not clamp the current time to the new duration.
     */
    private boolean isInClipOrMove;

    /**
     * True after handleSelectedData started an automatic seek; handleScrollFinished and
     * handleMainSelected clear it, and while it is set handleScrollFinished keeps the selection.
     */
    private boolean isScrolling;

    /**
     * Select type of the latest SelectedData seen by handleSelectedData, read again later by
     * handleScrollFinished.
     */
    private int selectType;

    /**
     * Last scroll progress handed to seekTimeLine, used to skip repeated notifications at the same
     * position.
     */
    private long lastFingerProgress = 0;

    private SelectedViewModel mSelectedViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_track, container, false);
    }

    /**
     * Order matters: initView binds the views that initEvent and the observers touch, and both
     * rely on the view models that onCreate fetched.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initViewModelObserve();
    }

    /**
     * Binds every child view first, because setViewMargin and adapterMirrorLanguage work on those
     * references.
     */
    private void initView(View view) {
        mPreviewLayout = view.findViewById(R.id.previewlayout);
        mTimelineView = view.findViewById(R.id.mainTimeLine);
        mTrackScrollView = view.findViewById(R.id.mainLayout);
        coverLayout = view.findViewById(R.id.cover_layout);
        coverImage = view.findViewById(R.id.cover_image);
        setCover = view.findViewById(R.id.set_cover);
        soundLayout = view.findViewById(R.id.sound_layout);
        soundSwitch = view.findViewById(R.id.sound_switch);
        soundView = view.findViewById(R.id.sound_view);
        mThumbNailViewGroup = view.findViewById(R.id.imageTrack_layout);
        addView = view.findViewById(R.id.add_video);
        centralLine = view.findViewById(R.id.line_view);
        childLaneContainer = view.findViewById(R.id.child_container);
        audioLineView = view.findViewById(R.id.audio_line_view);
        mEditBackStartIv = view.findViewById(R.id.iv_edit_back_start);
        mEditForwordEndIv = view.findViewById(R.id.iv_edit_forword_end);
        pickBg = view.findViewById(R.id.pick_bg);
        setViewMargin();
        adapterMirrorLanguage();
    }

    private void adapterMirrorLanguage(){
        // For right-to-left layouts the scroll view and both labels get an x scale of -1 instead
        // of a relayout; a scale of 1 leaves left-to-right layouts unchanged.
        int scaleDirection = 1;
        if (ScreenBuilderUtil.isRTL()) {
            scaleDirection = -1;
        }
        mTrackScrollView.setScaleX(scaleDirection);
        soundView.setScaleX(scaleDirection);
        setCover.setScaleX(scaleDirection);
    }

    /**
     * 初始化各模块事件的监听
     */
    private void initEvent() {
        // Timeline zoom changes come back through a weakly held callback; see MLTimeLineCallBack.
        mTimelineView.setTimelineCallBack(new MLTimeLineCallBack(this));
        // Only drops are forwarded to the fold view model, wrapped without a start time; returning
        // true for every event, including the drag start, keeps this layout receiving the whole
        // drag.
        mPreviewLayout.setOnDragListener((view, dragEvent) -> {
            if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                mFoldViewModel.setDropEvent(new DragEventWrapper(dragEvent));
            }
            return true;
        });
        // The guide touch listener is attached only if the guide order state is false at setup
        // time; it is not attached later if that state changes.
        if (!SPGuideUtils.getInstance().getOrderState()) {
            mThumbNailViewGroup.setOnTouchListener(this);
        }
        // Accepts only drags whose local state is the Integer 1021; any other value, or a
        // non-Integer state, maps to 0 and returns false, which on the drag start tells Android
        // this view wants no further events of that drag.
        mThumbNailViewGroup.setOnDragListener((v, event) -> {
            int type;
            Object localState = event.getLocalState();
            if (localState instanceof Integer) {
                type = (int) localState;
            } else {
                type = 0;
            }

            if (type != 1021) {
                return false;
            }

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Entering the lane starts an insertion preview anchored at the current time;
                    // each location update moves it with the finger.
                    mThumbNailViewGroup.onDragAddAssetBegin(mTrackViewModel.getCurrentTime());
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    float mx = event.getX();
                    float my = event.getY();
                    mThumbNailViewGroup.onDragAddAssetMove(mx, my);
                    break;
                case DragEvent.ACTION_DROP:
                    // The lane's insert index is turned into that asset's start time before the
                    // preview ends, and the drop is passed on together with that time.
                    int pos = mThumbNailViewGroup.getDragAddIndex();
                    long duration = mTrackViewModel.getAssetStartTime(pos);
                    mThumbNailViewGroup.onDragAddAssetEnd();
                    mFoldViewModel.setDropEvent(new DragEventWrapper(event, duration));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // Leaving the lane seeks back to the current time and removes the preview; the
                    // end of any accepted drag refreshes the track.
                    mTrackViewModel.seekTimeLine(mTrackViewModel.getCurrentTime());
                    mThumbNailViewGroup.onDragAddAssetEnd();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    mTrackViewModel.refreshTrack();
                    break;
                default:
                    break;
            }
            return true;
        });
        soundLayout.setOnSingleTapUpListener(() -> toggleSoundSwitch());
        coverLayout.setOnSingleTapUpListener(() -> handleSetCover());
        addView.setOnClickListener(new OnClickRepeatedListener(v -> handleAddMedia(v)));
        mEditBackStartIv.setOnClickListener(v -> handleSeekStart(v));
        mEditForwordEndIv.setOnClickListener(v -> handleSeekEnd(v));
        // Every scroll change goes through handleTimeLineSeek, which decides whether it counts as
        // a user seek.
        mTrackScrollView.setScrollViewListener(
                (scrollValue, scroll, seekEnd) -> handleTimeLineSeek(scrollValue, scroll, seekEnd));
        mTrackScrollView.setTrackGestureListener(new LaneScrollView.TrackGestureListener() {
            @Override
            public void onScale(double ratio) {
                updateScale(ratio);
            }

            @Override
            public void onSingleTapUp() {
                // A tap on empty lane space clears the live selection and reports an empty click
                // area.
                mSelectedViewModel.setNoLiveSelectedData();
                mMenuClickViewModel.setClickArea(new SelectedData());
            }

            @Override
            public void onDown() {
                // Pausing on touch matters because handleTimeLineSeek ignores scrolls while the
                // editor is playing.
                mTrackViewModel.pauseTimeLine();
            }

            @Override
            public void onScaleStateChange(boolean isScaling){

            }
        });
        // Main and child lanes share one clip, click and double-click listener,
        // trackTouchListener.
        mThumbNailViewGroup.setTrackTouchListener(trackTouchListener);
        childLaneContainer.setTrackTouchListener(trackTouchListener);
        childLaneContainer.setPipClickListener(uuid -> handleTrackTapped(uuid));
        mThumbNailViewGroup.setMainLaneActionListener(new ThumbNailViewGroup.OnMainLaneActionListener() {
            // Tapping a transition slot opens TransitionFragment for that slot index through
            // showFragment.
            @Override
            public void onTranspositionClick(int index) {
                FrameworkDrmFactory.logIntValue("MainLane transposition click : ", index, TAG);
                HianalyticsEvent11005.postEvent("lane area", "Transition", null, null);
                showFragment(TransitionFragment.newInstance(index));
            }
            @Override
            public void onSortAssetStart() {
                SmartLog.d(TAG, "MainLane Sort start!");
                refreshLongPress(true);
            }

            @Override
            public void onSortAssetFinish(List<Integer> origOrderIndex, int dragIndex) {
                SmartLog.d(TAG, "MainLane Sort finish! ");
                refreshLongPress(false);
                mTrackViewModel.sortMainLane(mActivity, origOrderIndex,dragIndex);
            }
        });
        childLaneContainer.setChildLaneActionListener(new ChildLaneContainer.OnChildLaneActionListener() {
            @Override
            public void onMoveAssetStart(String uuid) {
                // Marks a move in progress, prepares absorb data before the move begins, and
                // stores the currently selected asset so checkIsNeedResetSelectedData can compare
                // against it afterwards.
                isInClipOrMove = true;
                mTrackViewModel.updateAbsorbData(uuid);
                mTrackViewModel.moveTrackBegin(uuid);
                HVEAsset selectTrackAsset = mSelectedViewModel.getSelectedAsset(getActivity());
                mTrackViewModel.setSelectedTrackAsset(selectTrackAsset);
            }

            @Override
            public void onMoveAssetFinish(String uuid, int laneIndex, long start) {
                SmartLog.d(TAG, "uuid : " + uuid + " , dstLaneIndex : " + laneIndex + " , startTime : " + start);
                // After the move, the selection is restored or cleared, duration and sub tracks
                // are refreshed, and lastDrawX is re-based so redraw distances count from the
                // current playhead.
                mTrackViewModel.moveTrackFinish(uuid, laneIndex, start);
                isInClipOrMove = false;
                checkIsNeedResetSelectedData(uuid);
                mTrackViewModel.refreshTimeLineDuration();
                mTrackViewModel.refreshSubTrack();
                initLastDrawX();
            }
        });
    }

    /**
     * 判断是否需要重置选中的数据
     *
     * @param uuid 素材id
     */
    private void checkIsNeedResetSelectedData(String uuid) {
        // Clears the selection when no asset was stored at move start; re-selects only when both
        // uuids are non-empty and equal; in every other case the selection stays as it is.
        HVEAsset selectTrackAsset = mTrackViewModel.getSelectedTrackAsset();
        if (null == selectTrackAsset) {
            SmartLog.w(TAG, "onMoveAssetFinish, selected asset is null");
            mSelectedViewModel.setNoLiveSelectedData();
            return;
        }
        String id = selectTrackAsset.getUuid();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(uuid) && uuid.equals(id)) {
            SmartLog.d(TAG, "onMoveAssetFinish,setLiveSelectedData");
            mSelectedViewModel.setLiveSelectedData(getActivity(), uuid);
        }
    }

    /**
     * 设置时间线和主轨之间的间距
     */
    private void setViewMargin() {
        // Places time zero under the screen centre: the lane's start margin is half the real width
        // minus 18 dp, the central line half the width minus 1 dp, and the ruler's start padding
        // exactly half the width, so 1080 px puts it at 540 px. Returns with nothing changed if
        // either view is not in a ConstraintLayout or mActivity is not set yet.
        if (!(mThumbNailViewGroup.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        if (!(centralLine.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        if (null == mActivity) {
            return;
        }
        int screenRealWidth = ScreenBuilderUtil.getScreenRealWidth(mActivity);
        drawInterval = (int) (screenRealWidth * 0.8f);
        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) mThumbNailViewGroup.getLayoutParams();
        imageLayoutParams.setMarginStart(screenRealWidth / 2 - SizeUtils.dp2Px(18.0F));
        mThumbNailViewGroup.setLayoutParams(imageLayoutParams);
        ConstraintLayout.LayoutParams lineViewLayoutParams = (ConstraintLayout.LayoutParams) centralLine.getLayoutParams();
        lineViewLayoutParams.setMarginStart(screenRealWidth / 2 - SizeUtils.dp2Px(1.0F));
        centralLine.setLayoutParams(lineViewLayoutParams);
        mTimelineView.setPaddingRelative(screenRealWidth / 2, 0, 20, 0);
    }

    /**
     * 下拉结束后是否显示时间
     */
    private void handleFloatDuration(Boolean isShow) {
        // Passes the observed flag straight to the scroll view's floating duration display.
        mTrackScrollView.setFloatDurationShow(isShow);
    }

    /**
     * 轨道滚动时重绘轨道
     */
    private void handleThumbNailTime(Long time) {
        // Posted so redrawTrackView runs later on the lane's UI thread instead of inside the
        // observer call.
        mThumbNailViewGroup.post(() -> redrawTrackView(time));
    }

    private void handlePickBg(Boolean veis) {
        // True hides the pick background, false shows it.
        pickBg.setVisibility(veis ? View.GONE : View.VISIBLE);
    }

    private void handleFirstMenu(Integer firstMenuPoint) {
        // Forwards the newly selected first menu id to the track view model, where later
        // getFirstMenuSelectedID calls read it.
        mTrackViewModel.changeSelectFirstMenu(firstMenuPoint);
    }

    private void handleAddTail(Boolean isAddTail) {
        mThumbNailViewGroup.setAddTail(isAddTail);
    }

    private void handleTrackRefresh(String uuid) {
        mTrackViewModel.refreshTrack();
    }

    private void handleFlingStop(Boolean isStop) {
        // The flag value is ignored; every notification stops the fling.
        stopMainScrollViewFling();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false in every case so the lane still handles the touch; the guide action is
        // only reported once the fragment has an activity.
        if (null == mActivity) {
            return false;
        }
        SmartLog.i(TAG, "setAddOrderGuideAction");
        mGuideViewModel.setAddOrderGuideAction();
        return false;
    }

    /**
     * 时间线比例变化回调
     */
    public static class MLTimeLineCallBack implements TimelineView.TimelineCallBack {
        /**
         * Held weakly so the timeline view's callback does not keep the fragment reachable; calls
         * arriving after the fragment was collected are dropped.
         */
        private final WeakReference<TrackFragment> mlTimeLineReference;

        public MLTimeLineCallBack(TrackFragment mainFragment) {
            mlTimeLineReference = new WeakReference<>(mainFragment);
        }

        @Override
        public void intervalRatioChange(double ratio) {
            TrackFragment trackFragment = mlTimeLineReference.get();
            if (null != trackFragment) {
                trackFragment.intervalRatioChange(ratio);
            }
        }
    }

    /**
     * 设置封面
     */
    private void handleSetCover() {
        // Cover and add actions go to the host only when it is a VideoClipsActivity; any other
        // host ignores the tap.
        if (!(mActivity instanceof VideoClipsActivity)) {
            return;
        }
        ((VideoClipsActivity) mActivity).setCover();
    }

    /**
     * 底部悬浮增加按钮
     */
    private void handleAddMedia(View view) {
        if (!(mActivity instanceof VideoClipsActivity)) {
            return;
        }
        // Marks the pick as coming from a draft before the host's addMediaData runs.
        MediaPickManager.getInstance().setFromDraft(true);
        ((VideoClipsActivity) mActivity).addMediaData();
    }

    /**
     * 更新封面
     */
    public void refreshCoverImage() {
        // Nothing loads for an empty cover path; otherwise the image is center-cropped into
        // coverImage, without the rounded corners used by setCoverImage.
        String coverPath = mTrackViewModel.getCoverPath();
        if (StringUtil.isEmpty(coverPath)) {
            SmartLog.e(TAG, "refreshCoverImage is NoCover or path isEmpty!!!");
            return;
        }
        Glide.with(mActivity).load(coverPath).apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop()))).into(coverImage);
    }

    /**
     * 添加封面回退
     */
    public void resetCoverImage() {
        // Needs an editor, a timeline and a VideoClipsActivity host; it then leaves special mode,
        // re-seeks to the current time, clears the add-cover status and clears material edit data,
        // in that order.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        HVETimeLine timeLine = UIHWEditorManager.getInstance().getHVETimeLine(mActivity);
        if (editor == null || timeLine == null) {
            return;
        }
        if (!(mActivity instanceof VideoClipsActivity)) {
            return;
        }
        editor.exitSpecialMode();
        long currentPosition = timeLine.getCurrentTime();
        mTrackViewModel.seekTimeLine(currentPosition);
        mMenuClickViewModel.setAddCoverStatus(false);
        mMaterialEditViewModel.clearMaterialEditData();
    }

    public void setCoverImage(String coverImagePath) {
        // A missing file makes the cover view model fall back to a default cover at time 0 and
        // loads no image; an existing file is center-cropped with 4 dp rounded corners.
        if(!FileUtils.isExistFile(coverImagePath)){
            mCoverImageViewModel.updateDefaultCover(0L);
            SmartLog.i(TAG,"set cover failed, file exists");
            return;
        }
        Glide.with(mActivity).load(coverImagePath).
                apply(new RequestOptions()
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(SizeUtils.dp2Px(mActivity,4.0F)))))
                .into(coverImage);
    }

    public void releaseAllView() {

    }

    /**
     * 开音抬头显示按钮
     */
    private void handleSoundSwitch() {
        // Label text and content description take opposite strings of the same pair, chosen by
        // isSwitchOff.
        soundSwitch.setSelected(isSwitchOff);
        if (!isSwitchOff) {
            soundSwitch.setContentDescription(getString(R.string.no_switch));
            soundView.setText(getString(R.string.off_switch));
        } else {
            soundSwitch.setContentDescription(getString(R.string.off_switch));
            soundView.setText(getString(R.string.no_switch));
        }
    }


    private void handleSeekStart(View v) {
        mTrackViewModel.seekTimeLineToStart();
    }

    private void handleSeekEnd(View v) {
        mTrackViewModel.seekTimeLineToEnd();
    }

    private void initLastDrawX() {
        float x = TimeLineUtil.timeToX(mTrackViewModel.getCurrentTime(), mTrackViewModel.getIntervalRatio());
        // Re-bases the redraw anchor on the current time. Past half a draw interval the anchor is
        // x itself; nearer zero it is moved half an interval left. With drawInterval 864 (half
        // 432), x = 300 gives -132, so the next redraw needs x of at least 732; x = 1000 anchors
        // at 1000.
        lastDrawX = x > drawInterval >> 1 ? x : (x - (drawInterval >> 1));
    }

    /**
     * 设置时间线进度
     *
     * @param mills 时间
     */
    public void setTimeLineProgress(long mills) {
        // Skipped when the scroll view is not bound or already at mills; the update is posted to
        // run on the scroll view's UI thread.
        if (null == mTrackScrollView) {
            SmartLog.e(TAG, "setTimeLineProgress view is null ！");
            return;
        }
        if (mills == mTrackScrollView.getProgress()) {
            return;
        }
        mTrackScrollView.post(() -> mTrackScrollView.setProgress(mills));
    }

    private void intervalRatioChange(double ratio) {
        // Spreads a new zoom ratio to both view models and the scroll view, then re-sets progress
        // to the current time so the playhead keeps its time at the new scale, and forces both
        // lanes to redraw with true.
        mTrackViewModel.setLiveIntervalRatio(ratio);
        mPlayViewModel.setIntervalRatio(ratio);
        SmartLog.d(TAG, "mPlayViewModel.setIntervalRatio");
        mTrackScrollView.setIntervalRatio(ratio);
        mTrackScrollView.setProgress(mTrackViewModel.getCurrentTime());
        mThumbNailViewGroup.updateDraw(true);
        childLaneContainer.updateDraw(true);
        childLaneContainer.setIntervalRatio(ratio);
    }

    /**
     * 更新式样
     */
    public void updateScale(double ratio) {
        // Pinch ratios from the lane gesture listener are applied to the ruler.
        mTimelineView.updateRatio(ratio);
    }

    private void handleTimeLineProgress(Long time) {
        // Current time updates are ignored while a cut is in progress, so the scroll position does
        // not jump mid cut.
        if (mTrackViewModel.isInCut()) {
            return;
        }
        setTimeLineProgress(time);
    }

    private void handleTimeLineSeek(int weedValue, boolean scroll, boolean seekEnd) {
        // Turns a scroll into a seek unless the editor is playing or a cut is in progress. The
        // fragment's isAutoScroll, then the view model's auto-scroll flag, each swallow one
        // notification and are cleared. A progress equal to lastFingerProgress is skipped unless
        // seekEnd is set. The second seekTimeLine argument is true only when the event is neither
        // a scroll nor a seek end, and the callback copies the position into the play view model.
        if (UIHWEditorManager.getInstance().isPlaying(mActivity) || mTrackViewModel.isInCut()) {
            return;
        }
        if (isAutoScroll) {
            isAutoScroll = false;
            return;
        }
        if(mTrackViewModel.isAutoScroll()){
            mTrackViewModel.setAutoScroll(false);
            return;
        }
        long currentPositionL = mTrackScrollView.getProgress();
        if (lastFingerProgress == currentPositionL && !seekEnd){
            return;
        }
        LogUtils.logDebugLong("seekTimeLine", currentPositionL, TAG);
        lastFingerProgress = currentPositionL;
        mTrackViewModel.seekTimeLine(currentPositionL, !scroll && !seekEnd, false,
            () -> mPlayViewModel.setCurrentTime(currentPositionL));
    }


    private void handleTrackTapped(String uuid) {
        // Any pip click clears the selection; a non-empty uuid also switches the first menu item
        // to 105.
        mSelectedViewModel.setNoLiveSelectedData();
        if (TextUtils.isEmpty(uuid)) {
            return;
        } else {
            mMenuClickViewModel.setChangeFirstMenuItem(105);
        }
    }

    private void handleScrollFinished(HVEAsset asset) {
        // With no automatic seek pending, select type 1 or 2 drops the live selection; every other
        // path leaves isScrolling false. So the first notification after an automatic seek only
        // clears the flag and keeps the selection. The float time is refreshed in all cases.
        if (!isScrolling) {
            if (selectType == 1 || selectType == 2) {
                mSelectedViewModel.setNoLiveSelectedData();
            } else {
                isScrolling = false;
            }
        } else {

            isScrolling = false;
        }
        mThumbNailViewGroup.reFreshFloatTime();
    }

    private void handleMainSelected(Long mills) {
        // Selecting the main lane item at a time also ends any pending automatic-seek state.
        mSelectedViewModel.setLiveSelectedDataOfMainTrack(mills);
        isScrolling = false;
    }

    private void handleChildLaneData(ChildLaneDataWrapper childLaneDataWrapper) {
        // Child lanes always get the new data; the audio line is hidden for first menu id 101 or
        // 102 or when there is no thumb line data, and otherwise receives the audio locations with
        // the ratio carried alongside them.
        childLaneContainer.update(mTrackViewModel.getFirstMenuSelectedID(),
                childLaneDataWrapper.childTrackData,
                childLaneDataWrapper.thumbLineData);
        int firstMenuSelectedID = mTrackViewModel.getFirstMenuSelectedID();
        if (firstMenuSelectedID == 101 || firstMenuSelectedID == 102
                || childLaneDataWrapper.thumbLineData == null) {
            audioLineView.setVisibility(View.INVISIBLE);
        } else {
            audioLineView.setVisibility(View.VISIBLE);
            audioLineView.upDateData(childLaneDataWrapper.thumbLineData.audioLocations, childLaneDataWrapper.thumbLineData.intervalRatio);
        }
    }

    private void handleDuration(Long duration) {
        // Child lanes get the video line duration when it is positive, else the timeline duration:
        // 0 and 8000 give 8000 for both. Outside a clip or move, a current time at or past the new
        // duration is clamped by seeking to the duration itself.
        mTimelineView.setDuration(duration);
        long videoLineDuration = mTrackViewModel.getVideoLineDuration();
        long childTrackDuration = videoLineDuration > 0 ? videoLineDuration : duration;
        childLaneContainer.setDuration(duration, childTrackDuration);
        if (!isInClipOrMove && mTrackViewModel.getCurrentTime() >= duration) {
            mTrackViewModel.seekTimeLine(duration);
        }
    }

    public void showFragment(Fragment fragment) {
        // Does nothing once the parent manager has saved state or is destroyed; otherwise notifies
        // the menu view model and adds the fragment to fragment_container synchronously, allowing
        // state loss.
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }
        mMenuViewModel.showTransition();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fragment_container, fragment);
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Every observer uses mActivity as lifecycle owner, so delivery follows the activity's
     * lifecycle rather than this fragment's view.
     */
    private void initViewModelObserve() {
        mTrackViewModel.getLiveMainLaneDataList().observe(mActivity, list -> {
            // Mute state is recomputed before the lane refresh so the switch matches the new list.
            initMuteStatus(list);
            mThumbNailViewGroup.refreshList(list);
            mThumbNailViewGroup.reFreshFloatTime();
        });
        mTrackViewModel.getLiveMainLaneAsset().observe(mActivity, asset -> {
            handleScrollFinished(asset);
        });
        mTrackViewModel.getSelectedMain().observe(mActivity, mills -> {
            handleMainSelected(mills);
        });
        mSelectedViewModel.getClickBg().observe(mActivity, isClickBg -> {
            handlePickBg(isClickBg);
        });
        mMenuViewModel.getFirstMenuSelectId().observe(mActivity, firstMenuPoint -> {
            handleFirstMenu(firstMenuPoint);
        });
        mTrackViewModel.getLiveChildLaneDataWrapper().observe(mActivity, hveChildTrackData -> {
            handleChildLaneData(hveChildTrackData);
        });
        mTrackViewModel.getLiveTimeLineDuration().observe(mActivity, duration -> {
            handleDuration(duration);
        });
        mTrackViewModel.getLiveCurrentTime().observe(mActivity, currentTime -> {
            handleTimeLineProgress(currentTime);
        });
        mTrackViewModel.getScrollTrackTime().observe(mActivity, time -> {
            handleThumbNailTime(time);
        });
        mTrackViewModel.getRefreshUUID().observe(mActivity, uuid -> {
            handleFrameUuid(uuid);
        });
        mSoundViewModel.getSoundOn().observe(mActivity, soundOn -> {
            handleMuteChanged(soundOn);
        });
        mTrackViewModel.getIsAddTail().observe(mActivity, isAddTail -> {
            handleAddTail(isAddTail);
        });
        SmartLog.d(TAG, "mMenuViewModel.getFirstMenuSelectId().observe()");
        mTrackViewModel.getAbsorbDataList().observe(mActivity, assets -> {
            handleAbsorbData(assets);
        });
        mCoverImageViewModel.getCoverImageData().observe(mActivity,coverImage->{
            // A reset request takes priority over an update; an update applies only with a
            // non-empty cover path.
            if(coverImage.resetCover){
                resetCoverImage();
            }else if(coverImage.updateVideoAssets){
                if(!StringUtil.isEmpty(coverImage.updateCoverPath)){
                    setCoverImage(coverImage.updateCoverPath);
                }
            }
        });
        mPlayViewModel.getRefreshFrameUUID().observe(mActivity,uuid->{
            handleTrackRefresh(uuid);
        });
        mSelectedViewModel.getLiveSelectedData().observe(mActivity,selectedData -> {
            handleSelectedData(selectedData);
        });
        mTrackViewModel.getFloatDurationShow().observe(mActivity,isShow->{
            handleFloatDuration(isShow);
        });
        mTrackViewModel.getIsNeedStopFilling().observe(mActivity,isStop->{
            handleFlingStop(isStop);
        });
    }

    private void handleCurrentTime(long currentTime) {
        // Callback of an automatic seek: each reached time is written to both the track and the
        // play view model.
        mTrackViewModel.setLiveCurrentTime(currentTime);
        mPlayViewModel.setCurrentTime(currentTime);
    }

    private void handleSelectedData(SelectedData selectedData) {
        if (selectedData == null) {
            return;
        }
        // When the first menu id is any of 102 to 107, child lanes scroll to the selected asset
        // before anything else happens.
        int clickMenuId = mTrackViewModel.getFirstMenuSelectedID();
        selectType = selectedData.getSelectType();
        boolean isSplitItemClick = false;
        if (clickMenuId == 103 || clickMenuId == 104) {
            isSplitItemClick = true;
        }
        boolean isSubLaneItem = false;
        if (clickMenuId == 106 || clickMenuId == 107) {
            isSubLaneItem = true;
        }
        boolean isMainLaneItem = false;
        if (clickMenuId == 102 || clickMenuId == 105) {
            isMainLaneItem = true;
        }
        if (isSplitItemClick || isSubLaneItem || isMainLaneItem) {
            childLaneContainer.scrollToAssetById(selectedData.getSelectUUID());
        }
        boolean isTailSelect = false;
        if (selectType == 1 || selectType == 2) {
            isTailSelect = true;
        }

        boolean isJudgeResetSelectedData = false;
        if (selectType == 3 || selectType == 4) {
            isJudgeResetSelectedData = true;
        }

        // Only select types 1 to 4 go on to an automatic seek; any other type just clears
        // isScrolling.
        if (!isTailSelect && !isJudgeResetSelectedData) {
            isScrolling = false;
            return;
        }
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (asset == null) {
            return;
        }
        // When isSelectLimits holds for the asset, no seek happens unless addMaterial has just
        // added it.
        if (mTrackViewModel.isSelectLimits(mActivity.hashCode(), asset) && !isAddMaterial) {
            isScrolling = false;
            return;
        }
        // The target comes from the view model for the selected uuid; right after an add it is the
        // new asset's own start time, and the flag is consumed.
        long start = mTrackViewModel.getCurrentTime(mActivity.hashCode(), selectedData.getSelectUUID());
        if (isAddMaterial) {
            isAddMaterial = false;
            start = asset.getStartTime();
        }
        // Both flags go up before the seek so the resulting scroll is not taken as a user seek and
        // the next scroll-finished notification keeps the selection.
        isScrolling = true;
        isAutoScroll = true;
        mTrackViewModel.autoSeekTimeLine(start, time -> handleCurrentTime(time));
    }

    private void redrawTrackView(long currentTime) {
        // Redraws are throttled by distance: nothing happens while the playhead x is less than
        // drawInterval from lastDrawX. With anchor 0 and interval 864, x = 500 is skipped and x =
        // 900 redraws and moves the anchor to 900. Lanes redraw with false here, unlike the forced
        // redraw after a zoom.
        float x = TimeLineUtil.timeToX(currentTime, mTrackViewModel.getIntervalRatio());
        float v = Math.abs(x - lastDrawX);
        if (v < drawInterval) {
            return;
        }
        mTrackViewModel.handleThumbNailShow(currentTime);
        mThumbNailViewGroup.updateDraw(false);
        childLaneContainer.updateDraw(false);
        lastDrawX = x;
    }

    private void refreshLongPress(boolean isLongPress) {
        // INVISIBLE keeps the controls' layout space, so neighbouring views do not shift while
        // sorting.
        soundLayout.setVisibility(isLongPress ? View.INVISIBLE : View.VISIBLE);
        coverLayout.setVisibility(isLongPress ? View.INVISIBLE : View.VISIBLE);
        addView.setVisibility(isLongPress ? View.INVISIBLE : View.VISIBLE);
    }

    private void initMuteStatus(List<ThumbNailTrackData> mainTrackData) {
        // The switch is off only when no main lane item is an unmuted video: an image plus a muted
        // video gives off, and one unmuted video anywhere gives on. A null or empty list leaves
        // the switch unchanged.
        if (mainTrackData == null || mainTrackData.isEmpty()) {
            SmartLog.e(TAG, "initMuteStatus mainLane assets is null");
            return;
        }
        boolean createMute = true;
        for (ThumbNailTrackData trackData : mainTrackData) {
            if (trackData.assetType == HVEAsset.HVEAssetType.VIDEO && !trackData.isMute) {
                createMute = false;
                break;
            }
        }
        isSwitchOff = createMute;
        soundSwitch.setSelected(isSwitchOff);
        soundView.setText(isSwitchOff ? getString(R.string.no_switch) : getString(R.string.off_switch));
    }

    private void toggleSoundSwitch() {
        // Flips the state, records a MUTE_ASSET history entry when an editor exists, updates the
        // switch and label, then applies the mute, refreshes the main lane and clears the
        // selection, in that order.
        isSwitchOff = !isSwitchOff;
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        if (editor != null) {
            HistoryRecorder.getInstance(editor).add(5, HistoryActionType.MUTE_ASSET);
        }
        soundSwitch.setSelected(isSwitchOff);
        soundView.setText(isSwitchOff ? getString(R.string.no_switch) : getString(R.string.off_switch));
        mSoundViewModel.setSoundMute(isSwitchOff);
        mTrackViewModel.refreshMainTrack();
        mSelectedViewModel.setNoLiveSelectedData();
    }

    private void handleMuteChanged(Boolean IsOff) {
        // Adopts the value from the sound view model and re-applies it; unlike toggleSoundSwitch
        // it adds no history entry and keeps the selection.
        isSwitchOff = IsOff;
        handleSoundSwitch();
        mSoundViewModel.setSoundMute(IsOff);
        mTrackViewModel.refreshMainTrack();
    }

    private void handleFrameUuid(String uuid) {
        // Invalidates the lane view whose uuid matches, refreshes the pip display, redraws the
        // audio line only when visible, and with first menu id 101 also redraws the music
        // collection.
        View view = getViewByUUID(uuid);
        if (view != null) {
            view.invalidate();
        }
        childLaneContainer.updatePipShow();
        if (audioLineView.getVisibility() == View.VISIBLE) {
            audioLineView.invalidate();
        }
        if (mTrackViewModel.getFirstMenuSelectedID() == 101) {
            childLaneContainer.updateDrawMusicCollection();
        }
    }


    /**
     * 更新吸附数据
     */
    private void handleAbsorbData(List<TrackAbsorbData> absorbData) {
        // Both lanes receive the same absorb list.
        childLaneContainer.updateTrackAbsorbData(absorbData);
        mThumbNailViewGroup.updateTrackAbsorbData(absorbData);
    }

    private BaseTrackView<? extends TrackData> getViewByUUID(String uuid) {
        // Searches direct children of the main lane first, then the children of each
        // ChildTrackViewGroup one level down; the first match wins, and null means no view carries
        // that uuid.
        for (int i = 0; i < mThumbNailViewGroup.getChildCount(); i++) {
            View view = mThumbNailViewGroup.getChildAt(i);
            if (view instanceof BaseTrackView) {
                BaseTrackView<?> baseTrackView = (BaseTrackView<?>) view;
                if (baseTrackView.getUuid().equals(uuid)) {
                    return baseTrackView;
                }
            }
        }
        for (int i = 0; i < childLaneContainer.getChildCount(); i++) {
            View view = childLaneContainer.getChildAt(i);
            if (view instanceof ChildTrackViewGroup) {
                ChildTrackViewGroup childTrackViewGroup = (ChildTrackViewGroup) view;
                for (int j = 0; j < childTrackViewGroup.getChildCount(); j++) {
                    View baseTrackView = childTrackViewGroup.getChildAt(j);
                    if (baseTrackView instanceof BaseTrackView) {
                        BaseTrackView<?> trackView = (BaseTrackView<?>) baseTrackView;
                        if (trackView.getUuid().equals(uuid)) {
                            return trackView;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clip begin and end bracket isInClipOrMove, and absorb data is prepared before startCut so it
     * is ready for the cut.
     */
    private final BaseTrackView.OnTrackTouchListener trackTouchListener = new BaseTrackView.OnTrackTouchListener() {
        @Override
        public void onClipBegin(String uuid) {
            isInClipOrMove = true;
            mTrackViewModel.updateAbsorbData(uuid);
            mTrackViewModel.startCut(mActivity, uuid);
        }

        @Override
        public void onClipEnd(String uuid) {
            mTrackViewModel.endCut(mActivity);
            isInClipOrMove = false;
            // Re-basing the anchor after the cut makes the next redraw distance count from where
            // the playhead ended.
            initLastDrawX();
        }

        @Override
        public void onClip(String uuid, long cutTimeMs, boolean hasLeftSpace, boolean hasRightSpace) {
            // Each drag step passes the cut time and whether space is left on either side to the
            // view model.
            mTrackViewModel.inCut(mActivity, cutTimeMs, hasLeftSpace, hasRightSpace);
        }

        @Override
        public void onDoubleClick(String uuid) {
            mMenuClickViewModel.doubleClickEditText(mActivity.hashCode(),uuid);
        }

        @Override
        public void onClick(String uuid) {
            // tail_add adds a tail asset from the tail folder under the app's files directory and
            // selects it; the two audio ids clear the selection and switch the first menu to 102;
            // any other id is selected, and the click area is set only when no beautify, AI
            // function or prevent-judder status is active and the id is not null.
            if ("tail_add".equals(uuid)) {
                HVEAsset asset = mTrackViewModel.addTail(mActivity.getFilesDir().toString() + "/tail/", false);
                if (asset != null) {
                    SmartLog.i(TAG,"addTail success!");
                    mSelectedViewModel.setLiveSelectedData(asset);
                    mMenuClickViewModel.setClickArea();
                }
                return;
            }
            if ("CLICK_ADD_AUDIO".equals(uuid)
                    || "CLICK_AUDIO_COLLECTION".equals(uuid)) {
                mSelectedViewModel.setNoLiveSelectedData();
                mMenuClickViewModel.setClickArea(new SelectedData());
                mMenuClickViewModel.setChangeFirstMenuItem(102);
                return;
            }
            mSelectedViewModel.setLiveSelectedData(mActivity, uuid);
            if (mAIHandleViewModel != null && !mAIHandleViewModel.isBeautifyStatus()
                    && !mAIHandleViewModel.isAIFunStatus() && !mAIHandleViewModel.isPreventJudderStatus()) {
                if (uuid == null) {
                    return;
                }
                mMenuClickViewModel.setClickArea();
            }
        }
    };

    private void addMaterial(ArrayList<MediaData> mediaData) {
        // Needs a non-empty list and an editor for this activity. The history action follows only
        // the last item: type 0 records ADD_IMAGE and any other type ADD_VIDEO, so a list ending
        // in a video counts as a video add.
        if (ArrayUtil.isEmpty((Collection<MediaData>) mediaData)) {
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity.hashCode());
        if (editor == null) {
            return;
        }

        MediaData lastMediaData = (MediaData) EditorUtils.getFromEnd(mediaData, 1);
        if (lastMediaData.getType() == 0) {
            HistoryRecorder.getInstance(editor).add(1, HistoryActionType.ADD_IMAGE);
        } else {
            HistoryRecorder.getInstance(editor).add(1, HistoryActionType.ADD_VIDEO);
        }

        TrackingManagementData.logEventOut("500300000400",
                "APPEND_MEDIA",
                MediaData.convertList(mediaData));

        HVEAsset asset = mMenuViewModel.addVideos(mediaData);
        // When an asset came back, isAddMaterial makes the next handleSelectedData seek to its
        // start; duration and track are refreshed before it is selected.
        if (asset != null) {
            isAddMaterial = true;
            mTrackViewModel.refreshTimeLineDuration();
            mTrackViewModel.refreshTrack();
            mSelectedViewModel.setLiveSelectedData(asset);
        }
        // The entry list records the media even when addVideos returned null.
        EntryInfoManager.getInstance().addMediaDataList(mActivity, mediaData);
        if (mAIHandleViewModel.isAIFunStatus()) {
            mAIHandleViewModel.setAIMenuState(true);
        }
    }

    public void stopMainScrollViewFling() {
        // Requests a zero-velocity fling on the lane scroll view, if it is bound.
        if (null != this.mTrackScrollView) {
            this.mTrackScrollView.fling(0);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // On rotation or size change, margins and drawInterval are recomputed from the new real
        // width, the ruler is redrawn and the track refreshed.
        super.onConfigurationChanged(newConfig);
        // 监听屏幕旋转，修改时间线显示偏移间距
        setViewMargin();
        drawInterval = (int) (ScreenBuilderUtil.getScreenRealWidth(mActivity) * 0.8f);
        if (null != this.mTimelineView) {
            mTimelineView.invalidate();
        }
        if (null != mTrackViewModel) {
            mTrackViewModel.refreshTrack();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fetches every view model from the activity's provider with one factory keyed by the
        // activity hash code, so they are shared with other components of the same activity.
        // Relies on onAttach having set mActivity; without it none is created.
        super.onCreate(savedInstanceState);
        if (mActivity == null){
            return;
        }
        MenuBaseViewModelFactory menuBaseViewModelFactory = new MenuBaseViewModelFactory(mActivity.getApplication(), mActivity.hashCode());
        mTrackViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(TrackViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(MenuClickViewModel.class);
        mGuideViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(GuideViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity,menuBaseViewModelFactory).get(SelectedViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(VideoClipsPlayViewModel.class);
        mSoundViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(SoundViewModel.class);
        mAIHandleViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(AIHandleViewModel.class);
        SmartLog.d(TAG, "TranspositionViewModel");
        mMaterialEditViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(MaterialEditViewModel.class);
        mMenuViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(MenuViewModel.class);
        mFoldViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(FoldViewModel.class);
        mCoverImageViewModel = new ViewModelProvider(mActivity, menuBaseViewModelFactory).get(CoverImageViewModel.class);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached here because onCreate and the observers, which run after onAttach, need the
        // activity.
        mActivity = getActivity();
    }

    /**
     * 处理素材选择结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with result code 200 and non-null data is handled; the picked list is
        // read from the select_result extra and passed to addMaterial.
        if (data == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(data);
        if (requestCode == ACTION_ADD_MEDIA_REQUEST_CODE && resultCode == 200) {
            ArrayList<MediaData> mediaData = safeIntent.getParcelableArrayListExtra("select_result");
            addMaterial(mediaData);
        }
    }

}
