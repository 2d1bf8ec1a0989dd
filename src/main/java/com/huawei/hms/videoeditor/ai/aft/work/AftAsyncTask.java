/*
 * Runs speech-to-text recognition in the background and reports each outcome to one shared
 * AIRemoteAftListener. A short request checks the language, then runs ShortAftCallable on
 * AsyncTaskRunner, and ShortAftSuccessCallback or ShortAftFailureCallback turns the outcome into
 * onResult or onError. A long request looks up a stored upload record by its local task number and
 * queries the server with the record's server-side id through LongAftQueryTask. The response goes
 * through LongAftSuccessCallback into handleLongAftResponse, which also writes status changes back
 * to that record. The background callbacks read the listener from this object when they fire, not
 * when the call is made.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftListener;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftSetting;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftResult;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class AftAsyncTask {
    /**
     * Application context that ShortAftCallable reads through getContext for the size lookup, the
     * audio config probe and its per-task cache directory.
     */
    private Context context;

    /**
     * Receives every result and error. It may be null, and then outcomes are at most logged and
     * are otherwise dropped.
     */
    private AIRemoteAftListener listener;

    public AftAsyncTask(Context context) {
        this.context = context;
    }

    public void setListener(AIRemoteAftListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a fresh task id at once, and the outcome arrives later through the listener under
     * that id. Only the language codes "zh" and "en-US" are accepted. Any other code, null
     * included, is reported as 11102 before this method returns, and no background work starts.
     */
    public String startShortRecognize(Uri uri, AIRemoteAftSetting setting) {
        String taskId = FileUtils2.generateUniqueId();
        if (!"zh".equals(setting.getLanguageCode()) && !"en-US".equals(setting.getLanguageCode())) {
            if (listener != null) {
                listener.onError(taskId, 11102, AftErrorsMessage.getErrorMessage(11102));
            }
        } else {
            // The task id is also passed as the name of the cache directory that ShortAftCallable
            // creates under the app files dir.
            Callable call = new ShortAftCallable(this, uri, taskId, setting);
            Task2 task = AsyncTaskRunner.runInBackground(call);
            task.addOnSuccessListener(new ShortAftSuccessCallback(this, taskId));
            task.addOnFailureListener(new ShortAftFailureCallback(this, taskId));
        }
        return taskId;
    }

    /**
     * taskId is the local task number kept with the upload record, not the server's id, which is
     * read from the record. A missing record reports 11110 and a status below 3 reports 11109,
     * both synchronously and without a query.
     */
    public void queryLongResult(String taskId) {
        UploadFileInfo uploadFileInfo = UploadFileDao.getByTaskNum(taskId);
        if (uploadFileInfo == null) {
            SmartLog.i("AsyncTask", "taskId not exist ");
            if (null != listener) {
                listener.onError(taskId, 11110, AftErrorsMessage.getErrorMessage(11110));
            }
        } else if (uploadFileInfo.getStatus() < 3) {
            SmartLog.i("AsyncTask", "taskId not uploaded ");
            if (null != listener) {
                listener.onError(taskId, 11109, AftErrorsMessage.getErrorMessage(11109));
            }
        } else {
            String serverTaskId = uploadFileInfo.getTaskId();
            Callable member = new LongAftQueryTask(serverTaskId);

            // Each call issues a single query, and nothing here schedules another one.
            Task2 t = AsyncTaskRunner.runInBackground(member);
            t.addOnSuccessListener(new LongAftSuccessCallback(this, taskId));
            // Poll failures are logged and reported to the listener.
            t.addOnFailureListener(new LongAftFailureCallback(this, taskId));
        }
    }

    /**
     * Classifies a query response by retCode in this order: null response, "-1", any
     * three-character code, any four-character code, then "0". Any other code is only logged and
     * the listener hears nothing. With no listener set, everything is skipped, including the
     * upload-record status writes below.
     */
    public static void handleLongAftResponse(AftAsyncTask engine,LongAftResponse response, String taskId) {
        if (engine.listener != null) {
            if (response == null) {
                SmartLog.e("AsyncTask", "checkResponse error: response result is null");
                engine.listener.onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
            } else {
                if ("-1".equals(response.getRetCode())) {
                    SmartLog.e("AsyncTask", "checkResponse error: header invalidate ");
                    engine.listener.onError(taskId, 11106, response.getRetMsg());
                } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
                    SmartLog.e("AsyncTask", "checkResponse error: net connect failed: " + response.getRetCode()+" Msg: "+response.getRetMsg());
                    if ("401".equals(response.getRetCode())) {
                        engine.listener.onError(taskId, 11119, response.getRetMsg());
                    } else {
                        engine.listener.onError(taskId, 11108, response.getRetMsg());
                    }
                } else {
                    if (response.getRetCode() != null && response.getRetCode().length() == 4) {
                        SmartLog.e("AsyncTask", "checkResponse error: connect service failed: " + response.getRetCode()+" Msg: "+response.getRetMsg());
                        LongAftResult result = response.getResult();
                        // With the retry flag set, the partial text is delivered as an incomplete
                        // result instead of an error, and the upload record is left as it was.
                        if (result != null && result.isRetryFlag()) {
                            AIRemoteAftResult aftResult = new AIRemoteAftResult(taskId, result.getText(), false, result.getSentences());
                            engine.listener.onResult(taskId, aftResult, null);
                        } else {
                            // Otherwise the record is saved with status 5 before the error is
                            // sent. For example, "4006" saves status 5 and then reports 11123,
                            // while an unlisted four-character code such as "4001" reports 11111.
                            UploadFileInfo uploadFileInfo = UploadFileDao.getByTaskNum(taskId);
                            if (uploadFileInfo != null) {
                                uploadFileInfo.setStatus(5);
                                UploadFileDao.saveUploadFile(uploadFileInfo);
                            }
                            if (TextUtils.equals("3022", response.getRetCode()) || TextUtils.equals("4005", response.getRetCode())) {
                                engine.listener.onError(taskId, 11122, response.getRetMsg());
                            } else if (TextUtils.equals("4006", response.getRetCode())) {
                                engine.listener.onError(taskId, 11123, response.getRetMsg());
                            } else if (TextUtils.equals("4007", response.getRetCode())) {
                                engine.listener.onError(taskId, 11124, response.getRetMsg());
                            } else {
                                engine.listener.onError(taskId, 11111, response.getRetMsg());
                            }
                        }
                    } else if ("0".equals(response.getRetCode())) {
                        LongAftResult result = response.getResult();
                        if (result == null) {
                            engine.listener.onError(taskId, 11111, response.getRetMsg());
                        } else {
                            boolean complete = false;
                            double progress = result.getProcess();
                            // Progress of 100 means the transcription is complete
                            BigDecimal progressDiff = new BigDecimal(Double.toString(progress)).subtract(new BigDecimal("100.0"));
                            // Building both BigDecimals from decimal strings keeps binary double
                            // noise out of the comparison. A process of 100.0 gives a difference
                            // of 0 and completes. 99.99999 gives exactly 0.00001, which is not
                            // below the threshold, so the result stays incomplete.
                            if (progressDiff != null && progressDiff.abs().compareTo(new BigDecimal("0.00001")) < 0) {
                                complete = true;
                                UploadFileInfo uploadFileInfo = UploadFileDao.getByTaskNum(taskId);
                                if (uploadFileInfo != null) {
                                    uploadFileInfo.setStatus(4);
                                    UploadFileDao.saveUploadFile(uploadFileInfo);
                                }
                            }
                            AIRemoteAftResult aftResult = new AIRemoteAftResult(taskId, result.getText(), complete, result.getSentences());
                            aftResult.setSentences(result.getSentences());
                            engine.listener.onResult(taskId, aftResult, null);
                        }
                    } else {
                        SmartLog.i("AsyncTask", "sendSucess aft response code is : " + response.getRetCode()+" Msg: "+response.getRetMsg());
                    }
                }
            }
        }
    }

    /**
     * Runs on the background thread and sends one LongAftRequest carrying the server task id
     * through the RemoteClient singleton. The returned response is routed by queryLongResult's
     * wiring to LongAftSuccessCallback, and a thrown exception goes to LongAftFailureCallback.
     */
    public static class LongAftQueryTask implements Callable {
        private String taskId;

        public LongAftQueryTask(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public Object call() throws Exception {
            LongAftRequest request = new LongAftRequest();
            request.setTaskId(taskId);
            return RemoteClient.getInstance().getResult(request);
        }
    }

    public static class LongAftFailureCallback implements ResultListener {
        private String taskId;

        private AftAsyncTask engine;

        public LongAftFailureCallback(AftAsyncTask engine, String taskId) {
            this.engine = engine;
            this.taskId = taskId;
        }

        /**
         * Whatever the cause, the listener gets 11108 with the catalog message. The exception text
         * only reaches the log.
         */
        @Override
        public void onFailure(Exception e) {
            SmartLog.i("AsyncTask", "getLongAftResult taskId: " + taskId + " e.getMessage():" + e.getMessage());
            if (engine != null && engine.listener != null) {
                engine.listener.onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
            }
        }
    }

    /**
     * Static accessors that let ShortAftCallable and the short-request callbacks, which are
     * separate classes, read this object's private fields.
     */
    public static Context getContext(AftAsyncTask engine) {
        return engine.context;
    }

    public static AIRemoteAftListener getListener(AftAsyncTask engine) {
        return engine.listener;
    }
    
}
