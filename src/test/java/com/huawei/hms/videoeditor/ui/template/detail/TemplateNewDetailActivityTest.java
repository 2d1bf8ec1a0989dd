package com.huawei.hms.videoeditor.ui.template.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

/**
 * The template detail feed as the search list opens it: with no account signed in, a tap on the favourite asks for
 * the sign-in and neither marks the template nor tells the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateNewDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        data = folder.newFolder("server-data");
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theFavouriteWithoutSignInAsksForTheAccount() throws Exception {
        MaterialsCutContent template = new MaterialsCutContent();
        template.setContentId("holiday");
        template.setCode("holiday");
        template.setContentName("Holiday trip");
        template.setAspectRatio("9*16");
        MediaDataManager.getInstance().templateListToFrontData(Collections.singletonList(template));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateNewDetailActivity.class);
        intent.putExtra("HVETemplatePosition", 0);
        intent.putExtra("TEMPLATES_COLOUNM", "local");
        intent.putExtra("template_from", "template_search");
        TemplateNewDetailActivity activity =
            Robolectric.buildActivity(TemplateNewDetailActivity.class, intent).setup().get();
        idle(500);

        ViewPager2 pager = activity.findViewById(R.id.view_pager2);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(page);
        TextView count = page.findViewById(R.id.tv_collect);
        String before = count.getText().toString();
        page.findViewById(R.id.collect_layout).performClick();
        idle(1000);

        // the account picker, for the favourite's sign-in
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals("com.huawei.hms.support.picker.SignInHubActivity", signIn.intent.getComponent().getClassName());
        assertEquals(BasicsDataDelegate.COLLECT_ACTION_BY_LOGIN_CODE, signIn.requestCode);
        assertEquals(before, count.getText().toString());
        assertFalse(new File(data, "records/favorites.json").exists());
    }
}
