/*
 * Serves a list of Bundles across processes in pages: a transaction with code 1 reads a start
 * index from data and writes bundles from there until the reply reaches maxBundleSize. The limit
 * is chosen once, in the static block.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import java.util.List;

public final class BundleBinder extends Binder {
    public static final int maxBundleSize;
    public final ImmutableCollection2<Bundle> bundles;

    public BundleBinder(List<Bundle> bundles) {
        this.bundles = ImmutableCollection2.copyOf(bundles);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else if (reply == null) {
            return false;
        } else {
            int size = this.bundles.size();
            int zero = data.readInt();

            // The size is checked before each write, so a page may exceed the limit by its last
            // bundle.
            while (zero < size && reply.dataSize() < maxBundleSize) {
                reply.writeInt(1);
                reply.writeBundle(this.bundles.get(zero));
                ++zero;
            }
            // A trailing 2 signals that bundles remain, and 0 that all were sent.
            reply.writeInt(zero < size ? 2 : 0);
            return true;
        }
    }

    static {
        int size;
        if (SystemInfo.sdkInt >= 30) {
            size = IBinder.getSuggestedMaxIpcSizeBytes();
        } else {
            size = 65536;
        }
        maxBundleSize = size;
    }
}
