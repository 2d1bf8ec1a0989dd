// Stand-in for the network kit file service's upload request (com.huawei.hms.network.file.upload.api.BodyRequest): the
// files it sends, by form name.
package com.huawei.hms.network.file.upload.api;

import com.huawei.hms.network.file.api.Request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BodyRequest extends Request {
    private final Map<String, List<FileEntity>> fileParams;

    protected BodyRequest(Builder<?> builder) {
        super(builder);
        this.fileParams = builder.fileParams;
    }

    public Map<String, List<FileEntity>> getFileParams() {
        return fileParams;
    }

    abstract String method();

    public abstract static class Builder<B extends Builder<B>> extends Request.Builder<B> {
        final Map<String, List<FileEntity>> fileParams = new LinkedHashMap<>();
    }
}
