/*
 * Copies the samples of one time range from a media file into a new MP4 container without decoding
 * them, working on a thread of its own. A caller sets the begin and end times in microseconds and
 * then calls start, which runs run on a new thread; stop sets the shared volatile flag that the
 * copy loop checks and waits for that thread to end. run seeks to the key frame at or before the
 * begin time, rejects the clip if that frame lies too far back, and copies the first video track
 * and, unless the asset is muted, the first audio track until each passes the end time. The
 * ProgressCallback gets rising percentages, then one of onSucceed, onFailed or onInterrupted.
 * Static helpers estimate the output size and check free disk space with the same static seek
 * tolerance.
 */
package com.huawei.hms.videoeditor.sdk.engine.recoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10002;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ProjectUtil;
import com.huawei.hms.videoeditor.sdk.util.StaticMetadataParser;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Cuts a time range out of a media file by copying its samples into a new container.
 */
@KeepOriginalForApp
public class MediaClip implements Runnable {
    private static final String TAG = "MediaClip";

    private final HuaweiVideoEditor editor;

    private final HVEVideoProperty videoProperty;

    /**
     * Static, so it is shared by every instance. It is the largest gap in microseconds allowed
     * between the requested begin time and the key frame the copy really starts from. estimateSize
     * also adds it as padding. Only setMaxAcceptableInaccurateUs changes it, within 0 to
     * MAX_INACCURATE_US.
     */
    private static long maxAcceptableInaccurateUs = 500000L;

    /**
     * The read buffer holds 4,194,304 bytes (4 MiB), and each sample is read whole into it.
     */
    private static final int BUFFER_SIZE = 1048576 * 4;

    public static final long MAX_INACCURATE_US = 1500000L;

    /**
     * The thread to run the tailoring operation
     */
    private Thread thread;

    /**
     * Inputs the media file full path
     */
    private final String inputFilePath;

    /**
     * The file output full path
     */
    private final String outputFilePath;

    /**
     * The export begin pts
     */
    private long beginPts;

    /**
     * the export end pts
     */
    private long endPts;

    /**
     * Whether the tailoring process has been interrupted
     */
    private volatile boolean isInterrupted;

    /**
     * interface for progress callback
     *
     */
    @KeepOriginalForApp
    public interface ProgressCallback {
        /**
         * Called when cropping succeeds.
         */
        void onSucceed(long costTime);

        /**
         * Called when cropping fails.
         */
        void onFailed();

        /**
         * Called when tailoring is interrupted
         */
        void onInterrupted();

        /**
         * on progress
         */
        void onProgress(int progress);
    }

    /**
     * Tailor callback
     */
    private final ProgressCallback callback;

    /**
     * HiAnalytics 10002 event
     */
    public HianalyticsEvent10002 mEvent10002;

    /**
     * Holds the highest percentage reported so far, so onProgress is only called when the value
     * rises. start resets it to -1 so that a first value of 0 is still reported.
     */
    private long lastProgress;

    /**
     * Taken when the object is built rather than when the thread starts. The analytics event
     * receives it after a successful clip.
     */
    private final long exportStartTime;

    /**
     * MediaClip
     *
     * @param editor HuaweiVideoEditor
     * @param videoProperty HVEVideoProperty
     * @param inputFilePath String
     * @param outputFilePath String
     * @param callback ProgressCallback
     */
    @KeepOriginalForApp
    public MediaClip(final HuaweiVideoEditor editor, final HVEVideoProperty videoProperty, String inputFilePath, String outputFilePath, ProgressCallback callback) {
        // Only stores the arguments. The begin and end times stay 0 until setBeginPts and
        // setEndPts are called, and they must be set before start.
        this.editor = editor;
        this.videoProperty = videoProperty;
        this.inputFilePath = inputFilePath;
        this.outputFilePath = outputFilePath;
        this.callback = callback;
        this.exportStartTime = System.currentTimeMillis();
    }

