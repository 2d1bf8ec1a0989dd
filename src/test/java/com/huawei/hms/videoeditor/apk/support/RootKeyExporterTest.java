/*
 * Checks SecretKeyManager's work key and RootKeyExporter. A 32-byte work key is created and then
 * read back unchanged by a second manager with the same name. Clearing the keys gives a different
 * work key. The exported root key is 32 bytes, repeats for the same inputs, changes when one input
 * changes, and is refused when the first part is empty. AppUtilContext must be initialized before
 * any manager is built.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.sdk.render.SecretKeyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The work key of SecretKeyManager: stored under the root key built from the persisted parts, and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RootKeyExporterTest {
    @Before
    public void setUp() {
        // Runs before every test, so each SecretKeyManager finds the application context already
        // set.
        AppUtilContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void workKeyIsStoredAndReadBack() {
        // The first manager finds no key under "test", so it creates a 32-byte work key.
        byte[] created = new SecretKeyManager(RuntimeEnvironment.getApplication(), "test", false).getWorkKey();
        assertEquals(32, created.length);
        // A second manager finds the encrypted key and decrypts it with the same root key.
        byte[] readBack = new SecretKeyManager(RuntimeEnvironment.getApplication(), "test", false).getWorkKey();
        assertArrayEquals(created, readBack);
    }

    @Test
    public void clearedKeysGiveANewWorkKey() {
        // This manager uses its own name, "other", so its keys do not mix with the "test" keys.
        SecretKeyManager manager = new SecretKeyManager(RuntimeEnvironment.getApplication(), "other", true);
        byte[] first = manager.getWorkKey();
        manager.clearKeys();
        // After clearKeys, the next getWorkKey returns different bytes.
        assertFalse(Arrays.equals(first, manager.getWorkKey()));
    }

    @Test
    public void rootKeyDependsOnEveryPart() {
        // One fixed salt array is used for every call, so only the string parts vary between the
        // calls compared below.
        byte[] salt = new byte[16];
        byte[] key = RootKeyExporter.export("0123456789abcdef", "fedcba9876543210", "a1b2", salt, 32, true);
        assertEquals(32, key.length);
        // The same inputs give the same bytes, so the key can be built again from its stored
        // parts.
        assertArrayEquals(key, RootKeyExporter.export("0123456789abcdef", "fedcba9876543210", "a1b2", salt, 32, true));
        // Only the last character of the third part changes here, and the key changes with it.
        assertFalse(Arrays.equals(key,
            RootKeyExporter.export("0123456789abcdef", "fedcba9876543210", "a1b3", salt, 32, true)));
        // An empty first part is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
            () -> RootKeyExporter.export("", "fedcba9876543210", "a1b2", salt, 32, true));
    }
}
