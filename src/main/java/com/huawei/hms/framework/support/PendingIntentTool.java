/*
 * Stores, fetches and removes PendingIntent objects held by an external content provider, reached
 * through ContentResolver.call on a URI built from HmsCoreUtil's provider prefix. Each entry is
 * keyed by this app's module name together with the caller's request code. get, set and remove
 * build the same request Bundle and need FrameworkApi.VERSION.RUNTIME_INT of at least 6; otherwise
 * they throw ApiNotSupportException.
 */
package com.huawei.hms.framework.support;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

public class PendingIntentTool {
    /**
     * Returned by set and remove when no ContentResolver or no reply Bundle is available.
     */
    private static final int ERROR_UNKNOWN = -1;
    private static final String ITEM_VALUE = "ITEM_VALUE";
    private static final String METHOD_GET_ITEM = "getItem";
    private static final String METHOD_REMOVE_ITEM = "removeItem";
    private static final String METHOD_SET_ITEM = "setItem";
    private static final String MODULE_NAME = "MODULE_NAME";
    /**
     * Minimum runtime version checked by get, set and remove; below it each throws.
     */
    private static final int PENDING_INTENT_MIN_RUNTIME_API_LEVEL = 6;
    private static final String REQUEST_CODE = "REQUEST_CODE";
    private static final String RETURN_CODE = "KEY_ERROR_CODE";
    private static final String TAG = "PendingIntentTool";

    /**
     * Returns the PendingIntent from the reply's ITEM_VALUE entry, or null if the ContentResolver
     * or the reply is missing.
     */
    public static PendingIntent get(Context context, int requestCode) throws ApiNotSupportException {
        if (FrameworkApi.VERSION.RUNTIME_INT >= PENDING_INTENT_MIN_RUNTIME_API_LEVEL) {
            Uri providerUri = getProviderUri();
            Bundle bundle = new Bundle();
            bundle.putString(MODULE_NAME, getModuleName(context));
            bundle.putInt(REQUEST_CODE, requestCode);
            if (context.getContentResolver() == null) {
                Log.w(TAG, "unknown error: cannot get ContentResolver");
                return null;
            }
            Bundle reply = context.getContentResolver().call(providerUri, METHOD_GET_ITEM, (String) null, bundle);
            if (reply != null) {
                return (PendingIntent) reply.getParcelable(ITEM_VALUE);
            }
            return null;
        }
        throw new ApiNotSupportException("unsupported runtimeKit version");
    }

    /**
     * Keeps only the text after the last dot, e.g. "com.example.editor" gives "editor"; a name
     * with no dot, or whose only dot is at index 0, is returned unchanged.
     */
    private static String getModuleName(Context context) {
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }
        int lastDot = packageName.lastIndexOf(".");
        if (lastDot > 0) {
            packageName = packageName.substring(lastDot + 1);
        }
        return packageName;
    }

    private static Uri getProviderUri() {
        return Uri.parse((CommonUtils.newBuilderWith("content://").append(HmsCoreUtil.getProviderPrefix()) + ".runtimekit.kitcontainerservice.KitProcessAgentCoreProvider/").toString());
    }

    /**
     * Returns the provider's KEY_ERROR_CODE from the reply; Bundle.getInt gives 0 if the reply
     * lacks that key.
     */
    public static int remove(Context context, int requestCode) throws ApiNotSupportException {
        if (FrameworkApi.VERSION.RUNTIME_INT >= PENDING_INTENT_MIN_RUNTIME_API_LEVEL) {
            Uri providerUri = getProviderUri();
            Bundle bundle = new Bundle();
            bundle.putString(MODULE_NAME, getModuleName(context));
            bundle.putInt(REQUEST_CODE, requestCode);
            if (context.getContentResolver() == null) {
                Log.w(TAG, "unknown error: cannot get ContentResolver");
                return ERROR_UNKNOWN;
            }
            Bundle reply = context.getContentResolver().call(providerUri, METHOD_REMOVE_ITEM, (String) null, bundle);
            if (reply != null) {
                return reply.getInt(RETURN_CODE);
            }
            return ERROR_UNKNOWN;
        }
        throw new ApiNotSupportException("unsupported runtimeKit version");
    }

    /**
     * Sends pendingIntent under ITEM_VALUE with the same module and request-code keys that get and
     * remove use, so all three address the same entry.
     */
    public static int set(Context context, int requestCode, PendingIntent pendingIntent) throws ApiNotSupportException {
        if (FrameworkApi.VERSION.RUNTIME_INT >= PENDING_INTENT_MIN_RUNTIME_API_LEVEL) {
            Uri providerUri = getProviderUri();
            Bundle bundle = new Bundle();
            bundle.putString(MODULE_NAME, getModuleName(context));
            bundle.putInt(REQUEST_CODE, requestCode);
            bundle.putParcelable(ITEM_VALUE, pendingIntent);
            if (context.getContentResolver() == null) {
                Log.w(TAG, "unknown error: cannot get ContentResolver");
                return ERROR_UNKNOWN;
            }
            Bundle reply = context.getContentResolver().call(providerUri, METHOD_SET_ITEM, (String) null, bundle);
            if (reply != null) {
                return reply.getInt(RETURN_CODE);
            }
            return ERROR_UNKNOWN;
        }
        throw new ApiNotSupportException("unsupported runtimeKit version");
    }
}
