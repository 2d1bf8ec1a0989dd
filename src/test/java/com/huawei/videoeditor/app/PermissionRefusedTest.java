/*
 * Checks what the editor does when storage is not granted, and when it is granted later. With no
 * grant the activity requests two permissions and has no player. A denial fed through
 * onRequestPermissionsResult makes it start PermissionRequestActivity for a result. In the second
 * test the denial is followed by pausing and stopping, granting both permissions as the settings
 * page would, and restarting and resuming; the player must then exist.
 */
package com.huawei.videoeditor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Without storage access the editor asks for it, and a refusal leads to PermissionRequestActivity.
 */
@RunWith(OldEditorTestRunner.class)
public class PermissionRefusedTest {
    @Test
    public void refusedStorageOpensThePermissionPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No grantPermissions call here, so the activity's permission check fails and it asks.
        Intent intent = EditActivityStartTest.editIntent(app);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

        // No player yet, so the editor was not started.
        assertNull(activity.getPlayer());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The request must ask for exactly two permissions.
        assertEquals(2, asked.length);
        // Both answers are denials, given in the order the permissions were asked for.
        activity.onRequestPermissionsResult(1000, asked,
            new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // The permission page must be started for a result, not with a plain startActivity.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PermissionRequestActivity.class.getName(), started.getComponent().getClassName());
        assertNull(activity.getPlayer());
    }

    @Test
    public void storageGrantedInSettingsStartsTheEditorOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<EditActivity> controller =
            Robolectric.buildActivity(EditActivity.class, EditActivityStartTest.editIntent(app)).setup();
        EditActivity activity = controller.get();
        activity.onRequestPermissionsResult(1000, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Stopping first makes the later restart() and resume() go through the
        // return-to-foreground path.
        controller.pause().stop();

        // The grant happens while the activity is stopped, as it would in the system settings.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.restart().resume();

        // After the restart the editor creates its player, with no new permission answer needed.
        assertNotNull(activity.getPlayer());
    }
}
