/*
 * Runnable that MultiStyleDownloadListener posts to the UI thread to refresh one row of the
 * fragment's adapter at a captured index.
 */
package com.huawei.videoeditor.editor.app;

class ItemChangedRunnable implements Runnable {
    final MultiStyleDownloadListener listener;
    final int index;

    ItemChangedRunnable(MultiStyleDownloadListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        listener.fragment.mAdapter.notifyItemChanged(index);
    }
}
