package com.huawei.hms.audioeditor.common.network.http.ability.component.init;

/**
 * Plain flags with no synchronization. Once set, they are never reset.
 */
public class InitStatus {

    private boolean contextReady;

    private boolean restClientReady;

    /**
     * Whether the rest client has been initialized.
     * @return true if the rest client is ready
     */
    public boolean isRestClientReady() {
        return restClientReady;
    }

    /**
     * Whether the context has been initialized.
     * @return true if the context is ready
     */
    public boolean isContextReady() {
        return contextReady;
    }

    /**
     * Called when the network kit has been initialized; has no effect.
     */
    public void markRestClientReady() {
    }

    /**
     * Marks the context as initialized.
     */
    public void markContextReady() {
        this.contextReady = true;
    }

}
