/*
 * Classifies the server response of a short recognition and makes exactly one listener call per
 * response, unless no listener is set. The checks follow handleLongAftResponse for null, "-1",
 * three-character and four-character codes, then add four 11-character server codes before the "0"
 * success case. Unlike the long path, there is no retry branch, no upload record is touched, and
 * an unrecognised code reports 11111 instead of being dropped.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

class ShortAftSuccessCallback implements GenericListener {
    private final String taskId;

    private final AftAsyncTask engine;

    public ShortAftSuccessCallback(AftAsyncTask engine, String taskId) {
        this.engine = engine;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(Object o) {
        // The cast accepts null, which the first check below reports as 11108; any other type
        // throws ClassCastException here.
        ShortAftResponse response = (ShortAftResponse) o;
        SmartLog.i("AsyncTask", "shortRecognize uri success, taskId: " + taskId);
        if (AftAsyncTask.getListener(engine) != null) {
            if (response == null) {
                SmartLog.e("AsyncTask", "checkResponse error: response result is null");
                AftAsyncTask.getListener(engine).onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
            } else {
                if ("-1".equals(response.getRetCode())) {
                    SmartLog.e("AsyncTask", "checkResponse error: header invalidate ");
                    AftAsyncTask.getListener(engine).onError(taskId, 11106, response.getRetMsg());
                } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
                    SmartLog.e("AsyncTask", "checkResponse error: net connect failed, code is " + response.getRetCode());
                    if ("401".equals(response.getRetCode())) {
                        AftAsyncTask.getListener(engine).onError(taskId, 11119, AftErrorsMessage.getErrorMessage(11119));
                    } else {
                        AftAsyncTask.getListener(engine).onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
                    }
                } else if (response.getRetCode() != null && response.getRetCode().length() == 4) {
                    SmartLog.e("AsyncTask", "checkResponse error: connect service failed retCode: "+response.getRetCode()+" Msg: "+response.getRetMsg());
                    if (TextUtils.equals("3022", response.getRetCode()) || TextUtils.equals("4005", response.getRetCode())) {
                        AftAsyncTask.getListener(engine).onError(taskId, 11122, response.getRetMsg());
                    } else if (TextUtils.equals("4006", response.getRetCode())) {
                        AftAsyncTask.getListener(engine).onError(taskId, 11123, response.getRetMsg());
                    } else if (TextUtils.equals("4007", response.getRetCode())) {
                        AftAsyncTask.getListener(engine).onError(taskId, 11124, response.getRetMsg());
                    } else {
                        AftAsyncTask.getListener(engine).onError(taskId, 11111, response.getRetMsg());
                    }
                } else {
                    // Codes that pass neither length check are compared literally, so a null
                    // retCode fails every comparison and ends in 11111.
                    if (TextUtils.equals("40000000001", response.getRetCode())) {
                        AftAsyncTask.getListener(engine).onError(taskId, 11106, response.getRetMsg());
                    } else if (TextUtils.equals("50000000001", response.getRetCode())) {
                        AftAsyncTask.getListener(engine).onError(taskId, 11195, response.getRetMsg());
                    } else if (TextUtils.equals("50000002007", response.getRetCode())) {
                        AftAsyncTask.getListener(engine).onError(taskId, 11196, response.getRetMsg());
                    } else if (TextUtils.equals("50000000002", response.getRetCode())) {
                        AftAsyncTask.getListener(engine).onError(taskId, 11197, response.getRetMsg());
                    } else if ("0".equals(response.getRetCode())) {
                        // A success code without a result body is reported as 11108, not as an
                        // empty transcript.
                        if (response.getResult() == null) {
                            AftAsyncTask.getListener(engine).onError(taskId, 11108, response.getRetMsg());
                        } else {
                            // The short path ends in this single response, so the result is always
                            // marked complete and carries both the word list and the sentence
                            // list.
                            AIRemoteAftResult aftResult = new AIRemoteAftResult(response.getResult().getText());
                            aftResult.setTaskId(taskId);
                            aftResult.setComplete(true);
                            aftResult.setWords(response.getResult().getWords());
                            aftResult.setSentences(response.getResult().getSentences());
                            AftAsyncTask.getListener(engine).onResult(taskId, aftResult, null);
                        }
                    } else {
                        AftAsyncTask.getListener(engine).onError(taskId, 11111, response.getRetMsg());
                        SmartLog.i("AsyncTask", "shortRecognize response code is : " + response.getRetCode() + " Msg: " + response.getRetMsg());
                    }
                }
            }
        }
    }

}
