/*
 * Gson-mapped content category with an id and a name, which can store itself in the CLOUD_STYLE
 * content provider table. insert counts rows matching the id and returns early if any exist.
 * Otherwise it writes a new row with id and name columns.
 */
package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.provider.database.QueryUtils;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videolib.dfx.DfxGuard;

public class ContentType {

    private static final String TAG = "cloud_ContentType";

    @SerializedName("contentID")
    public String contentID;
    @SerializedName("contentName")
    public String contentName;

    public void insert() {
        ContentResolver contentResolver = ContextUtils.getContext().getContentResolver();
        // String.valueOf turns a null contentID into the text "null", so the duplicate check then
        // looks for that literal id.
        int count = QueryUtils.queryCount(contentResolver, VideoEditorStore.CLOUD_STYLE.URI,
            "id = ?", new String[]{String.valueOf(contentID)});
        if (count > 0) {
            Log.i(TAG, "already in database." + toString());
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", contentID);
        values.put("name", contentName);
        // The DFX policy is notified just before a real insert, never in the duplicate case.
        DfxGuard.getPolicy().onInsertDatabase();
        ContextUtils.getContext().getContentResolver().insert(VideoEditorStore.CLOUD_STYLE.URI, values);
    }

    @Override
    public String toString() {
        return "contentID=" + contentID + " contentName=" + contentName;
    }
}
