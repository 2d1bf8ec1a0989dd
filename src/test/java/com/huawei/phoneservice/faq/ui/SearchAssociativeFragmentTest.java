/*
 * Attaches a SearchAssociativeFragment to a bare FragmentActivity and fills its adapter directly.
 * It then drives the list view and the fragment's search and clear methods. The shared click guard
 * is reset before and after each test, so clicks in one test don't affect another.
 */
package com.huawei.phoneservice.faq.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.videoeditor.apk.support.SearchAssociativeItem;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The associative words of a search: a tapped word goes to the keyword listener; a failed search keeps the shown
 * words and clearing empties them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchAssociativeFragmentTest {
    /**
     * The click guard's last click is process-wide: no other test's click counts against this one's, nor this one's
     * against theirs.
     */
    @Before
    @After
    public void resetClickGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field lastClick = NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Zero puts the last click far in the past, so the first item click in a test is not taken
        // as a double click.
        lastClick.setLong(null, 0L);
    }

    @Test
    public void tappedWordGoesToTheListener() {
        SearchAssociativeFragment fragment = open();
        // Two words, so that tapping position 1 has to pick the second word, crop, and not the
        // first.
        fragment.adapter.setData(Arrays.asList(new SearchAssociativeItem("export"), new SearchAssociativeItem("crop")));
        List<String> selected = new ArrayList<>();
        // The listener receives a String, so a method reference to the list's add records each
        // keyword it is given.
        fragment.listener = selected::add;
        // A null view with position 1 and id 1. Only the word at that position reaches the
        // listener.
        fragment.associativeListView.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("crop"), selected);
    }

    @Test
    public void failedSearchKeepsTheWordsAndClearEmptiesThem() {
        SearchAssociativeFragment fragment = open();
        fragment.adapter.setData(Arrays.asList(new SearchAssociativeItem("export")));
        // This search is expected to fail, and the one word set above must still be there
        // afterwards.
        fragment.search("exp");
        assertEquals(1, fragment.associativeListView.getAdapter().getCount());
        fragment.clearResults();
        assertEquals(0, fragment.associativeListView.getAdapter().getCount());
    }

    private static SearchAssociativeFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchAssociativeFragment fragment = new SearchAssociativeFragment();
        // commitNow attaches the fragment synchronously, so its views and its adapter exist when
        // open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
