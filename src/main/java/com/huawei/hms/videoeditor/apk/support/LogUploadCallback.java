/*
 * Handles the HTTP result of an upload-notification request for an UploadController. A network
 * failure finishes with whatever uploadSucceeded already holds and then reports code 400. A
 * response body is parsed with Gson into UploadNotifyResponse. Code 0 sets the controller's
 * success flag and reports 200, another code reports that code with its message, and a null result
 * reports 400. On the response paths reportResult runs before onUploadFinished, while onFailure
 * calls them in the reverse order.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.io.IOException;
import java.util.Objects;

public final class LogUploadCallback implements Callback {
    public final UploadController owner;

    public LogUploadCallback(UploadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Submit submit, Throwable e) {
        owner.onUploadFinished(owner.uploadSucceeded);
        owner.reportResult("notifyUploadSuccess", 400, "failure");
    }

    @Override
    public final void onResponse(Submit submit, Response response) throws IOException {
        UploadController owner = this.owner;
        // Fails with a NullPointerException right away if the callback was built without an owner.
        Objects.requireNonNull(owner);
        Gson gson = new Gson();
        // An IOException while reading the body leaves onResponse before reportResult or
        // onUploadFinished is called.
        String body = StringUtils.byte2Str(response.getBody().bytes());
        UploadNotifyResponse result;
        boolean succeeded;
        try {
            // When parsing throws JsonSyntaxException, the callback reports 400 and finishes with
            // false whatever the flag holds. An empty body makes Gson return null, which ends up
            // in the last branch.
            result = gson.fromJson(body, UploadNotifyResponse.class);
        } catch (JsonSyntaxException e) {
            owner.reportResult("notifyUploadSuccess", 400, "JsonSyntaxException");
            succeeded = false;
            owner.onUploadFinished(succeeded);
            return;
        }
        // Only code 0 sets the flag, and nothing here clears it. A non-zero code after an earlier
        // success therefore still finishes with true.
        if (result != null && result.getCode() == 0) {
            owner.uploadSucceeded = true;
            owner.reportResult("notifyUploadSuccess", 200, "success");
        } else if (result != null) {
            owner.reportResult("notifyUploadSuccess", result.getCode(), result.getMessage());
        } else {
            owner.reportResult("notifyUploadSuccess", 400, "failure");
        }
        succeeded = owner.uploadSucceeded;
        owner.onUploadFinished(succeeded);
    }
}
