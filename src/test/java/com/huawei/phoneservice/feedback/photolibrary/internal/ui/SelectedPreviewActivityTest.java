/*
 * Starts the selected-items preview with a two-item selection, passed in a bundle under
 * extra_default_bundle, and a start position. It then checks the pager adapter and the current
 * page. The second test starts the activity with no extras.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The preview of the chosen pictures pages through the selection it is given, from the given position; without a
 * selection it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectedPreviewActivityTest {
    @Test
    public void pagesThroughTheSelectionFromThePosition() {
        ArrayList<MediaItem> selection = new ArrayList<>();
        selection.add(new MediaItem(Uri.parse("content://media/external/images/media/1"), "image/jpeg", "/a.jpg", 10, 0));
        selection.add(new MediaItem(Uri.parse("content://media/external/images/media/2"), "image/png", "/b.png", 20, 0));
        Bundle bundle = new Bundle();
        // The selection goes inside a bundle under state_selection, not directly on the intent.
        bundle.putParcelableArrayList("state_selection", selection);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedPreviewActivity.class)
            .putExtra("extra_default_bundle", bundle)
            .putExtra("position", 1);
        SelectedPreviewActivity activity =
            Robolectric.buildActivity(SelectedPreviewActivity.class, intent).setup().get();
        // Two pages, one for each selected item.
        assertEquals(2, activity.adapter.getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The adapter keeps the selection's order, so index 1 is the second item added.
        assertEquals("/b.png", activity.adapter.items.get(1).filePath);
    }

    @Test
    public void closesWithoutASelection() {
        // No bundle and no position extra at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedPreviewActivity.class);
        SelectedPreviewActivity activity =
            Robolectric.buildActivity(SelectedPreviewActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
