/*
 * Response type for both update requests; it adds no fields to BaseCloudResp.
 */
package com.huawei.hms.ml.mediacreative.model.message.cloud.update;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class UpdateMessageResp extends BaseCloudResp {
}
