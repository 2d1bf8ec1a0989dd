/*
 * Exercises one StickyLiveData taken from HiDataBusUtils.INSTANCE by key. One observer asks for
 * the sticky value and another observes plainly. The test counts what each receives before and
 * after a new value, then removes the event and checks that the same key now yields a new
 * instance.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiDataBusUtilsTest {
    /**
     * Builds a LifecycleOwner whose registry is moved straight to RESUMED, so LiveData treats its
     * observers as active and delivers at once. The registry is made in a field initialiser, where
     * this already refers to the owner.
     */
    private static LifecycleOwner resumedOwner() {
        LifecycleOwner owner = new LifecycleOwner() {
            private final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        return owner;
    }

    @Test
    public void stickyObserverGetsEarlierValuePlainObserverOnlyLaterOnes() {
        HiDataBusUtils.StickyLiveData<Boolean> event = HiDataBusUtils.INSTANCE.with("login_state_test");
        event.setStickyData(true);

        List<Boolean> sticky = new ArrayList<>();
        List<Boolean> plain = new ArrayList<>();
        event.observerSticky(resumedOwner(), true, sticky::add);
        event.observe(resumedOwner(), plain::add);
        // Only the sticky observer gets the value set before it subscribed; the plain observer
        // gets nothing yet.
        assertEquals(1, sticky.size());
        assertEquals(0, plain.size());

        event.setStickyData(false);
        // After the second value both observers receive it, so sticky holds 2 entries and plain
        // holds 1, which is false.
        assertEquals(2, sticky.size());
        assertEquals(1, plain.size());
        assertEquals(Boolean.FALSE, plain.get(0));

        event.remove();
        // After remove, the assertion expects the bus to hand out a different object for the same
        // key.
        assertNotSame(event, HiDataBusUtils.INSTANCE.with("login_state_test"));
    }
}
