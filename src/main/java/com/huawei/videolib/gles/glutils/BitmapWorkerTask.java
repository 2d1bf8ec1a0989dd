/*
 * Loads an image file off the UI thread through AsyncTask. It then passes the bitmap, or null on
 * failure, to the BitmapAsyncLoadable callback on the UI thread, along with its texture id.
 */
package com.huawei.videolib.gles.glutils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * this is a task to load a bitmap image from sd card(using a AsyncTask)
 *
 */
public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
    private BitmapAsyncLoadable mBitmapAsyncLoadable;
    private int mTexId = -1;

    public BitmapWorkerTask(BitmapAsyncLoadable bitmapAsyncLoadable) {
        mBitmapAsyncLoadable = bitmapAsyncLoadable;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        String pictureName = String.valueOf(params[0]);
        // execute must get the file path first and an Integer texture id second.
        mTexId = (Integer) params[1];
        return BitmapLoader.loadFromDisk(pictureName);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        mBitmapAsyncLoadable.onBitmapLoaded(mTexId, result);
    }
}
