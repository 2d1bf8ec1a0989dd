/*
 * Music source for one style category that merges bundled presets with cloud rows stored in the
 * app provider. Presets come first in reversed order, followed by cloud rows whose style column
 * equals the given name, and the count adds both. A content observer on the cloud music URI flags
 * the data dirty and notifies the listener, so the next reload clears the cached count; finalize
 * unregisters it.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.videoeditor.editor.data.ContentChangeHandler;
import com.huawei.videoeditor.editor.data.WeakContentObserver;
import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.provider.database.QueryUtils;

import java.util.ArrayList;
import java.util.List;

public class StyleMusicSource extends MusicSource implements ContentChangeHandler {

    private static final QueryUtils.QueryContent<CloudMusic> sQueryContent = new CloudMusicQueryContent();

    private static final String TAG = "stylemusicsource";

    /**
     * Compared against MusicStyleInfo.styleId, a title resource id, to choose the preset list.
     */
    private int mStyle;

    /**
     * Selection argument matched against the style column of cloud rows.
     */
    private String mStyleString;

    private WeakContentObserver mObserver;

    public StyleMusicSource(Context context, int id, String name) {
        super(context);
        mStyle = id;
        mStyleString = name;
        mObserver = new WeakContentObserver(this);
        if (context != null) {
            context.getContentResolver()
                    .registerContentObserver(VideoEditorStore.CLOUD_MUSIC.URI, true, mObserver);
        }
    }

    @Override
    public void handleChange(boolean selfChange) {
        mIsDataDirty = true;
        if (mContentListener != null) {
            mContentListener.onContentDirty();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            Log.d(TAG, "unregister observer");
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        } finally {
            super.finalize();
        }
    }

    @Override
    public int getDataCount() {
        if (mDataCount == INVALID) {
            // The preset count is added to the cloud count so paging in getMusicList treats
            // presets and cloud rows as one sequence.
            List<PresetMusic> presetMusicList = loadPresetMusic();
            mDataCount = QueryUtils.queryCount(mContext.getContentResolver(),
                    VideoEditorStore.CLOUD_MUSIC.URI, "style=?", new String[] {mStyleString});
            mDataCount += presetMusicList.size();
        }
        return mDataCount;
    }

    @Override
    public Handler getHandler() {
        return mDefaultMainHandler;
    }

    @Override
    public List<Music> getMusicList(int offset, int count) {
        List<Music> finalMusicList = new ArrayList<>();
        List<PresetMusic> loadPresetMusic = loadPresetMusic();
        // Presets are listed last first, starting at the combined offset and adding at most count.
        // With 3 presets and offset 0 this adds indexes 2, 1, 0. An offset of 3 or more adds none.
        for (int i = loadPresetMusic.size() - 1 - offset; i >= 0 && finalMusicList.size() < count; i--) {
            finalMusicList.add(loadPresetMusic.get(i));
        }

        // Converts the combined offset to a cloud-only one: with 3 presets, offset 5 becomes 2 and
        // offset 2 becomes 0.
        offset = offset - loadPresetMusic.size() > 0 ? offset - loadPresetMusic.size() : 0;
        // Slots left for cloud rows: count 10 with 3 presets already added leaves 7.
        count = count - finalMusicList.size() > 0 ? count - finalMusicList.size() : 0;
        List<CloudMusic> cloudMusicList = QueryUtils
                .query(mContext.getContentResolver(), CloudMusic.sQueryContent,
                        "style=?", new String[] {mStyleString}, null, offset, count);

        // Cloud rows are appended after the presets, keeping presets at the head of the combined
        // list.
        finalMusicList.addAll(cloudMusicList);

        return finalMusicList;
    }

    /**
     * Returns the shared enum list itself, not a copy, so callers must not modify it; an unmatched
     * style yields a new empty list.
     */
    public List<PresetMusic> loadPresetMusic() {
        List<PresetMusic> presetMusics;
        for (MusicStyleInfo musicStyle : MusicStyleInfo.values()) {
            if (musicStyle.styleId == mStyle) {
                presetMusics = musicStyle.mPresetMusic;
                return presetMusics;
            }
        }
        presetMusics = new ArrayList<>();
        return presetMusics;
    }
}
