// Stand-in for the network kit file service's failure (com.huawei.hms.network.file.api.exception.NetworkException).
package com.huawei.hms.network.file.api.exception;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
