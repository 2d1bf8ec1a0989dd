/*
 * Inserts one cloud music row through VideoEditorProvider, then reads it back with
 * CloudMusicQueryContent via QueryUtils.query, filtering on the style column, to check the row
 * maps to a CloudMusic carrying its contentId.
 */
package com.huawei.videoeditor.editor.data.entry;

import com.huawei.videoeditor.app.OldEditorTestRunner;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.huawei.videoeditor.provider.VideoEditorProvider;
import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.provider.database.QueryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Cloud music rows load through the style source's query content.
 */
@RunWith(OldEditorTestRunner.class)
public class CloudMusicQueryContentTest {
    @Test
    public void cloudRowsOfAStyleLoad() {
        // Registers the provider under VideoEditorStore.AUTHORITY so the resolver's insert and
        // query reach it.
        Robolectric.setupContentProvider(VideoEditorProvider.class, VideoEditorStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("music_name", "north");
        values.put("style", "warm");
        values.put("contentId", "north-id");
        resolver.insert(VideoEditorStore.CLOUD_MUSIC.URI, values);
        // The selection style=? with warm must match exactly the one row inserted; getContentId
        // must give that row's contentId value, north-id.
        List<CloudMusic> rows = QueryUtils.query(resolver, new CloudMusicQueryContent(), "style=?", new String[] {"warm"}, null);
        assertEquals(1, rows.size());
        assertEquals("north-id", rows.get(0).getContentId());
    }
}
