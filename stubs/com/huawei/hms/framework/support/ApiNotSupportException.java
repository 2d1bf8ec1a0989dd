// Stand-in for the runtime kit's "API not supported" failure (com.huawei.hms.framework.support.ApiNotSupportException).
package com.huawei.hms.framework.support;

public class ApiNotSupportException extends Exception {
    public ApiNotSupportException(String message) {
        super(message);
    }
}
