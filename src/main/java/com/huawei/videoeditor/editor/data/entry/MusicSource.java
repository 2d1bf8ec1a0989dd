package com.huawei.videoeditor.editor.data.entry;

import android.content.Context;
import android.os.Handler;

import com.huawei.videoeditor.editor.data.loader.ContentListener;

import java.util.List;

/**
 * Paged music provider. Subclasses cache the total in mDataCount, set mIsDataDirty on content
 * changes and rely on reload() to invalidate the cache.
 */
public abstract class MusicSource {

    protected static final int INVALID = -1;

    protected final Context mContext;

    protected ContentListener mContentListener;

    /**
     * It starts dirty so the first reload() moves the version from 0 to 1.
     */
    protected boolean mIsDataDirty = true;

    protected int mDataCount = INVALID;

    protected final Handler mDefaultMainHandler;

    private int mVersion;

    MusicSource(Context context) {
        // A Handler created this way binds to the calling thread's Looper, so a source must be
        // built on a thread that has one.
        mDefaultMainHandler = new Handler();
        mContext = context;
    }

    /**
     * Get the number of the entire media data.
     *
     * @return the count of the data
     */
    public abstract int getDataCount();

    /**
     * Get a list of music.
     *
     * @param offset The index of the first item to be obtained
     * @param count The number of items to obtained
     * @return A list of music
     */
    public abstract List<Music> getMusicList(int offset, int count);

    /**
     * Reload the data and return a version. If the version number has changed, the UI needs to
     * refresh the data.
     *
     * @return A new version
     */
    public int reload() {
        // The version changes only after a content change. Repeated calls with no change return
        // the same number, so the UI can skip refreshing.
        if (mIsDataDirty) {
            mVersion++;
            mDataCount = INVALID;
            mIsDataDirty = false;
        }
        return mVersion;
    }

    public void setContentListener(ContentListener listener) {
        mContentListener = listener;
    }
}
