package com.huawei.hms.videoeditor.sdk.engine.video;

import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.SurfaceTextureHolder;

import java.io.FileDescriptor;

/**
 * video engine's params, for video engine real implement
 */
@KeepOriginal
public class HmcVideoEngineParams {
    /**
     * No Java getter reads this. HmcVideoEngine hands the whole params object to nativeCreate.
     */
    private FileDescriptor m_fileDescriptor;

    private Surface m_outputSurface;

    private String m_filePath;

    /**
     * When native creation fails, HmcVideoEngine.init logs this value and uses it to choose the
     * analytics event.
     */
    private String m_frameDecoderType;

    /**
     * If set, getFrameImage waits for its frame-available signal after each new frame. If null, it
     * never waits.
     */
    private SurfaceTextureHolder mOutputSurfaceTextureWrapper;

    /**
     * Defaults to false. Only setEnableKeyFrameDecodeOnly changes it.
     */
    private boolean mEnableKeyFrameDecodeOnly = false;

    public HmcVideoEngineParams() {
    }

    @KeepOriginal
    public String getFilePath() {
        return m_filePath;
    }

    @KeepOriginal
    public String getFrameDecoderType() {
        return m_frameDecoderType;
    }

    public Surface getOutputSurface() {
        return m_outputSurface;
    }

    public SurfaceTextureHolder getOutputSurfaceTextureWrapper() {
        return mOutputSurfaceTextureWrapper;
    }

    /**
     * set key frame decode only option
     *
     * @param enable if just decode key frame
     * @return video engine's params itself
     */
    @KeepOriginal
    public HmcVideoEngineParams setEnableKeyFrameDecodeOnly(boolean enable) {
        this.mEnableKeyFrameDecodeOnly = enable;
        return this;
    }

    /**
     * set video engine data source
     *
     * @param fd file FileDescriptor
     * @return video engine's params itself
     */
    public HmcVideoEngineParams setFileDescriptor(FileDescriptor fd) {
        m_fileDescriptor = fd;
        return this;
    }

    /**
     * set video engine data source
     *
     * @param path url or file path
     * @return video engine's params itself
     */
    @KeepOriginal
    public HmcVideoEngineParams setFilePath(String path) {
        // If non-null, this path is also turned into a file signature in the engine's log tag.
        m_filePath = path;
        return this;
    }

    /**
     * set video engine type
     *
     * @param type frame decoder type
     * @return video engine's params itself
     */
    @KeepOriginal
    public HmcVideoEngineParams setFrameDecoderType(String type) {
        m_frameDecoderType = type;
        return this;
    }

    /**
     * set video engine output Surface used for frame render
     *
     * @param surface video engine output
     * @return video engine's params itself
     */
    public HmcVideoEngineParams setOutputSurface(Surface surface) {
        m_outputSurface = surface;
        return this;
    }

    /**
     * Each setter returns this, so calls can be chained before HmcVideoEngine.create.
     */
    public HmcVideoEngineParams setOutputSurfaceTextureWrapper(SurfaceTextureHolder surfaceTextureWrapper) {
        mOutputSurfaceTextureWrapper = surfaceTextureWrapper;
        return this;
    }
}
