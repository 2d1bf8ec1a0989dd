/*
 * Drives AutoPreviewActivity under Robolectric with the editor library started. One test writes a
 * PNG, passes it as a picked MediaData, waits for the preview to load and clicks the auto-template
 * text. It then follows the started intents through AutoSynthesisActivity to ExportActivity. The
 * other test hands a map from Uri to JSON label straight to getHighLightVideoInfo and checks the
 * per-path lookup that results. findText finds a child TextView by its text.
 */
package com.huawei.hms.videoeditor.autotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * One-tap creation as the media picker hands the picked pictures on: the preview builds an auto template from
 * them, and its auto-template button (with no network, no AI model to offer) goes on to the synthesis screen
 * with the same editor and files.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPreviewActivityTest {
    @Test
    public void thePreviewGoesOnToTheSynthesisWithThePickedPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The editor library component and HmcBase are started before any activity is built, so
        // the preview and synthesis screens find them ready.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // Storage access is granted up front, as it would be after the user allowed it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network puts the device offline, which is the case this test covers.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        File image = new File(app.getFilesDir(), "picked.png");
        // A real 64 by 48 solid blue PNG is written to the app's files dir so the preview has a
        // decodable file at the picked path. The quality value has no effect on PNG, which is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData picked = new MediaData();
        picked.setPath(image.getPath());
        picked.setMimeType("image/png");
        ArrayList<MediaData> selected = new ArrayList<>();
        selected.add(picked);
        Intent intent = new Intent(app, AutoPreviewActivity.class);
        // The preview reads the picked media from the "select_result" extra as a parcelable list.
        intent.putParcelableArrayListExtra("select_result", selected);

        AutoPreviewActivity preview = Robolectric.buildActivity(AutoPreviewActivity.class, intent).setup().get();
        // Each round sleeps, letting background work progress, then runs main looper tasks due
        // within the next second. Sixty rounds of 50 ms give about three seconds of wall time.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        View control = preview.findViewById(R.id.bottom_play_control_view);
        // findText searches only the direct children of the play control view. A null result means
        // the button was not found, and the next assertion fails.
        TextView autoTemplate = findText((ViewGroup) control, preview.getString(R.string.play_control_auto_template));
        assertNotNull(autoTemplate);
        autoTemplate.performClick();

        // Returns the intent the click started through the application, or null if nothing was
        // started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AutoSynthesisActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("editor_uuid"));
        // "template_list" carries file paths, and its first entry must be the picked file's path.
        assertEquals(image.getPath(), next.getStringArrayListExtra("template_list").get(0));

        // the synthesis screen builds its templates from the same editor and exports the chosen one
        AutoSynthesisActivity synthesis = Robolectric.buildActivity(AutoSynthesisActivity.class, next).setup().get();
        // The same wait as above, giving the synthesis screen time to build its templates.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        synthesis.findViewById(R.id.tv_save).performClick();
        // Export is started for a result, so its intent is read from the activity's for-result
        // queue rather than the application's started list.
        ShadowActivity.IntentForResult export = shadowOf(synthesis).getNextStartedActivityForResult();
        assertNotNull(export);
        assertEquals(ExportActivity.class.getName(), export.intent.getComponent().getClassName());
        // The uuid handed to export must be the one the preview passed on, so both screens work on
        // one editor.
        assertEquals(next.getStringExtra("editor_uuid"), export.intent.getStringExtra("editor_uuid"));
        assertEquals(102, export.intent.getIntExtra("exportType", 0));
    }

    @Test
    public void eachPickedFileKeepsItsOwnLabel() {
        // Keys are file Uris and values are JSON strings carrying a labelId. A HashMap is
        // Serializable, so it fits putExtra.
        HashMap<Uri, String> labels = new HashMap<>();
        labels.put(Uri.fromFile(new File("/sdcard/DCIM/a.mp4")), "{\"labelId\":1}");
        labels.put(Uri.fromFile(new File("/sdcard/DCIM/b.mp4")), "{\"labelId\":2}");
        Intent intent = new Intent();
        intent.putExtra("labelContents", labels);

        // The activity is built with its constructor, not through Robolectric, because only the
        // parsing method runs here and it needs no lifecycle.
        AutoPreviewActivity preview = new AutoPreviewActivity();
        preview.getHighLightVideoInfo(new SafeIntent(intent));

        // the materials look their labels up by the picked file's path
        assertEquals(1, preview.mLabelInfoHashMap.get("/sdcard/DCIM/a.mp4").getLabelId());
        assertEquals(2, preview.mLabelInfoHashMap.get("/sdcard/DCIM/b.mp4").getLabelId());
    }

    /**
     * Compares with contentEquals, so styled or plain text matches by characters. It returns the
     * first match, or null if there is none, and does not descend into nested groups.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }
}
