/*
 * Loads the VideoEditInfo list covering a CropSource's whole span on a background thread, then
 * reports completion on the main thread. resume starts a ReloadTask and registers a listener, so
 * dirty notifications from the source wake that task; pause stops the task and unregisters the
 * listener. On each pass the task computes a square thumbnail side from the screen orientation. It
 * requests info from the start of the first item to the end of the last item, swaps the result
 * into mVideoEditInfos, and posts MSG_LOAD_FINISH so the finish listener runs on the main looper.
 */
package com.huawei.videoeditor.editor.data.loader.crop;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.videoeditor.editor.data.VideoEditInfo;
import com.huawei.videoeditor.editor.data.entry.CropSource;
import com.huawei.videoeditor.editor.data.loader.ContentListener;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AvoidMax/Min")
public class CropDataLoader {
    private static final String TAG = "CropDataLoader";
    private static final int DATA_SIZE = 12;
    private static final int MSG_LOAD_FINISH = 0;

    final CropSource mSource;
    private final MySourceListener mSourceListener = new MySourceListener(this);
    boolean mIsActive = false;
    /**
     * Each reload pass replaces this list reference rather than filling it in place, so 12 is only
     * the capacity of the initial empty list.
     */
    List<VideoEditInfo> mVideoEditInfos = new ArrayList<VideoEditInfo>(DATA_SIZE);

    DataLoaderFinishListener mLoadFinishListner;
    /**
     * Bound to the main looper, so onLoadFinished runs on the UI thread even though the message
     * comes from the reload thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_LOAD_FINISH:{
                    if(mLoadFinishListner != null){
                        mLoadFinishListner.onLoadFinished();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public CropDataLoader(CropSource source) {
        mSource = source;
    }

    public List<VideoEditInfo> getData() {
        return mVideoEditInfos;
    }

    public int getDataCount() {
        return mVideoEditInfos.size();
    }

    /**
     * Returns null instead of throwing for an out-of-range index; for example, index 5 in a
     * five-item list gives null.
     */
    public VideoEditInfo getVideoEditInfo(int index){
        if(index < 0 || index >= mVideoEditInfos.size()){
            return null;
        }
        return mVideoEditInfos.get(index);
    }

    /**
     * terminate wakes the task if it is waiting so its loop can exit, and then the listener is
     * cleared. A repeated pause only resets the flag.
     */
    public void pause() {
        mIsActive = false;
        if (mReloadTask != null) {
            mReloadTask.terminate();
            mReloadTask = null;
            mSource.setContentListener(null);
        }
    }

    /**
     * Only the source is changed here; the local list changes when a later reload pass replaces
     * it.
     */
    public void remove(int index){
        if(getVideoEditInfo(index) != null)
            mSource.remove(getVideoEditInfo(index));
    }

    /**
     * The null check means a second resume starts no extra thread.
     */
    public void resume() {
        mIsActive = true;
        if (mReloadTask == null) {
            mReloadTask = new ReloadTask(this);
            mReloadTask.start();
            mSource.setContentListener(mSourceListener);
        }
    }

    public void setDataLoadListner(DataLoaderFinishListener listener){
        mLoadFinishListner = listener;
    }

    ReloadTask mReloadTask;

    public static class MySourceListener implements ContentListener {
        final CropDataLoader loader;

        public MySourceListener(CropDataLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onContentDirty() {
            // After pause the task is null, so a dirty notification is dropped.
            if (loader.mReloadTask != null) {
                loader.mReloadTask.notifyDirty();
            }
        }
    }

    public interface DataLoaderFinishListener{
        void onLoadFinished();
    }

    public static class ReloadTask extends Thread{
        private volatile boolean mActive = true;
        /**
         * Starts dirty so the first pass loads without waiting.
         */
        private volatile boolean mDirty = true;
        final CropDataLoader loader;

        public ReloadTask(CropDataLoader loader){
            this.loader = loader;
        }

        synchronized void notifyDirty(){
            mDirty = true;
            notifyAll();
        }
        @Override
        public void run() {
            while (mActive){
                synchronized (this){
                    // The task waits only while the loader is active and nothing is dirty; after
                    // an interrupt, the condition is checked again.
                    if(loader.mIsActive && !mDirty){
                        try{
                            this.wait();
                        } catch (InterruptedException e){
                            Log.w(TAG, "unexpected interrupt: " + this);
                        }
                        continue;
                    }
                }
                // Cleared before loading, so a notifyDirty that arrives during the load causes one
                // more pass.
                mDirty = false;

                int widthAndHeight;
                // The thumbnail is 72dp square in portrait and 36dp square in landscape.
                if(LayoutHelper.isPort()){
                    widthAndHeight = ScreenUtils.dp2px(72);
                } else{
                    widthAndHeight = ScreenUtils.dp2px(36);
                }

                loader.mVideoEditInfos= loader.mSource.getVideoEditInfo(loader.mSource.getStartTime(0),
                        loader.mSource.getEndTime(loader.mSource.getDataCount() - 1), widthAndHeight, widthAndHeight);
                loader.mMainHandler.sendEmptyMessage(MSG_LOAD_FINISH);
            }

        }

        /**
         * A pass already in progress still finishes and posts its message before the loop ends.
         */
        public synchronized void terminate(){
            mActive = false;
            notifyAll();
        }
    }
}
