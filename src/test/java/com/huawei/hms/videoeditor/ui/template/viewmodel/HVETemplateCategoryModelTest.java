package com.huawei.hms.videoeditor.ui.template.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A template category page, the way the page asks its model for its first page: with no template cloud answering,
 * the page gets the service error message (the cloud's failure, not the network's) and no templates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HVETemplateCategoryModelTest {
    @Test
    public void categoryPageWithoutTheCloudShowsTheErrorMessage() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // What the app's Application does at its start.
        AppUtilContext.init(application);
        HVEEditorLibraryApplication.setContext(application);
        HVETemplateCategoryModel model = new HVETemplateCategoryModel(application);

        model.initTemplateListLiveData(0, "templateColumn", true, "", 20);

        long deadline = System.currentTimeMillis() + 30_000;
        while (model.getErrorString().getValue() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(application.getString(R.string.service_illegal), model.getErrorString().getValue());
        assertNull(model.getHVECloudTemplateList().getValue());
    }
}
