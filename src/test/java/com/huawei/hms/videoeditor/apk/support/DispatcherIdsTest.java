/*
 * Drives two screens through their real views to check that each id-based dispatcher runs the
 * handler it is registered for. In the message center, values set on the activity's view model go
 * to its observers, and a click on the select button switches the list to multi-select. In the
 * tutorial search, the clear icon empties the query, hides itself and opens no dialog.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.message.activity.MineNewsActivity;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.OfficeListResp;
import com.huawei.hms.ml.mediacreative.model.message.viewmodel.MessageListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Screens register their observers and clicks as dispatchers built with an id: each id runs the
 * screen's handler for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherIdsTest {
    /** MessagesObserver 0, ErrorStringObserver2 8, MessagesClickListener 1 */
    @Test
    public void messageCenterRunsTheHandlerOfEachId() {
        // setup moves the activity to resumed, so its LiveData observers are active; idling the
        // looper then runs any work they posted.
        MineNewsActivity activity = Robolectric.buildActivity(MineNewsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Asking a ViewModelProvider on the activity gives the view model held in the activity's
        // store, so values set here reach the screen's observers.
        MessageListViewModel viewModel = new ViewModelProvider(activity).get(MessageListViewModel.class);
        View noNetwork = activity.findViewById(R.id.news_nonetwork_layout);
        RecyclerView list = activity.findViewById(R.id.lists_mine);

        // a failed first load shows the no-network page
        viewModel.getErrorMsg().setValue("timeout");
        assertEquals(View.VISIBLE, noNetwork.getVisibility());

        // a page of messages is listed
        OfficeListResp page = new Gson().fromJson("{\"hasMore\":true,\"cursor\":\"2\",\"messageList\":["
            + "{\"msgId\":1,\"title\":\"one\",\"readFlag\":1},{\"msgId\":2,\"title\":\"two\",\"readFlag\":1}]}",
            OfficeListResp.class);
        viewModel.getNewRecordList().setValue(page);
        // Data arriving after the error hides the no-network page again.
        assertEquals(View.GONE, noNetwork.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // the title's select button switches the list to multi-select
        activity.findViewById(R.id.news_select_num).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_select_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.news_title).getVisibility());
    }

    /** ActivityClickHandler 10: the search box's clear icon empties the query (no history dialog) */
    @Test
    public void tutorialSearchClearIconClearsTheQuery() {
        SearchTutorialActivity activity = Robolectric.buildActivity(SearchTutorialActivity.class).setup().get();
        EditText query = activity.findViewById(R.id.search_src_ed);
        // Entering text makes the clear icon visible, which is checked before the click.
        query.setText("transition");
        View clear = activity.findViewById(R.id.del_image);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("", query.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        // No dialog has been shown, so the click only cleared the query.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
