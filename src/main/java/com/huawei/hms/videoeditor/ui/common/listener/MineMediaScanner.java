package com.huawei.hms.videoeditor.ui.common.listener;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Tells the media store about a file the app has just written, so that the gallery shows it; the
 * listener, when given, hears where the file was put.
 */
public class MineMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection mConnection;

    private final String mPath;

    private final MediaScannerConnection.OnScanCompletedListener mListener;

    public MineMediaScanner(Context context, String path, MediaScannerConnection.OnScanCompletedListener listener) {
        mPath = path;
        mListener = listener;
        mConnection = new MediaScannerConnection(context, this);
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        mConnection.scanFile(mPath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mConnection.disconnect();
        if (mListener != null) {
            mListener.onScanCompleted(path, uri);
        }
    }
}
