/*
 * Keeps a window of up to 64 Music items from a MusicSource in a ring buffer, loaded on a
 * background thread around the UI's visible range. setUIRange and source dirty notifications wake
 * the ReloadTask. The task asks the source for its version and centres a 64-item window on the
 * middle of the UI range. It skips the fetch when the cached window still fits; otherwise it
 * fetches the list. It then hands the result to the handler thread through executeAndWait,
 * blocking until UpdateContent has written the buffer, size and version and fired the listener
 * callbacks.
 */
package com.huawei.videoeditor.editor.data.loader.music;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.huawei.videoeditor.editor.data.entry.Music;
import com.huawei.videoeditor.editor.data.entry.MusicSource;
import com.huawei.videoeditor.editor.data.loader.ContentListener;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@SuppressLint("AvoidMax/Min")
public class MusicDataLoader {
    static final Logger LOG = Logger.get(MusicDataLoader.class.getSimpleName());

    private static final int MSG_RUN_OBJECT = 0;

    /**
     * Because this starts at -1, the first version check differs unless the source itself reports
     * -1.
     */
    private static final int INVALID_VERSION = -1;

    private static final int DATA_SIZE = 64;

    /**
     * Equals 32, half the window. It is used both to centre the window and as the shift allowed
     * before a refetch.
     */
    private static final int MIN_LOAD_COUNT = DATA_SIZE / 2;

    final MusicSource mSource;
    private final MySourceListener mSourceListener = new MySourceListener(this);
    boolean mIsActive = false;

    // Vars shared by all threads.
    int mSourceVersion = INVALID_VERSION;
    int mSize = 0;  // total number of items in the data source.
    /**
     * Ring buffer: item i lives in slot i % 64, so item 70 is stored in slot 6.
     */
    final Music[] mMusics = new Music[DATA_SIZE];

    // Vars only can be used in main thread.
    int mUIStart = 0;
    int mUIEnd = 8;    // UI's visible range

    // Vars only can be used in reload task thread.
    // mContentStart, mContentEnd: current cached data.
    // Initialize to empty to force reloading when resuming load task.
    int mContentStart = 0;
    /**
     * Start and end are equal, so the first cache check fails and a load is forced.
     */
    int mContentEnd = 0;

    DataListener mDataListener;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the loader, so
     * that thread must have a looper.
     */
    private MainHandler mMainHandler = new MainHandler();

    public MusicDataLoader(MusicSource source) {
        mSource = source;
    }

