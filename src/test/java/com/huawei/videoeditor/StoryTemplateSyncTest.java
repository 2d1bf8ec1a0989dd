/*
 * Registers the theme manager content provider and writes one package zip into its template
 * folder. It runs a single online sync of the story template loader, then reads back the unpacked
 * files and the stored database row. The package holds a description.xml and a nested template zip
 * containing template.json.
 */
package com.huawei.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.huawei.android.thememanager.ThemeManagerProvider;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.videoeditor.theme.database.DatabaseManager;
import com.huawei.videoeditor.theme.database.ThemeTemplateDatabaseHelper;
import com.huawei.videoeditor.theme.database.bean.ThemeTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The film templates of the theme manager (its provider's stand-in serves the packages put in its folder) are synced:
 * each package is unpacked under files/themeManager/<title>, its inner template package unzipped, and the template
 * stored with what its description.xml says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryTemplateSyncTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Hands the application context to the editor library's static holder before the loader
        // runs.
        HVEEditorLibraryApplication.setContext(context);
        // Registers the provider under its authority, so content queries to that authority reach
        // it.
        Robolectric.setupContentProvider(ThemeManagerProvider.class, ThemeManagerProvider.AUTHORITY);
    }

    /**
     * Writes one complete entry: its name, then its bytes, then closes it.
     */
    private static void putEntry(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    private void putPackage(String id) throws IOException {
        // The inner template zip is built in memory, and its bytes become an entry in the outer
        // package.
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(inner)) {
            putEntry(out, "template.json", "{}".getBytes(StandardCharsets.UTF_8));
        }
        File folder = ThemeManagerProvider.getTemplateFolder(context);
        // mkdirs returns false when the folder already exists, so the isDirectory check comes
        // first.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        // The file name without .zip, here summer, is the id the template is stored and unpacked
        // under.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, id + ".zip")))) {
            // Gives version 7, layout 1 and capability 3, the values checked after the sync.
            putEntry(out, "description.xml", ("<theme>\n<version>7</version>\n<layout>1</layout>\n"
                + "<capability>3</capability>\n</theme>\n").getBytes(StandardCharsets.UTF_8));
            putEntry(out, "com.huawei.movietemplate", inner.toByteArray());
        }
    }

    @Test
    public void aThemeManagerTemplateIsUnpackedAndStored() throws IOException {
        putPackage("summer");

        // The assertions follow at once, so the sync's work must be done by the time syncOnline
        // returns.
        new StoryTemplateDataLoader(context).syncOnline();

        File dir = new File(context.getFilesDir(), "themeManager/summer");
        // The nested template zip was unzipped into a folder named after its entry.
        assertTrue(new File(dir, "com.huawei.movietemplate/template.json").isFile());
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // Opened just for the query, and closed in the finally block even when an assertion fails.
        databaseManager.openDatabase();
        try {
            ThemeTemplate template = ThemeTemplateDatabaseHelper.queryThemeTemplateById(databaseManager, "summer");
            // The version is stored as text, while layout and capability come back as numbers.
            assertEquals("7", template.getVersion());
            assertEquals(1, template.getLayout());
            assertEquals(3, template.getCapability());
            // The stored local path is the canonical unpack folder with a trailing slash.
            assertEquals(dir.getCanonicalPath() + "/", template.getLocalPath());
        } finally {
            databaseManager.closeDatabase();
        }
    }
}
