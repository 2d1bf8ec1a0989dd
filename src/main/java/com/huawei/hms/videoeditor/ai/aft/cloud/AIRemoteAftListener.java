package com.huawei.hms.videoeditor.ai.aft.cloud;

/**
 * File Conversion Event Listener
 * 
 */
public interface AIRemoteAftListener {
    /**
     * Conversion result callback
     *
     * @param taskId TaskId
     * @param result the result of aft
     * @param extCode extra code or msg ，default null
     */
    void onResult(String taskId, AIRemoteAftResult result, Object extCode);

    /**
     * Audio upload progress callback
     *
     * @param taskId TaskId
     * @param progress Progress Percentage
     * @param extCode extra code or msg ，default null
     */
    void onUploadProgress(String taskId, double progress, Object extCode);

    /**
     * long-speech recognition Event callback
     *
     * @param taskId TaskID
     * @param eventName event name(should be in (1:"Event for uploading audio file completion"，2:"Event for Pausing the Task"，3:"Event for Task Stopping"))
     * @param extCode extra code or msg ，default null
     */
    void onEvent(String taskId, int eventName, Object extCode);

    /**
     * Task Initialization Callback
     *
     * @param taskId TaskID
     * @param extCode extra code or msg ，default null
     */
    void onInitComplete(String taskId, Object extCode);

    /**
     * File Conversion Error Callback
     *
     * @param taskId TaskID
     * @param errCode error code, see AIAftErrors
     * @param errorInfo error information
     */
    void onError(String taskId, int errCode, String errorInfo);
}
