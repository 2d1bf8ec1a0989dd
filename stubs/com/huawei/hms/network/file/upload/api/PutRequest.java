// Stand-in for the network kit file service's PUT upload (com.huawei.hms.network.file.upload.api.PutRequest): the body is
// the files' bytes, one after another.
package com.huawei.hms.network.file.upload.api;

import java.util.List;

public class PutRequest extends BodyRequest {
    PutRequest(Builder builder) {
        super(builder);
    }

    @Override
    String method() {
        return "PUT";
    }

    public static class Builder extends BodyRequest.Builder<Builder> {
        public Builder fileParams(List<FileEntity> files) {
            fileParams.put("", files);
            return this;
        }

        public PutRequest build() {
            return new PutRequest(this);
        }
    }
}
