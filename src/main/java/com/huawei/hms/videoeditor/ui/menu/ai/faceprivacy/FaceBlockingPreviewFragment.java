/*
 * Lets the user pick a time range of the video lane on a crop view, preview it, and run face
 * privacy detection over that range. initViewModels gets the editor and the activity-scoped
 * FaceBlockingViewModel; initData restores the last detected range or builds a default one, then
 * wires the crop listener. The confirm button runs detectFace, which hides this menu, shows a
 * progress dialog and starts detection on the timeline. Engine callbacks write progress and
 * results into the view model, whose LiveData observers update the dialog and, on success, open
 * FaceBlockingFragment. The range is kept as start and end milliseconds in the view model, while
 * the crop view works with a start offset and a length trimmed from the tail.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.AiTrackView;
import com.huawei.hms.videoeditor.ui.common.view.FaceVideoCropView;
import com.huawei.hms.videoeditor.ui.menu.ai.AIMenuClickManager;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view.FaceProgressDialog;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Face mask timeline preview.
 */
public class FaceBlockingPreviewFragment extends MenuBaseFragment implements View.OnClickListener {
    public static final String TAG = "FaceBlockingPreviewFragment";
    private static final String OPERATE_ID = "operate_id";

    /**
     * Lowest progress value shown in the dialog: it is posted right after the dialog opens, and
     * scaled values under it are dropped so the bar never moves back below this floor.
     */
    private static final int MIN_PROGRESS = 2;

    /**
     * 3 * 60 * 1000 = 180000 ms, the cap on the default detection range when no earlier range is
     * stored.
     */
    private static final long MAX_DETECTED_TIME = 3 * 60 * 1000;

    private HuaweiVideoEditor mEditor;

    private FaceBlockingViewModel mFaceBlockingViewModel;

    private TextView mVideoTime;

    private FaceVideoCropView mVideoCropView;

    private AiTrackView aiTrackView;

    // Duration of the original video lane.
    private long originalDuration;


    /**
     * Created lazily by detectFace with its stop and cancel handlers; both handlers set it back to
     * null, so the next detection builds a new dialog.
     */
    private FaceProgressDialog mFaceProgressDialog;


    /**
     * Cache status from the last successful detection; it is assigned before the success flag is
     * raised so onFaceDetectFinished can pass it on to FaceBlockingFragment.
     */
    private int mCacheStatus;

