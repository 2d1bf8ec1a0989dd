/*
 * Writes agent log messages to Android's Log under one fixed tag, skipping any message whose
 * priority is below the current level, which starts at INFO. For example, at WARN the warn and
 * both error methods write while info and debug are skipped.
 */
package com.huawei.agconnect.apms;

import android.util.Log;

import com.huawei.agconnect.apms.log.AgentLog;

/**
 * Implementation of {@link AgentLog} to write messages to Android's logging system using {@link Log}
 */
public class AndroidAgentLog implements AgentLog {
    public int level = Log.INFO;
    private static final String tag = "com.huawei.agc.apms";

    public AndroidAgentLog() {

    }

    @Override
    public void debug(String message) {
        // Equality rather than <=, so debug output appears only when the level is exactly DEBUG.
        if (level == Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    @Override
    public void error(String message) {
        if (level <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    @Override
    public void info(String message) {
        if (level <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    @Override
    public void setLevel(int logLevel) {
        // Accepts Android priorities DEBUG through ERROR (3 to 6); anything else throws and leaves
        // the current level unchanged.
        if (logLevel >= Log.DEBUG && logLevel <= Log.ERROR) {
            level = logLevel;
        } else {
            throw new IllegalArgumentException("Log level is not between DEBUG and ERROR");
        }
    }

    @Override
    public void warn(String message) {
        if (level <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    @Override
    public void error(String message, Throwable th) {
        if (level <= Log.ERROR) {
            Log.e(tag, message, th);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }
}
