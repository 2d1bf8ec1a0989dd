package com.huawei.hms.videoeditor.sdk.effect;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * An effect whose material folder holds no config.json: the factory finds no material in it and makes no effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectFactoryTest {
    @Test
    public void aMaterialFolderWithoutItsConfigMakesNoEffect() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "effect-without-config");
        folder.mkdirs();
        assertNull(EffectFactory.createEffect(new WeakReference<>(null),
            new HVEEffect.Options("downloaded", "1", folder.getPath())));
    }
}
