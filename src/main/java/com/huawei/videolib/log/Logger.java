/*
 * Wraps android.util.Log so each message goes out under a tag prefixed with "videoedit_" and
 * carries an optional per-instance prefix. Each level method builds the text as prefix plus
 * message, and the Throwable overloads append only the exception's message, not its stack trace.
 */
package com.huawei.videolib.log;

import android.util.Log;

public final class Logger {
    private static final String ROOT = "videoedit_";
    private final String mTag;
    /**
     * Either empty or the caller's prefix plus one space, so pre "Export" with message "done" logs
     * "Export done".
     */
    private String mPre;

    public Logger(String tag) {
        mTag = ROOT + tag;
        mPre = "";
    }

    public Logger(String tag, String pre) {
        mTag = ROOT + tag;
        mPre = pre + ' ';
    }

    public static Logger get(String tag) {
        return new Logger(tag);
    }

    public static Logger get(String tag, String pre) {
        return new Logger(tag, pre);
    }

    private String toString(Throwable e) {
        return e.getMessage();
    }

    public final void d(String msg) {
        Log.d(mTag, mPre + msg);
    }

    /**
     * Logs nothing at all when e is null; the e and i overloads that take a Throwable follow the
     * same rule.
     */
    public final void d(String msg, Throwable e) {
        if (e != null) {
            Log.d(mTag, mPre + msg + "." + e.getMessage());
        }
    }

    public final void d(Throwable e) {
        d(toString(e));
    }

    /**
     * Lets callers gate verbose output on a flag without an if at each call site.
     */
    public final void d(boolean cond, String msg) {
        if(cond) {
            d(msg);
        }
    }

    public final void e(String msg) {
        Log.e(mTag, mPre + msg);
    }

    public final void e(String msg, Throwable e) {
        if (e != null) {
            Log.e(mTag, mPre + msg + "." + e.getMessage());
        }
    }

    public final void e(Throwable e) {
        e(toString(e));
    }

    public final void i(String msg) {
        Log.i(mTag, mPre + msg);
    }

    public final void i(String msg, Throwable e) {
        if (e != null) {
            Log.i(mTag, mPre + msg + "." + e.getMessage());
        }
    }

    public final void i(Throwable e) {
        i(toString(e));
    }

    public final void i(boolean cond, String msg) {
        if(cond) {
            i(msg);
        }
    }

    public final void w(String msg) {
        Log.w(mTag, mPre + msg);
    }

    public final void w(String msg, Throwable e) {
        Log.w(mTag, mPre + msg + "\n" + toString(e));
    }

    public final void w(Throwable e) {
        w(toString(e));
    }
}
