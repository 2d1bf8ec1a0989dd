/*
 * Loads tutorial details, tutorial authors, learning-record upload results and a video's size and
 * duration, and posts each result to a LiveData field that the UI observes. The cloud requests
 * each pass an anonymous listener whose onError or onFinish posts either the response or an error
 * string; the two detail requests share one result field and one error field. Video metadata is
 * read on a private HandlerThread: getVideoDetail creates the thread and its Handler when they are
 * missing, queues the URL, and TutorialsCallBack does the reading; recycle quits that thread.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.bean.TutorialsVideoData;
import com.huawei.hms.ml.mediacreative.network.creatoraudit.TutorialsAuditDetailEvent;
import com.huawei.hms.ml.mediacreative.network.exception.TutorialsException;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsDetailEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCallBackListener;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCloudDataManager;
import com.huawei.hms.ml.mediacreative.utils.Utils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialsAuthorReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialsAuthorResp;
import com.huawei.videoeditor.generate.studycenter.StudyCenterCloudDataManager;
import com.huawei.videoeditor.generate.studycenter.network.uploadrecord.ReportLearningRecord;

import java.util.List;

public class HVETutorialsDetailsModel extends AndroidViewModel
{
    private static final String TAG = "HVETutorialsDetailsModel";

    /**
     * Receives successful responses from both initTutorialsDetailsLiveData and
     * initTutorialsAuditDetailsLiveData, so an observer cannot tell from the value which request
     * produced it.
     */
    private final MutableLiveData<TutorialsDetailResp> tutorialsDetails = new MutableLiveData<>();

    /**
     * Written only by uploadRecordList on failure, with the raw exception message rather than a
     * localized string.
     */
    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Holds a localized error string from either detail request, or the literal "7" when
     * initTutorialsDetailsLiveData gets that error code.
     */
    private final MutableLiveData<String> detailErrorString = new MutableLiveData<>();

    /**
     * Posted once for each message TutorialsCallBack handles, with zeros for size and time when
     * metadata could not be read.
     */
    private final MutableLiveData<TutorialsVideoData> videoData = new MutableLiveData<>();

    private final MutableLiveData<BaseCloudResp> mUploadRecordResp = new MutableLiveData<>();

    /**
     * Set to null both on request failure and on an empty author list, so observers must treat
     * null as "no authors".
     */
    private final MutableLiveData<List<UserBaseProfile>> mTutorialsAuthorList = new MutableLiveData<>();

    /**
     * Both this and handler are created lazily in getVideoDetail and set back to null in recycle.
     */
    private HandlerThread handlerThread = null;

    private Handler handler = null;

    public HVETutorialsDetailsModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Posts to the given LiveData with postValue, so it works from background callbacks. A
     * TutorialsException whose code ErrorCode.isNetworkErrorCode accepts maps to result_illegal,
     * any other TutorialsException maps to service_illegal, and every other exception also maps to
     * result_illegal.
     */
    private void dealErrorMsg(MutableLiveData<String> errorString, Exception e) {
        if (e instanceof TutorialsException) {
            long errCode = ((TutorialsException) e).getTutorialsErrorCode();
            if (ErrorCode.isNetworkErrorCode(errCode)) {
                errorString.postValue(getApplication().getString(R.string.result_illegal));
            } else {
                errorString.postValue(getApplication().getString(R.string.service_illegal));
            }
        } else {
            errorString.postValue(getApplication().getString(R.string.result_illegal));
        }
    }

    /**
     * The HandlerThread and its Handler are created on the first call with a non-empty URL, or the
     * first after recycle, and then reused. Later requests queue on the same background thread and
     * are handled one at a time, in order.
     */
    public void getVideoDetail(String videoUrl) {
        // An empty or null URL is only logged; no message is sent, so videoData gets no value for
        // it.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread(TAG);
                // The thread must be started before getLooper is called below, or the Handler
                // would have no looper to attach to.
                handlerThread.start();
            }
            if (handler == null) {
                // Binding the Handler to the thread's looper makes TutorialsCallBack.handleMessage
                // run on that background thread, not on the caller's thread.
                handler = new Handler(handlerThread.getLooper(), new TutorialsCallBack());
            }
            Message message = Message.obtain();
            message.obj = videoUrl;
            // what = 1 is the only code TutorialsCallBack handles; messages with any other code
            // are ignored there.
            message.what = 1;
            handler.sendMessage(message);
        } else {
            SmartLog.e(TAG, "videoUrl is null");
        }
    }

    /**
     * Runs on the HandlerThread for each queued URL and always posts exactly one
     * TutorialsVideoData for a message with what = 1.
     */
    public class TutorialsCallBack implements Handler.Callback {
        private TutorialsCallBack() {}

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what != 1) {
                return false;
            }
            // These zero defaults are what gets posted when the URL is empty or no extractor
            // exists for it.
            int videoWidth = 0;
            int videoHeight = 0;
            long videoTimes = 0;
            TutorialsVideoData tutorialsVideoData = new TutorialsVideoData();
            String videoUrl = (String) msg.obj;
            // getVideoDetail already drops empty URLs, but this branch still posts a zeroed result
            // if one arrives.
            if (TextUtils.isEmpty(videoUrl)) {
                tutorialsVideoData.setWidth(videoWidth);
                tutorialsVideoData.setHeight(videoHeight);
                tutorialsVideoData.setTime(videoTimes);
                videoData.postValue(tutorialsVideoData);
                SmartLog.e(TAG, "videoUrl is null");
            } else {
                MediaInfoExtractor mediaInfoExtractor = MediaInfoMgr.getInstance().getExtractor(videoUrl);
                if (mediaInfoExtractor != null) {
                    MediaMetaInfo mediaInfo = mediaInfoExtractor.getMediaMetaInfo();
                    videoWidth = mediaInfo.getWidth(500L);
                    videoHeight = mediaInfo.getHeight(500L);
                    videoTimes = mediaInfo.getDurationMs(500L);
                    int rotation = mediaInfo.getRotation(500L);
                    // a rotated video swaps its displayed width and height
                    if (rotation == 90 || rotation == 270) {
                        tutorialsVideoData.setWidth(videoHeight);
                        tutorialsVideoData.setHeight(videoWidth);
                    } else {
                        tutorialsVideoData.setWidth(videoWidth);
                        tutorialsVideoData.setHeight(videoHeight);
                    }
                    tutorialsVideoData.setTime(videoTimes);
                    videoData.postValue(tutorialsVideoData);
                } else {
                    tutorialsVideoData.setWidth(videoWidth);
                    tutorialsVideoData.setHeight(videoHeight);
                    tutorialsVideoData.setTime(videoTimes);
                    videoData.postValue(tutorialsVideoData);
                    SmartLog.e(TAG, "mediaInfoExtractor is null");
                }
            }
            // Logs the raw width and height as read, before any rotation swap.
            SmartLog.i(TAG, LogMessageBuilder2
                    .concatMixed("videoWidth：", videoWidth, "videoHeight：", videoHeight, "videoTimes：")
                    .append(videoTimes)
                    .toString());
            // Returning false lets the Handler's own handleMessage run as well; the plain Handler
            // built here does nothing in it.
            return false;
        }
    }

    public void initTutorialsAuditDetailsLiveData(String tutorialsId) {
        TutorialsAuditDetailEvent event = new TutorialsAuditDetailEvent();
        event.setTutorialsId(tutorialsId);
        // Data-from 1002 is used when Utils.isNetwork reports a connection, otherwise 1001 with a
        // result_illegal toast; the request is sent in both cases.
        if (Utils.isNetwork(getApplication())) {
            event.setDataFrom(1002);
        } else {
            event.setDataFrom(1001);
            ToastWrapper.makeText(getApplication(), getApplication().getString(R.string.result_illegal))
                .show();
        }
        TutorialsCloudDataManager.getTutorialsAuditDetail(event, new TutorialsCallBackListener<TutorialsDetailResp>() {
            @Override
            public void onError(Exception e) {
                SmartLog.i(TAG, "return is error");
                dealErrorMsg(detailErrorString, e);
            }

            @Override
            public void onFinish(TutorialsDetailResp response) {
                SmartLog.i(TAG, "return is success");
                if (response == null) {
                    // A null response counts as an error and posts result_empty instead of a
                    // detail value.
                    detailErrorString.postValue(getApplication().getString(R.string.result_empty));
                    return;
                }
                tutorialsDetails.postValue(response);
            }
        });
    }

    /**
     * Matches initTutorialsAuditDetailsLiveData except that error code 7 is posted as the string
     * "7" rather than localized text, so the observer must compare against that string.
     */
    public void initTutorialsDetailsLiveData(String tutorialsId) {
        TutorialsDetailEvent event = new TutorialsDetailEvent();
        event.setTutorialsId(tutorialsId);
        if (Utils.isNetwork(getApplication())) {
            event.setDataFrom(1002);
        } else {
            event.setDataFrom(1001);
            ToastWrapper.makeText(getApplication(), getApplication().getString(R.string.result_illegal))
                .show();
        }
        TutorialsCloudDataManager.getTutorialsDetail(event, new TutorialsCallBackListener<TutorialsDetailResp>() {
            @Override
            public void onError(Exception e) {
                SmartLog.i(TAG, "return is error");
                if (e instanceof TutorialsException) {
                    long errCode = ((TutorialsException) e).getTutorialsErrorCode();
                    if (7L == errCode) {
                        detailErrorString.postValue(String.valueOf(7));
                        return;
                    }
                }
                dealErrorMsg(detailErrorString, e);
            }

            @Override
            public void onFinish(TutorialsDetailResp response) {
                SmartLog.i(TAG, "return is success");
                if (response == null) {
                    detailErrorString.postValue(getApplication().getString(R.string.result_empty));
                    return;
                }
                tutorialsDetails.postValue(response);
            }
        });
    }

    public void initTutorialsListAuthorLiveData(List<String> userIds) {
        QueryMaterialsAuthorReq req = new QueryMaterialsAuthorReq();
        req.setResourceIds(userIds);
        // The author query is always sent with resource type 1000 and the given ids as resource
        // ids.
        req.setResourceType(1000);
        UserMaterialsCloudDataManager.queryUserInfoByMaterialsId(req, new UserCallBackListener<QueryMaterialsAuthorResp>() {
            @Override
            public void onError(Exception e) {
                SmartLog.i(TAG, e.getMessage());
                mTutorialsAuthorList.postValue(null);
            }

            @Override
            public void onFinish(QueryMaterialsAuthorResp response) {
                if (response == null || response.getUserInfos() == null || response.getUserInfos().size() <= 0) {
                    SmartLog.e(TAG, "onFinish response is null");
                    mTutorialsAuthorList.postValue(null);
                    return;
                }
                SmartLog.d(TAG, CommonUtils.concatWith("onFinish size : ").append(response.getUserInfos().size()).toString());
                mTutorialsAuthorList.postValue(response.getUserInfos());
            }
        });
    }

    /**
     * Quits the background thread and clears both fields, so a later getVideoDetail starts a new
     * one.
     */
    public void recycle() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = null;
        handler = null;
    }

    public void uploadRecordList(List<ReportLearningRecord> list) {
        StudyCenterCloudDataManager.getInstance().uploadRecordList(list, new CommentCallBackListener<BaseCloudResp>() {
            @Override
            public void onError(MaterialsException e) {
                // The message may be null, and it is posted unchanged to errorString.
                SmartLog.i(TAG, CommonUtils.concatWith("e is : ").append(e.getMessage()).toString());
                errorString.postValue(e.getMessage());
            }

            @Override
            public void onFinish(BaseCloudResp result) {
                SmartLog.i(TAG, "response value is : " + result);
                // The result is posted as received, even when it is null.
                mUploadRecordResp.postValue(result);
            }
        });
    }

    public MutableLiveData<String> getDetailErrorString() {
        return detailErrorString;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    /**
     * Returns mTutorialsAuthorList, which initTutorialsListAuthorLiveData fills.
     */
    public MutableLiveData<List<UserBaseProfile>> getTemplateAuthorList() {
        return mTutorialsAuthorList;
    }

    public MutableLiveData<TutorialsDetailResp> getTutorialsDetails() {
        return tutorialsDetails;
    }

    public MutableLiveData<BaseCloudResp> getUploadRecordResp() {
        return mUploadRecordResp;
    }

    public MutableLiveData<TutorialsVideoData> getVideoData() {
        return videoData;
    }
}
