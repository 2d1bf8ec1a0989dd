package com.huawei.hms.audioeditor.common.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Tool class that closes resources and logs failures.
 *
 */
@KeepOriginal
public final class CloseUtils {
    private static final String TAG = "CloseUtils";

    /**
     * Close the SQLiteDatabase object.
     *
     * @param database The database.
     */
    public static void close(SQLiteDatabase database) {
        if (null == database) {
            return;
        }

        // Exceptions are logged and never rethrown, so cleanup code can call this without its own
        // try block.
        try {
            database.close();
        } catch (Exception ex) {
            SmartLog.e(TAG, ex.getMessage());
        }
    }

    /**
     * Close the Cursor object and call this function when you do not need to use the Cursor object.
     * <p>
     * A Cursor is a collection of rows from one or more tables in a database.
     *
     * @param cursor The cursor.
     * @see Cursor
     */
    public static void close(Cursor cursor) {
        // Unlike the other overloads, a null cursor is logged as an error instead of being ignored
        // silently.
        if (cursor == null) {
            SmartLog.e(TAG, "cursor is empty");
            return;
        }

        try {
            cursor.close();
        } catch (Exception e) {
            SmartLog.e(TAG, "close cursor has exception:", e);
        }
    }

    /**
     * Closeable can be used as a resource object for IO-related operations.
     * <p>
     * After use is complete, call this method to close the Closeable.
     *
     * @param closeable The closeable.
     */
    public static void close(Closeable closeable) {
        if (null == closeable) {
            return;
        }

        // Both checked and runtime exceptions are caught, so nothing from close reaches the
        // caller.
        try {
            closeable.close();
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Close the HttpURLConnection object and call the close function when you don't need to use it.
     *
     * @param conn The conn.
     */
    public static void close(HttpURLConnection conn) {
        if (null == conn) {
            return;
        }

        // Connections are released by disconnect, since HttpURLConnection is not Closeable.
        try {
            conn.disconnect();
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }

    private CloseUtils() {
    }
}
