/*
 * Checks the two services declared in the manifest through Robolectric's package manager, then
 * drives each service's callbacks directly. The first test resolves the push messaging action
 * within the app's own package and expects exactly one match, PushService. It then feeds that
 * service a null message, a JSON message and tokens through both onNewToken forms. Apart from the
 * binder checks, nothing is asserted on these calls, so the test passes as long as each one
 * returns normally. The second test builds StartUpService, checks its start mode and null binder,
 * and then destroys it.
 */
package com.huawei.hms.ml.mediacreative.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/**
 * The app's two services as the manifest declares them: the push kit's messaging event reaches PushService, which
 * takes messages and tokens; StartUpService can be started and stopped but not bound.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    @Test
    public void pushMessagesAndTokensReachPushService() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app, so services of the same action in other
        // packages are not counted.
        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, found.size());
        assertEquals(PushService.class.getName(), found.get(0).serviceInfo.name);

        PushService push = Robolectric.buildService(PushService.class, event).create().get();
        // A null message must not throw.
        push.onMessageReceived(null);
        push.onMessageReceived(new RemoteMessage("{\"tutorial\":\"t1\"}"));
        push.onNewToken("token-1");
        push.onNewToken("token-2", null);
        assertNull(push.onBind(event));
    }

    @Test
    public void startUpServiceStartsAndStopsButRefusesBinding() {
        ServiceController<StartUpService> controller = Robolectric.buildService(StartUpService.class).create();
        StartUpService service = controller.get();
        // START_STICKY tells the system to recreate the service after it is killed; the call uses
        // flags 0 and start id 1.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertNull(service.onBind(new Intent()));
        // destroy runs the service's onDestroy, so its teardown runs inside the test too.
        controller.destroy();
    }
}