    /**
     * estimateSize
     *
     * @param beginPts long
     * @param endPts long
     * @param inputFilePath String
     * @return long
     */
    @KeepOriginalForApp
    public static long estimateSize(long beginPts, long endPts, String inputFilePath) {
        // Scales the input file size by the share of the longest track's duration that the range
        // covers, plus the seek tolerance. The result is capped at the whole file. Example: a 100
        // MB file with a 60 s track, a 10 s range and 0.5 s tolerance gives 10.5 / 60 = 0.175, so
        // about 17.5 MB. It returns -1 for an empty path or when neither track reports a duration.
        if (StringUtil.isEmpty(inputFilePath)) {
            SmartLog.w(TAG, "estimateSize invalid inputFilePath");
            return -1L;
        }

        // The video duration only counts when the extractor reports a video stream. Metadata
        // durations are in milliseconds and are turned into microseconds to match the time
        // arguments.
        long videoDurationUs = 0L;
        MediaInfoExtractor videoExtractor = MediaInfoMgr.getInstance().getExtractor(inputFilePath);
        if (videoExtractor != null && videoExtractor.hasVideo()) {
            videoDurationUs = videoExtractor.getMediaMetaInfo().getDurationMs() * 1000L;
        }

        long audioDurationUs = 0L;
        MediaInfoExtractor audioExtractor = MediaInfoMgr.getInstance().getAudioExtractor(inputFilePath);
        if (audioExtractor != null) {
            audioDurationUs = audioExtractor.getMediaMetaInfo().getDurationMs() * 1000L;
        }

        if (videoDurationUs <= 0L && audioDurationUs <= 0L) {
            SmartLog.w(TAG, "estimateSize get duration failed");
            return -1L;
        }

        long inputFileSize = new File(inputFilePath).length();
        // The float division cannot be by zero, because the check above ensures at least one
        // duration is positive.
        return (long)(inputFileSize * Math.min(((float)(endPts - beginPts + maxAcceptableInaccurateUs)) / Math.max(audioDurationUs, videoDurationUs), 1.0f));
    }

