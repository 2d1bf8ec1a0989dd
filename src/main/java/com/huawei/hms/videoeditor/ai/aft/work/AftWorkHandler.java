/*
 * Runs one long recognition task on this handler's looper thread. runTask gives ConvertWork,
 * GetTaskIdWork and SplitWork the shared LongContent, AftTaskParams and listener through prepare,
 * and stops at the first nonzero result. upload then sends the blocks. When SplitFileDao lists
 * none left for the task, it asks RemoteClient to end the upload, sets the task's UploadFileInfo
 * to status 3, and notifies the listener and callback. cancelTask and abortTask only set volatile
 * flags, which the running steps see at their next check.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.videoeditor.ai.aft.AIAftEvents;
import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftListener;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongContent;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftUploadRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftUploadResponse;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Runs one long recognition task on its WorkThread. Message 2 (a LongContent) runs the steps in
 * order: copy and check the audio (ConvertWork), open the server task (GetTaskIdWork), cut the
 * audio into blocks (SplitWork), upload the blocks (UploadWork), then report the whole upload.
 * Message 10 resumes a paused upload, 12 deletes the task's data, 14 ends the thread. Pause and
 * abort take effect at the next block.
 */
public class AftWorkHandler extends Handler {
    private static final String TAG = "AftWorkHandler";

    private AIRemoteAftListener listener;

    private String uploadFilePath;

    private UploadCallback callback;

    private String taskNum;

    private LongContent content;

    private AftTaskParams taskParams;

    private volatile boolean paused;

    private volatile boolean aborted;

    public AftWorkHandler(Looper looper) {
        super(looper);
    }

    public interface UploadCallback {
        void uploadFileSuccess(String filePath);
    }

    public void setListener(AIRemoteAftListener listener) {
        this.listener = listener;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void saveTask(String taskNum) {
        this.taskNum = taskNum;
    }

    /**
     * Only the task this handler holds is affected; any other task number is ignored. A null
     * argument throws at equals. Message 10 with the same task number resumes the upload.
     */
    public void cancelTask(String taskNum) {
        if (taskNum.equals(this.taskNum)) {
            setPaused(true);
        }
    }

    /**
     * Unlike a plain pause, aborted is never reset. Message 10 then no longer resumes the task,
     * and runTask returns before its next step.
     */
    public void abortTask(String taskNum) {
        if (taskNum.equals(this.taskNum)) {
            aborted = true;
            setPaused(true);
        }
    }

    /**
     * taskParams is read once into a local, so the null check and the call act on the same object
     * even if runTask replaces the field meanwhile.
     */
    private void setPaused(boolean paused) {
        this.paused = paused;
        AftTaskParams params = taskParams;
        if (params != null) {
            params.setPaused(paused);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (msg.obj instanceof LongContent) {
                    runTask((LongContent) msg.obj);
                }
                break;
            case 10:
                // Resumes only the held task and only when it was not aborted. msg.obj must be a
                // value equal to the stored task number.
                if (taskNum != null && taskNum.equals(msg.obj) && !aborted) {
                    setPaused(false);
                    upload();
                }
                break;
            case 12:
                if (msg.obj instanceof String) {
                    // prepare fills the work with the current content and params, which are null
                    // if no task has run yet. The task number to clear comes from the message, not
                    // from the held task.
                    prepare(new BaseWork()).clearTask((String) msg.obj);
                    if (listener != null) {
                        listener.onEvent((String) msg.obj, AIAftEvents.STOP_EVENT, "");
                    }
                }
                break;
            case 14:
                // quitSafely lets messages that are already due run before the looper stops.
                getLooper().quitSafely();
                break;
            default:
                SmartLog.w(TAG, "unknown message " + msg.what);
                break;
        }
    }

    /**
     * Every step receives the same shared state as it stands at this moment. That is why runTask
     * builds taskParams before SplitWork, which needs it.
     */
    private <T extends BaseWork> T prepare(T work) {
        work.task = content;
        work.taskParams = taskParams;
        work.listener = listener;
        return work;
    }

    private void runTask(LongContent longContent) {
        content = longContent;
        taskNum = longContent.getTaskNum();
        // Each step answers 0 on success. Any other value, or an abort flag set between steps,
        // ends the task at that point.
        if (aborted || prepare(new ConvertWork()).execute() != 0) {
            return;
        }
        if (aborted || prepare(new GetTaskIdWork()).execute() != 0) {
            return;
        }
        AftTaskParams params = new AftTaskParams(longContent.getUri(), taskNum, longContent.getRecognizeConfig());
        params.setCacheDir(longContent.getLocalPath());
        // A block size of 0 or less from the server keeps the maximum that AftTaskParams already
        // has.
        if (longContent.getBlockSize() > 0) {
            params.setMaxBlockSize(longContent.getBlockSize());
        }
        params.setUploadUrl(longContent.getTaskId());
        params.setCallbackUrl(longContent.getSecretKey());
        // Carries over a pause requested before these params existed, since setPaused can only
        // reach taskParams once the field is set.
        params.setPaused(paused);
        taskParams = params;
        if (aborted || prepare(new SplitWork()).work() != 0) {
            return;
        }
        upload();
    }

    private void upload() {
        // Returns when no task has run yet or its upload has already ended, so a repeated resume
        // message does not report the end a second time.
        if (taskParams == null || content == null || content.isFinished()) {
            return;
        }
        // A pause during UploadWork leaves blocks unsent; the end report then waits for the resume
        // message.
        if (prepare(new UploadWork()).work() != 0 || taskParams.getPaused()) {
            return;
        }
        // Blocks still stored for the task mean the upload is incomplete, so the server is not
        // told the upload has ended.
        if (!SplitFileDao.getBlocksByTaskNum(taskNum).isEmpty()) {
            SmartLog.w(TAG, "blocks left to upload");
            return;
        }
        LongAftUploadRequest request = new LongAftUploadRequest();
        request.setTaskId(content.getTaskId());
        LongAftUploadResponse response = RemoteClient.getInstance().endUpload(request);
        if (response == null || !"0".equals(response.getRetCode())) {
            SmartLog.e(TAG, "endUpload failed: " + (response == null ? null : response.getRetCode()));
            if (listener != null) {
                // Error 11108 carries the server's message when one is present, and otherwise the
                // local text for that code. A null response is also treated as a failure.
                listener.onError(taskNum, 11108, response == null || response.getRetMsg() == null
                    ? AftErrorsMessage.getErrorMessage(11108) : response.getRetMsg());
            }
            return;
        }
        UploadFileInfo info = UploadFileDao.getByTaskNum(taskNum);
        if (info != null) {
            info.setStatus(3);
            UploadFileDao.saveUploadFile(info);
        }
        // The task is marked finished before the notifications are sent, so any later call to
        // upload returns at once.
        content.setFinished(true);
        if (listener != null) {
            listener.onEvent(taskNum, AIAftEvents.UPLOADED_EVENT, "");
        }
        if (callback != null) {
            callback.uploadFileSuccess(uploadFilePath);
        }
    }
}
