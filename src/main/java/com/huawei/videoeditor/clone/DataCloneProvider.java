/*
 * Exposes app preference data to a device-cloning client through a ContentProvider. The client
 * drives the session through call(): a backup query or recover start returns URI lists built by
 * DataCloneUtil. openFile then either streams whole shared_prefs files out read-only or replaces
 * them with incoming content. query and insert move individual term-consent and guide flags as
 * rows of TermTable and GuideTable. Inserts merge with what is already on the device rather than
 * overwrite: booleans are OR-ed or AND-ed, longs keep the larger value, and signing records are
 * unioned or replaced only by a higher version.
 */
package com.huawei.videoeditor.clone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 应用信息备份，恢复类
 */
public class DataCloneProvider extends ContentProvider {
    private static final String TAG = "DataCloneProvider";
    private static final int SHARED_PREFS_CODE = 1;
    /**
     * UriMatcher code for data_to_shared_prefs/<table> URIs, which query and insert serve as rows;
     * the last segment picks TermTable or GuideTable.
     */
    private static final int DATA_TO_SHARED_PREFS_CODE = 2;
    /**
     * Written into the type column by the add*Row helpers; insertTermData compares against the
     * same strings to decide how to parse and merge the value column.
     */
    private static final String KEY_CURSOR_BOOLEAN = "boolean";
    private static final String KEY_CURSOR_LONG = "long";
    private static final String KEY_CURSOR_STRING = "string";
    /**
     * Column order of the term cursor; the ContentValues given to insert are read back by these
     * same column names.
     */
    private static final String[] KEY_CURSOR_COLUM = {"key", "value", "type"};
    /**
     * The guide cursor adds a leading file column because each guide flag lives in its own
     * preferences file.
     */
    private static final String[] GUIDE_KEY_CURSOR_COLUM = {"file", "key", "value", "type"};
    private static final String CURSOR_COLUM_FILE = "file";
    private static final String CURSOR_COLUM_KEY = "key";
    private static final String CURSOR_COLUM_VALUE = "value";
    private static final String CURSOR_COLUM_TYPE = "type";

    /**
     * call() arg: BACKUP_QUERY with this value asks genBackUpDataToSpUri to generate backup data,
     * and any other arg passes false.
     */
    private static final String TYPE_BACKUP = "backup";

    /**
     * call() arg: BACKUP_START with this value replies with this device's version and icon state;
     * any other value reads the peer's info instead.
     */
    private static final String TYPE_RESTORE = "restore";

    /**
     * Both URI list keys are filled with the same list in every reply that sets them.
     */
    private static final String URI_LIST = "uri_list";

    private static final String URI_LIST_NEED_COUNT = "uri_list_need_count";
    private static final String OPEN_FILE_URI_LIST = "openfile_uri_list";

    /**
     * Method names accepted by call(); any other non-empty name is logged and answered with null.
     */
    private static final String BACKUP_QUERY = "backup_query";

    private static final String BACKUP_START = "backup_start";

    private static final String BACKUP_COMPLETE = "backup_complete";

    private static final String BACKUP_RECOVER_START = "backup_recover_start";

    private static final String BACKUP_RECOVER_COMPLETE = "backup_recover_complete";

    /**
     * Bundle keys for the version and icon exchange in BACKUP_START; the outgoing info sits under
     * ability_info, the incoming under new_phone_ability_info.
     */
    private static final String KEY_ABILITY_INFO = "ability_info";
    private static final String KEY_NEW_PHONE_ABILITY_INFO = "new_phone_ability_info";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_SHOW_ICON = "show_icon";
    private static final String KEY_BACKUP_RESULT_VERSION = "version";

