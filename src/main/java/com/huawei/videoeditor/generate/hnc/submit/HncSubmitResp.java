/*
 * Submit response that declares no fields of its own, so everything it holds comes from
 * BaseCloudHncResp.
 */
package com.huawei.videoeditor.generate.hnc.submit;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudHncResp;

public class HncSubmitResp extends BaseCloudHncResp {

}
