package com.huawei.hms.ml.mediacreative.model.message.cloud.delete;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class DeleteMessageResp extends BaseCloudResp {
}
