package com.huawei.hms.ml.mediacreative;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test class that uses Robolectric's native graphics (@GraphicsMode(NATIVE), for a screenshot). Such a
 * test gets a sandbox of its own beside the other tests' in the same JVM, and a JVM loads a native library into
 * one class loader only. So here the classes that load the stand-in native libraries (build/native.sh) run
 * instrumented, as robolectric.properties has the engine's native classes run: their loads do nothing and their
 * native methods return their type's default. The other tests keep the libraries.
 */
public class NativeGraphicsTestRunner extends RobolectricTestRunner {
    public NativeGraphicsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .addInstrumentedClass("com.huawei.hms.videoeditor.common.utils.HmcLog")
            .addInstrumentedClass("com.huawei.hms.videoeditor.hmcbase.HmcBase")
            .addInstrumentedClass("com.huawei.hms.videoeditor.hmcbase.HmcConfig")
            .addInstrumentedClass("com.huawei.wisesecurity.ucs.kms.nativelib.KmsLib")
            .build();
    }
}
