/*
 * Builds LauncherActivity with Robolectric and checks its list of activities that declare the
 * debug launcher action and category. From the manifest alone the list holds one row,
 * EditActivity, showing its description. After a matching intent filter for
 * PermissionRequestActivity is added through ShadowPackageManager, the list holds two rows and the
 * added one shows an empty description.
 */
package com.huawei.videolib.app;

import com.huawei.videoeditor.app.OldEditorTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.TextView;

import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The debug launcher lists the activities that declare its action and category: the older editor's manifest
 * declares EditActivity so.
 */
@RunWith(OldEditorTestRunner.class)
public class LauncherActivityTest {
    @Test
    public void listsTheDebugActivities() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertEquals(1, activity.getListAdapter().getCount());
        TextView desc = activity.getListAdapter().getView(0, null, activity.getListView()).findViewById(R.id.desc);
        // The test reads mList directly and takes its order to be the adapter's row order.
        assertEquals("com.huawei.videoeditor.app.EditActivity", activity.mList.get(0).activityInfo.name);
        assertEquals("Open the video editor", desc.getText().toString());
    }

    @Test
    public void listsAnActivityWithoutDescription() {
        ComponentName plain = new ComponentName(RuntimeEnvironment.getApplication(),
                "com.huawei.videoeditor.app.PermissionRequestActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter filter = new IntentFilter("com.huawei.videoeditor.action.LAUNCHER");
        filter.addCategory("com.huawei.videoeditor.category.LAUNCHER");
        // The added filter carries the same action and category the launcher lists by, and is
        // registered before the activity is built so that the list includes it.
        packageManager.addIntentFilterForActivity(plain, filter);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertEquals(2, activity.getListAdapter().getCount());
        // The order of the two rows is not fixed here, so the added activity's row is found by
        // name: 0 if it is first in mList, else 1.
        int row = plain.getClassName().equals(activity.mList.get(0).activityInfo.name) ? 0 : 1;
        TextView desc = activity.getListAdapter().getView(row, null, activity.getListView()).findViewById(R.id.desc);
        // An activity with no description is expected to show an empty string.
        assertEquals("", desc.getText().toString());
    }
}
