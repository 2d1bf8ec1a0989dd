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
 * Template search, the way the search screen asks its model: with no template cloud answering, the search ends in
 * the screen's error message and the list stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HVESearchMaterialModelTest {
    @Test
    public void searchWithoutTheCloudShowsTheErrorMessage() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // What the app's Application does at its start.
        AppUtilContext.init(application);
        HVEEditorLibraryApplication.setContext(application);
        HVESearchMaterialModel model = new HVESearchMaterialModel(application);

        model.getTemplateListLiveData("cat", 1, 20, 0, 0);

        long deadline = System.currentTimeMillis() + 30_000;
        while (model.getErrorString().getValue() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(application.getString(R.string.result_illegal), model.getErrorString().getValue());
        assertNull(model.getListTMutableLiveData().getValue());
    }
}
