/*
 * Picks a decoder for a video track format and returns it ready, or null. A format lacking MIME
 * type, width or height is rejected before any decoder is built. Setting the HmcConfig flag
 * soft_decode_only_enabled to 1 skips the system decoder.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.hmcbase.HmcConfig;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

/**
 * Creates a video decoder, preferring the system MediaCodec decoder and falling back to the soft HmcVideoDecoder.
 */
public final class VideoDecoderFactory {
    public static MediaCodecWrapper createDecoder(MediaFormat mediaFormat, Surface surface) {
        MediaCodecWrapper out = null;
        if (mediaFormat == null
                || !mediaFormat.containsKey(MediaFormat.KEY_MIME)
                || !mediaFormat.containsKey(MediaFormat.KEY_WIDTH)
                || !mediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            return null;
        }
        int softDecodeOnly =
                HmcConfig.getInt("soft_decode_only_enabled", 0);
        // Any flag value other than 1, including the default 0, tries HwVideoDecoder first.
        if (softDecodeOnly != 1) {
            HwVideoDecoder decoder = new HwVideoDecoder();
            if (decoder.initDecoder(mediaFormat, surface)) {
                out = decoder;
            } else {
                // A decoder that failed to initialise is released right away instead of being
                // returned.
                decoder.release();
            }
            if (out != null) {
                SmartLog.i("VideoDecoderFactory",
                        StringBuilders.create("Creating system MediaCodec decoder for ")
                                .append(mediaFormat.toString()).toString());
                return out;
            }
        }
        SmartLog.i("VideoDecoderFactory",
                StringBuilders.create("Creating soft HmcVideoDecoder for ").append(mediaFormat.toString())
                        .append(", softOnly: ").append(softDecodeOnly).toString());
        HmcVideoDecoder decoder = new HmcVideoDecoder();
        if (decoder.configure(mediaFormat, surface)) {
            out = decoder;
        } else {
            // If the soft decoder also fails to configure, it is released and null is returned.
            decoder.release();
        }
        return out;
    }
}
