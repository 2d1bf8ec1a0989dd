/*
 * Callback pair reporting whether an account operation succeeded or failed.
 */
package com.huawei.hms.videoeditor.ui.action.common;

public interface AccountLister {
    void onSuccess();

    void onError(Exception e);
}
