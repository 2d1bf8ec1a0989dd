package com.huawei.hms.videoeditor.ui.template.network.delete;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 * Returns the result of a server callback
 *
 */
public class CreatorDeleteResp extends BaseCloudResp {
}
