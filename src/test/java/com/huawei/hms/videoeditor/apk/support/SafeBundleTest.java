/*
 * Checks that a SafeBundle built with putFlag reports that key as true through getBoolean, while a
 * key that was never put falls back to the caller's default.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SafeBundleTest {
    @Test
    public void aFlagPutReadsAsSetWhileAnUnsetKeyReadsTheDefault() {
        SafeBundle bundle = new SafeBundle().putFlag("multipleChoice");

        assertTrue(bundle.getBoolean("multipleChoice", false));
        // The default passed is false, so this assertion passes only if nothing is stored under
        // "other".
        assertFalse(bundle.getBoolean("other", false));
    }
}
