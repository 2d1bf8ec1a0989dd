// Stand-in for the ads kit's request parameters (com.huawei.hms.ads.AdParam), with the kit's error codes.
package com.huawei.hms.ads;

public class AdParam {
    /**
     * Error codes handed to AdListener.onAdFailed.
     */
    public static final class ErrorCode {
        public static final int INNER = 0;

        public static final int INVALID_REQUEST = 1;

        public static final int NETWORK_ERROR = 2;

        public static final int NO_AD = 3;

        private ErrorCode() {
        }
    }

    AdParam() {
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
