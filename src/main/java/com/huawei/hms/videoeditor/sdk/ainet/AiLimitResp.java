/*
 * Carries the cloud reply for an AI usage query or usage report: the configured monthly limit, the
 * count already used this month, an operation id and an error message. The network layer fills it
 * through the setters, and AiManager casts the generic response to this type before handing it to
 * the caller's listener.
 */
package com.huawei.hms.videoeditor.sdk.ainet;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AiLimitResp extends BaseCloudResp {
    private int configMonthLimit;

    private String errorMsg;

    private int monthUsedCount;

    private int operateId;

    public int getConfigMonthLimit() {
        return configMonthLimit;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getMonthUsedCount() {
        return monthUsedCount;
    }

    public int getOperateId() {
        return operateId;
    }

    public void setConfigMonthLimit(int configMonthLimit) {
        this.configMonthLimit = configMonthLimit;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMonthUsedCount(int monthUsedCount) {
        this.monthUsedCount = monthUsedCount;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }
}
