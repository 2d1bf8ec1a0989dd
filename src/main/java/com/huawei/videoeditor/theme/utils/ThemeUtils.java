/*
 * Reads template data from a theme-manager content provider, reports results back to it, and
 * unpacks the template packages it supplies. Provider access goes through ContentResolver query
 * and call on the AUTHORITY URI. Each provider method returns a neutral value (empty list, false
 * or INITIAL_VERSION) instead of throwing when the context is null or the call throws one of the
 * exceptions it catches. synchronizeWithFile drives the package flow: it decrypts a package into
 * the app's files directory, reports the result code through sendResult, then renames the inner
 * archive and unpacks it with unZipFolder. closeSilently is the shared cleanup for every cursor
 * and stream opened here.
 */
package com.huawei.videoeditor.theme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.videoeditor.theme.MovieTemplateManager;
import com.huawei.videoeditor.theme.data.themebean.VideoTemplateRecord;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * theme manager tools
 */
public class ThemeUtils {
    private static final String TAG = ThemeUtils.class.getSimpleName();
    /**
     * Sentinel used both as the default for a preference that was never stored and as the result
     * of a failed provider query, so those two cases compare equal.
     */
    private static final int INITIAL_VERSION = -1;
    private static final String THEME = "/theme";
    private static final String STORY_TEMPLATE = "storyTemplate";
    private static final String THEME_MANAGER_VERSION = "theme_manager_version";
    private static final String HITOP_ID = "hitop_id";
    private static final String PACKAGE_PATH = "package_path";
    private static final String PACKAGE_NAME = "package_name";
    private static final String TITLE = "title";
    private static final String VERSION = "version";
    private static final String UNIQUE_ID = "uniqueId";
    private static final String TABLE_NAME = "tbl_story_template";
    private static final String LOAD_TIME = "load_time";
    /**
     * Base content URI of the provider; paths such as "/theme" and "/filmtmpl/0/all" are appended
     * to it.
     */
    private static final String AUTHORITY = "content://com.huawei.android.thememanager.ContentProvider";
    private static final int NOT_EXIST_INDEX = -1;

    private ThemeUtils() {
    }

