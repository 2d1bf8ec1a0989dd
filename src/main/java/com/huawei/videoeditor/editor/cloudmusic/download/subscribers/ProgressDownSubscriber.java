/*
 * Rx observer that mirrors a download's lifecycle onto its CloudMusic record and forwards each
 * event to an optional DownloadListener. Progress arrives through update, which adjusts byte
 * counts and status. onStart, onComplete and onError set status codes. The last two also drop the
 * record from DownloadManager and persist it through CloudMusicUtil. Every callback mutates the
 * same CloudMusic object, so the listener sees its latest state.
 */
package com.huawei.videoeditor.editor.cloudmusic.download.subscribers;

import com.huawei.videoeditor.editor.cloudmusic.CloudMusicUtil;
import com.huawei.videoeditor.editor.cloudmusic.download.DownloadManager;
import com.huawei.videoeditor.editor.cloudmusic.download.listener.DownloadListener;
import com.huawei.videoeditor.editor.cloudmusic.download.listener.DownloadProgressListener;
import com.huawei.videoeditor.editor.data.entry.CloudMusic;

import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;

public class ProgressDownSubscriber<T> extends DisposableObserver<T> implements DownloadProgressListener, Observer<T> {

    private DownloadListener mSubscriberOnNextListener;
    private CloudMusic mDownInfo;

    public ProgressDownSubscriber(CloudMusic downInfo, DownloadListener listener) {
        this.mSubscriberOnNextListener = listener;
        this.mDownInfo = downInfo;
    }

    @Override
    public void update(long read, long count, boolean done) {
        // When the stored size exceeds the reported total, the stream is taken to cover only the
        // remainder and the difference is added: stored 1000, count 600, read 100 gives curSize
        // 500.
        if (mDownInfo.getSize() > count) {
            read = read + (mDownInfo.getSize() - count);
        } else {
            mDownInfo.setSize(count);
        }
        mDownInfo.setCurSize(read);
        // While status is 3 it is left unchanged and no progress is reported.
        if (mDownInfo.getStatus() != 3) {
            mDownInfo.setStatus(1);
            if (mSubscriberOnNextListener != null) {
                mSubscriberOnNextListener.updateProgress(mDownInfo);
            }
        }
    }

    @Override
    public void onComplete() {
        // Removal comes before the status change, so the manager no longer tracks the record when
        // the listener runs.
        DownloadManager.getInstance().remove(mDownInfo);
        mDownInfo.setStatus(4);
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onComplete(mDownInfo);
        }
        CloudMusicUtil.updateCloudMusicCompete(mDownInfo);
    }

    @Override
    public void onError(Throwable e) {
        DownloadManager.getInstance().remove(mDownInfo);
        mDownInfo.setStatus(5);
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onError(mDownInfo, e);
        }
        CloudMusicUtil.updateCloudMusicStatus(mDownInfo);
    }

    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
    }

    @Override
    public void onStart() {
        mDownInfo.setStatus(1);
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onStart(mDownInfo);
        }
        CloudMusicUtil.updateCloudMusicStatus(mDownInfo);
    }
}
