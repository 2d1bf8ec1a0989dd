/*
 * Forwards each DelayAnalyzer call to a wrapped analyzer set by wrap. With no target, recordTick
 * does nothing and the getters return -1.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class ProxyHandle extends DelayAnalyzer {
    private DelayAnalyzer target;

    private ProxyHandle() {
    }

    /**
     * This is the only way to build one, since the constructor is private; a null analyzer is
     * accepted.
     */
    public static ProxyHandle wrap(DelayAnalyzer analyzer) {
        ProxyHandle handle = new ProxyHandle();
        handle.target = analyzer;
        return handle;
    }

    @Override
    public long getDelayMillis(String tick) {
        return this.target == null ? -1L : this.target.getDelayMillis(tick);
    }

    @Override
    public void recordTick(String tick) {
        if (this.target != null) {
            this.target.recordTick(tick);
        }

    }

    @Override
    public int getId() {
        return this.target == null ? -1 : this.target.getId();
    }
}
