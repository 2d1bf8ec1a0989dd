/*
 * Sets up an Android MediaCodec video encoder that takes frames through an input Surface and hands
 * encoded output buffers back to the caller. createEncoderWithFallback must succeed first: it
 * tries a software or hardware codec, then the other kind, and each attempt fills the shared
 * MediaFormat with colour, bitrate and profile settings before configure and start. While the
 * codec field is null, the buffer, format and metadata methods do nothing or return -1 or null.
 * hdrEnabled, set per attempt, drives the colour, bitrate and profile choices.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.MemoryInfoUtil;
import com.huawei.hms.videoeditor.sdk.util.StaticMetadataParser;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class HardwareVideoEncoder implements ProcessingMarker {
    /**
     * Created after configure and before start; null until an attempt succeeds, and cleared again
     * when an attempt fails.
     */
    private Surface inputSurface;

    /**
     * True only for a hardware attempt with encodeColorMode 1. setColorFormat, setBitrate and
     * applyProfileSettings all read it, so it must be set before they run.
     */
    private boolean hdrEnabled;

    public HardwareVideoEncoder() {
        this.hdrEnabled = false;
    }

    /**
     * In HDR mode, attaches the static HDR info and copies the profile and level of the first HEVC
     * Main10 entry in the codec's list. Where the MemoryInfoUtil check below passes, it also
     * raises the minimum QP of I, B and P frames to 16. It then returns without reaching the
     * non-HDR branch. If no Main10 entry exists, only the static info is added.
     */
    private void applyProfileSettings(MediaFormat format, MediaCodecInfo.CodecCapabilities caps) {
        if (this.codec == null) {
            return;
        } else {
            if (hdrEnabled) {
                format.setByteBuffer("hdr-static-info", StaticMetadataParser.getHdrStaticInfo());
                MediaCodecInfo.CodecProfileLevel[] profileLevels = caps.profileLevels;
                for (int i = 0; i < profileLevels.length; i++) {
                    MediaCodecInfo.CodecProfileLevel profile = profileLevels[i];
                    if (profile.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10) {
                        format.setInteger("profile", profile.profile);
                        format.setInteger("level", profile.level);
                        if (MemoryInfoUtil.isQCOM()) {
                            format.setInteger("video-qp-i-min", 16);
                            format.setInteger("video-qp-b-min", 16);
                            format.setInteger("video-qp-p-min", 16);
                        }
                        SmartLog.i("HwVideoEncoder", "cuva hdr set profileMain10, level:" + profile);
                        break;
                    }
                }
                return;
            }

            // Outside HDR mode, AVC encoders whose name has the prefix tested below ask for High
            // profile at AVCLevel1, but only when CodecUtil reports that pair as supported; other
            // codecs keep their defaults.
            String encoderName = this.codec.getName();
            if (encoderName != null) {
                if (encoderName.startsWith("OMX.hisi")) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(format.getString(MediaFormat.KEY_MIME))) {
                        int level = MediaCodecInfo.CodecProfileLevel.AVCLevel1;
                        int profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                        if (CodecUtil.isProfileSupported(caps, profile, level)) {
                            format.setInteger(MediaFormat.KEY_PROFILE, profile);
                            format.setInteger(MediaFormat.KEY_LEVEL, level);
                        }
                    }
                }
            }
        }
    }

    /**
     * create Encoder with fallback strategy
     *
     * @param format encoder MediaFormat
     * @param encodeColorMode requested color mode of the encoder
     * @param isRepeatExport repeat export flag
     * @return true is create success, false is create failed
     */
    public boolean createEncoderWithFallback(MediaFormat format, int encodeColorMode, boolean isRepeatExport) {
        if (isRepeatExport) {
            SmartLog.w("HwVideoEncoder", " try to repeat export and create soft encoder first");
            HianalyticsEvent10000.postEvent(5019L);
        }
        // A repeated export or the device profile puts the software codec first; otherwise
        // hardware goes first. At most two attempts run, the second using the other kind, and each
        // fallback posts an analytics event.
        boolean isSoft = isRepeatExport || DeviceProfile.getInstance().isUseSoftEncoder();
        if (tryCreateEncoder(format, isSoft, encodeColorMode)) {
            return true;
        }

        if (isSoft) {
            SmartLog.w("HwVideoEncoder", "create soft encoder failed, try creating hardware encoder");
            HianalyticsEvent10000.postEvent(5014L);
            return tryCreateEncoder(format, false, encodeColorMode);
        }

        SmartLog.w("HwVideoEncoder", "create hardware encoder failed, try creating soft encoder");
        HianalyticsEvent10000.postEvent(5013L);
        return tryCreateEncoder(format, true, encodeColorMode);
    }

    /**
     * Clears the codec so later calls take the null-codec paths; calling release twice does no
     * harm.
     */
    @Override
    public void release() {
        if (this.codec != null) {
            this.codec.release();
            this.codec = null;
        }
    }

    @Override
    public void signalEndOfInputStream() {
        if (this.codec == null) {
            return;
        }

        this.codec.signalEndOfInputStream();
    }

    /**
     * Returns false at once if the format has no MIME type. The software path always opens the AVC
     * software codec, whatever the format's MIME type, and forces SDR. The hardware path opens the
     * system encoder for that MIME type and enables HDR when encodeColorMode is 1.
     */
    private boolean tryCreateEncoder(MediaFormat format, boolean useSoftCodec, int encodeColorMode) {
        String encodeType = format.getString(MediaFormat.KEY_MIME);
        if (encodeType == null) {
            return false;
        }

        try {
            if (useSoftCodec) {
                this.codec = MediaCodec.createByCodecName(CodecUtil.getSoftCodecName(MediaFormat.MIMETYPE_VIDEO_AVC));
                this.hdrEnabled = false;
                SmartLog.i("HwVideoEncoder", "init soft encoder, encode type: " + MediaFormat.MIMETYPE_VIDEO_AVC
                        + ", encodeColorMode:0");
            } else {
                this.codec = MediaCodec.createEncoderByType(encodeType);
                this.hdrEnabled = encodeColorMode == 1;
                SmartLog.i("HwVideoEncoder", "init system encoder, encode type: " + encodeType
                        + ", encodeColorMode:" + encodeColorMode);
            }
            // These helpers write into the caller's format object, so keys set by a failed attempt
            // are still present when the fallback attempt runs with the same format.
            setColorFormat(format);
            MediaCodecInfo.CodecCapabilities caps = this.codec.getCodecInfo()
                .getCapabilitiesForType(encodeType);
            setBitrate(format, caps);

            applyProfileSettings(format, caps);

            format.setInteger(MediaFormat.KEY_PRIORITY, 1);
            SmartLog.i("HwVideoEncoder", "setupVideoEncoder " + format);
            this.codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec allows createInputSurface only between configure and start, which fixes
            // this order.
            this.inputSurface = this.codec.createInputSurface();
            this.codec.start();
            return true;
        } catch (MediaCodec.CodecException e) {
            SmartLog.w("HwVideoEncoder",
                "init failed CodecException " + e.getMessage());
        } catch (IllegalStateException e) {
            SmartLog.w("HwVideoEncoder",
                "init failed IllegalStateException" + e.getMessage());
        } catch (IOException e) {
            SmartLog.w("HwVideoEncoder",
                "init failed IOException" + e.getMessage());
        } catch (IllegalArgumentException e) {
            SmartLog.w("HwVideoEncoder",
                "init failed IllegalArgumentException" + e.getMessage());
        }

        // Reached only after one of the caught exceptions; clearing here lets the fallback attempt
        // start with no codec and no surface.
        if (this.codec != null) {
            this.codec.release();
            this.codec = null;
        }
        this.inputSurface = null;
        return false;
    }

    public void releaseOutputBuffer(int bufferIndex) {
        if (this.codec == null) {
            return;
        }

        this.codec.releaseOutputBuffer(bufferIndex, false);
    }

    public MediaFormat getOutputFormat() {
        if (this.codec == null) {
            return null;
        }

        return this.codec.getOutputFormat();
    }

    /**
     * Both modes use limited range. HDR mode sets BT.2020 with the HLG transfer; otherwise BT.709
     * with the SDR video transfer is used.
     */
    private void setColorFormat(MediaFormat format) {
        if (hdrEnabled) {
            format.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT2020);
            format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_HLG);
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
            SmartLog.i("HwVideoEncoder", "set KEY_COLOR_STANDARD:COLOR_STANDARD_BT2020, "
                + "KEY_COLOR_TRANSFER:COLOR_TRANSFER_ST2084");
        } else {
            format.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
            format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
            SmartLog.i("HwVideoEncoder", "set KEY_COLOR_STANDARD:COLOR_STANDARD_BT709, "
                + "KEY_COLOR_TRANSFER:COLOR_TRANSFER_SDR_VIDEO");
        }
    }

    /**
     * A positive bitrate already in the format is doubled in HDR mode and then passed through
     * CodecUtil.checkBitrate, so 10,000,000 becomes 20,000,000 before that check. Without one,
     * CodecUtil.calculateBitrate supplies the value, and HDR doubling follows with no checkBitrate
     * call.
     */
    private void setBitrate(MediaFormat format, MediaCodecInfo.CodecCapabilities caps) {
        if (format.containsKey(MediaFormat.KEY_BIT_RATE) && format.getInteger(MediaFormat.KEY_BIT_RATE) > 0) {
            int bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            if (hdrEnabled) {
                bitRate *= 2;
            }
            bitRate = CodecUtil.checkBitrate(caps, format, bitRate);

            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            SmartLog.d("HwVideoEncoder", "Setup BitRate :" + bitRate);
        } else {
            int bitRate = CodecUtil.calculateBitrate(caps, format);
            if (hdrEnabled) {
                bitRate *= 2;
            }
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            SmartLog.d("HwVideoEncoder", "Setup BitRate :" + bitRate);
        }
    }

    /**
     * Sends per-frame HDR10+ metadata, tagged with the frame time, through codec parameters. The
     * array must be non-null because its length is read first. An empty array or a missing codec
     * only logs a warning.
     */
    public void setMetadata(byte[] metadata, long frameTime) {
        if (this.codec == null || metadata.length == 0) {
            SmartLog.w("HwVideoEncoder", "setMetadata failed, encoder:" + this.codec + ", metadata:"
                + ByteBuffer.wrap(metadata));
            return;
        }

        Bundle params = new Bundle();
        params.putByteArray("hdr10-plus-info", metadata);
        params.putLong("timestamp", frameTime);
        this.codec.setParameters(params);
        SmartLog.d("HwVideoEncoder", "setMetadata end, " + frameTime + " " + ByteBuffer.wrap(metadata));
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Waits up to 10,000 microseconds for output. Without a codec it returns -1, which equals
     * MediaCodec.INFO_TRY_AGAIN_LATER, so callers see the same result as an empty queue.
     */
    public int dequeueOutputBuffer(MediaCodec.BufferInfo bufferInfo) {
        if (this.codec == null) {
            return -1;
        }

        return this.codec.dequeueOutputBuffer(bufferInfo, 10000);
    }

    public ByteBuffer getOutputBuffer(int bufferIndex) {
        if (this.codec == null) {
            return null;
        }

        return this.codec.getOutputBuffer(bufferIndex);
    }

    /**
     * Null whenever no encoder is active; the buffer, format and metadata methods check it before
     * use.
     */
    private MediaCodec codec;
}
