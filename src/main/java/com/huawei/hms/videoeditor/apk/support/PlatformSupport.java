/*
 * Chooses the platform-specific helpers once, in a static initializer, based on the java.vm.name
 * system property.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class PlatformSupport {
    /**
     * Only the Dalvik branch sets platformBridge; on every other VM it is null.
     */
    public static PlatformSupport2 executor;
    public static DalvikBridge platformBridge;
    public static EncoderFactory encoderFactory;

    static {
        // If the property is absent, switching on null throws NullPointerException and class
        // initialization fails.
        String vmName = System.getProperty("java.vm.name");
        switch (vmName) {
            case "Dalvik":
                // Android VM
                platformBridge = new DalvikBridge();
                executor = new PlatformSupport2.DefaultMethodPlatform();
                encoderFactory = new EncoderFactory.Standard();
                break;
            case "RoboVM":
                // iOS VM
                platformBridge = null;
                executor = new PlatformSupport2();
                encoderFactory = new EncoderFactory();
                break;
            default:
                // Java VM
                platformBridge = null;
                executor = new PlatformSupport2.NamedParameterPlatform();
                encoderFactory = new EncoderFactory.Standard();
                break;
        }
    }
}
