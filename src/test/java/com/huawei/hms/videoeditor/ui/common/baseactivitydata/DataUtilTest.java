package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.videoeditor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "version over" reminder of a disabled public test version: it cannot be dismissed, the
 * download button leaves it in place, and quit closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {
    @Test
    public void versionOverReminderStaysUntilQuit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DataUtil.versionOverRemindDialog(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView masterTitle = dialog.findViewById(R.id.tv_master_title);
        assertEquals(View.VISIBLE, masterTitle.getVisibility());
        assertEquals(activity.getString(R.string.new_version_found), masterTitle.getText().toString());

        dialog.onBackPressed();
        dialog.findViewById(R.id.tv_allow).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