    static class MainHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_RUN_OBJECT:
                    ((Runnable) message.obj).run();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the FutureTask to the handler thread and blocks the caller until it has run. It must
     * not be called from the handler thread itself. An interrupt returns null, and a failure
     * inside the callable is rethrown unchecked.
     */
    final <T> T executeAndWait(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<T>(callable);
        mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_RUN_OBJECT, task));
        T result = null;
        try {
            result = task.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public int getDataCount() {
        return mSize;
    }

    public Music getMusic(int index) {
        // There is no range check: index 64 reads slot 0, which may hold an item outside the
        // loaded window.
        return mMusics[index % mMusics.length];
    }

    public void pause() {
        mIsActive = false;
        if (mReloadTask != null) {
            mReloadTask.terminate();
            mReloadTask = null;
            mSource.setContentListener(null);
        }
    }

    public void resume() {
        mIsActive = true;
        if (mReloadTask == null) {
            mReloadTask = new ReloadTask(this);
            mReloadTask.start();
            mSource.setContentListener(mSourceListener);
        }
    }

    public void setDataListener(DataListener listener) {
        mDataListener = listener;
    }

    public void setUIRange(int start, int end) {
        LOG.d("set ui range[" + start + ", " + end + ")");
        mUIStart = start;
        mUIEnd = end;
        // This only wakes the task; loading happens on its thread.
        if (mReloadTask != null) mReloadTask.notifyDirty();
    }

    public interface DataListener {
        void onSizeChanged(int size);
        void onContentChanged(int index);
    }

    ReloadTask mReloadTask;

    public static class ReloadTask extends Thread {
        private volatile boolean mActive = true;
        private volatile boolean mDirty = true;
        final MusicDataLoader loader;

        public ReloadTask(MusicDataLoader loader) {
            this.loader = loader;
        }

        public synchronized void notifyDirty() {
            mDirty = true;
            notifyAll();
        }

        /**
         * Snapshot passed from the reload thread to UpdateContent on the handler thread.
         */
        static class UpdateInfo {
            final ReloadTask task;
            int version;
            int size;
            int reloadStart;
            List<Music> music;

            UpdateInfo(ReloadTask task) {
                this.task = task;
            }
        }

        @Override
        public void run() {
            boolean isUpToDate = false;  // set once a check found nothing to reload
            while (mActive) {
                synchronized (this) {
                    if (loader.mIsActive && !mDirty && isUpToDate) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            LOG.w("unexpected interrupt: " + this);
                        }
                        continue;
                    }
                }
                // Read and cleared before the source reload, so a notification arriving during the
                // pass triggers another pass.
                boolean regionIsDirty = mDirty;
                mDirty = false;

                int sourceVersion = loader.mSource.reload();
                boolean needReload = (regionIsDirty || sourceVersion != loader.mSourceVersion);
                if (!needReload) {
                    isUpToDate = true;
                    continue;
                }

                final UpdateInfo info = new UpdateInfo(this);
                info.size = loader.mSource.getDataCount();

                // load range
                int uiStart = loader.mUIStart, uiEnd = loader.mUIEnd;
                // Example: with UI range [100,108) and mSize 500, midPos is 104 and loadStart is
                // clamp(72, 0, 436), which is 72. loadEnd is min(136, size). With mSize 40, the
                // upper bound is 0, so the window is [0,40).
                int midPos = (uiStart + uiEnd) / 2;
                int loadStart = Utils.clamp(midPos - MIN_LOAD_COUNT,
                        0, Math.max(0, loader.mSize - DATA_SIZE));
                int loadEnd = Math.min(loadStart + DATA_SIZE, info.size);

                // If we have the data in cache, don't reload.
                if (loader.mContentStart <= uiStart && loader.mContentEnd >= uiEnd
                        && loader.mContentEnd <= loader.mSize
                        && Math.abs(loadStart - loader.mContentStart) <= MIN_LOAD_COUNT
                        && loader.mSize == info.size
                        && sourceVersion == loader.mSourceVersion) {
                    continue;
                }

                // Recorded before the fetch and read only by this thread on later passes.
                loader.mContentStart = loadStart;
                loader.mContentEnd = loadEnd;
                info.reloadStart = loadStart;
                LOG.d("set load range[" + loadStart + ", " + loadEnd + ")");

                info.music = loader.mSource.getMusicList(loadStart, loadEnd - loadStart);

                info.version = sourceVersion;

                // Blocks until the handler thread has applied the update, so passes never overlap.
                loader.executeAndWait(new UpdateContent(this, info));
            }
        }

        public synchronized void terminate() {
            mActive = false;
            notifyAll();
        }

        static class UpdateContent implements Callable<Void> {
            final ReloadTask task;
            UpdateInfo info;

            UpdateContent(ReloadTask task, UpdateInfo info) {
                this.task = task;
                this.info = info;
            }

            @Override
            public Void call() throws Exception {
                task.loader.mSourceVersion = info.version;
                if (info.size != task.loader.mSize && task.loader.mDataListener != null) {
                    task.loader.mDataListener.onSizeChanged(info.size);
                }
                task.loader.mSize = info.size;
                LOG.d("total music " + task.loader.mSize + ", loaded " + info.music.size());
                int n = info.music.size();
                for (int i = 0; i < n; i++) {
                    Music music = info.music.get(i);
                    // With reloadStart 72, i = 0 goes to slot 8.
                    int index = (info.reloadStart + i) % DATA_SIZE;
                    if (music != null && !music.equals(task.loader.getMusic(index))
                            && task.loader.mDataListener != null) {
                        task.loader.mDataListener.onContentChanged(info.reloadStart + i);
                    }
                    task.loader.mMusics[index] = music;
                }

                return null;
            }
        }
    }

    static class MySourceListener implements ContentListener {
        final MusicDataLoader loader;

        MySourceListener(MusicDataLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onContentDirty() {
            if (loader.mReloadTask != null) {
                // While paused the task is null, so the notification is ignored.
                loader.mReloadTask.notifyDirty();
            }
        }
    }

}
