package com.huawei.hms.videoeditor.ui.materialshop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.PooledAccessor;
import com.huawei.hms.videoeditor.common.network.http.ability.component.init.HVIAbilitySDK;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;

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
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The material search as the picker's material tab opens it: the search page comes up through the picker's
 * navigation, a query typed and searched lists the matching materials of the cloud servers' replacement, and a tap
 * on a result not yet downloaded fetches it into the app's materials; system back on the search page, as on the
 * material shop's, returns to the gallery's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialSearchFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the library's start as androidx.startup runs it in a new process: AppInitializer and the network layer keep
        // the first Application they are given for the whole run, which may be an earlier test's
        new HVEEditorLibraryApplication().create(app);
        HVIAbilitySDK.initContext(app);
        AppUtilContext.init(app);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        new File(data, "materials").mkdirs();
        new File(data, "files").mkdirs();
        Files.write(new File(data, "files/sunset.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // two pictures of the shop, each with its preview (ids of their own: the materials database outlives a test,
        // and a material another test downloaded would count as downloaded here)
        String pictures = "";
        for (String name : new String[] {"Sunrise", "Forest"}) {
            String id = name.toLowerCase(Locale.ROOT);
            pictures += (pictures.isEmpty() ? "" : ",") + "{\"contentId\":\"" + id + "\",\"code\":\"" + id
                + "\",\"columnId\":\"shop\",\"contentName\":\"" + name + "\",\"type\":15,\"aspectRatio\":\"1*1\","
                + "\"pictureList\":[{\"url\":\"http://127.0.0.1/" + id + "-preview.png\",\"aspectRatio\":\"1*1\"}],"
                + "\"updateTime\":\"1\",\"file\":\"files/sunset.png\",\"key\":\"k\"}";
        }
        Files.write(new File(data, "materials/contents.json").toPath(),
            ("[" + pictures + "]").getBytes(StandardCharsets.UTF_8));
        // the searches people make most, which the search page offers before a query is typed
        File hot = new File(data, "routes/v1/petalvideoeditor/client/search/hot-query/list.json");
        hot.getParentFile().mkdirs();
        Files.write(hot.toPath(), "{\"queryList\":[{\"query\":\"forest\"}]}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
        MediaPickManager.getInstance().destroy();
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void aQueryListsTheMatchingMaterialsOneIsDownloadedAndBackReturnsToTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaPickActivity picker = Robolectric.buildActivity(MediaPickActivity.class,
            new Intent(app, MediaPickActivity.class)).setup().get();
        picker.findViewById(R.id.title_material_fragment_pick_common).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.search_src_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.searchMaterialFragment,
            Navigation.findNavController(picker, R.id.fragment_media_pick_container).getCurrentDestination().getId());
        Fragment search = picker.getSupportFragmentManager().findFragmentById(R.id.fragment_media_pick_container)
            .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(search instanceof MaterialSearchFragment);

        // the query typed and searched: the pictures' page lists what matches it. The page focuses the field (which
        // hides the results) 400 ms after it opens: the query comes after that, as a user's would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        EditText query = search.getView().findViewById(R.id.search_src_ed);
        query.setText("sun");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((TabLayout) search.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView[] results = new RecyclerView[1];
        assertTrue("nothing found", waitFor(() -> {
            for (Fragment page : PickerScreen.allFragments(picker.getSupportFragmentManager())) {
                if (page instanceof MaterialsSearchContentFragment && page.isResumed() && page.getView() != null) {
                    results[0] = page.getView().findViewById(R.id.recycler);
                    return results[0].findViewHolderForAdapterPosition(0) != null;
                }
            }
            return false;
        }));
        assertEquals(1, results[0].getAdapter().getItemCount());

        // a tap on the result, not yet downloaded, fetches it into the app's materials
        results[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialsLocalDataManager local = new MaterialsLocalDataManager();
        assertTrue("not downloaded",
            waitFor(() -> local.queryMaterialsCutContentById("sunrise").getLocalPath() != null));
        assertTrue(new File(local.queryMaterialsCutContentById("sunrise").getLocalPath()).exists());

        // system back leaves the search for the gallery's page
        NavController pages = Navigation.findNavController(picker, R.id.fragment_media_pick_container);
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.mediaPickFragment, pages.getCurrentDestination().getId());
        // the search page gone, the picker's shared manager no longer calls its results pages
        assertTrue(MediaPickManager.getInstance().sOnSelectItemChangeListenerList.stream()
            .noneMatch(listener -> listener instanceof MaterialsSearchContentFragment));
        // the material tab's shop: system back returns to the gallery's page too, the picker still open
        picker.findViewById(R.id.title_material_fragment_pick_common).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.material_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.fragment_media_pick_container)
            .getChildFragmentManager().getPrimaryNavigationFragment() instanceof MaterialSpaceFragment);
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.mediaPickFragment, pages.getCurrentDestination().getId());
        assertFalse(picker.isFinishing());
        // back on the gallery's page its material tab asks for its columns again (cache, then network, again on an
        // empty answer): all answered before the server stops, none on the network pools nor left for the main looper
        int[] quiet = {0};
        assertTrue("requests left", waitFor(() -> {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || Thread.getAllStackTraces().values().stream()
                .anyMatch(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().equals(PooledAccessor.class.getName())));
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] > 2;
        }));
    }
}
