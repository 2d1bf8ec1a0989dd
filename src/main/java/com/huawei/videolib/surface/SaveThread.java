/*
 * Renders a style's matched materials offline on a GL thread, feeding each drawn frame to an H.264
 * encoder whose output goes to a muxer. setStyle and setParamProvider must both run before doWork,
 * because the muxer is built only once both a style and a parameter provider are present. Each
 * pass of the doWork loop first unbinds surfaces whose material has ended. It then binds at most
 * one pending video to a free decoder surface, loads any pending images as bitmaps, decodes every
 * bound video up to the timeline's current time, draws into the encoder's input surface and drains
 * the encoder. The shared timeline advances 33 ms per pass, and the loop ends after the first
 * frame past the duration or when requestStop sets the stop flag; cleanup then releases the
 * render, input surface and encoder and finishes the muxer.
 */
package com.huawei.videolib.surface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.videolib.IRenderSurfaceListener;
import com.huawei.videolib.MagicPlayer.Mode;
import com.huawei.videolib.MagicPlayer.OnSaveStatusListener;
import com.huawei.videolib.TimeLineImpl;
import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.gles.VideoRender;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.save.EncoderFormat;
import com.huawei.videolib.save.MuxerRunnble;
import com.huawei.videolib.style.PlayStyle;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.VideoMaterial;
import com.huawei.videolib.util.BitmapUtils;
import com.huawei.videolib.util.Utils;
import com.huawei.videolib.video.SaveVideoSurfaceManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SaveThread extends GLRenderThread {

    /**
     * Per-call wait for decoder output in milliseconds; it is multiplied by 1000 where it is used,
     * because dequeueOutputBuffer takes microseconds.
     */
    private static final int DECODE_MAX_WAIT_TIME_MS = 10;

    /**
     * Budget of decoder output timeouts for one surface in one pass; it is not reset when a frame
     * comes out, so at most 10 waits of 10 ms, about 100 ms, are spent on one surface per pass.
     */
    private static final int MAX_TRY_COUNT = 10;

    /**
     * Together with SAVE_VIDEO_WIDTH this fixed 1080x1920 frame is used only to compute image
     * scales in SaveMaterialEntry, not the encoded size, which setVideoSize derives.
     */
    private static final int SAVE_VIDEO_HEIGH = 1920;

    public static final int SAVE_VIDEO_WIDTH = 1080;

    /**
     * Encoder drain timeout used only for the final frame past the duration, 5,000,000 µs after
     * conversion; every earlier frame drains with no wait.
     */
    private static final int ENCODE_LAST_FRAME_WAIT_TIME_MS = 5000;

    /**
     * Timeline step in ms, applied once after each encoded frame.
     */
    private static final int NORMAL_FPS_INCREASED_TIME_MILSECONDS = 33;//30fps

    /**
     * video/avc = H.264
     */
    private String mMime = "video/avc";

    /**
     * debugging tag.
     */
    private static final Logger LOG = Logger.get("SaveThread");

    /**
     * player list built from the matched material list
     */
    private ArrayList<SaveMaterialEntry> mPlayerList = null;

    /**
     * is need stop request
     */
    private volatile boolean mStopRequested;

    /**
     * Save length in ms, compared against the timeline's current time; it stays -1 until setStyle
     * sets it from the last player entry.
     */
    private int mDuration = -1;

    private PlayStyle mStyle;

    /**
     * Encoded width from setVideoSize; the render itself is sized from the encoder input surface
     * instead.
     */
    private int mVideoWidth;

    private int mVideoHeight;

    /**
     * save timeline, advanced by a fixed step per frame
     */
    private TimeLineImpl mTimeLine;

    /**
     * Surface list for render loop to update Texture of {@link #mPlayerList}.
     */
    private List<SaveVideoSurfaceManager> mSurfaceManagerList = new ArrayList<>();

    /**
     * video render
     */
    private VideoRender mRender;

    /**
     * Output format for the encoder, built from mVideoWidth and mVideoHeight and the EncoderFormat
     * values.
     */
    private MediaFormat mDstVideoFormat;

    /**
     * One BufferInfo reused for every encoder dequeue; encodeVideoFrame zeroes its size for
     * codec-config buffers so they are not muxed.
     */
    private MediaCodec.BufferInfo mEncodeInfo;

    /**
     * Stays null if createEncoderByType fails, which the finally block in doWork checks before
     * ending the stream and stopping it.
     */
    private MediaCodec mVideoEncoder;

    /**
     * The render, set by setSurfacePool; it receives the bitmaps loaded for image entries.
     */
    private IRenderSurfaceListener mSurfaceListener;

    /**
     * Wraps the encoder's input surface; made current in doWork so the render's drawing lands in
     * the encoder.
     */
    private InputSurface mVideoEncoderInputSurface;

    /**
     * Supplies the ratio and resolution for setVideoSize and is also handed to the render.
     */
    private ParamProvider mPlaybackParam;

    /**
     * Built by createMuxerIfNeeded; video uses its track 1, both for the output format and for
     * sample data.
     */
    private MuxerRunnble mMediaMuxer;

    private OnSaveStatusListener mOnSaveStatusListener;

    private EncoderFormat mEncoderFormat;

    /**
     * Passed unchanged to the muxer's initMuxer at the start of doWork.
     */
    private int mMusicState;

    /**
     * Only stores collaborators; setStyle and setParamProvider must also run before doWork, which
     * uses the muxer and the style without null checks.
     */
    SaveThread(Context context, OnSaveStatusListener listener, TimeLineImpl timeline, int musicState) {
        super("GL-save-thread");
        mRender = new VideoRender(context, Mode.SAVE);
        mOnSaveStatusListener = listener;
        mStopRequested = false;
        mTimeLine = timeline;
        mMusicState = musicState;
    }

    /**
     * allocate surface to render
     */
    private void bindVideoSurface() {
        // Walks the player list in order; the method returns after one successful video bind, so
        // at most one video is bound per call, while several images can be loaded in the same
        // call. A video that finds no free surface stays undecoded and is retried on the next
        // frame.
        int playerCount = mPlayerList.size();
        try {
            for (int i = 0; i < playerCount; i++) {
                SaveMaterialEntry dataSource = mPlayerList.get(i);
                if (!dataSource.isDecoded() && dataSource.getStartTimeMs() <= mTimeLine.getCurrentTime()) {
                    if (dataSource.getMediaType() != 1) {
                        for (SaveVideoSurfaceManager surfaceManager : mSurfaceManagerList) {
                            // if surface is aviliable
                            if (surfaceManager.isSurfaceAvailable()) {
                                MediaExtractor extractor = new MediaExtractor();
                                DfxGuard.getPolicy().onExtractVideo();
                                try {
                                    // On an IOException this extractor is released before
                                    // rethrowing; the outer catch then logs it and ends the call,
                                    // so later entries wait for the next frame.
                                    extractor.setDataSource(dataSource.getFilePath());
                                } catch (IOException ex) {
                                    extractor.release();
                                    throw ex;
                                }
                                int trackCount = extractor.getTrackCount();
                                for (int index = 0; index < trackCount; index++) {
                                    MediaFormat format = extractor.getTrackFormat(index);
                                    String mime = format.getString(MediaFormat.KEY_MIME);
                                    // Only the first track whose MIME type starts with "video" is
                                    // used; other tracks are ignored.
                                    if (mime.startsWith("video")) {
                                        VideoMaterial currentMaterial = (VideoMaterial) dataSource.material;
                                        // The decoder outputs straight to this surface manager's
                                        // Surface, and decodeVideoFrame later releases its buffers
                                        // with render set to true.
                                        MediaCodec decoder = MediaCodec.createDecoderByType(mime);
                                        extractor.selectTrack(index);
                                        decoder.configure(format, surfaceManager.mSurface, null,
                                                0);
                                        decoder.start();
                                        surfaceManager.setMediaExtractor(extractor);
                                        LOG.i("getClipStartMs() is " + currentMaterial.getClipStartMs());
                                        // Seeks in microseconds to the sync frame at or before the
                                        // clip start; e.g. a clip start of 2500 ms seeks to
                                        // 2,500,000 µs or the key frame before it.
                                        extractor.seekTo(currentMaterial.getClipStartMs() * 1000L,
                                                MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                        surfaceManager.onSurfaceBind(currentMaterial);
                                        surfaceManager.setVideoDecoder(decoder);
                                        // Marks the entry so it is never bound again, even after
                                        // its surface is unbound later.
                                        dataSource.setIsDecoded(true);
                                        return;
                                    }

                                }
                                // Reached only when the file has no video track; the extractor is
                                // released and the loop tries the same file on the next free
                                // surface.
                                extractor.release();
                                LOG.e("No surface available at time" + mTimeLine.getCurrentTime());
                            }
                        }
                    } else {
                        // Entries of media type 1 need no surface; they are loaded and marked
                        // decoded right here.
                        loadImageFromDisk(dataSource);
                    }
                }
            }
        } catch (IOException ex) {
            // Logged only; the entry that failed stays undecoded and will be tried again on the
            // next frame.
            LOG.e("bindVideoSurface " + ex.getMessage());
        }
    }

    /**
     * create the media muxer
     */
    private void createMuxerIfNeeded() {
        // Called from both setters, so the muxer is built by whichever of them supplies the second
        // piece; calling either setter again later replaces the muxer.
        if (mStyle != null && mPlaybackParam != null) {
            mMediaMuxer = new MuxerRunnble(mStyle, mPlaybackParam, mOnSaveStatusListener);
        }
    }

    /**
     * decode content in the surface
     * 解码
     */
    private void decodeVideoFrame() {
        // Only bound surfaces are decoded, and only while their last rendered frame is at or
        // behind the timeline in µs; e.g. at 100 ms, decoding continues until a rendered frame
        // with a presentation time above 100,000 µs comes out.
        int surfaceCount = mSurfaceManagerList.size();
        for (int i = 0; i < surfaceCount; i++) {
            //every surface manager
            SaveVideoSurfaceManager surfaceManager = mSurfaceManagerList.get(i);
            //if the surface is availiable,means this surface is not used,skip this surface
            if (!surfaceManager.isSurfaceAvailable()) {
                //one decode process
                if (surfaceManager.getDecodeTimeUs() <= mTimeLine.getCurrentTime() * 1000) {
                    // get surface manager's decoder
                    MediaCodec decoder = surfaceManager.getVideoDecoder();
                    MediaCodec.BufferInfo decodeOutputInfo = new MediaCodec.BufferInfo();
                    MediaExtractor extractor = surfaceManager.getMediaExtractor();
                    int maxTryCount = MAX_TRY_COUNT;
                    while (true) {
                        // A zero timeout makes this non-blocking: if no input buffer is free, the
                        // pass skips feeding and only polls output.
                        int inputState = decoder.dequeueInputBuffer(0);
                        if (inputState >= 0) {
                            @SuppressLint("NewApi")
                            ByteBuffer inputBuffer = decoder.getInputBuffer(inputState);
                            // videoFrameTimeStamp
                            long videoFrameTimeStamp = extractor.getSampleTime();
                            // read decoder data
                            int inputSize = extractor.readSampleData(inputBuffer, 0);
                            // A negative size means the extractor has no more samples; the
                            // end-of-stream flag is queued and the loop is left without draining
                            // output in this pass.
                            if (inputSize >= 0) {
                                //data is not over
                                //videoFrameTimeStamp is the same as extractor get sampletime
                                decoder.queueInputBuffer(inputState, 0, inputSize, videoFrameTimeStamp,
                                        0);
                                // next video frame
                                extractor.advance();
                                // A diagnostic check after advance only; it does not change the
                                // flow.
                                if (videoFrameTimeStamp != extractor.getSampleTime()) {
                                    LOG.e("videoFrameTimeStamp is " + videoFrameTimeStamp
                                            + "extractor.getSampleTime() is"
                                            + extractor.getSampleTime());
                                }
                            } else {
                                LOG.e("data read finish, begin to release decoder buffer,should not happen here");
                                decoder.queueInputBuffer(inputState, 0, 0, 0,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                break;
                            }
                        } else {
                            LOG.i("decoder input buffer not available");
                        }
                        // dequeue buffer, timeout in microseconds
                        int outputIndex = decoder.dequeueOutputBuffer(decodeOutputInfo,
                                DECODE_MAX_WAIT_TIME_MS * 1000);
                        LOG.i("decoder dequeueOutputBuffer is" + outputIndex);
                        // Each timeout spends one unit of the try budget; when it reaches zero the
                        // surface keeps its current frame until the next pass.
                        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            maxTryCount--;
                            if (maxTryCount == 0) {
                                LOG.i("max count is " + maxTryCount);
                                break;
                            }
                        } else if (outputIndex >= 0) {
                            // render only non-empty frames with a valid timestamp
                            boolean doRender = decodeOutputInfo.size != 0;
                            if (decodeOutputInfo.presentationTimeUs < 0) {
                                doRender = false;
                            }
                            decoder.releaseOutputBuffer(outputIndex, doRender);
                            LOG.e("decodeOutputInfo.presentationTimeUs is"
                                    + decodeOutputInfo.presentationTimeUs
                                    + "decodeOutputInfo.flags is"
                                    + decodeOutputInfo.flags
                                    + " mTimeLine.getCurrentTime() * 1000 "
                                    + (mTimeLine.getCurrentTime() * 1000));
                            // Only a frame that was actually drawn to the surface moves the decode
                            // time that gates the next pass.
                            if (doRender) {

                                surfaceManager
                                        .setDecodeTimeUs(decodeOutputInfo.presentationTimeUs);
                            }
                            // stop once decoding passed the current time or reached end of stream
                            boolean isOutputFinsh = surfaceManager.getDecodeTimeUs() > mTimeLine.getCurrentTime() * 1000
                                    || (decodeOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                            // The surface is left holding the first frame beyond the timeline, and
                            // the time check at the top skips this surface until the timeline
                            // catches up with it.
                            if (isOutputFinsh) {
                                break;
                            }
                        } else {
                            LOG.i("outputIndex < 0" + outputIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * encodeVideoFrame
     * @param isRendTimeMaxTimeline
     * @param lastFrameTimeUs
     * @throws Exception
     */
    private void encodeVideoFrame(boolean isRendTimeMaxTimeline, long lastFrameTimeUs)
            throws Exception {
        // The final frame drains with a 5 s timeout so the encoder has time to emit it; other
        // frames use a zero timeout and return as soon as no output is ready.
        long ecoderDuration;
        if (isRendTimeMaxTimeline) {
            ecoderDuration = ENCODE_LAST_FRAME_WAIT_TIME_MS * 1000;
        } else {
            ecoderDuration = 0;
        }
        boolean isOutputFinish = false;
        do {
            //dequeue output buffer timeout
            int encodeOutputState = mVideoEncoder.dequeueOutputBuffer(mEncodeInfo, ecoderDuration);
            LOG.i("encodeOutputState is " + encodeOutputState);
            //returned for no output buffer avaliable
            if (encodeOutputState == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //this encode now is finish
                isOutputFinish = true;
            } else if (encodeOutputState == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The encoder's output format is given to the muxer as track 1 before any sample
                // data is added to that track.
                MediaFormat outputFormat = mVideoEncoder.getOutputFormat();
                //set media track
                mMediaMuxer.addMediaFormat(1, outputFormat);
            } else if (encodeOutputState < 0) {
                LOG.i("encodeOutputState < 0" + encodeOutputState);
            } else {
                //check for last frame
                isOutputFinish = (mEncodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // End of stream ends the drain at once.
                if (isOutputFinish) {
                    LOG.e("isOutputFinish is done");
                    break;
                } else if ((mEncodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    //codec config skip size
                    mEncodeInfo.size = 0;
                }
                //get out put buffer
                ByteBuffer outputBuffer = mVideoEncoder.getOutputBuffer(encodeOutputState);
                // Codec-config buffers reach here with size 0, so they are released without being
                // muxed.
                if (mEncodeInfo.size > 0) {
                    mMediaMuxer
                            .addMuxerData(1, outputBuffer, mEncodeInfo);
                }
                mVideoEncoder.releaseOutputBuffer(encodeOutputState, false);
                LOG.e("mEncodeInfo.presentationTimeUs is " + mEncodeInfo.presentationTimeUs + " lastTimeStamp "
                        + lastFrameTimeUs);
                // Draining stops once the output reaches the frame just submitted; e.g. for a
                // frame at 66 ms, lastFrameTimeUs is 66,000 and the loop ends at the first output
                // stamped 66,000 µs or later.
                if (mEncodeInfo.presentationTimeUs >= lastFrameTimeUs) {
                    LOG.e("mEncodeInfo.presentationTimeUs is " + mEncodeInfo.presentationTimeUs + " lastTimeStamp "
                            + lastFrameTimeUs);
                    break;
                }
            }
        } while (!isOutputFinish);
    }

    /**
     * load Image From Disk
     * @param dataSource
     */
    private void loadImageFromDisk(SaveMaterialEntry dataSource) {
        // The scale comes from the entry's fit into the 1080x1920 save frame.
        Bitmap bm = BitmapUtils.loadImage(dataSource.getFilePath(), dataSource.getScale());
        if (bm != null) {
            // A null bitmap is skipped, but the entry is still marked decoded below, so a failed
            // load is not tried again.
            mSurfaceListener.onBitmapLoaded(bm, dataSource);
        }
        LOG.e("load pic success" + dataSource.getFilePath());
        dataSource.setIsDecoded(true);
    }

    /**
     * remove no use surface
     */
    private void removeNoActiveVideoSurface() {
        // Runs first in each pass so a surface freed here can be bound again in the same pass; a
        // material is unbound only once the timeline is strictly past its end time.
        int surfaceCount = mSurfaceManagerList.size();
        for (int i = 0; i < surfaceCount; i++) {
            SaveVideoSurfaceManager surfaceManager = mSurfaceManagerList.get(i);
            if (!surfaceManager.isSurfaceAvailable()
                    && surfaceManager.getPlayerBean().getEndTimeMs() < mTimeLine.getCurrentTime()) {
                surfaceManager.onSurfaceUnBind();
            }
        }
    }

    /**
     * Replaces any previous pool; each surface gets a manager with its list index and the
     * listener, and the listener is also kept for bitmap delivery.
     */
    private void setSurfacePool(List<Surface> surfaces, IRenderSurfaceListener listener) {
        mSurfaceManagerList.clear();
        mSurfaceListener = listener;
        int i = 0;
        for (Surface surface : surfaces) {
            LOG.e("surfaces hashcode is " + String.valueOf(surface.hashCode()));
            mSurfaceManagerList.add(new SaveVideoSurfaceManager(surface, i, listener));
            i++;
        }
    }

    /**
     * set output video dimension
     */
    private void setVideoSize() {
        // Starts square at the resolution and stretches one side by the ratio, bumping an odd
        // result up to even; e.g. resolution 1080 with ratio 1.5 gives 1620x1080, ratio 0.75 gives
        // 1080x1440, and a ratio within 0.001 of 1 stays 1080x1080.
        float ratio = mPlaybackParam.getRatio();
        mVideoWidth = mPlaybackParam.getResolution();
        mVideoHeight = mPlaybackParam.getResolution();
        if (ratio - 1 > 0.001) {
            mVideoWidth = (int) (mVideoWidth * ratio);
            if ((mVideoWidth & 0x1) == 1) {
                mVideoWidth += 1;
            }
        }
        if (1 - ratio > 0.001) {
            // mVideoWidth still holds the plain resolution here, because the widening branch above
            // cannot run when the ratio is below 0.999.
            mVideoHeight = (int) (mVideoWidth / ratio);
            if ((mVideoHeight & 0x1) == 1) {
                mVideoHeight += 1;
            }
        }
    }

    private void videoEncoderInit() {
        setVideoSize();
        mEncoderFormat = new EncoderFormat();
        mDstVideoFormat = MediaFormat.createVideoFormat(mMime,
                mVideoWidth, mVideoHeight);
        // COLOR_FormatSurface makes the encoder take its frames from an input surface rather than
        // from byte buffers.
        mDstVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mDstVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                mEncoderFormat.getmBitRate());
        mDstVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                mEncoderFormat.getmFrameRate());
        mDstVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                mEncoderFormat.getmFrameInterval());
        try {
            mVideoEncoder = MediaCodec.createEncoderByType(mMime);
        } catch (IOException ex) {
            LOG.e("videoEncoderInit exception " + ex.getMessage());
            // Returns with the encoder and its input surface left null; doWork's next use of the
            // input surface then throws and ends in its catch block.
            return;
        }
        mVideoEncoder.configure(mDstVideoFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec needs createInputSurface to be called after configure and before start, which
        // this order follows.
        mVideoEncoderInputSurface = new InputSurface(
                mVideoEncoder.createInputSurface());
        mVideoEncoder.start();
        mEncodeInfo = new MediaCodec.BufferInfo();
    }

    @Override
    public VideoRender getRender() {
        // Returns null rather than mRender, so callers never get the save render.
        return null;
    }

    @Override
    protected void doWork() {
        // A non-zero status from initMuxer forces the muxer to stop and ends the save before any
        // encoder is created.
        int status = mMediaMuxer.initMuxer(mMusicState);
        if (status != 0) {
            mMediaMuxer.forceStopMuxerByError(false);
            return;
        }
        try {
            mTimeLine.startSaveMode(true);
            videoEncoderInit();
            mMediaMuxer.start();
            // Made current before any render call so that the drawing in the loop goes to the
            // encoder's surface.
            mVideoEncoderInputSurface.makeCurrent();
            mRender.setMaterialList(mStyle.getMatchedMaterialList(), mStyle.getMatchedSpecialList());
            mRender.setDuration(mStyle.getDurationMs());


            // The render is sized from the encoder's input surface, not from mVideoWidth and
            // mVideoHeight.
            int width = mVideoEncoderInputSurface.getWidth();
            int height = mVideoEncoderInputSurface.getHeight();

            mRender.onSizeChanged(width, height);
            // The render hands out the decoder surfaces and also acts as the listener for bound
            // materials and loaded bitmaps.
            setSurfacePool(mRender.getVideoSurfaces(), mRender);

            while (!mStopRequested) {
                // 1. remove surfaces

                removeNoActiveVideoSurface();

                long currentTimeMs = mTimeLine.getCurrentTime();
                //2.bind surface
                bindVideoSurface();
                //3.decode
                decodeVideoFrame();
                //4. draw current frame...
                mRender.onDrawFrame(null, currentTimeMs);
                // Multiplied by 1,000,000 to turn milliseconds into nanoseconds; the encoder
                // reports microseconds, so encodeVideoFrame gets the time multiplied by 1000.
                mVideoEncoderInputSurface.setPresentationTime(currentTimeMs * 1000 * 1000);
                mVideoEncoderInputSurface.swapBuffers();

                //5.encoder
                boolean isRendTimeMax = currentTimeMs > mDuration;
                // The first time past mDuration is encoded with the long drain wait and then ends
                // the loop; e.g. with the timeline at 0 and a duration of 1000, frames are drawn
                // at 0, 33, ..., 990 and 1023.
                encodeVideoFrame(isRendTimeMax, currentTimeMs * 1000);
                if (currentTimeMs > mDuration) {
                    break;
                }

                // The step does not depend on wall-clock time, so the output runs at about 30
                // frames per second however long each frame takes to render.
                mTimeLine.increaseByFixTime(NORMAL_FPS_INCREASED_TIME_MILSECONDS);
            }
        } catch (Exception ex) {
            LOG.w("magic play working wrong");
            // When a stop was requested, the error path is left to the finally block, which forces
            // the stop with true.
            if (!mStopRequested) {
                mMediaMuxer.forceStopMuxerByError(false);
            }
        } finally {
            // Cleanup runs on every exit once the muxer is initialised: the render, then the input
            // surface, then the encoder, before the muxer finishes track 1.
            if (!Utils.release(mRender)) {
                LOG.e("release render failed.");
            }
            Utils.release(mVideoEncoderInputSurface);
            if (mVideoEncoder != null) {
                mVideoEncoder.signalEndOfInputStream();
                mVideoEncoder.stop();
                mVideoEncoder.release();
            }
            mMediaMuxer.muxerFinish(1);
            // A requested stop goes through the forced-stop path only after the muxer has
            // finished.
            if (mStopRequested) {
                mMediaMuxer.forceStopMuxerByError(true);
            }
        }
    }

    @Override
    public void requestPlay() {
        //not suit for the save thread
    }

    @Override
    public void requestStop() {
        // Sets the volatile flag that is read at the top of each loop pass; the frame already in
        // progress still completes.
        if (!mStopRequested) {
            mStopRequested = true;
            LOG.d("request stop player");
        }
    }

    @Override
    public void setParamProvider(ParamProvider provider) {
        mPlaybackParam = provider;
        mRender.setParamProvider(provider);
        createMuxerIfNeeded();
    }

    @Override
    public void setStyle(PlayStyle style) {
        // A null style is logged and ignored, so any earlier style and player list are kept.
        if (style == null) {
            LOG.e("style is null, can not set it.");
            return;
        }
        mStyle = style;
        List<Material> matchedMaterials = style.getMatchedMaterialList();
        //create the player list
        int materialCount = matchedMaterials.size();
        // Expects at least one material: the duration is read from the last entry, so an empty
        // list throws IndexOutOfBoundsException, and the material that ends latest must come last.
        mPlayerList = new ArrayList<>(materialCount);
        //copy data to playlist for save surface manager
        for (int i = 0; i < materialCount; i++) {
            Material item = matchedMaterials.get(i);
            LOG.i("file type is" + item.getMediaType());
            LOG.i("file file is" + item.getFilePath());
            LOG.i("start time is " + item.getStartTimeMs());
            LOG.i("end time is " + item.getEndTimeMs());
            if (item instanceof VideoMaterial) {
                LOG.i("getClipStartMs time is " + ((VideoMaterial) item).getClipStartMs());
                LOG.i("getClipEndMs time is " + ((VideoMaterial) item).getClipEndMs());
                LOG.i("getDurationMs  is " + ((VideoMaterial) item).getDurationMs());
            }
            mPlayerList.add(new SaveMaterialEntry(item));
        }
        // update duration
        mDuration = mPlayerList.get(mPlayerList.size() - 1).material.getEndTimeMs();
        createMuxerIfNeeded();
    }

    @Override
    public void waitForPrepared() {
        //not suit for the save thread
    }

    /**
     * Player entry for saving that adds an image scale, computed once, to the base material entry.
     */
    static class SaveMaterialEntry extends MaterialEntry {

        /**
         * full sreen scale
         */
        private float mScale;

        /**
         * The scale is fixed at construction from the material's width and height against the
         * 1080x1920 save frame.
         */
        SaveMaterialEntry(Material material) {
            super(material);
            mScale = BitmapUtils.getFullScreenNailScale(material.getWidth(), material.getHeight(),
                    SAVE_VIDEO_WIDTH, SAVE_VIDEO_HEIGH);
        }

        public float getScale() {
            return mScale;
        }
    }
}
