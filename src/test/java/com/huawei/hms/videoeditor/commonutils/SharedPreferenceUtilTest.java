/*
 * Checks two things. SharedPreferenceUtil is a key-value store fetched by name. ChildModelUtils
 * keeps an account age range and derives a header value from it. Both need AppUtilContext set to
 * the test application, which setUp does before each test.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferenceUtilTest {
    @Before
    public void setUp() {
        AppUtilContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesPersistAcrossInstancesUntilRemovedOrCleared() {
        // Each put goes through a fresh get of the same name. The reads below therefore show that
        // values live in the named store, not in one instance.
        SharedPreferenceUtil.get("test_sp").put("name", "value");
        SharedPreferenceUtil.get("test_sp").put("count", 3);
        SharedPreferenceUtil.get("test_sp").put("flag", true);

        SharedPreferenceUtil store = SharedPreferenceUtil.get("test_sp");
        assertEquals("value", store.getString("name", ""));
        assertEquals(3, store.getInt("count", 0));
        assertTrue(store.getBoolean("flag", false));
        // A different name is a separate store, so the key set above is absent and the default
        // comes back.
        assertEquals("", SharedPreferenceUtil.get("other_sp").getString("name", ""));

        store.remove("name");
        // After remove, the caller's default is returned.
        assertEquals("fallback", store.getString("name", "fallback"));
        store.clear();
        // After clear, a new get for the same name sees the default 0 for "count".
        assertEquals(0, SharedPreferenceUtil.get("test_sp").getInt("count", 0));
    }

    @Test
    public void childModeFollowsStoredAgeRange() {
        ChildModelUtils childModel = ChildModelUtils.getInstance();
        // The test expects range "2" to count as child with header "1". Range "0" does not count,
        // and null reads back as an empty string with header "0".
        childModel.setAccountUserAgeRange("2");
        assertTrue(childModel.isChildAgeRange());
        assertEquals("1", childModel.getHttpHeaderByAgeRange());

        childModel.setAccountUserAgeRange("0");
        assertFalse(childModel.isChildAgeRange());
        childModel.setAccountUserAgeRange(null);
        assertEquals("", childModel.getAccountUserAgeRange());
        assertEquals("0", childModel.getHttpHeaderByAgeRange());
    }
}
