/*
 * Encrypts and uploads the blocks that the split step recorded for a task, one at a time in the
 * order SplitFileDao returns them. For each block, work writes an encrypted copy and asks the
 * remote client for an upload target. It then sends the file there and confirms the block with
 * endBlockUpload, saving block status to SplitFileDao along the way. Two checkers turn remote
 * replies into listener errors. The paused flag is polled before and between blocks, and
 * forceUpload with retryCount caps the number of forced runs.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockUploadMeta;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockUploadMetaResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockUploadRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftBlockUploadResponse;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.MetaInfo;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class UploadWork extends BaseWork {
    /**
     * Block records, loaded fresh from SplitFileDao on each work call.
     */
    private List<SplitFileInfo> blocks;

    public int work() {
        SmartLog.i("UploadWork", "work: ");

        // A task already paused does nothing and reports success.
        if (taskParams.getPaused()) {
            return 0;
        }

        blocks = SplitFileDao.getBlocksByTaskNum(taskParams.getFilePath());
        // Each forced run uses one retry. With retryCount 3 the third forced call drops it to 0,
        // clears forceUpload and fails with 11113.
        if (taskParams.getForceUpload()) {
            taskParams.setRetryCount(taskParams.getRetryCount() - 1);
            if (taskParams.getRetryCount() == 0) {
                taskParams.setForceUpload(false);
                if (listener != null) {
                    SmartLog.i("UploadWork", "----> 11: ");
                    listener.onError(taskParams.getFilePath(), 11113,
                            AftErrorsMessage.getErrorMessage(11113));
                }
                return -1;
            }
        }

        // No recorded blocks counts as nothing to do, not as an error.
        if (blocks == null || blocks.isEmpty()) {
            return 0;
        }

        uploadInfo = UploadFileDao.getByTaskNum(taskParams.getFilePath());
        if (uploadInfo != null) {
            // Status 2 marks the task as uploading.
            uploadInfo.setStatus(2);
            UploadFileDao.saveUploadFile(uploadInfo);
        }

        for (SplitFileInfo block : blocks) {
            SmartLog.d("UploadWork", LogMessageUtils.buildLogMessage("handleSpiltFiles isPause: ").append(taskParams.getPaused()).toString());
            // Pause is checked only before each block, so a block already in progress finishes
            // first; the listener gets event 2 and work returns -1.
            if (taskParams.getPaused()) {
                if (listener != null) {
                    listener.onEvent(taskParams.getFilePath(), 2, "");
                }
                return -1;
            }

            long encryptStartMills = System.currentTimeMillis();
            // encrypt and upload
            FileUtils2.deleteQuietly(new File(block.getEncryptPath()));

            // The callbackUrl value from taskParams is what ascEncryptFile receives as its key.
            int encrypt = ascEncryptFile(block.getBlockPath(), block.getEncryptPath(), taskParams.getCallbackUrl());
            long encryptEndMills = System.currentTimeMillis();
            SmartLog.i("UploadWork",LogMessageUtils.buildLogMessage(" encryptFile spendTime:").append(encryptEndMills - encryptStartMills).toString());
            // A block that fails to encrypt is skipped with no listener error; its status is not
            // set to 1, and the loop moves on.
            if (encrypt != 0) {
                SmartLog.e("UploadWork", "ascEncryptFile failed: ");
                continue;
            }
            int requestResult = 0;
            File file = new File(block.getEncryptPath());
            LongAftBlockRequest request = new LongAftBlockRequest();
            request.setTaskId(taskParams.getUploadUrl());
            request.setBlockNo(block.getBlockNo());
            request.setBlockLength(file.length());
            // Length and SHA-256 hash describe the encrypted file, since that is what gets sent.
            request.setBlockHash(HashUtils.getFileSignature(file, HashUtils.HashAlgorithm.SHA256));
            LongAftBlockUploadMetaResponse response = RemoteClient.getInstance().getUploadUrl(request);

            if (!checkGetUrlResponse(response)) {
                requestResult = -1;
            }

            // requestResult is a per-block flag; each later stage runs only if every earlier one
            // succeeded.
            if (requestResult == 0) {
                LongAftBlockUploadMeta responseResult = response.getResult();
                if (responseResult != null) {
                    // Reply status "1" skips sending the data and goes straight to confirming the
                    // block.
                    if (!"1".equals(responseResult.getStatus())) {
                        // meta is a JSON string that supplies the target URL, method and headers.
                        MetaInfo meta = new Gson().fromJson(responseResult.getMeta(), MetaInfo.class);
                        // The server's block id is kept on the block, which endUpload sends back,
                        // and is persisted with status 0 before sending.
                        block.setBlockKey(responseResult.getBlockId());
                        block.setStatus(0);
                        SplitFileDao.saveBlock(block);

                        int uploadallResult;
                        // The first uploadFile argument is true only for PUT; any other method
                        // gets false.
                        if ("PUT".equals(meta.getMethod())) {
                            uploadallResult = RemoteClient.getInstance().uploadFile(true, meta.getUrl(), meta.getHeaders(), block.getEncryptPath());
                        } else {
                            uploadallResult = RemoteClient.getInstance().uploadFile(false, meta.getUrl(), meta.getHeaders(), block.getEncryptPath());
                        }
                        // Only 200 counts as success: 401 maps to 11119, and any other status
                        // becomes the message of 11108.
                        if (uploadallResult != 200) {
                            SmartLog.e("UploadWork", "uploadSplitFile failed ");
                            if (listener != null) {
                                if (uploadallResult == 401) {
                                    listener.onError(taskParams.getFilePath(),
                                            11119,
                                            AftErrorsMessage.getErrorMessage(11119));
                                } else {
                                    listener.onError(taskParams.getFilePath(), 11108, String.valueOf(uploadallResult));
                                }
                            }
                            requestResult = -1;
                        }
                    }
                } else {
                    // An accepted reply with no result is reported as 11113.
                    if (listener != null) {
                        SmartLog.i("UploadWork", "----> 33: ");
                        listener.onError(taskParams.getFilePath(), 11113,
                                AftErrorsMessage.getErrorMessage(11113));
                    }
                    requestResult = -1;
                }
            }

            if (requestResult == 0) {
                if (!endUpload(block)) {
                    requestResult = -1;
                }
            }

            // Progress is block number over the block total from SplitWork: block 2 of 3 gives 200
            // / 3 = 66.67 percent.
            if (requestResult == 0) {
                if (listener != null) {
                    listener.onUploadProgress(taskParams.getFilePath(), (double) (block.getBlockNo() * 100) / taskParams.getThreadCount(), null);
                }

                SmartLog.i("UploadWork", LogMessageUtils.buildLogMessage("getBlockNo:").append(block.getBlockNo()).append(" getBlockCount:").append(taskParams.getThreadCount()).toString());

                // Status 1 marks this block as confirmed in SplitFileDao.
                block.setStatus(1);
                SplitFileDao.saveBlock(block);
                boolean isPaused = taskParams.getPaused();

                // A pause requested during this block is reported here; the check at the top of
                // the next iteration then returns -1.
                if (isPaused && listener != null) {
                    listener.onEvent(taskParams.getFilePath(), 2, "");
                }
            }
        }

        // Per-block failures do not change the result; unless paused, work returns 0 once every
        // block has been tried.
        return 0;
    }

    /**
     * Writes a random 16-byte prefix followed by the encrypted content of the source file.
     */
    private int ascEncryptFile(String srcPath, String destPath, String key) {
        // The 16-byte IV is written ahead of the ciphertext, so the output starts with the IV
        // followed by the encrypted content.
        FileOutputStream stream = null;
        try {
            File file = new File(srcPath);
            stream = FileUtils2.openOutputStream(new File(destPath), false);
            // The whole block is read into one byte array, so memory use grows with the block
            // size.
            byte[] content = FileUtils2.readFileToBytes(file);
            byte[] iv = EncryptUtils.generateIv(16);
            byte[] encrypted = EncryptUtils.encrypt(content, EncryptUtils.decodeKey(key), iv);
            stream.write(iv);
            stream.write(encrypted);
        } catch (IOException ex) {
            SmartLog.e("SignUtils", "e:" + ex.getMessage());
            return -1;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    LogMessageUtils.appendIoError(ex, LogMessageUtils.buildLogMessage("e:"), "SignUtils");
                }
            }
        }
        return 0;
    }

    /**
     * Confirms one block with the task id, its block number and the block id saved from the
     * upload-URL reply; the result comes from checkResponse.
     */
    private boolean endUpload(SplitFileInfo block) {
        LongAftBlockUploadRequest request = new LongAftBlockUploadRequest();
        request.setBlockId(block.getBlockKey());
        request.setBlockNo(block.getBlockNo());
        request.setTaskId(taskParams.getUploadUrl());
        LongAftBlockUploadResponse response = RemoteClient.getInstance().endBlockUpload(request);
        return checkResponse(response);
    }

    /**
     * Classifies a reply by retCode. A null reply gives 11108 and "-1" gives 11106. A 3-character
     * code fails, a null code or any length other than 4 passes, and a 4-character code is a
     * service error.
     */
    private boolean checkResponse(LongAftBlockUploadResponse response) {
        if (response == null) {
            SmartLog.e("UploadWork", "checkResponse error: response result is null");
            if (listener != null) {
                listener.onError(taskParams.getFilePath(), 11108,
                        AftErrorsMessage.getErrorMessage(11108));
            }
            return false;
        }
        if ("-1".equals(response.getRetCode())) {
            SmartLog.e("UploadWork", "checkResponse error: header invalidate ");
            if (listener != null) {
                listener.onError(taskParams.getFilePath(), 11106,
                        AftErrorsMessage.getErrorMessage(11106));
            }
            return false;
        } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
            SmartLog.e("UploadWork", LogMessageUtils.buildLogMessage("checkResponse error: net connect failed-> ").append(response.getRetCode()).toString());
            if (listener != null) {
                if ("401".equals(response.getRetCode())) {
                    listener.onError(taskParams.getFilePath(),
                            11119,
                            AftErrorsMessage.getErrorMessage(11119));
                } else {
                    listener.onError(taskParams.getFilePath(), 11108, response.getRetMsg());
                }
            }
            return false;
        } else if (response.getRetCode() == null || response.getRetCode().length() != 4) {
            SmartLog.i("UploadWork", LogMessageUtils.buildLogMessage("long block upload response code is : ").append(response.getRetCode()).toString());
            return true;
        } else {
            SmartLog.e("UploadWork", LogMessageUtils.buildLogMessage("checkResponse error: connect service failed retCode: ").append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg()).toString());
            if (listener != null) {
                // Four-character codes map to listener codes: 3022 and 4005 to 11122, 4006 to
                // 11123, 4007 to 11124, anything else to 11113, each with retMsg.
                if (TextUtils.equals("3022", response.getRetCode())
                        || TextUtils.equals("4005", response.getRetCode())) {
                    listener.onError(taskParams.getFilePath(), 11122,
                            response.getRetMsg());
                } else if (TextUtils.equals("4006", response.getRetCode())) {
                    listener.onError(taskParams.getFilePath(), 11123, response.getRetMsg());
                } else if (TextUtils.equals("4007", response.getRetCode())) {
                    listener.onError(taskParams.getFilePath(), 11124, response.getRetMsg());
                } else {
                    SmartLog.i("UploadWork", "----> 44: ");
                    listener.onError(taskParams.getFilePath(), 11113, response.getRetMsg());
                }
            }
            return false;
        }
    }

    /**
     * Applies the same retCode rules as checkResponse to the upload-URL reply, with different log
     * text.
     */
    private boolean checkGetUrlResponse(LongAftBlockUploadMetaResponse response) {

        if (response == null) {
            SmartLog.e("UploadWork", "checkResponse error: response result is null");
            if (listener != null) {
                listener.onError(taskParams.getFilePath(), 11108,
                        AftErrorsMessage.getErrorMessage(11108));
            }
            return false;
        }
        if ("-1".equals(response.getRetCode())) {
            SmartLog.e("UploadWork", "checkResponse error: header invalidate ");
            if (listener != null) {
                listener.onError(taskParams.getFilePath(), 11106,
                        AftErrorsMessage.getErrorMessage(11106));
            }
            return false;
        } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
            SmartLog.e("UploadWork", LogMessageUtils.buildLogMessage("checkResponse error: net connect failed ").append(response.getRetCode()).toString());
            if (listener != null) {
                if ("401".equals(response.getRetCode())) {
                    listener.onError(taskParams.getFilePath(),
                            11119,
                            AftErrorsMessage.getErrorMessage(11119));
                } else {
                    listener.onError(taskParams.getFilePath(), 11108, response.getRetMsg());
                }
            }
            return false;
        } else if (response.getRetCode() == null || response.getRetCode().length() != 4) {
            SmartLog.i("UploadWork", LogMessageUtils.buildLogMessage("checkGetUrlResponse retCode: ").append(response.getRetCode()).toString());
            return true;
        } else {
            SmartLog.e("UploadWork", LogMessageUtils.buildLogMessage("checkGetUrlResponse ERR_SERVICE_UNAVAILABLE retCode: ").append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg()).toString());
            if (listener != null) {
                if (TextUtils.equals("3022", response.getRetCode())
                        || TextUtils.equals("4005", response.getRetCode())) {
                    listener.onError(taskParams.getFilePath(), 11122,
                            response.getRetMsg());
                } else if (TextUtils.equals("4006", response.getRetCode())) {
                    listener.onError(taskParams.getFilePath(), 11123, response.getRetMsg());
                } else if (TextUtils.equals("4007", response.getRetCode())) {
                    listener.onError(taskParams.getFilePath(), 11124, response.getRetMsg());
                } else {
                    SmartLog.i("UploadWork", "----> 22: ");
                    listener.onError(taskParams.getFilePath(), 11113, response.getRetMsg());
                }
            }
            return false;
        }
    }
}
