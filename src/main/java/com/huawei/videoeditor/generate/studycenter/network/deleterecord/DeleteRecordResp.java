/*
 * Empty subclass of BaseCloudResp; the delete converter parses replies into BaseCloudResp directly
 * instead.
 */
package com.huawei.videoeditor.generate.studycenter.network.deleterecord;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 *Response Object
 *
 */
public class DeleteRecordResp extends BaseCloudResp {

    public DeleteRecordResp() {
    }

}
