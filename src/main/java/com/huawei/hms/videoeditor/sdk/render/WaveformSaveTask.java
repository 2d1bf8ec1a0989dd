/*
 * Runnable that works for an AudioWaveFormEngine with a given list and a wave file. If the list is
 * empty it deletes the file and logs whether that worked. Otherwise it sets the engine's
 * cacheLoaded flag, hands the list to each live callback held by the engine, then clears the flag.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

final class WaveformSaveTask implements Runnable {
    public final CopyOnWriteArrayList callbacks;
    public final AudioWaveFormEngine owner;
    public final File waveFile;

    public WaveformSaveTask(AudioWaveFormEngine audioWaveFormEngine, CopyOnWriteArrayList copyOnWriteArrayList, File file) {
        this.owner = audioWaveFormEngine;
        this.callbacks = copyOnWriteArrayList;
        this.waveFile = file;
    }

    @Override
    public final void run() {
        if (this.callbacks.isEmpty()) {
            boolean deleted = this.waveFile.delete();
            SmartLog.e(AudioWaveFormEngine.getTag(this.owner), "getThumbNail readWaveFromSdcard file.delete2 " + deleted);
            return;
        }
        this.owner.cacheLoaded = true;
        SmartLog.i(AudioWaveFormEngine.getTag(this.owner), "getThumbNail readWaveFromSdcard");
        // The engine's list holds WeakReference entries; null entries and collected callbacks are
        // skipped. Iterating a CopyOnWriteArrayList walks a snapshot, so callbacks added during
        // delivery are not called this time.
        Iterator it = ((CopyOnWriteArrayList) AudioWaveFormEngine.getCallbacks(this.owner)).iterator();
        while (it.hasNext()) {
            HVEAudioVolumeCallback callback = null;
            Reference reference = (WeakReference) it.next();
            if (reference != null) {
                callback = (HVEAudioVolumeCallback) reference.get();
            }
            if (callback != null) {
                callback.onAudioAvailable(this.callbacks);
            }
        }
        this.owner.cacheLoaded = false;
    }
}
