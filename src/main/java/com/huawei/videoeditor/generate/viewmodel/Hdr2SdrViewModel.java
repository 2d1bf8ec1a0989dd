/*
 * Decides whether a video needs HDR-to-SDR down-sampling and reports the outcome through one
 * LiveData of TransferBean. getDownSampling checks the file's color space. An SDR file is posted
 * at once as SUCCESS with its own path. An HDR file starts an asynchronous down-sampling whose
 * progress and final result are posted later from the callback. The isHdr flag records which
 * branch the latest call took. stopDownSampling passes a stop request for a path to the
 * down-sampling manager.
 */
package com.huawei.videoeditor.generate.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.utils.ColorSpaceHelper;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;

public class Hdr2SdrViewModel extends AndroidViewModel {
    /**
     * Status codes written into TransferBean.setStatus and read by observers of the LiveData.
     */
    public static final int SUCCESS = 1;
    public static final int CANCEL = 2;
    public static final int FAILED = 3;

    public static final String UPLOAD_ERROR = "UPLOAD_ERROR";
    public static final String UPLOAD_VIDEO_HNC = "UPLOAD_VIDEO_HNC";
    public static final String UPLOAD_VIDEO_COMPLETE_TUTORIALS = "UPLOAD_VIDEO_COMPLETE_TUTORIALS";
    public static final String UPLOAD_VIDEO_COMPLETE_TEMPLATE = "UPLOAD_VIDEO_COMPLETE_TEMPLATE";
    public static final String UPLOAD_VIDEO_COMPLETE = "UPLOAD_VIDEO_COMPLETE";
    private static final String TAG = "transfer";
    /**
     * Values are posted with postValue, so updates can be sent from the down-sampling callback
     * threads as well as the caller's thread.
     */
    private MutableLiveData<TransferBean> downSamplingVideo = new MutableLiveData<>();

    private String samplingFile;

    private boolean isHdr;

    public Hdr2SdrViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Copies the type into the bean only when it equals one of the four upload-complete or HNC
     * constants. Any other value, including null, leaves the bean's type unchanged.
     */
    private void setType(String type,TransferBean transferBean,boolean isDownSampling){
        if (UPLOAD_VIDEO_COMPLETE_TUTORIALS.equals(type)){
            transferBean.setType(UPLOAD_VIDEO_COMPLETE_TUTORIALS);
        }else if (UPLOAD_VIDEO_COMPLETE_TEMPLATE.equals(type)){
            transferBean.setType(UPLOAD_VIDEO_COMPLETE_TEMPLATE);
        }else if (UPLOAD_VIDEO_COMPLETE.equals(type)){
            transferBean.setType(UPLOAD_VIDEO_COMPLETE);
        }else if (UPLOAD_VIDEO_HNC.equals(type)){
            transferBean.setType(UPLOAD_VIDEO_HNC);
        }
    }

    public String getDownSampling(String inputPath, String type) {
        // One bean is reused for every post made by this call, so observers receive the same
        // object updated over time.
        TransferBean transferBean = new TransferBean();
        boolean isHDR = ColorSpaceHelper.isHdrVideoFile(inputPath);
        LogMessageBuilder2.logInfoBoolean("isHDR == ", isHDR, TAG);
        if (!isHDR) {
            transferBean.setFilePath(inputPath);
            transferBean.setStatus(SUCCESS);
            setHdr(false);
            setType(type, transferBean, true);
            downSamplingVideo.postValue(transferBean);
            // For SDR input no conversion happens, and the original path is both returned and
            // posted.
            return inputPath;
        }
        setHdr(true);

        HVEDownSamplingManager.startDownSampling(inputPath, new HVEDownSamplingManager.HVEDownSamplingCallback() {
            @Override
            public void onProgress(int progress) {
                FrameworkDrmFactory.logDebugConcat("process==", progress, TAG);
                // Each progress tick reapplies the type and posts the bean with only the progress
                // changed. For example, progress 40 posts the bean with progress 40 and no status
                // set yet.
                setType(type, transferBean, true);
                transferBean.setProgress(progress);
                downSamplingVideo.postValue(transferBean);
            }

            @Override
            public void onFinished(int result) {
                // The branches follow the log messages: 0 means success, 1 means cancelled, and
                // any other value means failure.
                if (result == 0) {
                    SmartLog.d(TAG, "HDR 2 SDR RESULT_SUCCESS");
                    // The output path is derived from the input path by the manager and is also
                    // kept in samplingFile.
                    samplingFile = HVEDownSamplingManager.getDownSamplingFilePath(inputPath);
                    transferBean.setFilePath(samplingFile);
                    transferBean.setStatus(SUCCESS);
                    setType(type, transferBean, false);
                    downSamplingVideo.postValue(transferBean);
                } else if (result == 1) {
                    SmartLog.d(TAG, "HDR 2 SDR RESULT_CANCELED");
                    // On cancel, the type is replaced with UPLOAD_ERROR, overriding any type set
                    // during progress.
                    transferBean.setType(UPLOAD_ERROR);
                    transferBean.setStatus(CANCEL);
                    downSamplingVideo.postValue(transferBean);
                } else {
                    SmartLog.d(TAG, "HDR 2 SDR DOWN_SAMPLING_FAILED");
                    transferBean.setStatus(FAILED);
                    downSamplingVideo.postValue(transferBean);
                }

            }
        });
        // Returns whatever samplingFile holds now. This call's converted path is only set later in
        // onFinished and is delivered through the LiveData.
        return samplingFile;
    }

    public MutableLiveData<TransferBean> getDownSamplingVideo() {
        return downSamplingVideo;
    }

    public boolean isHdr() {
        return isHdr;
    }

    public void setHdr(boolean hdr) {
        isHdr = hdr;
    }

    public void stopDownSampling(String path) {
        HVEDownSamplingManager.stopDownSampling(path);
    }
}
