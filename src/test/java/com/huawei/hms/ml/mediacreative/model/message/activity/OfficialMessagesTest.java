/*
 * Drives the message pages against a local server whose route files answer the official-message
 * list, the unread count and the social-message list. One test lists an official message and taps
 * it, checking that the detail page opens with the intent the list started. Another swaps in an
 * empty list and expects only the empty notice. The third lists a like from another user. Each
 * test builds its activity and then waits on the main looper with waitFor, because the lists fill
 * only after the server answers. Files are written before the activity is built, since the first
 * request goes out during setup.
 */
package com.huawei.hms.ml.mediacreative.model.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.videoeditor.R;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Mine's messages: the server's official messages listed and a tapped one opened in its detail page; the likes
 * others gave.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialMessagesTest {
    /**
     * The one official message the list route returns. Its content text is what the list row and
     * the detail page are both expected to show.
     */
    private static final String MESSAGE = "{\"msgType\":3001,\"msgId\":11,\"readFlag\":0,\"title\":\"Welcome\","
        + "\"content\":\"New effects are out\",\"createTime\":1700000000000}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        File data = folder.newFolder("server-data");
        // The server answers a request path from the file at that path under routes with a .json
        // suffix. The parent folders have to exist before the write.
        File route = new File(data, "routes/v1/petalvideoeditor/up/message/official/list.json");
        route.getParentFile().mkdirs();
        Files.write(route.toPath(), ("{\"messageList\":[" + MESSAGE + "],\"hasMore\":false,\"cursor\":\"\"}")
            .getBytes(StandardCharsets.UTF_8));
        // The unread-count route is given one entry of count 1 so that request also gets an
        // answer.
        File unread = new File(data, "routes/v1/petalvideoeditor/up/message/unread/count.json");
        unread.getParentFile().mkdirs();
        Files.write(unread.toPath(), "{\"list\":[{\"queryType\":3,\"count\":1}]}".getBytes(StandardCharsets.UTF_8));
        File social = new File(data, "routes/v1/petalvideoeditor/up/message/social/list.json");
        social.getParentFile().mkdirs();
        // One social message of type 1 from a user named Ada. LikingActivity is expected to show
        // the name and the abstract text.
        Files.write(social.toPath(), ("{\"messageList\":[{\"type\":1,\"msgId\":21,\"createTime\":1700000000000,"
            + "\"userProfile\":{\"displayName\":\"Ada\"},\"abstractText\":\"liked your tutorial\"}],"
            + "\"hasMore\":false,\"cursor\":\"\"}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Idles the main looper in 100 ms steps of fake time and sleeps 20 ms of real time between
     * checks, for up to 20 seconds. It returns quietly on timeout, so the caller's assertions
     * report the failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The texts a view shows (hidden views show none). */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // The visibility check comes first, so a hidden container drops all of its children's
        // text. That is what lets the empty-page test compare whole pages.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void theServersMessagesAreListedAndOneOpens() throws Exception {
        OfficialActivity official = Robolectric.buildActivity(OfficialActivity.class).setup().get();
        RecyclerView list = official.findViewById(R.id.lists_mine);
        // Waits until the adapter exists and holds at least one item, not only until the list view
        // exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The list is not attached to a sized window, so it is measured and laid out by hand at
        // 1080 by 1920 to make it create its item views and give them a position to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is expected to show the "System message" label along with the message content.
        assertTrue(texts(list).toString(), texts(list).contains("System message")
            && texts(list).contains("New effects are out"));
        // the page under its title bar shows the list alone
        assertEquals(texts(list), texts(official.findViewById(R.id.fragment_official_message)));

        // a tap on the message opens its detail page
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // A down event at 0 ms and an up event at 50 ms at the same point (100, 20) near the top
        // of the list make a tap on the only row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 20, 0));
        // Robolectric records the started intent instead of launching, so the test reads it and
        // builds the detail page itself.
        Intent open = shadowOf(official).getNextStartedActivity();
        assertEquals(MineNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // Building the detail from the recorded intent means it gets exactly the extras the list
        // put in.
        MineNewsDetailActivity detail = Robolectric.buildActivity(MineNewsDetailActivity.class, open).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("New effects are out"));
    }

    @Test
    public void withNoMessagesThePageSaysSo() throws Exception {
        // Overwrites the list file that setUp wrote, before the activity exists, so the first
        // request already gets an empty list.
        Files.write(new File(folder.getRoot(), "server-data/routes/v1/petalvideoeditor/up/message/official/list.json")
            .toPath(), "{\"messageList\":[],\"hasMore\":false,\"cursor\":\"\"}".getBytes(StandardCharsets.UTF_8));
        OfficialActivity official = Robolectric.buildActivity(OfficialActivity.class).setup().get();
        View empty = official.findViewById(R.id.record_no_message_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Because texts skips hidden views, this equality means the empty notice is the only
        // visible text on the page.
        assertEquals(List.of("No messages yet"), texts(official.findViewById(R.id.fragment_official_message)));
    }

    @Test
    public void theLikesOthersGaveAreListed() throws Exception {
        LikingActivity liking = Robolectric.buildActivity(LikingActivity.class).setup().get();
        RecyclerView list = liking.findViewById(R.id.lists_liking);
        // Waits for the liking list's adapter to hold the server's one social message.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).toString(), texts(list).contains("Ada") && texts(list).contains("liked your tutorial"));
    }
}
