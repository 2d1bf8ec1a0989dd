/*
 * Callback contract for a submission's result and for requesting a permission with a code.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

public interface SdkProblemListener {
    void onSubmitResult(int resultCode, String message, String problemId, String srCode, String parentId);

    void onPermissionRequest(String permission, int requestCode);
}
