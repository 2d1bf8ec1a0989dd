/*
 * Music source over the device's audio library, limited to tracks lasting 10 to 600 seconds. The
 * constructor registers a content observer on the external audio URI; a change marks the data
 * dirty and notifies the listener, and the next reload in MusicSource clears the cached count.
 * getDataCount caches a filtered count, while getMusicList fetches one page of tracks and attaches
 * album art by matching album ids against a second query on the albums table. The observer is
 * unregistered when the object is finalized.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.content.Context;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import com.huawei.videoeditor.editor.data.ContentChangeHandler;
import com.huawei.videoeditor.editor.data.WeakContentObserver;
import com.huawei.videoeditor.provider.database.QueryUtils;
import com.huawei.videolib.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMusicSource extends MusicSource implements ContentChangeHandler {
    private static final Logger LOG = Logger.get("LocalMusicSource");

    /**
     * Durations are in milliseconds and passed as string selection arguments: 10000 is ten seconds
     * and 600000 is ten minutes.
     */
    private static final String MUSIC_DURATION_THRESHOLD = "10000";
    private static final String MUSIC_DURATION_TEN_MINUTE = "600000";
    private static final QueryUtils.QueryContent<LocalMusic> sQueryContent = new LocalMusicQueryContent();
    /**
     * Kept in a field so finalize unregisters the same observer instance that the constructor
     * registered.
     */
    private WeakContentObserver mObserver;

    public LocalMusicSource(@NonNull Context context) {
        super(context);
        mObserver = new WeakContentObserver(this);
        // A null context skips registration, so no change notifications arrive for this source.
        if (context != null) {
            context.getContentResolver()
                    .registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        }
    }

    @Override
    public void handleChange(boolean selfChange) {
        // Only flags the data; the cached count is reset on the next reload, which also bumps the
        // version.
        mIsDataDirty = true;
        if (mContentListener != null) {
            mContentListener.onContentDirty();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            Log.d("LocalMusic", "unregister observer");
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        } finally {
            super.finalize();
        }
    }

    @Override
    public int getDataCount() {
        // Queried once and cached until reload resets it to INVALID after a change.
        if (mDataCount == INVALID) {
            mDataCount = QueryUtils
                    .queryCount(mContext.getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            "duration>= ? and duration <= ?", new String[] {MUSIC_DURATION_THRESHOLD, MUSIC_DURATION_TEN_MINUTE});
        }
        LOG.d("total local music count " + mDataCount);
        return mDataCount;
    }

    @Override
    public Handler getHandler() {
        return mDefaultMainHandler;
    }

    @Override
    public List<Music> getMusicList(int offset, int count) {

        // Uses the same duration filter as getDataCount, so page offsets line up with the reported
        // count.
        List<LocalMusic> localMusicList = QueryUtils
                .query(mContext.getContentResolver(), sQueryContent,
                        "duration>=? and duration <= ?", new String[]{MUSIC_DURATION_THRESHOLD, MUSIC_DURATION_TEN_MINUTE}, null,
                        offset, count);
        // Album rows for every album with at least one track in range are fetched in full on each
        // page load, whatever the offset.
        List<LocalMusicThumb> thumbs = QueryUtils
                .query(mContext.getContentResolver(), LocalMusicThumb.sQueryContent,
                        "_id in (select album_id from audio where duration >= \'" + MUSIC_DURATION_THRESHOLD + "\' and duration <= \'" + MUSIC_DURATION_TEN_MINUTE + "\')", null, null);

        // Indexing thumbnails by album id turns each track's lookup into a map get rather than a
        // list scan.
        Map<String, LocalMusicThumb> ids = new HashMap<>();
        int thumbSize = thumbs.size();
        for (int i = 0; i < thumbSize; i++) {
            LocalMusicThumb thumb = thumbs.get(i);
            ids.put(thumb.id, thumb);
        }

        int listSize = localMusicList.size();
        for (int i = 0; i < listSize; i++) {
            LocalMusic music = localMusicList.get(i);
            // Tracks without a matching album row are left unchanged.
            if (ids.get(music.albumId) != null) {
                music.albumThumbnail = ids.get(music.albumId).albumThumbnail;
            }
        }

        LOG.d("load item start: " + offset + ", count : " + count + ", loaded: " + localMusicList.size());
        // Copied into a List of Music because a List of LocalMusic is not assignable to the
        // declared return type.
        return new ArrayList<Music>(localMusicList);
    }

}
