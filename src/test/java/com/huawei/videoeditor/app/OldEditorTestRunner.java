package com.huawei.videoeditor.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Properties;

/**
 * Runs a test the way Android starts the older editor (GUIDE.md, program 2): with its own manifest
 * (src/main/old-editor/AndroidManifest.xml, naming VideoEditApplication) and the resource package that the build
 * linked with it, instead of the app's; the host phone's framework is there as {@link HostFramework} stands for it.
 */
public class OldEditorTestRunner extends RobolectricTestRunner {
    private static final String CONFIG = "com/android/tools/test_config_old_editor.properties";

    public OldEditorTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = OldEditorTestRunner.class.getClassLoader().getResourceAsStream(CONFIG)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] withHost = Arrays.copyOf(shadows, shadows.length + 1);
        withHost[shadows.length] = HostFramework.class;
        return withHost;
    }
}
