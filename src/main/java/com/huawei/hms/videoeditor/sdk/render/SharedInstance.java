package com.huawei.hms.videoeditor.sdk.render;

/**
 * Singleton holder.
 */
public final class SharedInstance extends OaidManager {
    /**
     * 单例对象
     */
    private static final SharedInstance INSTANCE = new SharedInstance();

    /**
     * 不允许通过new产生对象
     */
    private SharedInstance() {
    }

    /**
     * Returns the singleton instance.
     *
     * @return the singleton instance
     */
    public static SharedInstance getInstance() {
        // Created once at class initialization, so every caller gets the same instance without
        // locking.
        return INSTANCE;
    }
}
