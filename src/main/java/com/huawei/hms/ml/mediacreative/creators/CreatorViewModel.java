/*
 * Drives a creator submission: files are zipped in the background, the zip's size and SHA-256 are
 * sent to request upload details, the zip is uploaded to the returned URL, and commit submits the
 * resulting file ids. Each step reports through MutableLiveData fields using postValue, so
 * callbacks may run on any thread. The static nested listeners get only the LiveData objects they
 * post to, not the view model. The static mUploadUtil holds the latest uploader, which
 * cancelRequest stops. getLastRecordInfo separately fetches the previous record into mRecordResp
 * or errorString.
 */
package com.huawei.hms.ml.mediacreative.creators;

import com.huawei.videoeditor.generate.network.response.FileUploadInfo;
import com.huawei.videoeditor.generate.network.response.FileUploadInfoResp;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.creators.network.FileUploadInfoEvent;
import com.huawei.hms.ml.mediacreative.creators.network.FileUploadInfoReq;
import com.huawei.hms.ml.mediacreative.creators.network.RecordEvent;
import com.huawei.hms.ml.mediacreative.creators.network.RecordReq;
import com.huawei.hms.ml.mediacreative.creators.network.RecordResp;
import com.huawei.hms.ml.mediacreative.creators.network.SubmitEvent;
import com.huawei.hms.ml.mediacreative.creators.network.SubmitReq;
import com.huawei.hms.ml.mediacreative.creators.network.UploadResult;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.common.network.upload.UpLoadEventListener;
import com.huawei.hms.videoeditor.common.network.upload.UploadInfo;
import com.huawei.hms.videoeditor.common.network.upload.UploadProgress;
import com.huawei.hms.videoeditor.common.network.upload.UploadUtil;
import com.huawei.hms.videoeditor.common.utils.SignatureUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreatorViewModel extends AndroidViewModel {
    private static final String TAG = "CreatorViewModel";

    /**
     * File type values; CER_FILE_TYPE routes upload progress to mLiveUploadCreProgress, and any
     * other value routes it to mLiveUploadWorkProgress.
     */
    public static final int CER_FILE_TYPE = 0;
    public static final int WORK_FILE_TYPE = 1;
    public static final String CERTIFICATES = "certificates";
    public static final String WORKS = "works";
    /**
     * Posted into mLiveCommitResult when a submit completes; submit errors post their error code
     * into the same LiveData, so observers tell the two apart by value.
     */
    public static final long COMMIT_RESULT_SUCCESS = 291L;

    private final MutableLiveData<RecordResp> mRecordResp = new MutableLiveData<>();

    /**
     * Static, so it is shared by every instance of this view model; each uploadWorkAction replaces
     * it, so cancelRequest reaches only the latest upload.
     */
    private static UploadUtil mUploadUtil;

    public CreatorViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Receives -1 when zipping fails and the file type once the upload-info request starts.
     */
    public MutableLiveData<Integer> mLiveZipType = new MutableLiveData<>();

    public MutableLiveData<UploadResult> mLiveUploadResult = new MutableLiveData<>();

    public MutableLiveData<Integer> mLiveUploadWorkProgress = new MutableLiveData<>();

    public MutableLiveData<Integer> mLiveUploadCreProgress = new MutableLiveData<>();

    public MutableLiveData<Long> mLiveCommitResult = new MutableLiveData<>();

    /**
     * Receives -1 for local failures such as an empty works id, a null upload-info response or a
     * failed upload, and the server error code when the upload-info request fails.
     */
    public MutableLiveData<Long> mLiveCommitError = new MutableLiveData<>();



    /**
     * The result arrives later through RecordListener, into mRecordResp on success or errorString
     * on failure.
     */
    public void getLastRecordInfo() {
        final RecordListener listener = new RecordListener(errorString, mRecordResp);
        RecordReq req = new RecordReq(listener);
        RecordEvent recordEvent = new RecordEvent();
        req.getRecordInfoReqAsync(recordEvent);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String[] paths, String targetZipFilePath, int creatorFileType) {
        // Zipping and hashing run off the calling thread; the lambda's return value is the event
        // handed to the success listener.
        Task2<FileUploadInfoEvent> task = AsyncTaskRunner.callInBackground(() -> {
            if (paths == null || paths.length == 0 || StringUtil.isEmpty(targetZipFilePath)) {
                return null;
            }

            try {
                ArrayList<String> files = new ArrayList<>();
                // Paths that do not exist are skipped and the rest are canonicalized;
                // getCanonicalPath can throw the IOException caught below.
                for (String filePath : paths) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        files.add(file.getCanonicalPath());
                    }
                }
                if (files.isEmpty()) {
                    return null;
                }
                SmartLog.d(TAG, "start zip startWork");
                if (!ZipUtils.zipFiles(files, targetZipFilePath)) {
                    return null;
                }
                SmartLog.d(TAG, "end zip startWork");

                // Size and SHA-256 are taken from the finished zip, so they describe the same file
                // that is uploaded later.
                long fileLength = FileUtil.getFileSize(targetZipFilePath);
                String sha256 = SignatureUtils.getFileSignature(new File(targetZipFilePath), SignatureUtils.TypeEnum.SHA256);
                FileUploadInfoEvent uploadInfoEvent = new FileUploadInfoEvent();
                uploadInfoEvent.setResourceSize((int) fileLength);
                uploadInfoEvent.setSha256(sha256);
                uploadInfoEvent.setCreatorFileType(creatorFileType);
                return uploadInfoEvent;
            } catch (IOException e) {
                SmartLog.e(TAG, e.getMessage());
                onUploadZipError(e);
            }
            return null;
        });

        // Checks that fail and IOException both yield a null event; IOException first posts the zip
        // error. startUploadInfoRequest then returns without posting anything. Only other exceptions
        // reach the failure listener.
        task.addOnSuccessListener(event -> startUploadInfoRequest(creatorFileType, targetZipFilePath, event));
        task.addOnFailureListener(this::onUploadZipError);
    }

    /**
     * The exception itself is ignored; observers only receive -1 on mLiveZipType.
     */
    private void onUploadZipError(Exception e) {
        mLiveZipType.postValue(-1);
    }

    /**
     * 取消上传
     */
    public void cancelRequest() {
        // Does nothing before any upload has started.
        if (mUploadUtil != null) {
            mUploadUtil.cancelRequest();
        }
    }

    /**
     * 提交
     *
     * @param cerFileId  证书
     * @param wrkFileId  作品
     */
    public void commit(String cerFileId, String wrkFileId) {
        // The works id is required and the certificates id is optional: an empty works id posts -1
        // to mLiveCommitError and sends no request, while an empty certificates id is simply left
        // unset.
        if (StringUtil.isEmpty(wrkFileId)) {
            SmartLog.e(TAG, "certificates zip works filed is null");
            mLiveCommitError.postValue((long) -1);
            return;
        }
        SubmitEvent submitEvent = new SubmitEvent();
        if (!StringUtil.isEmpty(cerFileId)) {
            submitEvent.setCertificates(cerFileId);
        }
        submitEvent.setWorks(wrkFileId);
        // Submit results, including errors, go to mLiveCommitResult, not to mLiveCommitError.
        SubmitHttpCallBackListener uploadHttpCallBackListener = new SubmitHttpCallBackListener(mLiveCommitResult);
        SubmitReq req = new SubmitReq(uploadHttpCallBackListener);
        req.uploadInfoReqAsync(submitEvent);
    }

    public MutableLiveData<Long> getLiveCommitError() {
        return mLiveCommitError;
    }

    public MutableLiveData<Long> getLiveCommitResult() {
        return mLiveCommitResult;
    }

    public MutableLiveData<Integer> getLiveUploadCreProgress() {
        return mLiveUploadCreProgress;
    }

    public MutableLiveData<UploadResult> getLiveUploadResult() {
        return mLiveUploadResult;
    }

    public MutableLiveData<Integer> getLiveUploadWorkProgress() {
        return mLiveUploadWorkProgress;
    }

    public MutableLiveData<Integer> getLiveZipType() {
        return mLiveZipType;
    }

    public MutableLiveData<String> getRecordErrorString() {
        return errorString;
    }

    public MutableLiveData<RecordResp> getRecordInfo() {
        return mRecordResp;
    }


    private void startUploadInfoRequest(int fileType, String filePath, FileUploadInfoEvent uploadInfoEvent) {
        if (uploadInfoEvent == null) {
            return;
        }
        // start to upload
        mLiveZipType.postValue(fileType);
        // The listener carries the file type and zip path, so the later upload step knows which
        // file to send and which progress LiveData to drive.
        FileUploadHttpCallBackListener uploadInfoHttpListener = new FileUploadHttpCallBackListener(mLiveUploadResult,
                mLiveUploadWorkProgress, mLiveUploadCreProgress, mLiveCommitError, fileType, filePath);
        FileUploadInfoReq fileUploadInfoReq = new FileUploadInfoReq(uploadInfoHttpListener);
        fileUploadInfoReq.uploadInfoReqAsync(uploadInfoEvent);
    }

    /**
     * 文件上传回调
     */
    public static class FileUploadHttpCallBackListener implements HttpCallBackListener<FileUploadInfoEvent, FileUploadInfoResp> {

        private final MutableLiveData<UploadResult> mLiveUploadResult;

        private final MutableLiveData<Integer> mLiveUploadWorkProgress;

        private final MutableLiveData<Integer> mLiveUploadCreProgress;

        private final MutableLiveData<Long> mLiveCommitError;

        private final int mFileType;

        private final String mFilePath;

        public FileUploadHttpCallBackListener(MutableLiveData<UploadResult> uploadResult, MutableLiveData<Integer> workProgress, MutableLiveData<Integer> creProgress,
                                              MutableLiveData<Long> commitError, int creFileType, String path) {
            this.mLiveUploadResult = uploadResult;
            this.mLiveUploadWorkProgress = workProgress;
            this.mLiveUploadCreProgress = creProgress;
            this.mLiveCommitError = commitError;
            this.mFileType = creFileType;
            this.mFilePath = path;
        }

        @Override
        public void onError(FileUploadInfoEvent fileUploadInfoEvent, long errorCode, String errorReason) {
            // Logs the failure, reports the reason to analytics and posts the server error code to
            // mLiveCommitError.
            SmartLog.e(TAG, CommonUtils.concatWithLong("getUploadInfoReq failed, code is: ", errorCode, "; message is: ", errorReason));
            HianalyticsEvent10000.postEvent(String.valueOf(errorReason));
            mLiveCommitError.postValue(errorCode);
        }

        @Override
        public void onComplete(FileUploadInfoEvent fileUploadInfoEvent, FileUploadInfoResp fileUploadInfoResp) {
            // A null response counts as a failure: analytics receives "14" and -1 goes to
            // mLiveCommitError.
            if (fileUploadInfoResp != null) {
                // upload the file
                uploadWorkAction(mLiveUploadResult, mLiveUploadWorkProgress, mLiveUploadCreProgress, mLiveCommitError, mFileType, mFilePath, fileUploadInfoResp);
                SmartLog.d(TAG, "getUploadInfoReq onComplete success");
            } else {
                SmartLog.e(TAG, "getUploadInfoReq onComplete Upload response is null");
                HianalyticsEvent10000.postEvent("14");
                mLiveCommitError.postValue(-1L);
            }
        }
    }


    /**
     * Sends the zip at path as the multipart "file" entry, with the server-issued fileId as a form
     * parameter, using the headers, method and URL from the upload-info response. The fileId is
     * handed to the event listener so that a successful upload can report it.
     */
    private static void uploadWorkAction(MutableLiveData<UploadResult> uploadResult,
                                         MutableLiveData<Integer> workProgress, MutableLiveData<Integer> creProgress, MutableLiveData<Long> commitError,
                                         int creFileType, String path, FileUploadInfoResp infoResp) {
        HashMap<String, String> paramMap = new HashMap<>();
        HashMap<String, List<String>> fileMap = new HashMap<>();
        FileUploadInfo uploadInfo = infoResp.getFileUploadInfo();
        paramMap.put("fileId", uploadInfo.getFileId());
        ArrayList<String> fileListCre = new ArrayList<>();
        fileListCre.add(path);
        fileMap.put("file", fileListCre);
        // Replacing the static field makes this upload the one that cancelRequest targets.
        mUploadUtil = new UploadUtil(uploadInfo.getHeaders(), paramMap, fileMap);
        mUploadUtil.setMethod(uploadInfo.getMethod());
        mUploadUtil.upload(
                uploadInfo.getUrl(),
                new MUpLoadEventListener(uploadResult, workProgress, creProgress, commitError, creFileType, uploadInfo.getFileId()));
    }

    /**
     * 文件上传回调
     */
    public static class MUpLoadEventListener implements UpLoadEventListener<Exception> {

        private final MutableLiveData<UploadResult> mLiveUploadResult;

        private final MutableLiveData<Integer> mLiveUploadWorkProgress;

        private final MutableLiveData<Integer> mLiveUploadCreProgress;

        private final MutableLiveData<Long> mLiveCommitError;

        private final int mFileType;

        private final String mFileId;

        public MUpLoadEventListener(MutableLiveData<UploadResult> uploadResult, MutableLiveData<Integer> workProgress, MutableLiveData<Integer> creProgress,
                                    MutableLiveData<Long> commitError, int fileType, String fileId) {
            this.mLiveUploadResult = uploadResult;
            this.mLiveUploadWorkProgress = workProgress;
            this.mLiveUploadCreProgress = creProgress;
            this.mLiveCommitError = commitError;
            this.mFileType = fileType;
            this.mFileId = fileId;
        }

        @Override
        public void onStart() {
            SmartLog.d(TAG, "upload start.");
        }


        @Override
        public void onUploadFailed(Exception e) {
            CommonUtils.logExceptionMessage(e, CommonUtils.newBuilderWith("feedback upload failed, "), TAG);
            mLiveCommitError.postValue((long) -1);
        }

        @Override
        public void onUploading(UploadProgress uploadProgress) {
            if (uploadProgress == null) {
                return;
            }
            SmartLog.i(TAG, CommonUtils.newBuilderWith("uploading, progress is:").append(uploadProgress.getProgress()).toString());
            // Certificate progress is posted unchanged.
            if (mFileType == CER_FILE_TYPE) {
                mLiveUploadCreProgress.postValue(uploadProgress.getProgress());
            } else {
                int progress = uploadProgress.getProgress();
                int works_progress;
                // Works progress is capped at 99, so a reported 100 is posted as 99; completion is
                // signalled separately by onUploadSuccess.
                if (progress >= 99) {
                    works_progress = 99;
                } else {
                    works_progress = progress;
                }
                mLiveUploadWorkProgress.postValue(works_progress);
            }
        }

        @Override
        public void onUploadSuccess(UploadInfo uploadInfo) {
            // A null info is ignored, and no result is posted for it.
            if (uploadInfo == null) {
                return;
            }
            SmartLog.d(TAG, "upload success");
            // Posts the file type together with the fileId issued by the upload-info step.
            mLiveUploadResult.postValue(new UploadResult(mFileType, mFileId));
        }
    }


    /**
     * 获取记录结果监听
     */
    public static class RecordListener implements HttpCallBackListener<RecordEvent, RecordResp> {

        private final MutableLiveData<String> mErrorString;

        private final MutableLiveData<RecordResp> mRecord;

        public RecordListener(MutableLiveData<String> errorString, MutableLiveData<RecordResp> recordResp) {
            this.mErrorString = errorString;
            this.mRecord = recordResp;
        }

        @Override
        public void onError(RecordEvent recordEvent, long errorCode, String errorReason) {
            mErrorString.postValue(errorReason);
        }

        @Override
        public void onComplete(RecordEvent recordEvent, RecordResp response) {
            // The response is posted even when it is null.
            mRecord.postValue(response);
        }
    }


    /**
     * 提交回调
     */
    public static class SubmitHttpCallBackListener implements HttpCallBackListener<SubmitEvent, BaseCloudResp> {

        private final MutableLiveData<Long> mLiveCommitResult;

        public SubmitHttpCallBackListener(MutableLiveData<Long> mLiveCommitResult) {
            this.mLiveCommitResult = mLiveCommitResult;
        }


        @Override
        public void onError(SubmitEvent submitEvent, long errorCode, String errorReason) {
            SmartLog.e(TAG, CommonUtils.concatWithLong("commit onError errCode : ", errorCode, "&& errMsg : ", errorReason));
            // The error code shares mLiveCommitResult with COMMIT_RESULT_SUCCESS.
            mLiveCommitResult.postValue(errorCode);
        }


        @Override
        public void onComplete(SubmitEvent submitEvent, BaseCloudResp submitResp) {
            // A null response is only logged; completion is still reported as
            // COMMIT_RESULT_SUCCESS.
            if (submitResp == null) {
                SmartLog.e(TAG, "commit onComplete response is null");
            }
            mLiveCommitResult.postValue(COMMIT_RESULT_SUCCESS);
        }
    }

}
