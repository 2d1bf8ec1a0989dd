// Stand-in for the network kit file service's POST upload (com.huawei.hms.network.file.upload.api.PostRequest): a
// multipart form of the params and the files.
package com.huawei.hms.network.file.upload.api;

import java.util.List;

public class PostRequest extends BodyRequest {
    PostRequest(Builder builder) {
        super(builder);
    }

    @Override
    String method() {
        return "POST";
    }

    public static class Builder extends BodyRequest.Builder<Builder> {
        public Builder fileParams(String key, List<FileEntity> files) {
            fileParams.put(key, files);
            return this;
        }

        public PostRequest build() {
            return new PostRequest(this);
        }
    }
}
