package com.huawei.hms.videoeditor.sdk.history;

/**
 * Told how an undo or redo went.
 */
public interface HistoryCallback {
    void success(int actionId, String actionName);

    void onFailed();
}