    /**
     * query VideoTemplateRecord list
     *
     * @param context context
     * @return VideoTemplateRecord list
     */
    public static List<VideoTemplateRecord> getVideoTemplateRecords(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        Uri uri = Uri.parse(AUTHORITY + "/filmtmpl/0/all");
        Cursor cursor = null;
        List<VideoTemplateRecord> videoTemplateRecords = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoTemplateRecord videoTemplateRecord = new VideoTemplateRecord();
                    videoTemplateRecord.setHitopId(cursor.getString(cursor.getColumnIndex(HITOP_ID)));
                    videoTemplateRecord.setPackagePath(cursor.getString(cursor.getColumnIndex(PACKAGE_PATH)));
                    videoTemplateRecord.setPackageName(cursor.getString(cursor.getColumnIndex(PACKAGE_NAME)));
                    videoTemplateRecord.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    videoTemplateRecord.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
                    videoTemplateRecord.setId(cursor.getString(cursor.getColumnIndex(UNIQUE_ID)));
                    videoTemplateRecords.add(videoTemplateRecord);
                }
            }
        } catch (SQLException | SecurityException e) {
            SmartLog.e(TAG, "cursor exists error");
        } finally {
            // Runs on both success and caught failure; closeSilently ignores the null cursor left
            // when the query returned none.
            closeSilently(cursor);
        }
        return videoTemplateRecords;
    }

    /**
     * Is it necessary to synchronize online
     *
     * @param context context
     * @return yes|no
     */
    public static boolean isNeedSynchronizeOnline(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(STORY_TEMPLATE, Context.MODE_PRIVATE);
        // Sync is needed whenever the provider's version differs from the stored one. Example:
        // stored 3 and provider 4 gives true; stored 3 with the provider unreachable (-1) also
        // gives true; nothing stored and provider unreachable gives -1 == -1, so false.
        return queryOnlineStoryTemplateVersion(context) != preferences.getInt(THEME_MANAGER_VERSION, INITIAL_VERSION);
    }

    /**
     * Do you support the online highlight film topic function
     *
     * @param context context
     * @return is support
     */
    public static boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        Uri uri = Uri.parse(AUTHORITY + THEME);
        Bundle bundle = null;
        try {
            // ContentResolver.call throws IllegalArgumentException for an unknown authority; it
            // and SecurityException are caught and fall through to the null check below.
            bundle = context.getContentResolver()
                    .call(uri, "theme_filmtmpl_online_enable", null, null);
        } catch (IllegalArgumentException | SecurityException e) {
            SmartLog.e(TAG, "call failed");
        }
        if (bundle == null) {
            return false;
        }
        // Only an explicit 1 enables the feature; a missing key reads as 0 and gives false.
        return bundle.getInt("filmtmpl_enable", 0) == 1;
    }

    /**
     * Parse an XML file into a map of tag names to their text
     *
     * @param fileName XML address
     * @return tag name to text map
     */
    public static Map<String, String> parseXml(String fileName) {
        Map<String, String> resultMap = new HashMap<>();
        // A null or empty path and a missing file both yield an empty map, the same result as a
        // parse failure.
        if (StringUtil.isEmpty(fileName)) {
            return resultMap;
        }
        File templeFile = new File(fileName);
        if (!templeFile.exists()) {
            SmartLog.w(TAG, "xml file:" + fileName + " does not exist");
            return resultMap;
        }
        FileInputStream inputStream = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            inputStream = FileUtil.openInputStream(templeFile);
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            String attributeName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    attributeName = parser.getName();
                    // Advances past the start tag so getText reads the following event: for
                    // <title>Hello</title> the next event is TEXT and "title" maps to "Hello"; for
                    // an empty <title/> it is END_TAG, so "title" maps to null.
                    eventType = parser.next();
                    String text = parser.getText();
                    // A tag name seen again replaces the earlier value, so only the last
                    // occurrence survives.
                    resultMap.put(attributeName, text);
                    // eventType already holds the event after the tag, so continue re-examines it
                    // instead of skipping it; a START_TAG found there is handled on the next pass.
                    continue;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            SmartLog.w(TAG, "parse " + fileName + " failed");
        } finally {
            closeSilently(inputStream);
        }
        return resultMap;
    }

    /**
     * Query online highlights topic versions
     *
     * @param context context
     * @return Theme manager version
     */
    public static int queryOnlineStoryTemplateVersion(Context context) {
        if (context == null) {
            return INITIAL_VERSION;
        }
        Uri uri = Uri.parse(AUTHORITY + THEME);
        Bundle bundle = null;
        try {
            bundle = context.getContentResolver().call(uri, "theme_filmtmpl_change_version", null, null);
        } catch (IllegalArgumentException | SecurityException e) {
            SmartLog.e(TAG, "call failed");
        }
        if (bundle == null) {
            SmartLog.i(TAG, "bundle is null");
            return INITIAL_VERSION;
        }
        // A bundle without the key also reads as INITIAL_VERSION, so callers can't tell a missing
        // version from a failed call.
        return bundle.getInt("filmtmpl_update_version", INITIAL_VERSION);
    }

    /**
     * Send a template application result
     *
     * @param context    context
     * @param resultCode result code of the template application
     * @param hitopId    hitopId
     */
    public static void sendResult(Context context, int resultCode, String hitopId) {
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse(AUTHORITY + THEME);
        Bundle bundle = new Bundle();
        bundle.putString("resultCode", Integer.toString(resultCode));
        bundle.putString("hitopid", hitopId);
        Bundle result = null;
        try {
            result = context.getContentResolver().call(uri, "movie_apply_report", null, bundle);
        } catch (IllegalArgumentException | SecurityException e) {
            SmartLog.e(TAG, "call failed");
        }
        // The reply's content is never read; a null reply is only logged.
        if (result == null) {
            SmartLog.i(TAG, "bundle is null");
        }
    }

    /**
     * Decrypt and decompress the template package and rename it to ZIP
     *
     * @param itemId     item id
     * @param themeMonth name of the output folder
     * @param fileName   hitopId
     * @param context    context
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void synchronizeWithFile(String itemId, String themeMonth, String fileName, Context context) {
        if (context == null || itemId == null || themeMonth == null || fileName == null) {
            return;
        }
        try {
            // themeMonth becomes a directory name under the files dir, so it is checked before any
            // path is built from it.
            if (!FileUtils.filePathIsValid(themeMonth)) {
                SmartLog.i(TAG, "filename is invalidate");
                return;
            }
            File tempPath = new File(context.getFilesDir().getCanonicalPath().concat("/themeManager"));
            if (!tempPath.exists()) {
                // If the directory can't be created, the method returns without decrypting or
                // reporting a result.
                if (!tempPath.mkdirs()) {
                    return;
                }
            }
            String newFileName = context.getFilesDir().getCanonicalPath()
                    .concat("/themeManager/")
                    .concat(themeMonth);
            // Uses the library application context, not the passed one; the int it returns is
            // forwarded unchanged to the provider.
            int result = MovieTemplateManager.decryptAndUnzipResource(
                    HVEEditorLibraryApplication.getContext(), itemId,
                    newFileName, LauncherConfig.APP_PACKAGE_NAME, fileName);
            // The result is reported before fileName is reassigned, so the provider gets the
            // original hitopId, whatever the result code is.
            sendResult(context, result, fileName);

            // From here fileName is the path of the inner "com.huawei.movietemplate" entry.
            // Example: with newFileName /files/themeManager/may, the archive
            // /files/themeManager/may/com.huawei.movietemplate.zip is unpacked into
            // /files/themeManager/may/com.huawei.movietemplate.
            fileName = newFileName.concat("/com.huawei.movietemplate");
            // renameTo returns false when the source file is absent, and the method then stops
            // without unzipping.
            boolean tagName = new File(newFileName + File.separator + "com.huawei.movietemplate")
                    .renameTo(new File(newFileName + File.separator + "com.huawei.movietemplate.zip"));
            if (!tagName) {
                return;
            }
            // Entry names inside the inner archive are decoded as GBK.
            unZipFolder(fileName.concat(".zip"), fileName, "GBK");
        } catch (IOException e) {
            SmartLog.e(TAG, "File not find.");
        }
    }

    /**
     * Decompress a local zip package
     *
     * @param zipFilePath zip file absolute path
     * @param outFilePath Decompress and output the absolute file path
     * @param charsetName charset of the entry names, or null for the default
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void unZipFolder(String zipFilePath, String outFilePath, String charsetName) {
        if (zipFilePath == null || outFilePath == null) {
            return;
        }
        ZipInputStream inZip = null;
        try {
            // A null charset keeps ZipInputStream's default entry-name decoding; a name unknown to
            // Charset.forName throws an unchecked exception that the IOException catch does not
            // take.
            if (charsetName == null) {
                inZip = new ZipInputStream(FileUtil.openInputStream(new File(zipFilePath)));
            } else {
                Charset charset = Charset.forName(charsetName);
                // This Charset constructor of ZipInputStream needs API 24, which matches the
                // method's RequiresApi annotation.
                inZip = new ZipInputStream(FileUtil.openInputStream(new File(zipFilePath)), charset);
            }
            ZipUtils.unzip(inZip, outFilePath);
        } catch (IOException e) {
            SmartLog.e(TAG, "Invalid file");
        } finally {
            closeSilently(inZip);
        }
    }

    /**
     * stream silence close
     *
     * @param closeable Closeable Object to be closed
     */
    public static void closeSilently(Closeable closeable) {
        // A null argument is a no-op, so finally blocks can pass a stream or cursor that was never
        // opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            SmartLog.d(TAG, "close failed. " + closeable);
        }
    }
}
