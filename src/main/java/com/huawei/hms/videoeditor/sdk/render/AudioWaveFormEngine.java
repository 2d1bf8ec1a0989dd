/*
 * Produces waveform volume points for one audio file and delivers them in batches to weakly held
 * HVEAudioVolumeCallback listeners. loadWaveForm first tries the in-memory list from
 * AudioCacheDataUtils, then a serialized list on disk, and only when neither serves does it start
 * decoding through startRunDecode, which submits a RunnableTask to the pool. decodeLoop applies
 * pending seeks and pulls frames from the HmcAudioDecoder, and each frame comes back through
 * decodeCallback, which turns it into an RMS volume point via computeVolume. prepare must run
 * first to create the decoder, and reaching endTime or the timeout flushes the last batch, signals
 * onAudioEnd and releases the decoder.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.os.SystemClock;

import com.huawei.hms.videoeditor.commonutils.ResourceMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioCacheDataUtils;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioDecoder;
import com.huawei.hms.videoeditor.sdk.engine.audio.IAudioDecodeCallback;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class AudioWaveFormEngine {
    private String audioPath;


    /**
     * Suffixed with the instance hash in the constructor so log lines from several engines can be
     * told apart.
     */
    private String tag = "WaveFormEngine";

    /**
     * Loop condition for decodeLoop; volatile because release and the timeout set it from code
     * that may run on another thread. It starts true, so no loop counts as active before
     * decodeLoop runs.
     */
    private volatile boolean decodeFinished = true;

    /**
     * Last status passed to onDecodeBuffer; decodeLoop reads it for the no-data timeout, and its
     * default 0 means a loop with no decoder ends after 500 ms.
     */
    private int decodeState;

    /**
     * Set to 32767 in prepare and stored on every volume point as the top of its scale.
     */
    private int maxValue = 0;

    /**
     * Set by startRunDecode and consumed by decodeLoop, which seeks to seekTimeUs and then clears
     * it; volatile so the loop thread sees the request.
     */
    private volatile boolean seekPending = false;

    private long seekTimeUs = 0;

    /**
     * Makes startRunDecode submit only one decode task while one is considered running;
     * stopDecoding and release clear it.
     */
    private boolean decodeRunning = false;

    /**
     * Window start in milliseconds; points before it are dropped, except on the final flush.
     */
    private long startTime = 0;

    /**
     * Window end in milliseconds; points after it are dropped, and decoding ends once a frame
     * reaches it.
     */
    private long endTime = 0;

    private boolean audioEnded = false;

    /**
     * When true, loadWaveForm does not re-read an existing disk cache file.
     */
    public boolean cacheLoaded = false;

    private String cachePath;

    private HmcAudioDecoder decoder;

    private long decodeCostMs;

    /**
     * Pending batch of points, flushed to the callbacks once it holds more than 20 entries or when
     * the audio ends.
     */
    private ArrayList<HVEAudioVolumeObject> volumeObjects = new ArrayList<>();

    /**
     * Weak references so the engine does not keep listeners alive; copy-on-write so iteration in
     * the decode callback works on a snapshot while loadWaveForm adds more.
     */
    private CopyOnWriteArrayList<WeakReference<HVEAudioVolumeCallback>> callbacks
            = new CopyOnWriteArrayList<>();

    private String fileName;

    public AudioWaveFormEngine(String audioPath) {
        tag = tag + this.hashCode();
        this.audioPath = audioPath;
        cachePath = AudioCacheDataUtils.getCachePath(audioPath);
        fileName = FileUtil.getFileName(audioPath);
    }

    public static String getTag(AudioWaveFormEngine engine) {
        return engine.tag;
    }

    public static CopyOnWriteArrayList<WeakReference<HVEAudioVolumeCallback>> getCallbacks(
        AudioWaveFormEngine engine) {
        return engine.callbacks;
    }

    public boolean isAudioEnded() {
        return audioEnded;
    }

    public void prepare() {
        SmartLog.i(tag, "prepare start");
        // The decoder reports every decoded frame into decodeCallback; without this call
        // decodeLoop never decodes anything.
        decoder = new HmcAudioDecoder(audioPath, decodeCallback);
        ResourceMonitor.onDecoderCreated(tag);

        //计算声音振幅的最大值
        int mVolumMaxValueShort = (int) Math.sqrt(32767 * 32767);
        maxValue = mVolumMaxValueShort;

    }

    void decodeLoop() {
        SmartLog.d(tag, "create decode again");
        decodeFinished = false;
        // Timing starts here, so the 500 ms timeout counts from the start of the loop, not from
        // the last frame.
        long timeStart = System.currentTimeMillis();
        while (!decodeFinished) {
            // A pending seek is applied before the next frame; if decoder is null the flag stays
            // set and every pass retries it.
            if (seekPending) {
                if (decoder == null) {
                    SmartLog.e(tag, "ffmpegDecoder is null");
                } else {
                    decoder.seekTo(seekTimeUs);
                    decodeFinished = false;
                    SmartLog.w(tag, "performanceTriggeredBySeekTo mNeedSeekTimeUs:" + seekTimeUs);
                    seekPending = false;
                }
            }
            if (decoder != null) {
                decoder.decodeFrame();
            }

            // Shared with decodeCallback, which uses the same elapsed time for its own end check.
            decodeCostMs = System.currentTimeMillis() - timeStart;
            // give up once the decoder reports no data and more than 500 ms have passed
            if (decodeState == 0 && decodeCostMs > 500) {
                SmartLog.w(tag, "decodeFrame end, timeOut:" + decodeCostMs);
                decodeFinished = true;
            }
        }
        SmartLog.d(tag, "end quiet the while()");
    }

    private final IAudioDecodeCallback decodeCallback = new IAudioDecodeCallback() {
        @Override
        public void onDecodeBuffer(byte[] data, int status, long position) {
            // Recorded first so the timeout check in decodeLoop sees this frame's status.
            decodeState = status;

            // position is in microseconds and endTime in milliseconds, so with endTime 3000
            // decoding ends once position reaches 3,000,000.
            if (position >= endTime * 1000 ||
                    (status == 0 && decodeCostMs > 500)) {
                SmartLog.i(tag, "prepare start onDecodeBuffer end");
                stopDecoding();
                // With true the final buffer is not stored, and the pending batch is flushed
                // wherever this buffer's time lies.
                computeVolume(true, data, position);
                // audioEnded becomes true for any non-null reference, even one whose listener has
                // already been collected.
                for (WeakReference<HVEAudioVolumeCallback> callbackWeakReference : callbacks) {
                    HVEAudioVolumeCallback callback = null;
                    if (callbackWeakReference != null) {
                        callback = callbackWeakReference.get();
                        audioEnded = true;
                    }
                    if (null != callback) {
                        callback.onAudioEnd();
                    }
                }
                // release sets decodeFinished so decodeLoop exits after this frame; clearing
                // callbacks means later loadWaveForm calls must register again.
                release();
                SmartLog.i(tag, "wave end, callbackTable clear");
                callbacks.clear();
            } else if (status > 0) {
                computeVolume(false, data, position);
            }
        }

        @Override
        public void onDecodeError(int errCode, String errMsg) {
            SmartLog.e(tag, "onDecodeError errCode is:" + errCode + " errMsg is:" + errMsg);
        }
    };

    private void computeVolume(boolean verDij, byte[] data, long position) {
        // Samples are read as little-endian signed 16-bit values: bytes 0x10 then 0xFF give
        // 0xFF10, which as a short is -240; an odd trailing byte is ignored.
        int len = data.length / 2;
        short[] pcmValue = new short[len];
        int bitLength = 8;
        for (int index = 0; index < len; index++) {
            pcmValue[index] = (short) ((data[index * 2] & 0xFF) | ((data[index * 2 + 1] & 0xFF) << bitLength));
        }
        //求PCM振幅平方平均值
        double temp = 0.0d;
        for (int index = 0; index < len; index++) {
            // Each square is at most 32768² = 1,073,741,824, which fits in an int before it is
            // added to the double.
            temp += pcmValue[index] * pcmValue[index];
        }

        int result = 0;
        // An empty buffer gives volume 0 instead of dividing by zero. Example: samples 3 and -4
        // give sqrt((9 + 16) / 2) ≈ 3.54, truncated to 3.
        if (len > 0) {
            //求PCM均方根值
            result = (int)Math.sqrt(temp / len);
        }

        // Integer division turns microseconds into milliseconds, so 1,234,567 µs becomes 1234.
        HVEAudioVolumeObject volumeObject = new HVEAudioVolumeObject(position / 1000, result, maxValue);
        long volumeObjectTime = volumeObject.getTime();
        // Both ends of the window are inclusive; the final call passes whatever its time, so the
        // pending batch is still flushed.
        if ((volumeObjectTime >= startTime && volumeObjectTime <= endTime) || verDij) {
            if (!verDij) {
                HVEAudioVolumeObject object = new HVEAudioVolumeObject(volumeObject.getTime(),
                        volumeObject.getVolume(), volumeObject.getMaxValue());
                long time = volumeObject.getTime();
                // Rounds the millisecond time to one decimal place and back to int, which leaves
                // whole values as they are, e.g. 1234 stays 1234.
                object.setTime(new BigDecimal(Double.toString(time)).divide(new BigDecimal(Double.toString(1.0f)), 1, BigDecimal.ROUND_HALF_UP).intValue());
                volumeObjects.add(object);
            }

            int number = 20;
            long a = System.currentTimeMillis();
            // The batch is flushed when the 21st point arrives. Listeners get the live list, which
            // is cleared right after they return, so they must copy anything they keep.
            if (volumeObjects.size() > number || verDij) {
                for (WeakReference<HVEAudioVolumeCallback> callbackWeakReference : callbacks) {
                    HVEAudioVolumeCallback callback = null;
                    if (callbackWeakReference != null) {
                        callback = callbackWeakReference.get();
                    }
                    if (null != callback ) {
                        callback.onAudioAvailable(volumeObjects);
                    }
                }
                volumeObjects.clear();
            }
            long b = System.currentTimeMillis();

            // Only the callback dispatch is timed, and the warning stops nothing.
            if ((b - a) > 100) {
                SmartLog.w(tag, "callback cost more than 100ms:" + (b - a));

            }
        }
    }

    /**
     * Clears only the running flag, so the next startRunDecode submits a new task; decodeFinished
     * is left alone.
     */
    void stopDecoding() {
        decodeRunning = false;
    }

    /**
     * Ends decodeLoop through decodeFinished and frees the decoder once; later calls skip unInit
     * because decoder is then null.
     */
    public void release() {
        SmartLog.i(tag, "WaveFormEngine done");
        decodeRunning = false;

        try {
            decodeFinished = true;
            if (null != decoder) {
                decoder.unInit();
                decoder = null;
                ResourceMonitor.onDecoderReleased(tag);
            }
        } catch (Exception e) {
            ExceptionReporter.reportException(e, new StringBuilder("done exception "), tag);
        }
    }

    public void loadWaveForm(String uuid, long startTime, long endTime, HVEAudioVolumeCallback callback) {
        SmartLog.d(tag, "startTime is " + startTime + " endTime is " + endTime + " uuid " + uuid);

        // Each call adds another listener, and every registered listener is notified, including
        // those added by earlier calls.
        callbacks.add(new WeakReference<HVEAudioVolumeCallback>(callback));
        boolean des = false;
        this.startTime = startTime;
        this.endTime = endTime;
        List<HVEAudioVolumeObject> hveAudioVolumeObjectList = AudioCacheDataUtils.getInstance().getAudioDataList(audioPath);
        // The memory list is used when its last point lies less than 5000 ms before endTime: with
        // endTime 60000, a last point at 57000 gives 3000 and is served, while one at 54000 is
        // not.
        if (hveAudioVolumeObjectList.size() >= 1
                && (endTime - hveAudioVolumeObjectList.get(hveAudioVolumeObjectList.size() - 1).getTime() < 5000)) {
            for (WeakReference<HVEAudioVolumeCallback> callbackWeakReference : callbacks) {
                HVEAudioVolumeCallback outCallback = null;
                if (callbackWeakReference != null) {
                    outCallback = callbackWeakReference.get();
                }
                if (null != outCallback) {
                    // The whole cached list is delivered, without trimming it to the requested
                    // window.
                    outCallback.onAudioAvailable(hveAudioVolumeObjectList);
                }
            }
            des = true;
        }
        if (des) {
            SmartLog.i(tag, "getThumbNail from  ram memory" + "startTime" + startTime + " endTime is " + endTime + " " + fileName);

            return;
        } else {
            boolean isCacheExist = false;
            File file = new File(cachePath);
            if (file.exists()) {
                isCacheExist = true;
                if (!cacheLoaded) {
                    CopyOnWriteArrayList<HVEAudioVolumeObject> volumeObjectList = new CopyOnWriteArrayList<>();
                    long currentTimeMillis = SystemClock.currentThreadTimeMillis();
                    // A read failure is only reported and leaves volumeObjectList empty, so the
                    // branch below deletes the file and falls back to decoding.
                    try (FileInputStream fileInputStream = new FileInputStream(cachePath);
                            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                        volumeObjectList = (CopyOnWriteArrayList<HVEAudioVolumeObject>) (objectInputStream.readObject());
                    } catch (Exception e) {
                        ExceptionReporter.reportException(e, new StringBuilder("readWaveFromSdcard exception "), tag);
                    }

                    SmartLog.i(tag, "getThumbNailFromSDcard readWaveFromSdcard cost: " + (SystemClock.currentThreadTimeMillis() - currentTimeMillis));
                    if (volumeObjectList.isEmpty()) {
                        SmartLog.e(tag, "getThumbNail readWaveFromSdcard file.delete " + file.delete());
                        isCacheExist = false;
                    } else {
                        // The non-empty list goes to WaveformSaveTask along with this engine and
                        // the file, and no decoding is started.
                        HveCachedPool.submit("GetThumbNail",
                                new WaveformSaveTask(this, volumeObjectList, file));
                    }
                }
            }
            // When the file exists and cacheLoaded is already true, nothing is read or decoded.
            if (isCacheExist) {
                SmartLog.i(tag, cacheLoaded + " getThumbNail from  sdcard" + "startTime" +
                        startTime + " endTime is " + endTime + " " + fileName);

            } else {
                startRunDecode(startTime);
            }
        }

    }

    private void startRunDecode(long startTime) {
        long time = startTime;
        // Milliseconds become microseconds, the unit decoder.seekTo receives: 1500 ms becomes
        // 1,500,000.
        seekTimeUs = time * 1000;
        seekPending = true;
        LogHelper2.info("seekTo timeMs is ", time, tag);

        // If a task is already running, only the seek request is updated, and the running loop
        // applies it.
        if (!decodeRunning) {
            decodeRunning = true;
            SmartLog.i(tag, "getThumbNail executor.execute startRunDecode " + fileName);

            HveCachedPool.submit("GetThumbNail", new RunnableTask(this));
        }
    }
}