    /**
     * Set to true in every recover-start reply, so recovery is never refused here.
     */
    private static final String KEY_RECOVERY_RESULT_PERMITTED = "permit";
    /**
     * Matches only this provider's own authority; other authorities or path shapes give NO_MATCH,
     * and query, insert and openFile then return early.
     */
    private static final UriMatcher URI_MATCHER= new UriMatcher(UriMatcher.NO_MATCH);;
    static {
        URI_MATCHER.addURI("com.huawei.videoeditor.clone.DataCloneProvider", "shared_prefs/*", SHARED_PREFS_CODE);
        URI_MATCHER.addURI("com.huawei.videoeditor.clone.DataCloneProvider", "data_to_shared_prefs/*", DATA_TO_SHARED_PREFS_CODE);
    }
    /**
     * Reads the calling pid and uid of the current binder transaction, so it must run directly
     * inside the IPC entry point. enforcePermission throws SecurityException when the caller lacks
     * the read permission. If no read permission is declared or the context is missing, it only
     * logs and lets the call go on.
     */
    private void checkProviderPermission() {
        Context context = getContext();
        String readPermission = getReadPermission();
        SmartLog.i(TAG, "readPermission: " + readPermission);
        if (context != null && readPermission != null) {
            context.enforcePermission(readPermission, Binder.getCallingPid(), Binder.getCallingUid(), "Permission Denial: reading "
                    + getClass().getName() + " from pid=" + Binder.getCallingPid()
                    + ", uid=" + Binder.getCallingUid() + " requires " + readPermission);
        } else {
            SmartLog.i(TAG, "context or readPermission is null!");
        }
    }

    /**
     * Returns a read-only descriptor for the client to copy from. It returns null, not an
     * exception, when the path is empty, the file is missing or the open fails.
     */
    private ParcelFileDescriptor backupSharedPreference(String filePath) {
        SmartLog.d(TAG, "backupSharedPreference : " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            SmartLog.w(TAG, "backupSharedPreference but file path is null or empty!");
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            SmartLog.w(TAG, "backupSharedPreference but file not exists!");
            return null;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            SmartLog.w(TAG, e.getMessage());
        } catch (Exception e) {
            SmartLog.w(TAG, e.getMessage());
        }
        return parcelFileDescriptor;
    }

