/*
 * Download listener for cloud music that turns each download event into a row refresh in a
 * MultiStyleFragment. Start, progress, pause, completion and error events all go through
 * handleChange. handleChange asks the fragment to copy the event's size and status onto the
 * matching visible item. If an item matches, it posts an ItemChangedRunnable to the UI thread.
 * onNext does nothing.
 */
package com.huawei.videoeditor.editor.app;

import com.huawei.videoeditor.R;
import android.app.Activity;
import android.util.Log;

import com.huawei.videoeditor.editor.cloudmusic.download.listener.DownloadListener;
import com.huawei.videoeditor.editor.data.entry.CloudMusic;
import com.huawei.videoeditor.utils.ContextUtils;

/**
 * Download Listener
 */
class MultiStyleDownloadListener extends DownloadListener<CloudMusic> {
    final MultiStyleFragment fragment;

    MultiStyleDownloadListener(MultiStyleFragment templateFragment) {
        fragment = templateFragment;
    }

    @Override
    public void onComplete(CloudMusic cloudMusic) {
        Log.d("cloud_multistylefragment", "onComplete:name=" + cloudMusic.musicName);
        handleChange(cloudMusic);
    }

    @Override
    public void onError(CloudMusic cloudMusic, Throwable ex) {
        handleChange(cloudMusic);
        // The failure toast is shown even when cloudMusic or ex is null; only the log needs both.
        ContextUtils.showToastQuickly(fragment.mContext, R.string.downloadfail, 0);
        if ((cloudMusic != null) && (ex != null)) {
            Log.d("cloud_multistylefragment", "onError:name=" + cloudMusic.musicName + " err:" + ex.getMessage());
        }
    }

    @Override
    public void onNext(CloudMusic cloudMusic) {

    }

    @Override
    public void onPuase(CloudMusic cloudMusic) {
        handleChange(cloudMusic);
    }

    @Override
    public void onStart(CloudMusic cloudMusic) {
        if (cloudMusic == null) {
            Log.e("cloud_multistylefragment", "cloudMusic is null !");
            return;
        }
        Log.d("cloud_multistylefragment", "onStart:name=" + cloudMusic.musicName);
        // Resets the downloaded size to zero before the row is refreshed.
        cloudMusic.setCurSize(0L);
        handleChange(cloudMusic);
    }

    @Override
    public void updateProgress(CloudMusic cloudMusic) {
        Log.d("cloud_multistylefragment", "updateProgress:name=" + cloudMusic.musicName);
        handleChange(cloudMusic);
    }

    private void handleChange(CloudMusic cloudMusic) {
        int index = fragment.getChangedPosition(cloudMusic);
        // -1 means the item is not visible or could not be located, so no refresh is posted. The
        // fragment's mContext must be an Activity for the cast below.
        if (index == -1) {
            return;
        }
        ((Activity) fragment.mContext).runOnUiThread(new ItemChangedRunnable(this, index));
    }
}
