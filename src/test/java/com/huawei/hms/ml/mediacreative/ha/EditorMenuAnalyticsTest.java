/*
 * Checks, under Robolectric, that a tap on an item of the editor's menu writes exactly one
 * $ModularClick log line, with the item's feature code and its shown name. A static SmartLog sink
 * copies only those lines into a shared list. Each test opens the picture editor and clears the
 * list, so events logged while opening don't count. It then taps items by their keys and reads the
 * lines back in tap order. The editor is closed after each test.
 */
package com.huawei.hms.ml.mediacreative.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A tap on an item of the editor's menu, under the app's Application (which sets click tracking up): the click event
 * goes out under the item's operation code and with its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class EditorMenuAnalyticsTest {
    /**
     * Shared between the static sink and the tests; the list is thread-safe, so the sink can add
     * to it from any thread while a test reads it.
     */
    private static final List<String> LOGS = new CopyOnWriteArrayList<>();

    static {
        // Registered once, when the class loads, so the same sink serves both tests; the filter
        // keeps only click events that the analytics executor logs at their end, so other logging
        // leaves the counts alone.
        SmartLog.addLogImpl((priority, tag, msg) -> {
            if (tag.endsWith("AnalyticsLogExecutor") && msg.startsWith("logEnd: $ModularClick|")) {
                LOGS.add(msg);
            }
        });
    }

    private EditorMenus menus;

    @After
    public void closeEditor() {
        // Stays null when openPictures throws before the assignment, and then there is nothing to
        // close.
        if (menus != null) {
            menus.close();
        }
    }

    @Test
    public void aMenuItemTapSendsItsClickEvent() throws Exception {
        menus = EditorMenus.openPictures();
        LOGS.clear();
        menus.item("MENU_SPEED");
        assertEquals(1, LOGS.size());
        String name = menus.activity.getString(R.string.cut_second_menu_speed_change);
        // the name follows the prefix of its menu (101: the clip menu)
        assertTrue(LOGS.get(0), LOGS.get(0).contains("$FeatureCode:300101204000")
            && LOGS.get(0).contains(name + "|"));
    }

    @Test
    public void splitAndDeleteSendTheirClickEvents() throws Exception {
        menus = EditorMenus.openPictures();
        LOGS.clear();
        menus.item("MENU_SPLIT");
        menus.item("MENU_DELETE");
        // The list is the failure message, so a wrong count shows what was logged; entry 0 is from
        // the split tap and entry 1 from the delete tap, in the order tapped.
        assertEquals(LOGS.toString(), 2, LOGS.size());
        assertTrue(LOGS.get(0), LOGS.get(0).contains("$FeatureCode:" + AutoTrackClick.EDIT_VIDEO_STATE_SPLIT_OP_CODE)
            && LOGS.get(0).contains(menus.activity.getString(R.string.cut_second_menu_severing) + "|"));
        assertTrue(LOGS.get(1), LOGS.get(1).contains("$FeatureCode:" + AutoTrackClick.EDIT_VIDEO_STATE_DELETE_OP_CODE)
            && LOGS.get(1).contains(menus.activity.getString(R.string.cut_second_menu_delete) + "|"));
    }
}