    /**
     * Deletes any existing file and creates an empty one before opening it write-only. Because
     * MODE_WRITE_ONLY alone does not truncate, the fresh file makes the incoming stream replace
     * the old content instead of overlaying it. Returns null on an empty path or any I/O failure.
     */
    private ParcelFileDescriptor restoreSharedPreference(String filePath) {
        SmartLog.d(TAG, "restoreSharedPreference : " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            SmartLog.w(TAG, "restoreSharedPreference but file path is null or empty!");
            return null;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                SmartLog.d(TAG, "delete file : " + filePath);
                file.delete();
            }
            file.createNewFile();
            int modes = ParcelFileDescriptor.MODE_WRITE_ONLY;
            parcelFileDescriptor = ParcelFileDescriptor.open(file, modes);
        } catch (FileNotFoundException e) {
            SmartLog.w(TAG, e.getMessage());
        } catch (Exception e) {
            SmartLog.w(TAG, e.getMessage());
        }
        return parcelFileDescriptor;
    }

    /**
     * Keeps only the text after the last slash and places it under the app's data prefix plus
     * shared_prefs. Example: a URI ending in shared_prefs/guide.xml maps to <data
     * prefix>shared_prefs/guide.xml. An empty result makes both file helpers return null.
     */
    private String uriToFilePath(Uri uri) {
        String uriStr = uri.toString();
        String fileName;
        int index = uriStr.lastIndexOf("/");
        if (index < 0) {
            return "";
        }
        fileName = uriStr.substring(index + 1);
        return DataCloneUtil.getDataPrePath(getContext()) + "shared_prefs" + File.separator + fileName;
    }

    /**
     * A missing key reads as the default false, so a row is always added and is exported as
     * "false".
     */
    private void addBooleanRow(MatrixCursor cursor, SharedPreferenceUtil sharedPreferenceUtil, String key) {
        if (cursor == null || sharedPreferenceUtil == null || key == null) {
            SmartLog.w(TAG, "addBooleanRow but params error!");
            return;
        }
        cursor.addRow(new String[] {key, String.valueOf(sharedPreferenceUtil.getBoolean(key, false)), KEY_CURSOR_BOOLEAN });
    }

    /**
     * -1 marks a missing key; any negative value, stored or defaulted, is left out of the cursor.
     */
    private void addLongRow(MatrixCursor cursor, SharedPreferenceUtil sharedPreferenceUtil, String key) {
        if (cursor == null || sharedPreferenceUtil == null || key == null) {
            SmartLog.w(TAG, "addStringRow but params error!");
            return;
        }
        long value;
        value = sharedPreferenceUtil.getLong(key, -1L);
        if (value >= 0) {
            cursor.addRow(new String[]{key, String.valueOf(value), KEY_CURSOR_LONG});
        }
    }

    /**
     * A missing key reads as null and adds no row, but a stored empty string is exported.
     */
    private void addStringRow(MatrixCursor cursor, SharedPreferenceUtil sharedPreferenceUtil, String key) {
        if (cursor == null || sharedPreferenceUtil == null || TextUtils.isEmpty(key)) {
            SmartLog.w(TAG, "addStringRow but params error!");
            return;
        }

        String value;
        value = sharedPreferenceUtil.getString(key, null);
        if (value != null) {
            cursor.addRow(new String[]{key, value, KEY_CURSOR_STRING});
        }
    }

    /**
     * The preferences file is looked up before the null checks, so an empty file name still
     * reaches SharedPreferenceUtil.get. PushControl defaults to true and every other file defaults
     * to false, so a flag missing locally is exported as its default.
     */
    private void addGuideRow(MatrixCursor cursor, String fileName, String key) {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(fileName);
        boolean isNull = cursor == null || sharedPreferenceUtil == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(key);
        if (isNull) {
            SmartLog.w(TAG, "addGuideRow but params is null!");
            return;
        }
        boolean defaultValue = "PushControl".equals(fileName) ? true : false;
        boolean value = sharedPreferenceUtil.getBoolean(key, defaultValue);
        cursor.addRow(new String[] {fileName, key, String.valueOf(value), KEY_CURSOR_BOOLEAN });
    }

    /**
     * Builds the TermTable rows from the terms preferences file; if that file cannot be opened,
     * the cursor has columns but no rows.
     */
    private MatrixCursor createTermCursor() {
        MatrixCursor result = new MatrixCursor(KEY_CURSOR_COLUM);
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            SmartLog.w(TAG, "createTermCursor but sharedPreferenceUtil is null!");
            return result;
        }

        // termsStopServer is always exported first, and when it is true the cursor stops at that
        // single row.
        addBooleanRow(result, sharedPreferenceUtil, "termsStopServer");
        boolean isStop = sharedPreferenceUtil.getBoolean("termsStopServer", false);
        if (isStop) {
            SmartLog.i(TAG, "createTermCursor but is StopTerm!");
            return result;
        }
        // Boolean flags stored under the numeric keys "10218" and "457", followed by
        // ServerFirstOpen, then the per-term strings and cached versions keyed through
        // TermsConstant.
        addBooleanRow(result, sharedPreferenceUtil, String.valueOf(10218));
        addBooleanRow(result, sharedPreferenceUtil, String.valueOf(457));
        addBooleanRow(result, sharedPreferenceUtil, "ServerFirstOpen");
        addStringRow(result, sharedPreferenceUtil, "termsLocalSignedRecord");
        addStringRow(result, sharedPreferenceUtil, TermsConstant.getNeedSignKey(457));
        addStringRow(result, sharedPreferenceUtil, TermsConstant.getNeedSignKey(10218));
        addLongRow(result, sharedPreferenceUtil, TermsConstant.getCacheSignVersionKey(457));
        addLongRow(result, sharedPreferenceUtil, TermsConstant.getCacheSignVersionKey(10218));
        return result;
    }

    /**
     * One row per preferences file and flag pair, sixteen calls in all, each through addGuideRow's
     * default rules; the receiving side merges them with insertGuideData.
     */
    private MatrixCursor createGuideCursor() {
        MatrixCursor result = new MatrixCursor(GUIDE_KEY_CURSOR_COLUM);
        addGuideRow(result, "sketchy_clip_name", "key_sketchy_clip");
        addGuideRow(result, "a_key_piece_info", "a_key_piece_show");
        addGuideRow(result, "advance_keyframe_info", "advance_keyframe_show");
        addGuideRow(result, "advance_cut_to_info", "advance_cut_to_show");
        addGuideRow(result, "advance_zoom_info", "advance_zoom_show");
        addGuideRow(result, "advance_drag_info", "advance_drag_show");
        addGuideRow(result, "advance_order_info", "advance_order_show");
        addGuideRow(result, "advance_sticker_info", "advance_sticker_show");
        addGuideRow(result, "key_filter_guide_info", "key_filter_guide_show");
        addGuideRow(result, "key_filter_guide_editor_show", "key_filter_guide_editor_show");
        addGuideRow(result, "key_filter_guide_editor_info", "key_filter_guide_editor_show");
        addGuideRow(result, "key_filter_guide_create_info", "key_filter_guide_create_show");
        addGuideRow(result, "material_library_info", "material_library_show");
        addGuideRow(result, "advance_background_info", "advance_background_show");
        addGuideRow(result, "export_upload_info", "export_upload_show");
        addGuideRow(result, "PushControl", "PushControl");
        return result;
    }

    /**
     * Merges one TermTable row into the local terms preferences; each insert call carries a single
     * key. It does nothing when SPGuideUtils reports base mode, when the values are null, or when
     * the preferences file cannot be opened. A type other than the three known strings is ignored.
     */
    private void insertTermData(ContentValues contentValues) {
        if (contentValues == null) {
            SmartLog.w(TAG, "insertTermData but ContentValues is null!");
            return;
        }

        if (SPGuideUtils.getInstance().isBaseMode()) {
            SmartLog.i(TAG, "insertTermData is BaseMode return!");
            return;
        }

        String type = contentValues.getAsString(CURSOR_COLUM_TYPE);
        String key = contentValues.getAsString(CURSOR_COLUM_KEY);
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            SmartLog.w(TAG, "insertTermData but sharedPreferenceUtil is null!");
            return;
        }

        if (KEY_CURSOR_BOOLEAN.equals(type)) {
            Boolean value = contentValues.getAsBoolean(CURSOR_COLUM_VALUE);
            if (value == null) {
                return;
            }
            // ServerFirstOpen defaults to true when absent locally, and every other boolean key
            // defaults to false; that default is the old value used in the merge.
            boolean serverFirstModel = "ServerFirstOpen".equals(key);
            boolean oldValue = sharedPreferenceUtil.getBoolean(key, serverFirstModel);
            SmartLog.d(TAG, "insertTermData : key = " + key + " , oldValue = " + value + " , newValue = " + oldValue);
            boolean newValue;
            // ServerFirstOpen and termsStopServer stay true only if both sides are true; other
            // flags become true if either side is. Example: incoming ServerFirstOpen false with no
            // local value (true) gives false, and incoming "10218" true with a local false gives
            // true.
            if (serverFirstModel || "termsStopServer".equals(key)) {
                newValue = value && oldValue;
            } else {
                newValue = value || oldValue;
            }
            sharedPreferenceUtil.put(key, newValue);
            SmartLog.d(TAG, "insertTermData : key = " + key + " , value = " + newValue);
        } else if (KEY_CURSOR_LONG.equals(type)) {
            Long value = contentValues.getAsLong(CURSOR_COLUM_VALUE);
            if (value == null) {
                return;
            }
            // Keeps the larger of the two versions, and a missing local value reads as 0. Example:
            // incoming 3 and local 5 stores 5.
            long oldValue = sharedPreferenceUtil.getLong(key, 0L);
            SmartLog.d(TAG, "insertTermData : key = " + key + " , oldValue = " + value + " , newValue = " + oldValue);
            long maxValue = Math.max(value, oldValue);
            sharedPreferenceUtil.put(key, maxValue);
            SmartLog.d(TAG, "insertTermData : key = " + key + " , value = " + maxValue);
        } else if (KEY_CURSOR_STRING.equals(type)) {
            String value = contentValues.getAsString(CURSOR_COLUM_VALUE);
            if (value == null) {
                return;
            }
            combineLocalSign(key, sharedPreferenceUtil, value);
        }
    }

    /**
     * Merges one string-valued term key. When the local value is empty, the incoming string is
     * stored verbatim. The signed-record list is unioned, and any other key is treated as a single
     * SignInfo whose version decides the winner.
     */
    private void combineLocalSign(String key, SharedPreferenceUtil sharedPreferenceUtil, String value) {
        if(sharedPreferenceUtil == null || TextUtils.isEmpty(key)) {
            SmartLog.w(TAG, "combineLocalSign but sharedPreferenceUtil is null!");
            return;
        }
        String oldValue = sharedPreferenceUtil.getString(key, "");
        SmartLog.d(TAG, "insertTermData : key = " + key + " , oldValue = " + value + " , newValue = " + oldValue);
        if (TextUtils.isEmpty(oldValue)) {
            sharedPreferenceUtil.put(key, value);
            SmartLog.i(TAG, "insertTermData : key = " + key + " , value = " + value);
            return;
        }

        if ("termsLocalSignedRecord".equals(key)) {
            // TreeSet orders and deduplicates by SignInfo's own ordering, so local and incoming
            // records that compare equal collapse into one entry.
            Set<SignInfo> signInfos = new TreeSet<>();
            List<SignInfo> cacheRecord = GsonUtils.fromJson(oldValue, new TypeToken<List<SignInfo>>() {}.getType());
            if (cacheRecord != null && !cacheRecord.isEmpty()) {
                signInfos.addAll(cacheRecord);
            }

            List<SignInfo> signInfoList = GsonUtils.fromJson(value, new TypeToken<List<SignInfo>>() {}.getType());
            if (signInfoList != null && !signInfoList.isEmpty()) {
                signInfos.addAll(signInfoList);
            }

            // If serialisation yields an empty string, the local record is left unchanged.
            String newValue = GsonUtils.toJson(signInfos);
            if (!TextUtils.isEmpty(newValue)) {
                sharedPreferenceUtil.put(key, newValue);
                SmartLog.i(TAG, "insertTermData : key = " + key + " , value = " + newValue);
            }
        } else {
            // JSON that fails to parse gives null and counts as version 0. The incoming value
            // replaces the local one only when its version is strictly higher: local 2 and
            // incoming 3 replaces, while equal versions keep the local value.
            SignInfo oldSignInfo = GsonUtils.fromJson(oldValue, SignInfo.class);
            SignInfo newSignInfo = GsonUtils.fromJson(value, SignInfo.class);
            long oldVersion = oldSignInfo == null ? 0L : oldSignInfo.getVersion();
            long newVersion = newSignInfo == null ? 0L : newSignInfo.getVersion();
            if (newVersion > oldVersion) {
                sharedPreferenceUtil.put(key, value);
                SmartLog.i(TAG, "insertTermData : key = " + key + " , value = " + value);
            }
        }
    }

    /**
     * Merges one GuideTable row into the preferences file named by the row's file column. It uses
     * OR, so a flag that is true on either device ends up true and is never cleared by a restore.
     */
    private void insertGuideData(ContentValues contentValues) {
        if (contentValues == null) {
            SmartLog.w(TAG, "insertGuideData but ContentValues is null!");
            return;
        }
        String fileName = contentValues.getAsString(CURSOR_COLUM_FILE);
        String key = contentValues.getAsString(CURSOR_COLUM_KEY);
        boolean newValue = contentValues.getAsBoolean(CURSOR_COLUM_VALUE);
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(fileName);
        if (sharedPreferenceUtil == null) {
            SmartLog.w(TAG, "insertGuideData but sharedPreferenceUtil is null!");
            return;
        }
        boolean oldValue = sharedPreferenceUtil.getBoolean(key, false);
        sharedPreferenceUtil.put(key, oldValue || newValue);
        SmartLog.d(TAG, "insertGuideData : key = " + key + " , oldValue = " + newValue + " , newValue = " + oldValue + " , resValue = " + (oldValue || newValue));
    }

    /**
     * Replies with the URIs the client should read during backup. An arg of "backup" asks
     * DataCloneUtil to generate the data it needs first; a null or any other arg passes false.
     */
    private Bundle handleBackupQuery(String arg) {
        SmartLog.d(TAG, "backupQuery: thread = " + Thread.currentThread().getName());
        Bundle bundle = new Bundle();
        boolean genDataToSp = TYPE_BACKUP.equals(arg);
       ArrayList<String> uriList = DataCloneUtil.genBackUpDataToSpUri(getContext(),genDataToSp);
        bundle.putStringArrayList(URI_LIST, uriList);
        bundle.putStringArrayList(URI_LIST_NEED_COUNT, uriList);
        SmartLog.d(TAG, "backupQuery: result = "+bundle);
        return bundle;
    }

    /**
     * For "restore", returns this app's version code and icon state nested under ability_info. For
     * any other arg, it reads the peer's version and icon values from info only to log them and
     * returns null.
     */
    private Bundle handleBackupStart(String arg, Bundle info) {
        SmartLog.i(TAG, "handleBackupStart : arg = " + arg);
        if(TYPE_RESTORE.equals(arg)) {
            Bundle result = new Bundle();
            Bundle abilityInfo = new Bundle();
            abilityInfo.putInt(KEY_APP_VERSION, PackageUtils.getVersionCode());
            abilityInfo.putBoolean(KEY_SHOW_ICON, MediaApplication.isShowIcon());
            result.putBundle(KEY_ABILITY_INFO, abilityInfo);
            return result;
        } else {
            if(info == null) {
                return null;
            }
            Bundle newPhoneAbilityInfo = info.getBundle(KEY_NEW_PHONE_ABILITY_INFO);
            if(newPhoneAbilityInfo != null) {
                int appVersion = newPhoneAbilityInfo.getInt(KEY_APP_VERSION, 0);
                boolean showIcon = newPhoneAbilityInfo.getBoolean(KEY_SHOW_ICON, true);
                SmartLog.d(TAG, "newPhoneAppVersion : "+appVersion+" , showIcon : "+showIcon);
            }
        }
        return null;
    }

    private void handleBackupComplete() {
        SmartLog.i(TAG, "handleBackupComplete !");
    }

    /**
     * Returns the URIs the client should fill, without generating backup data. It creates the
     * shared_prefs directory if missing, since restoreSharedPreference's createNewFile needs the
     * parent to exist. It always grants permission to restore.
     */
    private Bundle handleBackupRecoverStart() {
        SmartLog.d(TAG, "BackupRecoverStart: thread = " + Thread.currentThread().getName());
        Bundle bundle = new Bundle();
        ArrayList<String> uriList = DataCloneUtil.genBackUpDataToSpUri(getContext(),false);
        bundle.putStringArrayList(URI_LIST, uriList);
        bundle.putStringArrayList(URI_LIST_NEED_COUNT, uriList);
        String path = DataCloneUtil.getDataPrePath(getContext()) + "shared_prefs";
        File dirSp = new File(path);
        if (!dirSp.exists()) {
            boolean result = dirSp.mkdirs();
            SmartLog.i(TAG, "make sp dir : " + result);
        }
        bundle.putBoolean(KEY_RECOVERY_RESULT_PERMITTED, true);
        SmartLog.d(TAG, "handleBackupRecoverStart: result " + bundle);
        return bundle;
    }

    private void handleBackupRecoverComplete() {
        SmartLog.i(TAG, "handleBackupRecoverComplete");
    }

    @Override
    public boolean onCreate() {
        SmartLog.i(TAG, "onCreate start!");
        return true;
    }

    /**
     * Serves TermTable or GuideTable rows for data_to_shared_prefs URIs. Projection, selection and
     * sort arguments are ignored, and a non-matching URI or unknown table name gives null.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            SmartLog.e(TAG, "query but uri is null or empty!");
            return null;
        }

        SmartLog.i(TAG, "query : uri " + uri);
        int code = URI_MATCHER.match(uri);
        if (code != DATA_TO_SHARED_PREFS_CODE) {
            SmartLog.w(TAG, "query uri not match!");
            return null;
        }

        MatrixCursor cursor = null;
        String uriStr = uri.toString();
        int index;
        String tableName = "";
        // Takes the text after the last separator as the table name, "/" on Android. Example:
        // …/data_to_shared_prefs/GuideTable selects createGuideCursor.
        index = uriStr.lastIndexOf(File.separator);
        if (index >= 0) {
            tableName = uriStr.substring(index + 1);
        }
        if ("TermTable".equals(tableName)) {
            cursor = createTermCursor();
        } else if ("GuideTable".equals(tableName)) {
            cursor = createGuideCursor();
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        SmartLog.i(TAG, "getType : uri " + uri);
        return null;
    }

    /**
     * Routes one row of values to the TermTable or GuideTable merge. It returns the given uri in
     * every case, including a mismatch or an unknown table, so the caller cannot tell from the
     * result whether anything was written.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (uri == null || TextUtils.isEmpty(uri.toString()) || values == null) {
            SmartLog.w(TAG, "insert but uri or content is null!");
            return uri;
        }

        SmartLog.i(TAG, "insert : uri " + uri);
        int code = URI_MATCHER.match(uri);
        if (code != DATA_TO_SHARED_PREFS_CODE) {
            SmartLog.w(TAG, "insert uri not match!");
            return uri;
        }

        String uriStr = uri.toString();
        int index = uriStr.lastIndexOf(File.separator);
        String tableName = "";
        if (index >= 0) {
            tableName = uriStr.substring(index + 1);
        }
        if ("TermTable".equals(tableName)) {
            insertTermData(values);
        } else if ("GuideTable".equals(tableName)) {
            insertGuideData(values);
        }
        return uri;
    }

    /**
     * Updates are not supported, so nothing changes and 0 rows are reported.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        SmartLog.i(TAG, "update : " + uri);
        return 0;
    }

    /**
     * Deletes are not supported, so nothing is removed and 0 rows are reported.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SmartLog.i(TAG, "delete : " + uri);
        return 0;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        SmartLog.d(TAG, "openFile: mode: " + mode + " uri: " + uri);
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            SmartLog.w(TAG, "openFile but uri is null!");
            return null;
        }
        int code = URI_MATCHER.match(uri);
        if (code != SHARED_PREFS_CODE) {
            SmartLog.i(TAG, "openFile but code is not support!");
            return null;
        }
        ParcelFileDescriptor parcelFileDescriptor;
        int modes;
        if ("r".equals(mode)) {
            modes = ParcelFileDescriptor.MODE_READ_ONLY;
        } else {
            modes = ParcelFileDescriptor.MODE_WRITE_ONLY;
        }
        if (modes == ParcelFileDescriptor.MODE_READ_ONLY) {
            SmartLog.i(TAG, "backup openFile start!");
            parcelFileDescriptor = backupSharedPreference(uriToFilePath(uri));
        } else {
            SmartLog.i(TAG, "recover openFile start!");
            parcelFileDescriptor = restoreSharedPreference(uriToFilePath(uri));
        }
        return parcelFileDescriptor;
    }

    /**
     * Entry point for the session steps named by the method constants; an empty method returns
     * null before the permission check.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle info) {
        SmartLog.i(TAG, "call method = " + method + " arg = " + arg);
        if (TextUtils.isEmpty(method)) {
            SmartLog.w(TAG, "call method , but method is null or empty!");
            return null;
        }
        // Runs before any handler, so a SecurityException from the check reaches the caller and no
        // handler runs.
        checkProviderPermission();
        Bundle result = null;
        switch (method) {
            case BACKUP_QUERY:
                result = handleBackupQuery(arg);
                break;
            case BACKUP_START:
                result = handleBackupStart(arg, info);
                break;
            case BACKUP_COMPLETE:
                handleBackupComplete();
                break;
            case BACKUP_RECOVER_START:
                result = handleBackupRecoverStart();
                break;
            case BACKUP_RECOVER_COMPLETE:
                handleBackupRecoverComplete();
                break;
            default:
                SmartLog.i(TAG, "unknown method : " + method);
                break;
        }
        return result;
    }
}
