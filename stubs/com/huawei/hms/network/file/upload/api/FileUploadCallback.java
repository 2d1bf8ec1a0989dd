// Stand-in for the network kit file service's upload callback (com.huawei.hms.network.file.upload.api.FileUploadCallback).
package com.huawei.hms.network.file.upload.api;

import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Request;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;

import java.io.Closeable;

public abstract class FileUploadCallback {
    /**
     * Called before the transfer; the request returned is the one sent.
     */
    public abstract Request onStart(Request request);

    public abstract void onProgress(Request request, Progress progress);

    public abstract void onSuccess(Response<BodyRequest, String, Closeable> response);

    public abstract void onException(Request request, NetworkException exception, Response response);
}
