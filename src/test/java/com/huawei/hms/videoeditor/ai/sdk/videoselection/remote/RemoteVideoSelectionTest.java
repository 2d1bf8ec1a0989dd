/*
 * Checks that RemoteVideoSelection.getFeatureDim answers with the value from the engine delegate
 * held by RemoteVideoSelectionInitializer. The delegate is put into place by reflection, through
 * AbstractInitializer's private field, so no dynamic module has to be loaded. tearDown releases
 * the initializer singleton afterwards.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.remote;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The video selection calls as they reach the engine's delegate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteVideoSelectionTest {
    /**
     * Releasing the singleton after each test keeps the injected delegate from leaking into other
     * tests that use the same initializer.
     */
    @After
    public void tearDown() {
        RemoteVideoSelectionInitializer.getInstance().release();
    }

    @Test
    public void theFeatureDimensionComesFromTheDelegatesDimension() throws Exception {
        // the engine's delegate, as the initializer holds it once the module is loaded
        Field delegate = AbstractInitializer.class.getDeclaredField("mDynamicDelegate");
        delegate.setAccessible(true);
        // getFeatureDim and getFeatureNum return different values (512 and 3), so the assertion
        // shows which of the two the call passes on.
        delegate.set(RemoteVideoSelectionInitializer.getInstance(), new IRemoteVideoSelectionDelegate.Default() {
            @Override
            public int getFeatureDim() {
                return 512;
            }

            @Override
            public int getFeatureNum() {
                return 3;
            }
        });

        // The result must be 512, the delegate's dimension, and not 3, its feature count.
        assertEquals(512, RemoteVideoSelection.getInstance().getFeatureDim(RuntimeEnvironment.getApplication()));
    }
}
