/*
 * Checks how the template detail model handles a paid template, against a local cloud server.
 * setUp writes a catalogue of one paid template, gold, in paid-column with a three-byte file,
 * starts CloudServer on a free port and points grs.base.url at it; tearDown stops the server and
 * clears the property. The test lists the column through MaterialsCloudDataManager to get the
 * content as the app receives it, passes it to checkDownLoadUrlLiveData and waits with await() for
 * the refusal LiveData. The refusal must carry gold's content id, while the success and
 * template-resource LiveData stay null.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.ui.template.bean.SignData;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A paid template used from the detail page, through the page's model: the purchase check answers unpaid, so the
 * address is refused and the page gets the failure for that template, with nothing downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HVETemplateDetailModelTest {
    /**
     * A fresh directory per test for the server's files and catalogue.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        File materials = new File(data, "materials");
        materials.mkdirs();
        // The template's file exists on the server, so a refusal is not caused by a missing file.
        new File(data, "files").mkdirs();
        Files.write(new File(data, "files/gold.zip").toPath(), new byte[] {1, 2, 3});
        // One entry, gold, in paid-column with "paid" set to true and its file under files/.
        Files.write(new File(materials, "contents.json").toPath(),
            ("[{\"contentId\":\"gold\",\"code\":\"gold\",\"columnId\":\"paid-column\",\"contentName\":\"Gold\","
                + "\"type\":13,\"kind\":\"template\",\"updateTime\":\"1\",\"paid\":true,"
                + "\"file\":\"files/gold.zip\",\"key\":\"secret\"}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Polls until the reference is set or 20000 ms pass, idling the main looper every 20 ms. It
     * returns quietly on timeout, so callers assert non-null afterwards.
     */
    private static void await(AtomicReference<?> value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (value.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPaidTemplateIsRefusedWhenUsed() throws Exception {
        MaterialsCutContentEvent event = new MaterialsCutContentEvent();
        event.setMaterialsColumnId("paid-column");
        event.setMaterialsCount(20);
        AtomicReference<MaterialsCutContent> listed = new AtomicReference<>();
        // onFinish and onUpdate both store the first listed content, so whichever arrives ends the
        // wait; onError stores nothing and the later non-null check fails.
        MaterialsCloudDataManager.getMaterialsByColumnId(event, new MaterialsCallBackListener<MaterialsCutContentResp>() {
            @Override
            public void onFinish(MaterialsCutContentResp response) {
                listed.set(response.getContentList().get(0));
            }

            @Override
            public void onUpdate(MaterialsCutContentResp response) {
                listed.set(response.getContentList().get(0));
            }

            @Override
            public void onError(Exception exception) {
            }
        });
        await(listed);
        assertNotNull(listed.get());

        HVETemplateDetailModel model = new HVETemplateDetailModel(RuntimeEnvironment.getApplication());
        AtomicReference<SignData> refused = new AtomicReference<>();
        // Observed forever because the test has no lifecycle owner; each posted SignData is stored
        // for await() to see.
        model.getDowLoadUrlByCouldSignErrorMsg().observeForever(refused::set);
        model.checkDownLoadUrlLiveData(listed.get(), true, 0);
        await(refused);

        assertNotNull("no refusal", refused.get());
        assertEquals("gold", refused.get().getCutContent().getContentId());
        // Neither a signed address nor template resources may appear for the refused template.
        assertNull(model.getDowLoadUrlByCouldSignMsg().getValue());
        assertNull(model.getTemplateResources().getValue());
    }
}
