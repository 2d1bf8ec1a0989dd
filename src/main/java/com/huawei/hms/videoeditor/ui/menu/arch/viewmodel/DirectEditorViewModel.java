/*
 * Handles two frame-capture actions for the editor bound to this activity's hash code: a
 * screenshot of the frame at the playhead, saved as a JPEG under the DCIM Camera VideoEditor
 * folder, and a freeze frame on the main lane (index 0). Both ask the editor for a bitmap
 * asynchronously and report through LiveData with postValue, so the callbacks may run off the main
 * thread. The freeze path adds a history entry before requesting the bitmap and removes it on each
 * failure branch. A volatile flag turns away a second freeze until the first one finishes or
 * fails. The editor and timeline are looked up from UIHWEditorManager on every call.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class DirectEditorViewModel extends MenuBaseViewModel {

    private static final String TAG = "DirectEditorViewModel";

    /**
     * Receives the absolute path of a saved screenshot and is also exposed through
     * getLiveSaveImagePath.
     */
    public MutableLiveData<String> mLiveSaveImagePath = new MutableLiveData<>();

    /**
     * Receives -1 when the folder check or the write fails, otherwise the editor's error code from
     * onFail.
     */
    public MutableLiveData<Integer> mLiveSaveImageError = new MutableLiveData<>();

    /**
     * True from when a freeze is accepted until its callback or background insert ends; volatile
     * because callback and pool threads clear it.
     */
    private volatile boolean isFreezeFrame = false;

    /**
     * Posts true only when the main lane accepted the freeze animation, and false on each failure
     * path.
     */
    private final MutableLiveData<Boolean> mLiveFreezeResult = new MutableLiveData<>();

    public DirectEditorViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    @Override
    public HVEVideoLane getVideoLane(int laneIndex) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return null;
        }
        return timeLine.getVideoLane(laneIndex);
    }

    /**
     * 冻结帧，作用于主轨道
     * */
    public void onFreeze(Context context) {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeline = getTimeLine();
        HVEVideoLane mainLane = getVideoLane(0);

        if (null == editor || null == timeline || null == mainLane) {
            return;
        }

        long currentTime = timeline.getCurrentTime();
        List<HVEAsset> clipAssets = mainLane.getAssets();

        if (clipAssets == null || clipAssets.isEmpty()) {
            return;
        }

        // Offset of the playhead inside the asset that strictly contains it, e.g. an asset
        // spanning 2000–5000 with the playhead at 3500 gives 1500; it stays 0 with index 0 when no
        // asset strictly contains the playhead.
        long mSplitPoint = 0;
        int index = 0;
        for (int m = 0; m < clipAssets.size(); m++) {
            HVEAsset asset = clipAssets.get(m);
            if(asset == null){
                return;
            }
            long assetEndTime = asset.getEndTime();
            // A playhead on any asset's end time, or any null asset, cancels the freeze before the
            // busy check, so no history entry or result is posted.
            if (assetEndTime == currentTime) {
                return;
            }
            //在时间轴上，找到当前时间点作用在了哪一段HVEAsset上
            if (currentTime > asset.getStartTime() && currentTime < asset.getEndTime()) {
                mSplitPoint = currentTime - asset.getStartTime();
                index = m;
            }
        }
        // The busy check comes after the scan, and a call turned away here posts no result.
        if (isFreezeFrame) {
            SmartLog.i(TAG, "there is another freezeFrame task running");
            return;
        }
        isFreezeFrame = true;
        // Added before the asynchronous capture; each failure path in the callback removes this
        // entry again.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.FREEZE_ANIM);
        editor.getBitmapAtSelectedLan(0, currentTime,
                getFreezeFrameImageCallback(context, mainLane, index, mSplitPoint, currentTime));
    }

    /**
     * 截图
     * save screen cut picture
     */
    public void saveImagePath() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            SmartLog.w(TAG, "saveImagePath but editor is null!");
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "saveImagePath but timeLine is null!");
            return;
        }
        long currentTime = timeLine.getCurrentTime();

        // Captures at real output size, while the freeze capture reads the frame from lane 0.
        editor.getBitmapAtSelectedTimeWithRealSize(currentTime, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timestamp) {
                try {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM"
                            + File.separator + "Camera" + File.separator + "VideoEditor";
                    // If the path is not a directory, the screenshot is dropped and -1 is posted.
                    if (FileUtil.isDir(path)) {
                        // The name is a millisecond timestamp, so two shots taken in the same
                        // second still get distinct files.
                        String imageFileName = TimeUtils
                                .formatTimeByUS(System.currentTimeMillis(), "yyyy_MM_dd_HHmmssSSS") + ".jpg";
                        FileUtil.saveCameraBitmap(path, bitmap, imageFileName);
                        String imagePath = path + File.separator + imageFileName;
                        mLiveSaveImagePath.postValue(imagePath);
                    } else {
                        mLiveSaveImageError.postValue(-1);
                    }
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                    mLiveSaveImageError.postValue(-1);
                }
            }

            @Override
            public void onFail(int errorCode) {
                mLiveSaveImageError.postValue(errorCode);
            }
        });
    }

    /**
     * The lane, index, split point and time are the values computed in onFreeze when the request
     * was made.
     */
    private HuaweiVideoEditor.ImageCallback2 getFreezeFrameImageCallback(Context context, HVEVideoLane mMainLane,
        int index, long mSplitPoint, long currentTime) {
        return new HuaweiVideoEditor.ImageCallback2() {
            @Override
            public void onSuccess(Bitmap bitmap, Bitmap hdrBitmap, long time) {
                SmartLog.i(TAG, "freeze frame success at " + time);
                // A null bitmap clears the busy flag, drops the history entry and reports failure.
                if (bitmap == null) {
                    isFreezeFrame = false;
                    removeFreezeHistory();
                    mLiveFreezeResult.postValue(false);
                    SmartLog.w(TAG, "freeze frame bitmap null return");
                    return;
                }
                // One timestamp prefixes both the normal and the HDR file names, so the two files
                // share a stem.
                long tag = System.currentTimeMillis();
                String imagePath = FileUtil.saveBitmap(context, bitmap, "freeze", tag + "freeze.jpg");
                if (TextUtils.isEmpty(imagePath)) {
                    SmartLog.e(TAG, "freeze frame bitmap error , path is null");
                    isFreezeFrame = false;
                    removeFreezeHistory();
                    mLiveFreezeResult.postValue(false);
                    return;
                }
                String hdrPath = null;
                // The HDR copy is saved only when the editor supplied one; otherwise null is
                // passed to the insert.
                if (hdrBitmap != null) {
                    hdrPath = FileUtil.saveBitmap(context, hdrBitmap, "freeze", tag + "freezeHdr.jpg");
                }

                final String finalImagePath = imagePath;
                final String finalHdrPath = hdrPath;
                // The lane insert runs on a background pool thread, and the busy flag is cleared
                // only after it returns, so no new freeze can start mid-insert.
                ThreadPoolUtil.backgroundSubmit(()->{
                    SmartLog.i(TAG, "freeze frame success going to insert at " + time);
                    if (mMainLane.insertFreezeAnimation(index, mSplitPoint,currentTime, finalImagePath, finalHdrPath,
                            SystemUtils.checkIsSupport("imageSeg2"))) {
                        mLiveFreezeResult.postValue(true);
                    } else {
                        removeFreezeHistory();
                        mLiveFreezeResult.postValue(false);
                    }
                    isFreezeFrame = false;
                });
            }

            @Override
            public void onFail(int errorCode) {
                // The flag is cleared and false is posted before the editor lookup, so failure is
                // reported even when no editor remains.
                isFreezeFrame = false;
                mLiveFreezeResult.postValue(false);
                HuaweiVideoEditor editor = getEditor();
                if (editor == null) {
                    return;
                }
                HistoryRecorder.getInstance(editor).remove();
            }
        };
    }

    /**
     * Undoes the entry added in onFreeze, and does nothing if the editor is gone.
     */
    private void removeFreezeHistory() {
        HuaweiVideoEditor editor = getEditor();
        if (editor != null) {
            HistoryRecorder.getInstance(editor).remove();
        }
    }

    @Override
    public HuaweiVideoEditor getEditor() {
        return UIHWEditorManager.getInstance()
            .getEditor(activityHashcode);
    }

    public MutableLiveData<Boolean> getLiveFreezeResult() {
        return mLiveFreezeResult;
    }

    public MutableLiveData<Integer> getLiveSaveImageError() {
        return mLiveSaveImageError;
    }

    public MutableLiveData<String> getLiveSaveImagePath() {
        return mLiveSaveImagePath;
    }

    @Override
    public HVETimeLine getTimeLine() {
        return UIHWEditorManager.getInstance()
            .getHVETimeLine(activityHashcode);
    }
}
