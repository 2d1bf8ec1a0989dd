/*
 * Runs music downloads through a process-wide singleton that allows at most two active transfers
 * at a time. Public calls post messages to one background HandlerThread, so adding, pausing and
 * promoting tasks happen one after another on that thread. Tasks over the limit wait in a bounded
 * queue. Each active transfer is keyed by music id in mDownloadMap. Pausing a task that is still
 * waiting records its id in mCancelSet, so promotion skips it. Each transfer uses a Retrofit
 * service on RxJava io threads and writes the response body into a memory-mapped local file.
 */
package com.huawei.videoeditor.editor.cloudmusic.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.cloudmusic.CloudMusicHelper;
import com.huawei.videoeditor.editor.cloudmusic.CloudMusicUtil;
import com.huawei.videoeditor.editor.cloudmusic.download.exception.HttpTimeException;
import com.huawei.videoeditor.editor.cloudmusic.download.exception.RetryWhenNetworkException;
import com.huawei.videoeditor.editor.cloudmusic.download.listener.DownloadInterceptor;
import com.huawei.videoeditor.editor.cloudmusic.download.listener.DownloadListener;
import com.huawei.videoeditor.editor.cloudmusic.download.subscribers.ProgressDownSubscriber;
import com.huawei.videoeditor.editor.cloudmusic.meidaobject.SongInfo;
import com.huawei.videoeditor.editor.cloudmusic.net.IDownloadAPI;
import com.huawei.videoeditor.editor.cloudmusic.net.NetRequestHelper;
import com.huawei.videoeditor.editor.data.entry.CloudMusic;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.dfx.DfxGuard;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownloadManager {
    /**
     * Result codes returned by checkDownloadNetWork. They share numeric values with the private
     * MSG codes below, but those are only handler what values and are never compared with these.
     */
    public static final int RESULT_OK = 1000;

    public static final int RESULT_NO_NETWORK = 1001;

    public static final int RESULT_MOBILE_NETWORK = 1002;

    public static final int RESULT_FAIL = -1;

    private static final int MSG_START_DOWNLOAD = 1001;

    private static final int MSG_START_ADD_TASK = 1002;

    private static final int MSG_START_PAUSE_TASK = 1003;

    private static final String TAG = "cloud_DownloadManager";

    /**
     * Ids paused while still waiting in mWaitQueue. The handler drops such an entry when it polls
     * it, and clears the mark at that point.
     */
    Set<Integer> mCancelSet;

    /**
     * Set to true once the user confirms the mobile-data dialog. After that the dialog is not
     * shown again for the life of the singleton.
     */
    boolean mIsNetworkConnected = false;

    /**
     * Holds one entry per active transfer. startDownload and the handler treat a size of two as
     * full.
     */
    Map<Integer, ProgressDownSubscriber> mDownloadMap;

    /**
     * Capacity is 64. When the queue is full, offer returns false and the task is only logged, not
     * queued.
     */
    Queue<CloudMusic> mWaitQueue;

    private Handler mHandler;

    private HandlerThread mThread;

    private DownloadListener mDownloadListener;

    private String mFileDir = null;

    DownloadManager() {
        init();
    }

    /**
     * get singleton holder
     *
     * @return DownloadManager
     */
    public static DownloadManager getInstance() {
        // The holder idiom defers creation to the first call and relies on JVM class
        // initialisation to build exactly one instance.
        return Holder.INSTANCE;
    }

    final void addDownTask(CloudMusic musicInfo) {
        // Posting instead of calling startDownload directly keeps every start decision on the
        // handler thread.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_ADD_TASK, musicInfo));
    }

    /**
     * Runs inside the Rx map step on an io thread. It maps a file region of contentLength bytes,
     * then copies the stream into it in 4 KB chunks. An IOException is rethrown as
     * HttpTimeException, so Rx delivers it to the subscriber's onError.
     */
    final void writeCaches(ResponseBody responses, File file, CloudMusic musicInfo) {
        MappedByteBuffer buffer = null;
        InputStream inputString = null;
        RandomAccessFile raf = null;
        FileChannel channel = null;
        Log.d(TAG, "writeCaches begin:" + responses.contentLength());
        try {
            // A failed mkdirs is only logged. Opening the file below would then throw, which ends
            // up as HttpTimeException.
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                Log.e(TAG, "writeCaches mkdirs err");
            }
            long allLength = responses.contentLength();
            musicInfo.setSize(allLength);
            inputString = responses.byteStream();
            // Mode rwd writes file content synchronously. Mapping READ_WRITE with size allLength
            // grows the file to that length before any bytes are copied.
            raf = new RandomAccessFile(file, "rwd");
            channel = raf.getChannel();
            buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, allLength);
            byte[] buffers = new byte[1024 * 4];
            int len;
            DfxGuard.getPolicy().onWriteDisk();
            while ((len = inputString.read(buffers)) != -1) {
                buffer.put(buffers, 0, len);
            }
        } catch (IOException exception) {
            throw new HttpTimeException(exception.getMessage());
        } finally {
            Utils.closeSilently(inputString);
            Utils.closeSilently(channel);
            Utils.closeSilently(raf);
        }
    }

    /**
     * Runs on the handler thread. With two transfers active, the task gets status 2, listeners get
     * onStart, the status is persisted and the task is queued. Otherwise the task starts at once.
     */
    final void startDownload(CloudMusic musicInfo) {
        if (mDownloadMap.size() >= 2) {
            Log.i(TAG, "startDownload add waiting queue:" + musicInfo.getId());
            musicInfo.setStatus(2);
            if (mDownloadListener != null) {
                mDownloadListener.onStart(musicInfo);
            }
            CloudMusicUtil.updateCloudMusicStatus(musicInfo);
            boolean suc = mWaitQueue.offer(musicInfo);
            if (!suc) {
                Log.e(TAG, "startDownload offer err:" + musicInfo.musicName);
            }
        } else {
            startDown(musicInfo);
        }
    }

    /**
     * Resolves the download URL for the content id, derives the local path, registers a subscriber
     * and subscribes. A null task or an id already in mDownloadMap returns early, so a task never
     * gets two transfers.
     */
    final void startDown(CloudMusic musicInfo) {
        if (musicInfo == null) {
            Log.i(TAG, "startDown downloading ...");
            return;
        }
        SongInfo songInfo = CloudMusicHelper.getInstance().querySongById(musicInfo.getContentId());
        // A missing song or empty URL marks the task status 5 and reports onError. It never enters
        // mDownloadMap, so no slot is taken.
        if (songInfo == null || TextUtils.isEmpty(songInfo.fileUrl)) {
            Log.e(TAG, "startDown get song info error:" + musicInfo.getContentId());
            //not fount in cloud, so set error.
            musicInfo.setStatus(5);
            CloudMusicUtil.updateCloudMusicStatus(musicInfo);
            if (mDownloadListener != null) {
                mDownloadListener.onError(musicInfo, new HttpTimeException("get song info error"));
            }
            return;
        }
        musicInfo.setFileUrl(songInfo.fileUrl);
        musicInfo.setData(getLocalFilePath(musicInfo.getFileUrl()));
        Log.d(TAG, "startDown:" + musicInfo.getData());
        ProgressDownSubscriber subscriber = mDownloadMap.get(musicInfo.getId());
        if (subscriber != null) {
            Log.i(TAG, "startDown downloading ...");
            return;
        }
        subscriber = new ProgressDownSubscriber<>(musicInfo, mDownloadListener);
        // Registering before subscribing makes the slot count at once for the next startDownload
        // or promotion check.
        mDownloadMap.put(musicInfo.getId(), subscriber);
        // The service is built once per CloudMusic object and stored on it. Its interceptor is
        // bound to the subscriber that existed when it was built.
        if (musicInfo.getService() == null) {
            createService(subscriber, musicInfo);
        }
        // The request runs on io threads and is retried by RetryWhenNetworkException. The map step
        // writes the body to disk, and the subscriber receives the result on a new thread.
        musicInfo.getService()
                .download(musicInfo.getFileUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .map(new Function<ResponseBody, CloudMusic>() {
                    @Override
                    public CloudMusic apply(ResponseBody responseBody) {
                        writeCaches(responseBody, new File(musicInfo.getData()), musicInfo);
                        return musicInfo;
                    }
                })
                .observeOn(Schedulers.newThread())
                .subscribe(subscriber);
        Log.d(TAG, "startDown end:" + musicInfo.getData());
    }

    /**
     * Builds an OkHttp client with a 5 second connect timeout and the DownloadInterceptor.
     * Retrofit needs the base URL even though download is called with the full file URL.
     */
    private void createService(ProgressDownSubscriber subscriber, CloudMusic musicInfo) {
        DownloadInterceptor interceptor = new DownloadInterceptor(subscriber);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);
        OkHttpClient client = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(NetRequestHelper.BASE_URL)
                .build();
        IDownloadAPI download = retrofit.create(IDownloadAPI.class);
        musicInfo.setService(download);
    }

    /**
     * Keeps the last path segment without its extension. For example, .../music/free/neg/abc.mp3
     * gives abc, and the result is the app files dir plus /edit/abc.
     */
    private String getLocalFilePath(String videoUrl) {
        //videoUrl=https://xxx/xxxx/music/free/neg/xxx.mp3
        String temp = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        String newName = temp.substring(0, temp.lastIndexOf("."));
        if (mFileDir == null) {
            mFileDir = ContextUtils.getContext().getFilesDir().getAbsolutePath() + "/edit/";
        }
        return mFileDir + newName;
    }

    /**
     * init resources
     */
    private void init() {
        // These are concurrent collections because the handler thread, Rx threads and public
        // callers all touch them.
        mDownloadMap = new ConcurrentHashMap<>(2);
        mWaitQueue = new ArrayBlockingQueue<>(64);
        mCancelSet = ConcurrentHashMap.newKeySet(8);
        // The thread is started once and serves the singleton for its whole life.
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    Log.e(TAG, "msg is null.");
                    return;
                }
                CloudMusic musicInfo;
                switch (msg.what) {
                    case MSG_START_DOWNLOAD:
                        // A waiting task is promoted only by a later MSG_START_DOWNLOAD, which
                        // remove and pause send.
                        if (mDownloadMap.size() >= 2) {
                            Log.i(TAG, "still max count,return.");
                            return;
                        }
                        // Polls until one task is started or the queue is empty. For a queue of A
                        // (paused) then B, A is dropped and its cancel mark cleared, then B starts
                        // and the loop ends.
                        do {
                            musicInfo = mWaitQueue.poll();
                            if (musicInfo == null) {
                                break;
                            }
                            boolean isCancel = false;
                            if (mCancelSet.contains(musicInfo.getId())) {
                                isCancel = true;
                                mCancelSet.remove(musicInfo.getId());
                            } else {
                                startDown(musicInfo);
                            }
                            if (!isCancel) {
                                break;
                            }
                        } while (true);
                        break;
                    case MSG_START_ADD_TASK:
                        musicInfo = (CloudMusic) msg.obj;
                        startDownload(musicInfo);
                        break;
                    case MSG_START_PAUSE_TASK:
                        musicInfo = (CloudMusic) msg.obj;
                        pause(musicInfo);
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * add the download task
     *
     * @param musicInfo newCloudInfo
     */
    public void addDownTask(Context context, CloudMusic musicInfo) {
        // Only RESULT_OK queues the task directly. On mobile data the dialog's positive button
        // queues it later through OnClickListener.
        if (musicInfo == null) {
            Log.e(TAG, "cloudMusic is null!");
            return;
        }
        int permissionResult = checkDownloadNetWork(context,
                new OnClickListener(this, musicInfo), musicInfo.getSize());
        if (permissionResult != DownloadManager.RESULT_OK) {
            Log.d(TAG, "not permission.");
            return;
        }
        addDownTask(musicInfo);
    }

    /**
     * check the network availably
     *
     * @param context  the Activity context
     * @param listener the given listener
     * @return one of constants
     */
    public int checkDownloadNetWork(final Context context, final DialogInterface.OnClickListener listener,
            final long size) {
        // A null context or listener gives RESULT_FAIL. No network shows a toast. Mobile data,
        // until confirmed, shows a size-aware dialog on the UI thread, which needs context to be
        // an Activity.
        if (context == null || listener == null) {
            return RESULT_FAIL;
        }
        if (!CloudMusicUtil.isNetworkAvailable(context)) {
            ContextUtils.showToastQuickly(context, R.string.cloud_no_net_tip, Toast.LENGTH_LONG);
            return RESULT_NO_NETWORK;
        } else if (!mIsNetworkConnected && CloudMusicUtil.isMobileNetConnected(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.onscreenBigPluginDownloadFileNameTip)
                            .setMessage(context.getString(R.string.onscreenDownloadNeedMobileCost,
                                    (Formatter.formatFileSize(context, size))))
                            .setPositiveButton(R.string.cloud_ensure, listener)
                            .setNegativeButton(R.string.cloud_cancel, listener)
                            .show();
                }
            });
            return RESULT_MOBILE_NETWORK;
        } else {
            return RESULT_OK;
        }
    }

    /**
     * pause the download task
     *
     * @param musicInfo newCloudInfo
     */
    public void pause(CloudMusic musicInfo) {
        // The status 3 update and onPuase happen whether the task is active or waiting. An active
        // transfer is disposed and its slot freed, and then promotion is requested. A waiting one
        // is only marked in mCancelSet.
        if (musicInfo == null) {
            return;
        }
        Log.d(TAG, "pause:" + musicInfo.getId());
        musicInfo.setStatus(3);
        CloudMusicUtil.updateCloudMusicStatus(musicInfo);
        if (mDownloadListener != null) {
            mDownloadListener.onPuase(musicInfo);
        }
        ProgressDownSubscriber subscriber = mDownloadMap.get(musicInfo.getId());
        if (subscriber != null) {
            subscriber.dispose();
            mDownloadMap.remove(musicInfo.getId());
            sendMsg();
        } else {
            mCancelSet.add(musicInfo.getId());
        }
    }

    /**
     * pause the download task
     *
     * @param musicInfo newCloudInfo
     */
    public void pauseDownTask(CloudMusic musicInfo) {
        // Posts to the handler thread, so pause runs in order with add and promote messages.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_PAUSE_TASK, musicInfo));
    }

    public void registerListener(DownloadListener downLoadListener) {
        mDownloadListener = downLoadListener;
    }

    public void unRegisterListener() {
        this.mDownloadListener = null;
    }

    /**
     * Frees the task's slot and clears any cancel mark, then asks the handler to promote a waiting
     * task.
     */
    public void remove(CloudMusic musicInfo) {
        if (musicInfo == null) {
            Log.e(TAG, "info is null!");
            return;
        }
        mDownloadMap.remove(musicInfo.getId());
        mCancelSet.remove(musicInfo.getId());
        sendMsg();
    }

    public void sendMsg() {
        // Each call triggers one promotion pass, which starts at most one queued task.
        mHandler.sendEmptyMessage(MSG_START_DOWNLOAD);
    }

    private static class Holder {
        final static DownloadManager INSTANCE = new DownloadManager();

        private Holder() {
        }
    }

    /**
     * to click the CloudMusic
     */
    static class OnClickListener implements DialogInterface.OnClickListener {
        private CloudMusic mCloudMusic;

        final DownloadManager manager;

        public OnClickListener(DownloadManager mgr, CloudMusic musicInfo) {
            manager = mgr;
            mCloudMusic = musicInfo;
        }

        /**
         * Both buttons share this listener, and only the positive one acts. It sets the
         * mobile-data flag and queues through the package-private addDownTask, which skips the
         * network check.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                manager.mIsNetworkConnected = true;
                manager.addDownTask(mCloudMusic);
            }
        }
    }
}
