/*
 * Stand-in for the content provider of the phone's theme manager app
 * (authority "com.huawei.android.thememanager.ContentProvider"), which serves the film (story)
 * templates the video editor syncs. It serves the template packages (zip files) put in its folder
 * <files>/thememanager/filmtmpl: the file name without ".zip" is the template id and title.
 * The packages are served as plain zips, so get_movie_resource hands back no decrypted copy.
 */
package com.huawei.android.thememanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.List;

public class ThemeManagerProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.android.thememanager.ContentProvider";

    private static final String[] COLUMNS = {"hitop_id", "package_path", "package_name", "title", "version", "uniqueId"};

    private static final String ZIP = ".zip";

    /**
     * The folder the served template packages are put in.
     */
    public static File getTemplateFolder(Context context) {
        return new File(context.getFilesDir(), "thememanager" + File.separator + "filmtmpl");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File[] listPackages() {
        File[] files = getTemplateFolder(getContext()).listFiles((dir, name) -> name.endsWith(ZIP));
        return files == null ? new File[0] : files;
    }

    /**
     * filmtmpl/0/all lists every package, filmtmpl/0/{id} the one of that id.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"filmtmpl".equals(segments.get(0))) {
            return null;
        }
        String wanted = segments.get(2);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (File file : listPackages()) {
            String id = file.getName().substring(0, file.getName().length() - ZIP.length());
            if ("all".equals(wanted) || wanted.equals(id)) {
                cursor.addRow(new Object[] {id, file.getAbsolutePath(), getContext().getPackageName(), id,
                    String.valueOf(file.lastModified()), id});
            }
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "theme_filmtmpl_online_enable":
                result.putInt("filmtmpl_enable", 1);
                break;
            case "theme_filmtmpl_change_version":
                long version = 0;
                for (File file : listPackages()) {
                    version = Math.max(version, file.lastModified() / 1000);
                }
                result.putInt("filmtmpl_update_version", (int) version);
                break;
            case "get_movie_resource":
                result.putString("decryptPathUri", "");
                break;
            default:
                // delete_movie_resource and movie_apply_report need no answer.
                break;
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
