/*
 * Holds a process-wide on/off switch for analytics posting; PetalLogExecutor.postEvent drops every
 * event while getClosed returns true.
 */
package com.huawei.videoeditor.ha;

public class PetalOperationsHaManager {
    private boolean isClosed;

    public static PetalOperationsHaManager getInstance() {
        return Holder.instance;
    }

    public boolean getClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public static class Holder {
        private static PetalOperationsHaManager instance = new PetalOperationsHaManager();

        private Holder() {
        }
    }
}