    /**
     * Returns the first codec of the wanted direction (encoder or decoder) that lists the MIME
     * type, ignoring case. Codecs whose names start with the platform's own prefixes are skipped,
     * so only other implementations count. It returns null when none match.
     */
    private static MediaCodecInfo getMediaCodecInfo(String mime, boolean isEncoder) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        for (MediaCodecInfo codec : codecList.getCodecInfos()) {
            if (codec.isEncoder() != isEncoder) {
                continue;
            }
            String codecName = codec.getName();
            if (codecName.startsWith("OMX.google.") || codecName.startsWith("c2.android.")) {
                continue;
            }
            for (String type : codec.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return codec;
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the first track whose MIME type contains "video/". It returns -1 when
     * there is none, or as soon as any track's format cannot be read.
     */
    private static int getVideoTrackIndex(MediaExtractor extractor) {
        int videoTrackIndex = -1;
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            String mime;
            MediaFormat format;
            try {
                format = extractor.getTrackFormat(i);
            } catch (IllegalArgumentException e) {
                SmartLog.e(TAG, "mediaExtractor getTrackFormat " + i + "Illegal !");
                return -1;
            }
            if (format == null || !format.containsKey(MediaFormat.KEY_MIME)) {
                continue;
            }
            mime = format.getString(MediaFormat.KEY_MIME);
            // A Dolby Vision track is passed over when no decoder for it is found, so the search
            // can move on to another video track in the same file.
            if (mime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
                if (getMediaCodecInfo(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION, false) == null) {
                    SmartLog.w(TAG, "Ignoring unsupported dolby vision video track!");
                    continue;
                }
            }
            if (mime.contains("video/")) {
                videoTrackIndex = i;
                return videoTrackIndex;
            }
        }
        return videoTrackIndex;
    }

    /**
     * Called from start on every call. When the editor is null the event stays unset, and run then
     * posts nothing on success.
     */
    private void initHiAnalyticsEvent10002(HuaweiVideoEditor huaweiVideoEditor) {
        if (huaweiVideoEditor == null) {
            SmartLog.e(TAG, "event10002 init failed, editor is null");
            return;
        }
        mEvent10002 = new HianalyticsEvent10002();
        mEvent10002.setTemplateId(huaweiVideoEditor.getTemplateId());
        mEvent10002.setMaterialList(ProjectUtil.getLocalTemplateMaterialList(huaweiVideoEditor));
    }

    /**
     * isRemainSpaceEnough
     *
     * @param asset HVEVideoAsset
     * @return boolean
     */
    @KeepOriginalForApp
    public static boolean isRemainSpaceEnough(HVEVideoAsset asset) {
        // The asset's trim-in and duration are in milliseconds and are multiplied by 1000 before
        // estimateSize. If the estimate fails and returns -1, the comparison below cannot be true,
        // so the method reports enough space.
        long remainSize = FileUtil.getDiskRemainSize();
        long allSize = estimateSize(asset.getTrimIn() * 1000L,
            (asset.getTrimIn() + asset.getDuration()) * 1000L, asset.getPath());

        if (remainSize < allSize) {
            SmartLog.e(TAG, TraceLog.buildTrace("no enough space to export, exporting need ", allSize,
                " bytes, but disk has ").append(remainSize).append(" bytes are free only").toString());
            return false;
        }
        return true;
    }

    /**
     * notifyProgress
     *
     * @param audioOutputTrack int
     * @param videoOutputTrack int
     * @param audioPts long
     * @param videoPts long
     */
    private void notifyProgress(int audioOutputTrack, int videoOutputTrack, long audioPts, long videoPts) {
        // Progress follows the track that lags behind: audio alone, video alone, or the smaller of
        // the two when both are written. Example: begin 2,000,000, end 12,000,000, audio 7,000,000
        // and video 6,500,000 give (4,500,000 × 100) / 10,000,000 = 45.
        long currentPts = audioPts;
        if (audioOutputTrack < 0) {
            currentPts = videoPts;
        } else if (videoOutputTrack >= 0) {
            currentPts = Math.min(audioPts, videoPts);
        }
        int progress = (int) ((currentPts - beginPts) * 100L / (endPts - beginPts));
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress > lastProgress) {
            callback.onProgress(progress);
            lastProgress = progress;
        }
    }

    /**
     * Only acts when the export colour mode is 1. It changes the given format in place before it
     * is handed to the muxer. After setting the HDR flag it looks up a decoder for the source's
     * video MIME type, attaches the static HDR metadata, and then takes the profile and level of
     * the first HEVC Main10 entry that decoder lists.
     */
    private void setHdrFormat(MediaFormat format) {
        if (videoProperty == null) {
            return;
        }
        if (videoProperty.getEncodeColorMode() != 1) {
            return;
        }

        format.setInteger("is-cuva-hdr", 1);
        SmartLog.i(TAG, "set is-cuva-hdr: 1");
        MediaFormat mediaFormat = CodecUtil.getMediaFormat(HmcExtractorFactory.createExtractor(inputFilePath),
            "video/", true);

        if (mediaFormat == null) {
            SmartLog.e(TAG, "format is null");
            return;
        }

        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (TextUtils.isEmpty(mime)) {
            SmartLog.e(TAG, "mime is null");
            return;
        }
        MediaCodecInfo mediaCodecInfo = getMediaCodecInfo(mime, false);
        if (mediaCodecInfo == null) {
            SmartLog.e(TAG, "mediaCodecInfo is null");
            return;
        }
        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(
            mime);
        // The static metadata is attached before the profile-level check, so it stays on the
        // format even when the profile list is missing or has no Main10 entry.
        format.setByteBuffer(MediaFormat.KEY_HDR_STATIC_INFO, StaticMetadataParser.getHdrStaticInfo());

        if (codecCapabilities.profileLevels == null) {
            SmartLog.e(TAG, "codecCapabilities.profileLevels is null");
            return;
        }
        for (int index = 0; index < codecCapabilities.profileLevels.length; index++) {
            if (codecCapabilities.profileLevels[index].profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10) {
                format.setInteger(MediaFormat.KEY_PROFILE, codecCapabilities.profileLevels[index].profile);
                format.setInteger(MediaFormat.KEY_LEVEL, codecCapabilities.profileLevels[index].level);
                SmartLog.i(TAG, "cuva hdr set profileMain10, level:" + codecCapabilities.profileLevels[index]);
                return;
            }
        }
    }

