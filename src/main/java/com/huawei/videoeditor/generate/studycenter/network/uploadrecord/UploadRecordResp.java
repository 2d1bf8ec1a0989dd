/*
 * Subclass of BaseCloudResp that adds no fields; UploadRecordConverter parses into BaseCloudResp
 * directly.
 */
package com.huawei.videoeditor.generate.studycenter.network.uploadrecord;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class UploadRecordResp extends BaseCloudResp {
}
