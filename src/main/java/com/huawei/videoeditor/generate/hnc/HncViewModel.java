/*
 * Exposes the upload-related requests to the UI as LiveData. Each init method builds a request
 * event from its arguments, hands it to HNCManager, and turns the callback into a postValue on one
 * of the LiveData fields. Observers reach those fields through the getters. postValue lets the
 * callbacks publish from any thread. Failures from file upload, part check and user info share
 * errorString, while submit failures go to submitErrorString, so a screen can tell them apart.
 */
package com.huawei.videoeditor.generate.hnc;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.videoeditor.generate.hnc.fileupload.FileInfo;
import com.huawei.videoeditor.generate.hnc.fileupload.FileUploadParam;
import com.huawei.videoeditor.generate.hnc.fileupload.HncGetFileUploadParametersEvent;
import com.huawei.videoeditor.generate.hnc.fileupload.HncGetFileUploadParametersResp;
import com.huawei.videoeditor.generate.hnc.partupload.HncPartCheckEvent;
import com.huawei.videoeditor.generate.hnc.partupload.HncPartUpLoadResp;
import com.huawei.videoeditor.generate.hnc.submit.ContentInfo;
import com.huawei.videoeditor.generate.hnc.submit.HncSubmitEvent;
import com.huawei.videoeditor.generate.hnc.submit.HncSubmitResp;
import com.huawei.videoeditor.generate.hnc.userinfo.CpInfo;
import com.huawei.videoeditor.generate.hnc.userinfo.HncGetUserInfoEvent;
import com.huawei.videoeditor.generate.hnc.userinfo.HncGetUserInfoResp;

import java.util.List;

/**
 * hnc view model
 */
public class HncViewModel extends AndroidViewModel {
    private static final String TAG = "HncViewModel";

    /**
     * Each LiveData holds only the latest result of its request; a later call replaces the earlier
     * value instead of appending to it.
     */
    private MutableLiveData<List<CpInfo>> userInfoList = new MutableLiveData<>();
    private MutableLiveData<List<FileUploadParam>> fileUploadList = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> partUploadList = new MutableLiveData<>();

    // submit result
    private MutableLiveData<Integer> submitResults = new MutableLiveData<>();
    /**
     * Public and mutable, so callers can read it directly as well as through getErrorString. Three
     * of the four requests write their failures here.
     */
    public MutableLiveData<String> errorString = new MutableLiveData<>();
    public MutableLiveData<String> submitErrorString = new MutableLiveData<>();
    public MutableLiveData<Boolean> hasMore = new MutableLiveData<>();
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();

    public HncViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Requests upload parameters for files under cpId. A response whose upload parameter list is
     * null posts nothing at all, neither data nor error, so observers see no change.
     */
    public void initGetFileUpload(String cpId, Head head, List<FileInfo> files) {
        HncGetFileUploadParametersEvent param = new HncGetFileUploadParametersEvent();
        param.setCpId(cpId);
        param.setHead(head);
        param.setFiles(files);
        HNCManager.getFileUpload(param, new HncCallBackListener<HncGetFileUploadParametersResp>() {
            @Override
            public void onFinish(HncGetFileUploadParametersResp response) {
                List<FileUploadParam> value = response.getUploadParams();
                if (value != null) {
                    // If several values are posted before the main thread runs, LiveData delivers
                    // only the last one.
                    fileUploadList.postValue(value);
                }
            }

            @Override
            public void onError(Exception e) {
                // The exception is discarded and replaced by the localized result_empty text.
                errorString.postValue(getApplication().getString(R.string.result_empty));
            }
        });
    }

    /**
     * Fetches user info for cpId and checks the body's own code, because HNCManager passes on any
     * non-null body as a success.
     */
    public void initGteUserInfo(String cpId) {
        HncGetUserInfoEvent param = new HncGetUserInfoEvent(cpId);
        HNCManager.getUserInfo(param, new HncCallBackListener<HncGetUserInfoResp>() {
            @Override
            public void onFinish(HncGetUserInfoResp response) {
                String status = response.getCode();
                // Only the code "0" counts as success. Any other code posts the server's message
                // instead, and a success with a null list posts result_empty.
                if (status.equals("0")) {
                    List<CpInfo> value = response.getCpInfos();
                    if (value != null) {
                        userInfoList.postValue(value);
                    } else {
                        errorString.postValue(getApplication().getString(R.string.result_empty));
                    }
                } else {
                    errorString.postValue(response.getMessage());
                }
            }

            @Override
            public void onError(Exception e) {
                // toString yields the exception class name plus its message, for example a
                // MaterialsException carrying "inner failed".
                errorString.postValue(e.toString());
            }
        });
    }

    public void initPartCheck(Head head, String uploadAuthCode, String fileId) {
        HncPartCheckEvent param = new HncPartCheckEvent();
        param.setHead(head);
        param.setUploadAuthCode(uploadAuthCode);
        param.setFileId(fileId);
        HNCManager.partUpload(param, new HncCallBackListener<HncPartUpLoadResp>() {
            @Override
            public void onFinish(HncPartUpLoadResp response) {
                List<Integer> value = response.getUploadedChunks();
                // The chunk list is posted even when it is null, so observers of partUploadList
                // must handle null.
                partUploadList.postValue(value);
            }

            @Override
            public void onError(Exception e) {
                errorString.postValue(getApplication().getString(R.string.result_empty));
            }
        });
    }

    /**
     * Submits contents and publishes the response code as an Integer, whether or not it signals
     * success.
     */
    public void initSubmit(Head head, List<ContentInfo> contents) {
        HncSubmitEvent param = new HncSubmitEvent();
        param.setHead(head);
        param.setContents(contents);
        HNCManager.submitContent(param, new HncCallBackListener<HncSubmitResp>() {
            @Override
            public void onFinish(HncSubmitResp response) {
                String status = response.getCode();
                // The code string is parsed as a decimal integer, so "0" becomes 0. A non-numeric
                // code makes Integer.valueOf throw instead of posting.
                submitResults.postValue(Integer.valueOf(status));
            }

            @Override
            public void onError(Exception e) {
                // Submit failures stay separate from errorString so that they don't mix with
                // errors from the other requests.
                submitErrorString.postValue(e.toString());
            }
        });
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<List<FileUploadParam>> getFileUplpadList() {
        return fileUploadList;
    }

    public MutableLiveData<Boolean> getHasMore() {
        return hasMore;
    }

    public MutableLiveData<List<Integer>> getPaetUplpadList() {
        return partUploadList;
    }

    public MutableLiveData<String> getSubmitErrorString() {
        return submitErrorString;
    }

    public MutableLiveData<Integer> getSubmitResults() {
        return submitResults;
    }

    public MutableLiveData<List<CpInfo>> getUserInfoList() {
        return userInfoList;
    }
}
