/*
 * Callback for a comment cloud request, typed by its BaseCloudResp subclass: onFinish gets the
 * typed response, and onError gets a MaterialsException.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

@KeepOriginal
public interface CommentCallBackListener<T extends BaseCloudResp> {
    void onError(MaterialsException mpException);

    void onFinish(T res);
}
