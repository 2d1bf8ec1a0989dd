/*
 * Checks KeyStoreManager's key pair life cycle. The key from getUCSPublicKey stays the same across
 * calls, and a login request can be built for a user. After removeUCSKeyPair, the next call yields
 * a different key. AppContext and AppUtilContext are both set to the test application before the
 * manager is fetched.
 */
package com.huawei.hms.videoeditor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyStoreManagerTest {
    @Test
    public void aKeyPairIsKeptUntilRemovedAndThenMadeAnew() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        AppUtilContext.init(context);
        KeyStoreManager manager = KeyStoreManager.getInstance(context);

        String publicKey = manager.getUCSPublicKey();
        assertNotNull(publicKey);
        assertEquals(publicKey, manager.getUCSPublicKey());
        assertNotNull(manager.generateLoginRequestLong("user"));

        // After removal the manager is expected to make a fresh pair on the next call, not return
        // null or the old key.
        manager.removeUCSKeyPair();
        String newKey = manager.getUCSPublicKey();
        assertNotNull(newKey);
        assertNotEquals(publicKey, newKey);
    }
}
