package com.huawei.hms.videoeditor.ui.menu.asset.pip.mixes.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEBlendModeType;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The blend mode menu of a picture-in-picture clip: the picked mode goes on the selected clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicInPicMixFragmentTest {
    private HuaweiVideoEditor editor;

    private AppCompatActivity activity;

    @After
    public void closeEditor() {
        if (activity == null) {
            return;
        }
        UIHWEditorManager.getInstance().removeEditor(activity.hashCode());
        editor.stopEditor();
    }

    @Test
    public void aPickedBlendModeGoesOnTheSelectedClip() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File image = new File(app.getFilesDir(), "pip.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        HVEImageAsset pip = editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());

        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UIHWEditorManager.getInstance().putEditor(activity.hashCode(), editor);
        UIHWEditorManager.getInstance().setSelectedUuid(activity.hashCode(), pip.getUuid());
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.view.View.generateViewId());
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), new PicInPicMixFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView modes = container.findViewById(R.id.rv_mix);
        modes.measure(android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 4000, 400);
        shadowOf(Looper.getMainLooper()).idle();
        // The fifth mode is "screen".
        modes.findViewHolderForAdapterPosition(4).itemView.performClick();

        assertEquals(HVEBlendModeType.SCREEN, pip.getBlendMode());
    }
}
