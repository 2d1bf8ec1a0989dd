package com.huawei.hms.videoeditor.sdk.hianalytics;

/**
 * Whether the engine's analytics reporting is closed, as the app's data-collection switch sets it. isClosed starts
 * false, so events flow until setClosed(true).
 */
public class PetalOmHaManager {
    private volatile boolean isClosed;

    public static PetalOmHaManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean getClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public static class Holder {
        public static final PetalOmHaManager INSTANCE = new PetalOmHaManager();

        private Holder() {
        }
    }
}
