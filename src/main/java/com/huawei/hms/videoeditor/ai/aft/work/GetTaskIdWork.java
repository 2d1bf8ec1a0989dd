/*
 * Asks the cloud service for a task ID for the locally copied audio and keeps the returned task
 * ID, block size and secret key. execute() skips finished tasks. Otherwise it builds a start
 * request from the local file's size, the duration in seconds, a SHA-256 file signature and an
 * audio config, then sends it through RemoteClient. It needs the local path, encoding, sample rate
 * and audio length that ConvertWork stored on the task. On success it updates the upload record
 * that ConvertWork saved; each error path reports to the listener, clears the task and returns -1.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.AudioConfig;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftStartRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftStartResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftStartResult;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;

public class GetTaskIdWork extends BaseWork {
    private static final String TAG = "GetTaskIdWork";

    private String contentHash;

    private File audioFile;

    @Override
    public int execute() {
        SmartLog.i(TAG, "work: ");

        if (task.isFinished()) {
            return 0;
        }
        int checkRet = 0;
        // The local path is set by ConvertWork only after a successful copy.
        audioFile = new File(task.getLocalPath());

        LongAftStartRequest request = new LongAftStartRequest();
        request.setContentLength(audioFile.length());
        request.setAudioLength(task.getAudioLength());
        // Kept in a field so that the same signature sent in the request is later written to the
        // upload record.
        this.contentHash = HashUtils.getFileSignature(audioFile, HashUtils.HashAlgorithm.SHA256);
        request.setContentHash(contentHash);
        AudioConfig config = new AudioConfig();
        config.setEncoding(task.getEncoding());
        config.setSampleRate(task.getSampleRate());
        config.setLanguageCode(task.getRecognizeConfig().getLanguageCode());
        // Word offsets are requested when either word or general time offsets are enabled; in the
        // else branch the word flag is already false, so false is passed.
        if (task.getRecognizeConfig().isWordTimeOffsetEnabled() || task.getRecognizeConfig().isTimeOffsetEnabled()) {
            config.setEnableWordTimeOffset(true);
        } else {
            config.setEnableWordTimeOffset(task.getRecognizeConfig().isWordTimeOffsetEnabled());
        }
        config.setEnableSentenceTimeOffset(task.getRecognizeConfig().isSentenceTimeOffsetEnabled());
        config.setEnablePunctuation(task.getRecognizeConfig().isPunctuationEnabled());
        request.setConfig(config);

        LongAftStartResponse response = RemoteClient.getInstance().getTaskId(request);

        // The order of checks matters: a null response comes first, then retCode "-1", then
        // three-character codes, then four-character ones. Any other code, including a null
        // retCode or a longer code, is treated as success.
        if (response == null) {
            checkRet = -1;
            if (listener != null) {
                listener.onError(task.getTaskNum(), 11108,
                        AftErrorsMessage.getErrorMessage(11108));
            }
            SmartLog.e(TAG, "checkResponse error: response is null");
            clearTask(task.getTaskNum());
        } else if ("-1".equals(response.getRetCode())) {
            checkRet = -1;
            SmartLog.e(TAG, "checkResponse error: header invalidate ");
            if (listener != null) {
                listener.onError(task.getTaskNum(), 11106,
                        AftErrorsMessage.getErrorMessage(11106));
            }
            clearTask(task.getTaskNum());
        } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
            // Three-character codes: "401" maps to 11119, and any other, such as "500", maps to
            // 11108 with the server's message.
            checkRet = -1;
            SmartLog.e(TAG, "checkResponse error: net connect failed ");
            if (listener != null) {
                if ("401".equals(response.getRetCode())) {
                    listener.onError(task.getTaskNum(), 11119,
                            AftErrorsMessage.getErrorMessage(11119));
                } else {
                    listener.onError(task.getTaskNum(), 11108,
                            response.getRetMsg());
                }
            }
            clearTask(task.getTaskNum());
        } else if (response.getRetCode() != null && response.getRetCode().length() == 4) {
            // Four-character codes: "3022" and "4005" map to 11122, "4006" to 11123, "4007" to
            // 11124, and all others to 11113, each passing the server's message.
            checkRet = -1;
            SmartLog.e(TAG, "checkResponse error: connect service failed " + "retCode: " + response.getRetCode() + " Msg: " + response.getRetMsg());
            if (listener != null) {
                if (TextUtils.equals("3022", response.getRetCode()) ||
                        TextUtils.equals("4005", response.getRetCode())) {
                    listener.onError(task.getTaskNum(), 11122,
                            response.getRetMsg());
                } else if (TextUtils.equals("4006", response.getRetCode())) {
                    listener.onError(task.getTaskNum(), 11123,
                            response.getRetMsg());
                } else if (TextUtils.equals("4007", response.getRetCode())) {
                    listener.onError(task.getTaskNum(), 11124,
                            response.getRetMsg());
                } else {
                    listener.onError(task.getTaskNum(), 11113,
                            response.getRetMsg());
                }
            }
            clearTask(task.getTaskNum());
        } else {
            SmartLog.i(TAG, "long start response code is : " + response.getRetCode());
        }
        if (checkRet != 0) {
            return checkRet;
        }
        LongAftStartResult result = response.getResult();
        // A success code with no result body still fails, with 11113.
        if (result == null) {
            checkRet = -1;
            if (listener != null) {
                listener.onError(task.getTaskNum(), 11113,
                        AftErrorsMessage.getErrorMessage(11113));
            }
            clearTask(task.getTaskNum());
        } else {
            task.setTaskId(result.getTaskId());
            task.setBlockSize(result.getBlockSize());
            task.setSecretKey(result.getSecretKey());

            // If no record exists for this task number, the task fields above stay set but nothing
            // is persisted, and the method still returns 0.
            uploadInfo = UploadFileDao.getByTaskNum(task.getTaskNum());
            if (uploadInfo != null) {
                uploadInfo.setFileLength(audioFile.length());
                uploadInfo.setTaskId(result.getTaskId());
                uploadInfo.setContentHash(contentHash);
                uploadInfo.setSecretKey(result.getSecretKey());
                uploadInfo.setBlockSize(result.getBlockSize());
                uploadInfo.setEncoding(task.getEncoding());
                uploadInfo.setSampleRate(task.getSampleRate());
                // The expiry is treated as seconds and converted to milliseconds from now; for
                // example, 3600 gives now plus 3,600,000 ms.
                uploadInfo.setExpireTime(System.currentTimeMillis() + (result.getExpireTime()) * 1000L);
                UploadFileDao.saveUploadFile(uploadInfo);
            }
        }

        return checkRet;
    }
}
