/*
 * Exposes two integer capabilities to other apps through call, selected by method name: findDJI
 * answers under the key isFindDJI and getCapability under the key capability. Both values come
 * from private helpers that return constants, so the results are fixed at 1 and 0. Unknown method
 * names get an empty bundle, and the cursor and write operations return null or 0.
 */
package com.huawei.hms.ml.mediacreative.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * A ContentProvider that reports story template capabilities;
 *
 */
public class StoryTemplateProvider extends ContentProvider {
    private static final String TAG = "StoryTemplateProvider";
    private static final String FIND_DJI_NAME = "isFindDJI";
    private static final String GET_CAPABILITY = "getCapability";
    private static final String FIND_DJI_METHOD = "findDJI";
    private static final String CAPABILITY_NAME = "capability";

    private static final String DJI = "DJI";
    private static final String DESCRIPTION_XML = "description.xml";

    private static final int FIND_DJI = 1;
    private static final int NOT_FIND_DJI = 0;
    private static final int CAPABILITY = 0;

    @Override
    public boolean onCreate() {
        SmartLog.i(TAG,"story template provider onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query yields null here, so the values are reachable only through call.
        return null;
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

    @Override
    public Bundle call(String method, String arg1, Bundle extras) {
        Bundle result;
        // Both helpers run on every call, including for unknown methods, because this log line
        // evaluates them before dispatch.
        SmartLog.i(TAG,"call method is:" + method + " findDJI is:" + findDJI() + " capability is:" + getCapability());
        if (FIND_DJI_METHOD.equals(method)) {
            result = new Bundle();
            result.putInt(FIND_DJI_NAME, findDJI());
        } else if (GET_CAPABILITY.equals(method)) {
            result = new Bundle();
            result.putInt(CAPABILITY_NAME, getCapability());
        } else {
            // Bundle.EMPTY is a shared empty instance rather than a new bundle, so a caller sees
            // no keys for an unrecognized method.
            result = Bundle.EMPTY;
        }

        return result;
    }

    private int getCapability(){
        return CAPABILITY;
    }

    /**
     * to check the DJI package find or not; 1 means find the package.
     */
    private int findDJI(){
        // Returns FIND_DJI unconditionally, so the isFindDJI value is always 1.
        return FIND_DJI;
    }

}
