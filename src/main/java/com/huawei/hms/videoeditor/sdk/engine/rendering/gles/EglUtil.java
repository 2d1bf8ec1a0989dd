package com.huawei.hms.videoeditor.sdk.engine.rendering.gles;

/**
 * This is a tool class.
 */
public class EglUtil {

    /**
     * Deploys a context without a config through native code.
     *
     * @param glVersion value passed to native code
     *
     * @return Return code
     */
    public static native int deployNoConfigContext(long glVersion);

}
