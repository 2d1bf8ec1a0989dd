/*
 * Renders 3D spatial sound for PCM data through native calls. Each constructor allocates two
 * 100000-char work buffers and passes them with the algorithm, direction parameters and a file
 * path to the native library to create a handle. render feeds those same buffers to every native
 * apply call under the lock, and release passes them to closeHandle. renderPcm accepts only
 * 7680-byte input.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.processor.AudioProcessor;
import com.huawei.hms.audioeditor.sdk.processor.PcmConverter;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class SpaceRender extends AudioProcessor {
    private static final String TAG = "SpaceRender";

    public long[] handle;

    /**
     * Native work buffers, allocated once per instance and passed to every native call together
     * with the handle.
     */
    public char[] bufferA;

    public char[] bufferB;

    public final Object lock = new Object();

    public PcmConverter converter;

    public boolean initialized = false;

    @KeepOriginal
    private native long[] generateHandleforDownload(int renderAlgorithm, SpaceRenderParams spaceRenderParams,
       String filePath, char[] bufferA,char[] bufferB);

    @KeepOriginal
    private native void closeHandle(long[] handle,char[] bufferA,char[] bufferB);

    @KeepOriginal
    private native int apply(long[] phandle, short[] inpcm, short[] outpcm, int blockSize,
                                      char[] myBuffer, char[] tailBuffer);

    /**
     * Load the 3D rendering effect algorithm
     *
     * @param renderAlgorithm Algorithm mode
     * @param spaceRenderParams  Direction parameters
     */
    public SpaceRender(String needConvertPath, int renderAlgorithm, SpaceRenderParams spaceRenderParams) {
        SmartLog.d(TAG, "SpaceRender()");
        converter = new PcmConverter();
        // The converter is already created when a null params argument throws.
        if (spaceRenderParams == null) {
            throw new IllegalArgumentException("params can't be empty");
        }
        // For algorithm 3 the caller's own params object is modified, its ext radius raised by 1;
        // passing the same object twice raises it twice.
        if (renderAlgorithm == 3) {
            spaceRenderParams.setExtRadius(spaceRenderParams.getExtRadius()+1);
        }
        // The buffers and the handle are set together under the lock, so render and release see a
        // matching set.
        synchronized (lock) {
            bufferA = new char[100000];
            bufferB = new char[100000];
            this.handle = generateHandleforDownload(renderAlgorithm, spaceRenderParams, needConvertPath,bufferA,bufferB);
        }
        initialized = true;
    }

    /**
     * A method of rendering 3D sound effects using parameters
     *
     * @param orientationPoint OrientationPoint
     */
    public SpaceRender(String needConvertPath, OrientationPoint orientationPoint) {
        SmartLog.d(TAG, "SpaceRender()");
        converter = new PcmConverter();
        if (orientationPoint == null) {
            throw new IllegalArgumentException("orientationPoint can't be empty");
        }
        // This constructor always uses algorithm 1 and builds its params from the point's x, y and
        // z.
        int renderAlgorithm = 1;
        SpaceRenderParams spaceRenderParams = new SpaceRenderParams(orientationPoint.getX(), orientationPoint.getY(),
            orientationPoint.getZ());
        synchronized (lock) {
            bufferA = new char[100000];
            bufferB = new char[100000];
            this.handle = generateHandleforDownload(renderAlgorithm, spaceRenderParams, needConvertPath,bufferA,bufferB);
        }
        initialized = true;
    }

    /**
     * apply
     */
    public final void render(short[] inBuffer, short[] outBuffer, int blockSize)
    {
        SmartLog.d(TAG, "swsApply()");
        // A negative block size is replaced by 8; zero and positive values pass through unchanged.
        blockSize = blockSize < 0 ? 8 : blockSize;
        synchronized (lock) {
            apply(handle, inBuffer, outBuffer, blockSize, bufferA,bufferB);
        }
    }

    /**
     * release all cache
     */
    @Override
    public synchronized void release() {
        // Synchronized on this instance as well as on lock; the handle is nulled as well as
        // closed.
        SmartLog.d(TAG, "release");
        super.release();
        synchronized (lock) {
            if (handle != null && handle.length != 0) {
                closeHandle(handle,bufferA,bufferB);
            }
            handle = null;
            converter = null;
            initialized = false;
        }
    }

    /**
     * Render pcm data; the input must be exactly 7680 bytes long
     *
     * @param pcmData pcmData
     * @param useCaseParams UseCaseParams
     * @return byte[]
     */
    public byte[] renderPcm(byte[] pcmData, int useCaseParams) {
        // The length must equal 7680 exactly; a multiple such as 15360 is rejected and returned
        // unchanged.
        if (null == pcmData || pcmData.length != 7680) {
            SmartLog.e(TAG, "convertTo48000.length is not 7680");
            return pcmData;
        }
        if (!initialized) {
            SmartLog.e(TAG, "not initialized, pls init engine first!");
            return pcmData;
        }
        // 4 is only the value passed to markEffectType; it is not used for rendering.
        int channelCount = 4;
        markEffectType(channelCount);
        short[] inBuffer = converter.toShorts(pcmData);
        short[] outBuffer = new short[inBuffer.length];
        // useCaseParams is passed as render's block size, so a negative value becomes 8 there.
        render(inBuffer, outBuffer, useCaseParams);
        byte[] resultByteArray = converter.toBytes(outBuffer);
        SmartLog.d(TAG,
            "before render2d23d ,pcmData length is " + pcmData.length + ", after render2d23d, is "
                + resultByteArray.length);
        return resultByteArray;
    }
}
