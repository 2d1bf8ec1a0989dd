package com.huawei.hms.videoeditor.apk.support;

/**
 * Whether HaReporter first checks the user's consent to the experience programme (the device's analytics state)
 * before reporting.
 */
public class OobeChecker {
    /**
     * The device's analytics state last read (1 = consented).
     */
    public static int analyticsState = 0;

    public final Logger2 logger;

    public boolean oobeCheckEnabled;

    public OobeChecker(Logger2 logger) {
        this.logger = logger;
    }
}
