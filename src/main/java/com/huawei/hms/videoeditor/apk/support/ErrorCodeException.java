/*
 * Checked exception that carries a numeric error code, which the only constructor sets to 100001.
 */
package com.huawei.hms.videoeditor.apk.support;

public class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(String message) {
        super(message);
        this.errorCode = 100001;
    }

    @Override // java.lang.Throwable
    public final String toString() {
        // Produces text such as [errorCode:100001 message:...].
        StringBuilder o = CommonUtils.newStringBuilder("[errorCode:");
        o.append(this.errorCode);
        o.append(" message:");
        o.append(getMessage());
        o.append("]");
        return o.toString();
    }
}