    /**
     * Set in initData; detectFace starts detection only when it is non-null.
     */
    public HVETimeLine mHVETimeLane;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_face_preview;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.NORMAL);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.fragment_capture);
        // The confirm button is the only view routed to onClick; it starts detection.
        view.findViewById(R.id.iv_certain).setOnClickListener(this);
        mVideoCropView = view.findViewById(R.id.crop_video_view);
        aiTrackView = view.findViewById(R.id.ai_track_view);
        mVideoTime = view.findViewById(R.id.tv_video_time);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mEditor = UIHWEditorManager.getInstance().getEditor(mActivity);
        mFaceBlockingViewModel = new ViewModelProvider(mActivity, mFactory).get(FaceBlockingViewModel.class);
        // Marks the cut screen as shown in the shared view model; onDestroy clears it.
        mFaceBlockingViewModel.setFaceVideoCutFragmentShow(true);
        mFaceBlockingViewModel.setEditor(mEditor);
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();
        // Initialize identification status.
        if (mFaceBlockingViewModel.getIsDetectedSuccess() != null) {
            mFaceBlockingViewModel.getIsDetectedSuccess().setValue(false);
        }
        // listen for changes in progress.
        mFaceBlockingViewModel.getDetectedProgress().observe(this, integer -> updateProgress(integer));

        // Listen for identification completion.
        mFaceBlockingViewModel.getIsDetectedSuccess().observe(this, aBoolean -> onFaceDetectFinished(aBoolean));
    }

    @Override
    public void initData() {
        mHVETimeLane = trackViewModel.getTimeLine();
        // On either early return the crop view is never initialised and no crop listener is set.
        if (mHVETimeLane == null) {
            return;
        }
        HVEVideoLane videoLane = trackViewModel.getVideoLane();
        if (videoLane == null) {
            return;
        }
        // original video length.
        originalDuration = videoLane.getDuration();
        //last start and end time of IA-based cropping
        long[] lastDetectedTime = mFaceBlockingViewModel.getLastDetectedTime();

        SmartLog.d(TAG, "original video duration= " + originalDuration);


        // A two-element array means detectFace saved a range earlier, so that range is restored
        // and playback seeks to its start.
        if (lastDetectedTime.length == 2) {
            mFaceBlockingViewModel.setVideoStartTime(lastDetectedTime[0]);
            mFaceBlockingViewModel.setVideoEndTime(lastDetectedTime[1]);
            // initialize the last crop.
            mVideoCropView.setLastTrim(mFaceBlockingViewModel.getVideoStartTime(), originalDuration - mFaceBlockingViewModel.getVideoEndTime());
            trackViewModel.seekTimeLine(mFaceBlockingViewModel.getVideoStartTime());
        } else {
            // With no saved range the default covers the first 3 minutes, or the whole lane if it
            // is shorter; e.g. a 300000 ms lane gives 0 to 180000.
            if (originalDuration >= MAX_DETECTED_TIME) {
                // the duration of the original video is at least 3 minutes
                mFaceBlockingViewModel.setVideoStartTime(0);
                mFaceBlockingViewModel.setVideoEndTime(MAX_DETECTED_TIME);
            } else {
                // the duration of the original video is less than 3 minutes
                mFaceBlockingViewModel.setVideoStartTime(0);
                mFaceBlockingViewModel.setVideoEndTime(originalDuration);
            }
        }

        long start = mFaceBlockingViewModel.getVideoStartTime();
        // length trimmed from the end of the video.
        long endClip = originalDuration - mFaceBlockingViewModel.getVideoEndTime();

        mVideoCropView.init(originalDuration, start, endClip);
        aiTrackView.init(videoLane);
        setSelectedTime();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_certain:
                TrackingManagementData.logEvent("300101219010", "faceMask_timeline_selected", null);
                // With no editor, playback is neither paused nor is detection started.
                if (mEditor == null) {
                    break;
                }
                // When the Identify button is clicked, playback is paused.
                mEditor.pauseTimeLine();
                // identify people in the video.
                detectFace();
            default:
                break;
        }
        // Reports the click for analytics tracking whichever view was clicked.
        AutoTrackClick.onViewClick(v);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Instantiate this fragment using the provided parameters.
     *
     * @return FaceBlockingPreviewFragment
     */
    public static FaceBlockingPreviewFragment newInstance(int operateId) {
        // Stores the operation id in the arguments bundle under OPERATE_ID.
        Bundle args = CommonUtils.newBundleWithInt(OPERATE_ID, operateId);
        FaceBlockingPreviewFragment faceBlockingPreviewFragment = new FaceBlockingPreviewFragment();
        faceBlockingPreviewFragment.setArguments(args);
        return faceBlockingPreviewFragment;
    }

    public void initEvent() {
        // The crop view reports the end as a length trimmed from the tail, so each callback
        // converts it back into an absolute end time before storing it.
        mVideoCropView.setCutVideoListener(new FaceVideoCropView.CutVideoResult() {
            @Override
            public void cut(long startSize, long endTime, int playProgress) {
                mFaceBlockingViewModel.setVideoStartTime(startSize);
                // E.g. a 60000 ms lane with endTime 10000 stores an end of 50000.
                mFaceBlockingViewModel.setVideoEndTime(originalDuration - endTime);
                trackViewModel.seekTimeLine(mFaceBlockingViewModel.getVideoStartTime());
                // The label is updated through runOnUiThread because the callback may not run on
                // the UI thread.
                mActivity.runOnUiThread(()->setSelectedTime());
            }

            @Override
            public void cutResult(long startSize, long endTime) {
                SmartLog.d(TAG, "cutResult");
                mFaceBlockingViewModel.setVideoStartTime(startSize);
                mFaceBlockingViewModel.setVideoEndTime(originalDuration - endTime);
                if (mEditor == null) {
                    return;
                }
                // When the drag finishes, the editor plays only the chosen range from start to
                // end.
                mEditor.playCheckTimeLine(mFaceBlockingViewModel.getVideoStartTime(), mFaceBlockingViewModel.getVideoEndTime());
            }

            @Override
            public void isInCut() {
                // isInCut fires while the handles are being dragged; playback is paused so it does
                // not fight the seeks done in cut.
                if (mEditor == null) {
                    return;
                }
                // Stops playing while finger is moving
                mEditor.pauseTimeLine();
                SmartLog.d(TAG, "isInCut");
            }
        });
    }

    private void setSelectedTime() {
        // The selected span in milliseconds is divided by 1000 and rounded to one decimal place;
        // e.g. start 2000 and end 14500 give 12500 ms, which is 12.5.
        double floatValue = BigDecimalUtil.round(BigDecimalUtil.div(mFaceBlockingViewModel.getVideoEndTime() - mFaceBlockingViewModel.getVideoStartTime(), 1000.0F), 1);
        // Both branches use the integer part of the seconds as the plural quantity and differ only
        // in how the number text is formatted.
        if(BigDecimalUtil.compareTo(floatValue, 1d)){
            mVideoTime.setText(mActivity.getResources()
                .getQuantityString(R.plurals.crop_select, Double.valueOf(floatValue).intValue(),
                    NumberFormat.getInstance().format(floatValue)));
        }else{
            mVideoTime.setText(mActivity.getResources()
                .getQuantityString(R.plurals.crop_select, Double.valueOf(floatValue).intValue(),
                NumberFormat.getInstance().format(new BigDecimal(BigDecimalUtil.format(floatValue)))));
        }
        
    }


    /**
     * dismiss face Detect dialog.
     */
    private void dismissDialog() {
        if (mActivity == null) {
            return;
        }
        // Dismissal is posted to the UI thread because it is called from engine callbacks; the
        // null check inside the runnable covers a dialog dropped by cancel or interrupt.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFaceProgressDialog == null) {
                    return;
                }
                mFaceProgressDialog.dismiss();
            }
        });
    }


    /**
     * Updates the progress dialog on the UI thread.
     */
    private void updateProgress(int progress) {
        if (mActivity == null) {
            return;
        }
        // Posted to the UI thread so the dialog is only touched there, whatever thread set the
        // progress.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyProgressValue(progress);
            }
        });
    }

    /**
     * identify the people in the video.
     */
    public void detectFace() {
        // Saves the range so reopening this screen restores it in initData.
        mFaceBlockingViewModel.saveDetectedTime(mFaceBlockingViewModel.getVideoStartTime(), mFaceBlockingViewModel.getVideoEndTime());
        // Hides this menu while detection runs; cancelFaceDetect shows it again.
        AIMenuClickManager.getInstance().hideFragment(this);

        TrackingManagementData.logEvent("300101219012", "faceMask_timeline_detect_start", null);

        //create progress dialog
        if (mFaceProgressDialog == null) {
            // The stop button interrupts and leaves the screen, while cancelling the dialog
            // interrupts and shows this menu again.
            mFaceProgressDialog = new FaceProgressDialog(mActivity, getString(R.string.face_identifying));
            mFaceProgressDialog.setOnProgressClick(() -> interruptFaceDetect());
            mFaceProgressDialog.setOnCancelListener(dialog -> cancelFaceDetect());
        }
        // The dialog is opened and made cancelable before detection starts, so the user can stop
        // at once.
        mFaceProgressDialog.show();
        mFaceProgressDialog.setStopVisble(true);
        mFaceProgressDialog.setCancelable(true);


        // show a minimal initial progress
        updateProgress(MIN_PROGRESS);

        // A final holder that the anonymous callback can change; it records whether a model
        // download happened, which switches progress into the download-then-detect scale.
        AtomicBoolean isFirstDownloadModel = new AtomicBoolean(false);
        final long start = System.currentTimeMillis();

        // If no timeline was captured in initData, detection is not started.
        if (mHVETimeLane != null && mFaceBlockingViewModel!= null) {
            mHVETimeLane.startFacePrivacyDetect(mFaceBlockingViewModel.getVideoStartTime(), mFaceBlockingViewModel.getVideoEndTime(), new FacePrivacyEngine.FacePrivacyCallback() {
                @Override
                public void onDownloadSuccess() {

                }

                @Override
                public void onSuccess(List<FacePrivacyEngine.AIFaceTemplates> facePrivacy, int cacheStatus, int resultCode, long duration) {
                    // Stored before the success flag is set so the observer reads the value for
                    // this run.
                    mCacheStatus = cacheStatus;
                    final long end = System.currentTimeMillis();
                    SmartLog.i(TAG,"face block algorithm UI cost time: "+(end-start));
                    // A cache status of 0 is logged as a cache hit and any other value as a
                    // finished detection.
                    if(cacheStatus == 0){
                        TrackingManagementData.logEvent("300101219015", "faceMask_timeline_detect_useCache", null);
                    } else {
                        TrackingManagementData.logEvent("300101219013", "faceMask_timeline_detect_finish", null);
                    }

                    if (mFaceBlockingViewModel == null) {
                        return;
                    }
                    mFaceBlockingViewModel.setFaceBlockingList(facePrivacy);
                    // Raising the success flag triggers onFaceDetectFinished through the observer.
                    mFaceBlockingViewModel.setIsDetectedSuccess(true);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    SmartLog.d(TAG, "error code: " + errorCode);
                    SmartLog.e(TAG, "detect face error: " + errorMsg);
                    if (trackViewModel == null || mFaceBlockingViewModel == null) {
                        return;
                    }
                    // Records the error and clears the result list in the view model before
                    // closing the dialog and going back.
                    mFaceBlockingViewModel.setFaceDetectError(errorCode);
                    mFaceBlockingViewModel.setFaceBlockingList(null);
                    dismissDialog();
                    onBackPressed();
                }

                @Override
                public void onDownloadProgress(int progress) {
                    // Any value under 100 means a download is in progress; a single report of 100
                    // alone does not set the flag.
                    if(progress < 100){
                        isFirstDownloadModel.set(true);
                    }
                    if(isFirstDownloadModel.get()){
                        // Download maps onto 0 to 10 percent of the bar: e.g. 50 becomes 5, while
                        // raw values up to 19 become 0 or 1 and are dropped by the MIN_PROGRESS
                        // check.
                        progress = (int)(progress * 0.1);
                        if(progress >= MIN_PROGRESS){
                            mFaceBlockingViewModel.setDetectedProgress(progress);
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if(isFirstDownloadModel.get()){
                        // After a download, detection fills the remaining 10 to 100 percent: e.g.
                        // 50 becomes 10 + 45 = 55, and 100 stays 100; without a download the raw
                        // value is used.
                        progress = (int) (10+progress*0.9);
                    }
                    if(progress >= MIN_PROGRESS){
                        mFaceBlockingViewModel.setDetectedProgress(progress);
                    }
                }
            });
        }

    }

    private void applyProgressValue(int integer) {
        if (mFaceProgressDialog == null) {
            return;
        }
        // The dialog is null once stop or cancel has run, so late progress values are ignored.
        mFaceProgressDialog.setProgress(integer);
    }

    private void interruptFaceDetect() {
        //Interrupt identification.
        mFaceBlockingViewModel.interruptFaceBlocking();
        TrackingManagementData.logEvent("300101219014", "faceMask_timeline_detect_cancel", null);
        if (mActivity != null && isAdded()) {
            ToastWrapper.makeText(mActivity, getString(R.string.identify_interrupts), Toast.LENGTH_SHORT).show();
        }
        // Dropped so the next detection creates a new dialog with fresh handlers.
        mFaceProgressDialog = null;

        //Returns to the main menu page.
        if (mActivity == null) {
            return;
        }
        // Unlike cancelFaceDetect, stopping leaves this menu through the activity's back handling.
        mActivity.onBackPressed();
    }

    private void cancelFaceDetect() {
        //Interrupt identification.
        mFaceBlockingViewModel.interruptFaceBlocking();
        TrackingManagementData.logEvent("300101219014", "faceMask_timeline_detect_cancel", null);
        if (mActivity != null && isAdded()) {
            ToastWrapper.makeText(mActivity, getString(R.string.identify_interrupts), Toast.LENGTH_SHORT).show();
        }
        // Dropped so the next detection creates a new dialog; this menu is then shown again so the
        // range can be changed.
        mFaceProgressDialog = null;

        // Shows this menu again.
        AIMenuClickManager.getInstance().showFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aiTrackView != null) {
            aiTrackView.destroy();
        }
        // Clears the flag set in initViewModels after the track view has been released.
        mFaceBlockingViewModel.setFaceVideoCutFragmentShow(false);
    }

    /**
     * Identification end callback:
     * If the identification is successful, it is redirected to FaceBlockingFragment.
     *
     * @param detectSuccess Indicates whether the identification is successful.
     */
    private void onFaceDetectFinished(Boolean detectSuccess) {
        // The false set in initViewModelObservers and any failure are ignored; on success the
        // dialog is closed, the menu is left through the activity's back handling, and
        // FaceBlockingFragment is opened with operation id 1008 and the stored cache status.
        if (!detectSuccess) {
            return;
        }
        //dismiss the progress dialog.
        dismissDialog();

        //Returns to the main menu page.
        mActivity.onBackPressed();
        //redirect to FaceBlockingFragment
        AIMenuClickManager.getInstance().createFragment(FaceBlockingFragment.newInstance(1008, mCacheStatus));
    }

    @Override
    public boolean onMenuBackPressed() {
        // Keeps the base class behaviour for the menu back action.
        return super.onMenuBackPressed();
    }
}
