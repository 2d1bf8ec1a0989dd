/*
 * Packs three arguments and a selector into one Runnable, so that three unrelated deferred calls
 * can share a class. run casts the three fields to the types the chosen call needs. Type 0
 * notifies an audio listener of a format change, type 1 passes all three fields in order to a
 * static helper, and any other type applies a bitmap to an image view through ObjectAdapter.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.android.exoplayer2.n;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.core.FileManagerException;
import com.huawei.hms.videoeditor.ui.menu.effects.object.ObjectAdapter;

public final class DispatchRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Selects the branch in run; if the fields do not match that branch's types, the casts throw
     * ClassCastException.
     */
    public final int type;

    public DispatchRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AudioEventListener.EventDispatcher dispatcher = (AudioEventListener.EventDispatcher) this.first;
                n format = (n) this.second;
                DecoderReuseInfo reuseInfo = (DecoderReuseInfo) this.third;
                AudioEventListener listener = dispatcher.listener;
                int i = Flags.sdkInt;
                // The legacy callback runs first, then onFormatChanged with the format and reuse
                // info, both on the same listener.
                listener.onLegacyFormatChanged();
                dispatcher.listener.onFormatChanged(format, reuseInfo);
                return;
            case 1:
                com.huawei.hms.network.file.core.task.i.b((com.huawei.hms.network.file.core.task.i) this.first, (FileManagerException) this.second, (Response) this.third);
                return;
            default:
                ObjectAdapter.applyBitmap((ObjectAdapter) this.first, (Bitmap) this.second, (ImageView) this.third);
                return;
        }
    }
}
