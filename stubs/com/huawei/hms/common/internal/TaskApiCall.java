// Stand-in for the mobile services' API call (com.huawei.hms.common.internal.TaskApiCall): what to call and how to read
// the answer; the app's subclasses read it in doExecute.
package com.huawei.hms.common.internal;

import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;

public abstract class TaskApiCall<ClientT extends BaseHmsClient, ResultT> {
    private final String uri;

    private final String requestJson;

    private final String transactionId;

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getMinApkVersion() {
        return 30000000;
    }

    public abstract void doExecute(ClientT client, ResponseErrorCode errorCode, String responseJson,
        TaskResultSetter<ResultT> taskResultSetter);
}
