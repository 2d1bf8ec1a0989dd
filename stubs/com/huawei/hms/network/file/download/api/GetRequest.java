// Stand-in for the network kit file service's download request (com.huawei.hms.network.file.download.api.GetRequest):
// fetches the URL into filePath.
package com.huawei.hms.network.file.download.api;

import com.huawei.hms.network.file.api.Request;
import com.huawei.hms.network.file.core.FileManagerException;

public class GetRequest extends Request {
    private final String filePath;

    GetRequest(Builder builder) {
        super(builder);
        this.filePath = builder.filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The size expected before the transfer; -1 when not given.
     */
    public long getFileSize() {
        return -1L;
    }

    /**
     * Bytes a second; 0 for no limit.
     */
    public long getSpeedLimit() {
        return 0L;
    }

    public long getOffset() {
        return 0L;
    }

    public Object getConverter() {
        return null;
    }

    public static class Builder extends Request.Builder<Builder> {
        private String filePath;

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public GetRequest build() throws FileManagerException {
            if (filePath == null || filePath.isEmpty()) {
                throw new FileManagerException("filePath is empty");
            }
            return new GetRequest(this);
        }
    }
}
