/*
 * An SQLException for the data-access layer that can carry a message, a cause, or both. The cause
 * is attached with initCause inside a try block, so a failure there is logged and the constructor
 * still completes.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.database.SQLException;
import android.util.Log;

public final class DaoException extends SQLException {
    private static final long serialVersionUID = -5877937327907457779L;

    public DaoException(String str) {
        super(str);
    }

    /**
     * No message is passed to super here, so getMessage comes from SQLException's no-argument
     * constructor.
     */
    public DaoException(Throwable cause) {
        try {
            // initCause throws if a cause is already set or if the cause is this object. That is
            // caught below rather than escaping the constructor.
            initCause(cause);
        } catch (Throwable failure) {
            Log.e("greenDAO", "Could not set initial cause", failure);
            Log.e("greenDAO", "Initial cause is:", cause);
        }
    }

    public DaoException(String str, Throwable cause) {
        super(str);
        try {
            initCause(cause);
        } catch (Throwable failure) {
            Log.e("greenDAO", "Could not set initial cause", failure);
            Log.e("greenDAO", "Initial cause is:", cause);
        }
    }
}
