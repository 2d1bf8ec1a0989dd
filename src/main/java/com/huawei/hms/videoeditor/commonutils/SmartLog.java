/*
 * Routes leveled log messages to the registered IHveLog sinks, or to android.util.Log when none
 * are registered, joining every tag to the "HVE-" prefix. Each public d, e, i and w overload first
 * checks whether there is anything to print. It then builds the text with one of the two getLogMsg
 * helpers and calls writeLog with the matching Log priority. Most overloads that take a Throwable
 * first copy it through getNewThrowable into a ThrowableWrapper chain whose messages are run
 * through StringUtil.obscure before the stack trace is rendered. Debug output is gated on
 * IS_DEBUGGABLE, a compile-time false constant, so the d overloads write nothing.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@KeepOriginal
public class SmartLog {
    /**
     * As a static final false literal, this constant is resolved at compile time, and the body of
     * every d overload is skipped.
     */
    public static final boolean IS_DEBUGGABLE = false;
    public static final String LOG_FILE_PATH_DEFAULT = "logs";
    public static final int LOG_FILE_NUM_DEFAULT = 15;
    public static final int LOG_FILE_SIZE_DEFAULT = 4 * 1024 * 1024;
    private static final String TAG = "HVE-";
    private static final Pattern M_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");


    /**
     * Holds the registered sinks in insertion order; while the list is empty, writeLog falls back
     * to Log.println.
     */
    private static List<IHveLog> sLogImpList = new ArrayList<>();

    /**
     * Ignores null sinks and sinks already present (by equals, via List.contains), so registering
     * the same instance twice does not write every line twice.
     */
    public static void addLogImpl(IHveLog logImpl) {
        if (logImpl == null) {
            return;
        }
        if (sLogImpList.contains(logImpl)) {
            return;
        }
        sLogImpList.add(logImpl);
    }

    /**
     * A copy of a Throwable that reports the owner's class name but carries its own message and
     * cause, both set by getNewThrowable. Log.getStackTraceString therefore renders this message
     * and cause instead of the owner's.
     */
    public static class ThrowableWrapper extends Throwable {
        private static final long serialVersionUID = 7129050843360571879L;


        private Throwable thisCause;


        private String message;


        private Throwable ownerThrowable;

        public ThrowableWrapper(Throwable owner) {
            this.ownerThrowable = owner;
        }

        @Override
        public String toString() {
            // A wrapper built without an owner prints as an empty string.
            if (ownerThrowable == null) {
                return "";
            }
            String result = ownerThrowable.getClass().getName();
            if (message != null) {
                String prefix = LogMessageBuilder2.concat(result, ": ");
                // If the message already begins with the prefix built by LogMessageBuilder2.concat
                // from the class name and ": ", the message is used as is, so the class name is
                // not printed twice.
                if (message.startsWith(prefix)) {
                    result = message;
                } else {
                    result = CommonUtils.newBuilderWith(prefix)
                        .append(message)
                        .toString();
                }
            }
            return result;
        }

        @Override
        public Throwable getCause() {
            // A wrapper whose cause is itself reports no cause, matching how Throwable treats a
            // self-cause.
            return (thisCause == this ? null : thisCause);
        }

        @Override
        public String getMessage() {
            return message;
        }

        /**
         * Unlike initCause, this setter can be called any number of times and accepts any value.
         */
        public void setCause(Throwable cause) {
            thisCause = cause;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUGGABLE) {
            if (!TextUtils.isEmpty(msg)) {
                writeLog(Log.DEBUG, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, false, null));
            }
        }
    }

    public static void d(String tag, String msg, boolean showOnCloud) {
        if (IS_DEBUGGABLE) {
            if (!TextUtils.isEmpty(msg)) {
                writeLog(Log.DEBUG, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, showOnCloud, null));
            }
        }
    }

    public static void d(String tag, String msg, String result) {
        if (IS_DEBUGGABLE) {
            if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(result)) {
                writeLog(Log.DEBUG, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, result, null));
            }
        }
    }

    public static void d(String tag, String msg, String result, Throwable tr) {
        if (IS_DEBUGGABLE) {
            if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(result)) {
                writeLog(Log.DEBUG, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, result, tr));
            }
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (IS_DEBUGGABLE) {
            if (!TextUtils.isEmpty(msg)) {
                writeLog(Log.DEBUG, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, false, getNewThrowable(tr)));
            }
        }
    }

    public static void d(String tag, String msg, Throwable tr, boolean showOnCloud) {
        if (IS_DEBUGGABLE) {
            if (!TextUtils.isEmpty(msg)) {
                writeLog(Log.DEBUG, LogMessageBuilder2.concat(TAG, tag),
                    getLogMsg(msg, showOnCloud, getNewThrowable(tr)));
            }
        }
    }

    /**
     * With no sinks registered, the message goes to Log.println. Otherwise it goes to every
     * registered sink in order, and not to Log.
     */
    private static void writeLog(int priority, String tag, String msg) {
        if (sLogImpList.isEmpty()) {
            Log.println(priority, tag, msg);
            return;
        }
        for (IHveLog logImp : sLogImpList) {
            logImp.writeLog(priority, tag, msg);
        }
    }

    /**
     * Appends msg as given and then result through StringUtil.obscure, with no separator, so
     * callers supply their own punctuation. For example, msg "load failed: " with result R gives
     * "load failed: " followed by the processed R. A non-null tr adds a newline and its full stack
     * trace.
     */
    private static String getLogMsg(String msg, String result, Throwable tr) {
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg);
        }
        if (!TextUtils.isEmpty(result)) {
            sb.append(StringUtil.obscure(result));
        }
        if (tr != null) {
            sb.append('\n');
            sb.append(Log.getStackTraceString(tr));
        }
        return sb.toString();
    }

    /**
     * showOnCloud decides whether msg goes through StringUtil.obscure; with false it is appended
     * unchanged. The stack trace of tr, when present, follows on a new line.
     */
    private static String getLogMsg(String msg, boolean showOnCloud, Throwable tr) {
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(msg)) {
            if (showOnCloud) {
                sb.append(StringUtil.obscure(msg));
            } else {
                sb.append(msg);
            }
        }
        if (tr != null) {
            sb.append('\n');
            sb.append(Log.getStackTraceString(tr));
        }
        return sb.toString();
    }

    /**
     * Builds a parallel chain of ThrowableWrapper objects, one for each link in tr's cause chain.
     * Each wrapper holds the original link's stack trace and its message passed through
     * StringUtil.obscure. The head wrapper is returned, so the printed stack trace shows every
     * level with processed messages. A null tr gives null, and the log text then has no stack
     * trace.
     */
    private static Throwable getNewThrowable(Throwable tr) {
        if (tr == null) {
            return null;
        }
        Throwable oldThrowable = tr;
        ThrowableWrapper newThrowable = new ThrowableWrapper(oldThrowable);
        // parentThrowable trails one link behind, so each new wrapper is attached to the previous
        // one through setCause.
        ThrowableWrapper parentThrowable = newThrowable;
        newThrowable.setStackTrace(oldThrowable.getStackTrace());
        newThrowable.setMessage(StringUtil.obscure(oldThrowable.getMessage()));
        do {
            oldThrowable = oldThrowable.getCause();
            // The loop ends when the original chain runs out of causes.
            if (oldThrowable == null) {
                break;
            }
            ThrowableWrapper newCause = new ThrowableWrapper(oldThrowable);
            newCause.setStackTrace(oldThrowable.getStackTrace());
            newCause.setMessage(StringUtil.obscure(oldThrowable.getMessage()));
            parentThrowable.setCause(newCause);
            parentThrowable = newCause;
        } while (true);
        return newThrowable;
    }

    public static void e(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.ERROR, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, false, null));
        }
    }

    public static void e(String tag, String msg, boolean showOnCloud) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.ERROR, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, showOnCloud, null));
        }
    }

    /**
     * Logs when either msg or result is non-empty; the result text goes through StringUtil.obscure
     * and is appended after msg.
     */
    public static void e(String tag, String msg, String result) {
        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(result)) {
            writeLog(Log.ERROR, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, result, null));
        }
    }

    public static void e(String tag, String msg, String result, Throwable tr) {
        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(result)) {
            writeLog(Log.ERROR, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, result, getNewThrowable(tr)));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.ERROR, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, false, getNewThrowable(tr)));
        }
    }

    public static void e(String tag, String msg, Throwable tr, boolean showOnCloud) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.ERROR, LogMessageBuilder2.concat(TAG, tag),
                getLogMsg(msg, showOnCloud, getNewThrowable(tr)));
        }
    }

    public static void i(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.INFO, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg,false, null));
        }
    }

    public static void i(String tag, String msg, boolean showOnCloud) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.INFO, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, showOnCloud,null));
        }
    }

    public static void i(String tag, String msg, String result) {
        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(result)) {
            writeLog(Log.INFO, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, result, null));
        }
    }

    public static void i(String tag, String msg, String result, Throwable tr) {
        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(result)) {
            writeLog(Log.INFO, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, result, getNewThrowable(tr)));
        }
    }

    /**
     * Unlike the e and w forms, the i forms that take a Throwable also log when msg is empty but
     * tr is present. In that case only a leading newline and the stack trace are printed.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (!TextUtils.isEmpty(msg) || tr != null) {
            writeLog(Log.INFO, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, false, getNewThrowable(tr)));
        }
    }

    public static void i(String tag, String msg, Throwable tr, boolean showOnCloud) {
        if (!TextUtils.isEmpty(msg) || tr != null) {
            writeLog(Log.INFO, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, showOnCloud, getNewThrowable(tr)));
        }
    }

    public static void w(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.WARN, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, false, null));
        }
    }

    public static void w(String tag, String msg, boolean showOnCloud) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.WARN, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, showOnCloud, null));
        }
    }

    public static void w(String tag, String msg, String result) {
        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(result)) {
            writeLog(Log.WARN, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, result, null));
        }
    }

    public static void w(String tag, String msg, String result, Throwable tr) {
        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(result)) {
            writeLog(Log.WARN, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, result, getNewThrowable(tr)));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.WARN, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, false, getNewThrowable(tr)));
        }
    }

    public static void w(String tag, String msg, Throwable tr, boolean showOnCloud) {
        if (!TextUtils.isEmpty(msg)) {
            writeLog(Log.WARN, LogMessageBuilder2.concat(TAG, tag), getLogMsg(msg, showOnCloud, getNewThrowable(tr)));
        }
    }

    /**
     * Always false, because IS_DEBUGGABLE is a constant.
     */
    public static boolean isDebuggable() {
        return IS_DEBUGGABLE;
    }
}
