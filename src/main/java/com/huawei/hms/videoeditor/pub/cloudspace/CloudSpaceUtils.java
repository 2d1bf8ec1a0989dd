/*
 * Builds an explicit intent that opens the cloud storage app's entrance, reads one display string
 * from that app's content provider, and checks whether the app package is installed. The
 * no-argument queryResult fills a two-placeholder selection with the fixed start source and the
 * flag value 1, then delegates to the general overload. That overload queries the fixed provider
 * URI and returns the named column of the first row. It returns an empty string when the context
 * is null, when there is no cursor or no row, or when the query throws before a value is read.
 */
package com.huawei.hms.videoeditor.pub.cloudspace;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class CloudSpaceUtils {
    private static final String CLOUD_SPACE_ACTION = "com.huawei.android.intent.action.otherapp.HICLOUD_ENTTRANCE";

    private static final String CLOUD_SPACE_PACKAGE_NAME = "com.huawei.hidisk";

    // Interface and parameter definitions
    private static final String TAG = "CloudSpaceUtils";

    private static final String CLOUD_SPACE_URI = "content://com.huawei.android.hicloud.provider/display_content_uri_query";

    private static final String COLUMN_NAME = "display_content";

    private static final String URI_PARAMS_START_SOURCE = "startSource";

    private static final String URI_PARAMS_NOTQUERYPHONEFINDER = "notQueryPhoneFinder";

    private static final String CLOUD_SPACE_START_SOURCE = "SOURCE_ID_VIDEOEDITOR_USER";

    public static Intent getCloudSpaceIntent() {
        Intent intent = new Intent();
        intent.setAction(CLOUD_SPACE_ACTION);
        intent.putExtra(URI_PARAMS_START_SOURCE, CLOUD_SPACE_START_SOURCE);
        // Setting the package makes the intent explicit, so only that app can receive the action.
        // Without it, any app declaring the same action could resolve it.
        intent.setPackage(CLOUD_SPACE_PACKAGE_NAME);
        return intent;
    }

    public static String queryResult(Context context){
        String selection = URI_PARAMS_START_SOURCE + " = ? and " + URI_PARAMS_NOTQUERYPHONEFINDER + " = ?";
        // The values bind to the two "?" placeholders in order: start source first, then "1" for
        // the phone finder flag.
        String[] selectionArgs = new String[] {CLOUD_SPACE_START_SOURCE, String.valueOf(1)};
        return queryResult(context, selection, selectionArgs, COLUMN_NAME);
    }

    public static String queryResult(Context context, String selection,String[] selectionArgs,String columnName) {
        if (context == null) {
            return "";
        }
        Cursor cursor = null;
        String valueRes = "";
        Uri callUri = Uri.parse(CLOUD_SPACE_URI);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A null projection asks the provider for all columns, so the requested column is
            // looked up by name afterwards.
            cursor = contentResolver.query(callUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                valueRes = cursor.getString(cursor.getColumnIndex(columnName));
                SmartLog.i(TAG, "[queryResult] valueRes: " + valueRes);
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "[queryResult] RuntimeException error: " + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, "[queryResult] Exception error: " + e.getMessage());
        } finally {
            // Closing in finally releases the cursor on every path, including when reading the
            // column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return valueRes;
    }

    public static boolean isInstallCloudSpace() {
        return PackageUtils.isPackageInstalled(CLOUD_SPACE_PACKAGE_NAME);
    }

}