    /**
     * Clamps the value into the range 0 to 1,500,000 µs. For example, 2,000,000 is stored as
     * 1,500,000 and any negative value is stored as 0. Because the field is static, the change
     * affects every later clip and size estimate.
     */
    public static void setMaxAcceptableInaccurateUs(long maxAcceptableInaccurateUs) {
        if (maxAcceptableInaccurateUs > MAX_INACCURATE_US) {
            MediaClip.maxAcceptableInaccurateUs = MAX_INACCURATE_US;
        } else if (maxAcceptableInaccurateUs <= 0L) {
            MediaClip.maxAcceptableInaccurateUs = 0L;
        } else {
            MediaClip.maxAcceptableInaccurateUs = maxAcceptableInaccurateUs;
        }
    }

    /**
     * Runs on the thread made by start. Each failure path calls onFailed once and then returns
     * early, and the finally block always releases the extractor.
     */
    @Override
    @SuppressWarnings("checkstyle:BooleanExpressionComplexity")
    public void run() {
        SmartLog.i(TAG, StringBuilders.create("clip media begin, beginPts(")
            .append(beginPts)
            .append("), endPts(")
            .append(endPts)
            .append("), inputFilePath(")
            .append(inputFilePath)
            .append("), outputFilePath(")
            .append(outputFilePath)
            .append(")")
            .toString());

        MediaExtractor mediaExtractor = new MediaExtractor();
        MediaMuxer mediaMuxer = null;
        long finalPts = 0;
        long startPts = 0;
        int sampleNum = 0;
        long allStart = System.currentTimeMillis();
        boolean hasException = false;
        try {
            mediaExtractor.setDataSource(inputFilePath);

            int audioTrack = -1;
            MediaFormat audioFormat = null;
            // Only the first audio track is selected, and its index is kept so its samples can be
            // told apart in the copy loop.
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                SmartLog.i(TAG, "track " + i + " : " + format.toString());
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/") && audioFormat == null) {
                    mediaExtractor.selectTrack(i);
                    audioTrack = i;
                    audioFormat = format;
                } else {
                    SmartLog.w(TAG, "Unknown mime type " + mime + " at " + i);
                }
            }
            int videoTrack = getVideoTrackIndex(mediaExtractor);
            if (videoTrack == -1) {
                mediaExtractor.release();
                callback.onFailed();
                return;
            }
            mediaExtractor.selectTrack(videoTrack);
            MediaFormat videoFormat = mediaExtractor.getTrackFormat(videoTrack);
            SmartLog.i(TAG, "audio format: " + (audioFormat) + ", video format: " + (videoFormat));
            if (videoFormat == null && audioFormat == null) {
                SmartLog.e(TAG, "clip media failed, extracted a/v formats are null");
                callback.onFailed();
                return;
            }

