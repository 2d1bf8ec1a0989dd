/*
 * Checks MenuBackHandlerHelper on two Panel fragments added to one container of a Robolectric
 * activity without a back stack. A back press goes to the topmost panel only. When that panel
 * refuses, the press is still reported as handled and nothing is removed; when it agrees, it is
 * removed. Once no panel is left, the helper reports the press as unhandled and reports no
 * fragment shown.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.event;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuBackHandlerHelperTest {
    /**
     * A fragment whose answer to a menu back press is the mayClose flag, which the test sets
     * between presses.
     */
    public static class Panel extends Fragment implements MenuBackHandler {
        boolean mayClose = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public boolean onMenuBackPressed() {
            return mayClose;
        }
    }

    @Test
    public void backClosesOnlyTheTopPanelThatAgrees() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A generated id lets fragments be added to the container by id.
        container.setId(View.generateViewId());
        ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(container);
        FragmentManager manager = activity.getSupportFragmentManager();
        Panel first = new Panel();
        Panel second = new Panel();
        // Panels are shown as the menu delegate shows them: added without a back stack.
        manager.beginTransaction().add(container.getId(), first).commitNow();
        manager.beginTransaction().add(container.getId(), second).commitNow();

        second.mayClose = false;
        // The press is handled although the top panel refused, and both panels remain.
        assertTrue(MenuBackHandlerHelper.handleBackPressed(manager));
        assertEquals(2, manager.getFragments().size());

        second.mayClose = true;
        assertTrue(MenuBackHandlerHelper.handleBackPressed(manager));
        assertEquals(1, manager.getFragments().size());
        assertSame(first, manager.getFragments().get(0));
        assertTrue(MenuBackHandlerHelper.hasFragmentShow(manager));

        // The remaining panel agrees by default and is removed; the next press finds no panel.
        assertTrue(MenuBackHandlerHelper.handleBackPressed(manager));
        assertFalse(MenuBackHandlerHelper.handleBackPressed(manager));
        assertFalse(MenuBackHandlerHelper.hasFragmentShow(manager));
    }
}
