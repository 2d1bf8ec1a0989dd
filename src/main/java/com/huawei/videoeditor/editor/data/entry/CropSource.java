/*
 * Serves clip thumbnails and group timing from a MediaRetriever, and tracks whether that data has
 * changed. The constructor registers a weak content observer for Constant.PLAY_PREPARE and its
 * descendants. A change or a remove call marks the data dirty and notifies the content listener,
 * and the next reload bumps the version. getVideoEditInfo snaps the range to 500 ms steps, loads
 * one thumbnail per step, merges consecutive thumbnails of the same group into one entry and
 * stamps each entry with its group's clip range.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.huawei.videoeditor.editor.data.ContentChangeHandler;
import com.huawei.videoeditor.editor.data.VideoEditInfo;
import com.huawei.videoeditor.editor.data.WeakContentObserver;
import com.huawei.videoeditor.editor.data.loader.ContentListener;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videolib.MediaRetriever;
import com.huawei.videolib.ThumbInfo;
import com.huawei.videolib.surface.GroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CropSource implements ContentChangeHandler {
    /**
     * Bound to the looper of the constructing thread, so construction needs a thread with a
     * Looper; getHandler hands it out.
     */
    protected final Handler mDefaultMainHandler = new Handler();
    private final MediaRetriever mRetriever;
    /**
     * Starts dirty, so the first reload returns version 1.
     */
    private boolean mIsDataDirty = true;
    private int mVersion;
    private WeakContentObserver mObserver;
    private ContentListener mContentListener;
    private Context mContext;

    public CropSource(@NonNull Context context, @NonNull MediaRetriever mediaRetriever) {
        mContext = context;
        mRetriever = mediaRetriever;
        mObserver = new WeakContentObserver(this);
        context.getContentResolver().registerContentObserver(Constant.PLAY_PREPARE, true, mObserver);
    }

    /**
     * Times run from startMs up to but not including endMs in 500 ms steps; the list is empty when
     * endMs is not above startMs.
     */
    private List<Integer> getListTimestamp(int startMs, int endMs) {
        List<Integer> timeList = new ArrayList<>();
        for (int i = startMs; i < endMs; i += 500) {
            timeList.add(i);
        }
        return timeList;
    }

    @Override
    protected void finalize() throws Throwable {
        // The observer is unregistered only when this object is garbage collected.
        try {
            Log.d("CropSource", "unregister observer");
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        } finally {
            super.finalize();
        }
    }

    public int getDataCount() {
        return mRetriever.getGroupCount();
    }

    public int getEndTime(int index) {
        GroupInfo info = mRetriever.getGroup(index);
        // A missing group reads as 0.
        return info == null ? 0 : info.endMs;
    }

    @Override
    public Handler getHandler() {
        return mDefaultMainHandler;
    }

    public int getStartTime(int index) {
        GroupInfo info = mRetriever.getGroup(index);
        return info == null ? 0 : info.startMs;
    }

    public List<VideoEditInfo> getVideoEditInfo(int startMs, int endMs,
            int thumbWidth, int thumbHeight) {
        List<Integer> timeList;
        // Rounds both ends up to a multiple of 500, so 1200 becomes 1500 and 1000 stays 1000.
        // Since endMs is excluded, the range 1200 to 2100 gives the times 1500 and 2000.
        startMs = (startMs % 500 != 0 ? 500 : 0) + startMs / 500 * 500;
        endMs = (endMs % 500 != 0 ? 500 : 0) + endMs / 500 * 500;
        timeList = getListTimestamp(startMs, endMs);

        Map<Integer, ThumbInfo> info = mRetriever.loadThumbnail(timeList, thumbWidth, thumbHeight);
        VideoEditInfo editInfo;
        List<VideoEditInfo> videoInfoList = new ArrayList<>();

        VideoEditInfo preEditInfo = null;
        for (Integer time : timeList) {
            // Times with no thumbnail or a null bitmap are skipped, so they neither start nor end
            // a run of one group.
            ThumbInfo thumbInfo = info.get(time);
            if (thumbInfo != null && thumbInfo.thumb != null) {
                editInfo = new VideoEditInfo(thumbInfo.groupId, thumbInfo.filePath,
                    thumbInfo.mediaType, thumbInfo.timestamp, thumbInfo.thumb);
                // When the group changes, the previous run is emitted. Otherwise the new thumbnail
                // is folded into the previous entry through updateNextInfo, and that entry carries
                // on.
                if (preEditInfo != null) {
                    if (editInfo.getGroup() != preEditInfo.getGroup()) {
                        videoInfoList.add(preEditInfo);
                    } else {
                        preEditInfo.updateNextInfo(editInfo);
                        editInfo = preEditInfo;
                    }
                }
                preEditInfo = editInfo;
            }
        }
        // Emits the last run, which the loop never adds.
        if (preEditInfo != null) {
            videoInfoList.add(preEditInfo);
        }

        // Entries whose group the retriever cannot find keep their clip range unchanged.
        for (VideoEditInfo videoEditInfo : videoInfoList) {
            GroupInfo gInfo = mRetriever.getGroup(videoEditInfo.getGroup());
            if (gInfo != null) {
                videoEditInfo.updateClip(gInfo.clipStartMs, gInfo.clipEndMs);
            }
        }
        return videoInfoList;
    }

    @Override
    public void handleChange(boolean selfChange) {
        // selfChange is ignored; every change marks the data dirty.
        mIsDataDirty = true;
        if (null != mContentListener) {
            mContentListener.onContentDirty();
        }
    }

    /**
     * The version rises once per dirty period however many changes arrived, and repeated calls
     * with no change between them return the same number.
     */
    public int reload() {
        if (mIsDataDirty) {
            mVersion++;
            mIsDataDirty = false;
        }
        return mVersion;
    }

    /**
     * Marks the data dirty and notifies the listener, just as a content change does.
     */
    public void remove(VideoEditInfo info) {
        mIsDataDirty = true;
        if (null != mContentListener) {
            mContentListener.onContentDirty();
        }
    }

    /**
     * Set the mContentListener.
     *
     * @param listener content listener.
     */
    public void setContentListener(ContentListener listener) {
        mContentListener = listener;
    }
}