            // With both tracks selected, the seek lands on the sync sample at or before beginPts,
            // and getSampleTime gives its time. Example: begin 3,000,000 with a key frame at
            // 2,600,000 gives a gap of 400,000. That is accepted under the 500,000 default, and
            // the output then starts at 2.6 s.
            mediaExtractor.seekTo(beginPts, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long seekPts = mediaExtractor.getSampleTime();
            long inaccurateUs = beginPts - seekPts;
            if (inaccurateUs < 0 || inaccurateUs > maxAcceptableInaccurateUs) {
                SmartLog.e(TAG, "clip media failed, inaccurateUs=" + inaccurateUs);
                callback.onFailed();
                return;
            }
            // Seeks again to the exact key frame time, so reading starts from that frame. startPts
            // keeps this time for the duration sent to onSucceed.
            mediaExtractor.seekTo(seekPts, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            startPts = seekPts;

            // The orientation hint and every addTrack call must come before mediaMuxer.start,
            // because the muxer does not accept them afterwards.
            mediaMuxer = new MediaMuxer(outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            final int videoOutputTrack;
            if (videoFormat != null) {
                if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    mediaMuxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION));
                }
                setHdrFormat(videoFormat);
                videoOutputTrack = mediaMuxer.addTrack(videoFormat);
            } else {
                videoOutputTrack = -1;
            }

            final HVEVideoAsset asset = EditorInnerUtils.getSingleVideoAsset(editor);
            // If the single video asset is muted, has zero volume or has its audio split off, no
            // audio output track is made. The audio track is still selected, though, so its
            // samples reach the "data ignored" branch below.
            boolean isMuteOrNoAudio = asset != null && (asset.getMuteState() || (asset.getVolume() == 0.0f || asset.isSeparatedAudio()));
            final int audioOutputTrack;
            if (audioFormat != null && !isMuteOrNoAudio) {
                audioOutputTrack = mediaMuxer.addTrack(audioFormat);
            } else {
                audioOutputTrack = -1;
            }
            mediaMuxer.start();

