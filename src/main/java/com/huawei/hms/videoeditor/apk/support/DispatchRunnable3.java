/*
 * Runnable that holds four untyped arguments and, when run, casts them according to kind and makes
 * a single call. Kind 0 makes an instance call on the second argument, while kind 1 and every
 * other kind call a static a method with all four arguments in order.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.source.j;
import com.huawei.hms.audioeditor.sdk.UpdateCallback;
import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;

public final class DispatchRunnable3 implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;



    public DispatchRunnable3(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
        this.fourthArg = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // For kind 0, the first argument supplies its a and b fields, which are passed
                // ahead of the third and fourth arguments to the second argument's q method.
                j.a dispatcher = (j.a) this.firstArg;
                j listener = (j) this.secondArg;
                LoadEventData loadEventData = (LoadEventData) this.thirdArg;
                LoadMediaData loadMediaData = (LoadMediaData) this.fourthArg;
                listener.q(dispatcher.a, dispatcher.b, loadEventData, loadMediaData);
                return;
            case 1:
                // Kind 1 expects a remote model, a download strategy and an update callback after
                // the first argument.
                com.huawei.hms.audioeditor.sdk.download.impl.f.a((com.huawei.hms.audioeditor.sdk.download.impl.f) this.firstArg, (AIRemoteModel) this.secondArg, (AIModelDownloadStrategy) this.thirdArg, (UpdateCallback) this.fourthArg);
                return;
            default:
                // Any other kind expects two Strings and then a Bitmap after the first argument.
                com.huawei.hms.videoeditor.sdk.p.tb.a((com.huawei.hms.videoeditor.sdk.p.tb) this.firstArg, (String) this.secondArg, (String) this.thirdArg, (Bitmap) this.fourthArg);
                return;
        }
    }
}
