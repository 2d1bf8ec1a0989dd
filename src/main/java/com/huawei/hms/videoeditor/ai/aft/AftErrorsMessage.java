/*
 * Turns AIAftErrors codes into English message text; the engine passes this text as errorInfo to
 * listener and language-callback onError methods.
 */
package com.huawei.hms.videoeditor.ai.aft;

public class AftErrorsMessage {
    /**
     * Compares the code against one AIAftErrors constant per branch and returns the matching
     * message at once, so branch order does not change the result. For example, 11108
     * (ERR_NETCONNECT_FAILED) gives "Abnormal network connection.".
     */
    public static String getErrorMessage(int code) {
        String errorMsg = "";
        if (AIAftErrors.ERR_AUDIO_FILE_NOTSUPPORTED == code) {
            return "Audio file format unsupported.";
        } else if (AIAftErrors.ERR_LANGUAGE_CODE_NOTSUPPORTED == code) {
            return "AUnsupported language.";
        } else if (AIAftErrors.ERR_AUDIO_FILE_SIZE_OVERFLOW == code) {
            return "Too large audio file size.";
        } else if (AIAftErrors.ERR_AUDIO_LENGTH_OVERFLOW == code) {
            return "Too long audio duration.";
        } else if (AIAftErrors.ERR_FILE_NOT_FOUND == code) {
            return "The audio file does not exist.";
        } else if (AIAftErrors.ERR_ILLEGAL_PARAMETER == code) {
            return "Invalid parameter.";
        } else if (AIAftErrors.ERR_ENGINE_BUSY == code) {
            return "The transcription engine is busy.";
        } else if (AIAftErrors.ERR_NETCONNECT_FAILED == code) {
            return "Abnormal network connection.";
        } else if (AIAftErrors.ERR_RESULT_WHEN_UPLOADING == code) {
            return "The transcription result cannot be obtained during upload.";
        } else if (AIAftErrors.ERR_TASK_NOT_EXISTED == code) {
            return "The transcription task does not exist.";
        } else if (AIAftErrors.ERR_AUDIO_INIT_FAILED == code) {
            return "Audio file initialization failed.";
        } else if (AIAftErrors.ERR_AUDIO_UPLOAD_FAILED == code) {
            return "Failed to upload the audio file.";
        } else if (AIAftErrors.ERR_TASK_ALREADY_INPROGRESS == code) {
            return "The task is being executed and cannot be submitted.";
        } else if (AIAftErrors.ERR_NO_ENOUGH_STORAGE == code) {
            return "Insufficient device storage space.";
        } else if (AIAftErrors.ERR_AUTHORIZE_FAILED == code) {
            return "Authentication failed.";
        }
        // Codes with no branch, such as ERR_INTERNAL, ERR_UNKNOWN, ERR_AUDIO_TRANSCRIPT_FAILED and
        // the service quota codes, fall through to this empty string, so callers always get a
        // non-null String.
        return errorMsg;
    }
}