            final ByteBuffer byteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
            final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            long lastAudioPts  = 0;
            long lastVideoPts  = 0;
            // A track with no output is treated as finished from the start, so the loop can end on
            // the other track alone.
            boolean isVideoFinished = videoOutputTrack < 0;
            boolean isAudioFinished = audioOutputTrack < 0;
            // The interrupt flag is checked once per sample, so stop takes effect after the
            // current sample is handled.
            while (!isInterrupted) {
                ((Buffer) byteBuffer).clear();
                bufferInfo.size = mediaExtractor.readSampleData(byteBuffer, 0);
                if (bufferInfo.size < 0) {
                    SmartLog.i(TAG, "no more sample available at " + bufferInfo.presentationTimeUs);
                    break;
                } else {
                    bufferInfo.offset = 0;
                    bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                    bufferInfo.flags = mediaExtractor.getSampleFlags();
                    sampleNum++;
                    int trackIndex = mediaExtractor.getSampleTrackIndex();
                    // finalPts and sampleNum count every sample read, including ones that are
                    // skipped or ignored. They are only used for logging.
                    finalPts = bufferInfo.presentationTimeUs;
                    if (trackIndex < 0) {
                        mediaExtractor.advance();
                        continue;
                    }
                    // The first sample of a track whose time is after endPts marks that track
                    // finished and is not written. Samples before it are copied unchanged.
                    if (trackIndex == audioTrack && !isAudioFinished) {
                        if (bufferInfo.presentationTimeUs > endPts) {
                            isAudioFinished = true;
                        } else {
                            mediaMuxer.writeSampleData(audioOutputTrack, byteBuffer, bufferInfo);
                            notifyProgress(audioOutputTrack, videoOutputTrack, bufferInfo.presentationTimeUs, lastVideoPts);
                            lastAudioPts = bufferInfo.presentationTimeUs;
                        }
                    } else if (trackIndex == videoTrack && !isVideoFinished) {
                        if (bufferInfo.presentationTimeUs > endPts) {
                            isVideoFinished = true;
                        } else {
                            mediaMuxer.writeSampleData(videoOutputTrack, byteBuffer, bufferInfo);
                            lastVideoPts = bufferInfo.presentationTimeUs;
                            notifyProgress(audioOutputTrack, videoOutputTrack, lastAudioPts, lastVideoPts);
                        }
                    } else {
                        SmartLog.w(TAG, "track " + trackIndex + " data ignored at " + bufferInfo.presentationTimeUs);
                    }

                    // The loop stops early once both tracks are past endPts. Otherwise it runs
                    // until the extractor has no more samples.
                    if (isVideoFinished & isAudioFinished) {
                        SmartLog.i(TAG, "audio and video finished at " + bufferInfo.presentationTimeUs);
                        break;
                    }
                    mediaExtractor.advance();
                }
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "clip media failed, extract/decode/encode/muxer got RuntimeException: " + e.getMessage());
            callback.onFailed();
            hasException = true;
        } catch (Exception e) {
            SmartLog.e(TAG, "clip media failed, extract/decode/encode/muxer got exception: " + e.getMessage());
            callback.onFailed();
            hasException = true;
        } finally {
            // The muxer is stopped and released on every path. An IllegalStateException from stop
            // fails a run that would otherwise succeed.
            if (mediaMuxer != null) {
                try {
                    mediaMuxer.stop();
                } catch (IllegalStateException e) {
                    SmartLog.w(TAG, StringBuilders.create("clip media failed, extract/decode/encode/muxer got IllegalStateException: ")
                        .append(e.getMessage()).toString());
                    if (!hasException && !isInterrupted) {
                        callback.onFailed();
                        hasException = true;
                    }
                } finally {
                    mediaMuxer.release();
                }
            }
            mediaExtractor.release();
        }
        // onFailed has already been called on these paths, so no second result is sent.
        if (hasException) {
            SmartLog.e(TAG, "clip media is failed, not callback result");
            return;
        }
        long cost = System.currentTimeMillis() - allStart;
        // A stopped clip leaves a partial file, so the file is deleted before onInterrupted is
        // called.
        if (isInterrupted) {
            SmartLog.i(TAG, "clip media interrupted, finalPts(" + finalPts + "), extracted " + sampleNum +
                " frames cost " + cost + "ms");
            //Delete file
            FileUtil.deleteSingleFile(this.outputFilePath);
            callback.onInterrupted();
        } else {
            SmartLog.i(TAG, "clip media succeed, finalPts(" + finalPts + "), extracted " + sampleNum +
                " frames cost " + cost + "ms");
            // Passes the clip length in milliseconds, measured from the key frame actually used to
            // the requested end. Example: endPts 8,000,000 with startPts 2,600,000 gives 5400.
            callback.onSucceed((endPts - startPts) / 1000L);
            if (mEvent10002 != null) {
                mEvent10002.postEvent(videoProperty, exportStartTime, true, editor);
            }
        }
    }

    /**
     * start tailoring
     */
    @KeepOriginalForApp
    public void start() {
        // A new thread is made only when none exists. Calling start again while a clip is running
        // only sets up the analytics event again. Both the progress value and the interrupt flag
        // are reset before the thread starts.
        initHiAnalyticsEvent10002(editor);
        if (thread == null) {
            lastProgress = -1L;
            isInterrupted = false;
            thread = new Thread(this, TAG);
            thread.start();
        }
    }

    /**
     * Stop tailoring
     */
    @KeepOriginalForApp
    public void stop() {
        // Sets the flag first so the loop leaves, then waits for run to finish. Clearing the
        // thread afterwards lets start be called again.
        isInterrupted = true;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                SmartLog.e(TAG, StringBuilders.create("Failed to stop tailoring:").append(e.getMessage()).toString());
            }
            thread = null;
        }
    }

    /**
     * set begin pts
     * @param beginPts long
     */
    @KeepOriginalForApp
    public void setBeginPts(long beginPts) {
        // Given in microseconds. The clip really begins at the key frame at or before this time.
        this.beginPts = beginPts;
    }

    /**
     * set end pts
     * @param endPts long
     */
    @KeepOriginalForApp
    public void setEndPts(long endPts) {
        // Given in microseconds. Each track stops at its last sample at or before this time.
        this.endPts = endPts;
    }
}
