/*
 * Runs a delete-token request as a TaskApiCall on a PushClient. The constructor serializes the
 * request to JSON for the base call and keeps the request object to pick a minimum version.
 * doExecute first checks the transport error code, then the retCode in the response body, and
 * completes the task with an exception or a null result. Only on success does it pass context, URI
 * and code to DeleteTokenResultHandler.
 */
package com.huawei.hms.opendevice;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.entity.DeleteTokenReq;
import com.huawei.hms.aaid.entity.DeleteTokenResp;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;

public class DeleteTokenTask extends TaskApiCall<PushClient, Void> {

    private DeleteTokenReq deleteTokenReq;

    public DeleteTokenTask(String str, DeleteTokenReq deleteTokenReq, String str2) {
        super(str, JsonUtil.createJsonString(deleteTokenReq), str2);
        this.deleteTokenReq = deleteTokenReq;
    }

    @Override // com.huawei.hms.common.internal.TaskApiCall
    public void doExecute(PushClient pushClient, ResponseErrorCode responseErrorCode, String str, TaskResultSetter<Void> taskResultSetter) {
        // A nonzero transport code ends the call before the response body is parsed.
        if (responseErrorCode.getErrorCode() != 0) {
            HMSLog.e(HmsInstanceId.TAG, CommonUtils.newBuilderWith("DeleteTokenTask failed, ErrorCode: ").append(responseErrorCode.getErrorCode()).toString());
            ErrorEnum fromCode = ErrorEnum.fromCode(responseErrorCode.getErrorCode());
            // Codes that ErrorEnum recognizes use its own ApiException; unknown ones keep the raw
            // code and reason in a Status.
            if (fromCode != ErrorEnum.ERROR_UNKNOWN) {
                taskResultSetter.setException(fromCode.toApiException());
                return;
            } else {
                taskResultSetter.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
                return;
            }
        }
        // With a zero transport code, the retCode parsed into a fresh DeleteTokenResp decides
        // success or failure.
        ErrorEnum fromCode2 = ErrorEnum.fromCode(((DeleteTokenResp) JsonUtil.jsonToEntity(str, new DeleteTokenResp())).getRetCode());
        if (fromCode2 != ErrorEnum.SUCCESS) {
            taskResultSetter.setException(fromCode2.toApiException());
            return;
        }
        // The null result is set before DeleteTokenResultHandler runs with the same error code.
        taskResultSetter.setResult(null);
        DeleteTokenResultHandler.handle(pushClient.getContext(), getUri(), responseErrorCode);
    }

    @Override // com.huawei.hms.common.internal.TaskApiCall
    public int getMinApkVersion() {
        // Multi-sender requests need a higher minimum version than single-sender ones.
        if (this.deleteTokenReq.isMultiSender()) {
            return 50004300;
        }
        return 30000000;
    }
}
