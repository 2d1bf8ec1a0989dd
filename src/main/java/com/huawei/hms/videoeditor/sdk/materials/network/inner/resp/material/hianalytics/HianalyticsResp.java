package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 * The material server's answer to a usage report.
 */
public class HianalyticsResp extends BaseCloudResp {
}
