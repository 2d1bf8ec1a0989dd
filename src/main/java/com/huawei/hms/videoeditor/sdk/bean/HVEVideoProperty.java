/*
 * Describes the output settings of a video export and derives the encoder bit rate from them.
 * calculateBitRate multiplies output width, height and frame rate by a bits-per-pixel figure from
 * getBpp. getBpp uses an explicit maxBpp if one is set, otherwise 0.2 when no source bit rate is
 * known, otherwise a figure scaled from the source clip's bit rate, size and frame rate. An
 * explicit maxBpp and the source-derived figure both go through checkBitrate, which clamps them
 * between a floor set by the output's shorter side and a ceiling of 0.2. The origin fields are
 * read at call time, so they must be set before calculateBitRate.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

@KeepOriginal
public class HVEVideoProperty {
    /**
     * Encode type
     */
    @KeepOriginal
    public enum EncodeType {
        /**
         * H.264 encoding.
         */
        ENCODE_H_264,

        /**
         * H.265 encoding.
         */
        ENCODE_H_265
    }

    private int width;

    private int height;

    /**
     * Stays 25 when a constructor without a frame rate is used.
     */
    private int frameRate = 25;

    private int originWidth;

    private int originHeight;

    /**
     * 0 and -1 mean unknown: calculateSingleVideoBpp returns 0.2 when originFrameRate is not
     * positive, and getBpp returns 0.2 when originBitRate is not positive.
     */
    private int originFrameRate = 0;

    private int originBitRate = -1;

    /**
     * Only a positive value is used, so the default -1 leaves getBpp to derive the figure from the
     * source.
     */
    private float maxBpp = -1;

    private String coverImagePath;

    private EncodeType encodeType = EncodeType.ENCODE_H_264;

    /**
     * Encode color mode, 0 or 1. Mode 1 only takes effect with H.265 encoding.
     */
    public int encodeColorMode = 0;
    /**
     * Construct a {@code HVEVideoProperty} object.
     *
     * @param width Video width.
     * @param height Video height.
     */
    public HVEVideoProperty(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Construct a {@code HVEVideoProperty} object.
     *
     * @param width Video width.
     * @param height Video height.
     * @param frameRate Video frame rate.
     */
    public HVEVideoProperty(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public HVEVideoProperty(int width, int height, int frameRate, EncodeType encodeType){
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.encodeType = encodeType;
    }
    /**
     * Obtain the value of the video bit rate, based on the formula:
     * Video bit rate = Bpp (Bit per pixel) x Video frame rate x Video width x Video height.
     *
     * @return bit rate.
     */
    public int calculateBitRate() {
        // For example, a 1920 x 1080 output at 25 fps with no source data uses bpp 0.2 and gives
        // 51,840,000 x 0.2 = 10,368,000.
        return (int) (width * height * frameRate * getBpp());
    }

    /**
     * Clamps a bpp figure between a floor chosen by the output's shorter side (0.1 from 2160, 0.06
     * from 1080, otherwise 0.03) and a ceiling of 0.2. For a 1920 x 1080 output, 0.02 is raised to
     * 0.06 and 0.3 drops to 0.2.
     */
    private float checkBitrate(float bppCalculateBitrate) {
        // This local shadows the field and holds the shorter output side, so a portrait output is
        // floored like the landscape one.
        final int height = Math.min(width, this.height);
        return Math.min(Math.max(bppCalculateBitrate, height >= 2160 ? 0.1f :
            height >= 1080 ? 0.06f : 0.03f), 0.2f);
    }

    private float calculateSingleVideoBpp() {
        // The locals originHeight and originWidth hold the shorter and longer source sides,
        // whatever the orientation, while this.originWidth and this.originHeight remain the raw
        // fields.
        final int originHeight = Math.min(this.originWidth, this.originHeight);
        final float minBppBitrate = 0.2f;
        if (originFrameRate <= 0 || this.originWidth <= 0 || this.originHeight <= 0) {
            return minBppBitrate;
        }
        final int originWidth = Math.max(this.originWidth, this.originHeight);
        final int encodeWidth = Math.max(this.width, this.height);
        final int encodeHeight = Math.min(this.width, this.height);
        // Source bpp is bit rate over pixels per second, weighted by 2, or by 1.5 when the
        // source's shorter side is at least 2160.
        float bppCalculateBitrate =
            (originBitRate / ((float) this.originWidth * this.originHeight * originFrameRate))
                * (originHeight >= 2160 ? 1.5f : 2f);
        // Downscaling raises bpp by the larger side ratio, and both branches apply when one side
        // shrinks and the other grows. Example: 3840 x 2160 at 60 fps and 40,000,000 bps gives
        // about 0.0804, times 1.5 is 0.1206, and times ratio 2 for a 1920 x 1080 output is 0.241,
        // which checkBitrate cuts to 0.2.
        if (originWidth > encodeWidth || originHeight > encodeHeight) {
            bppCalculateBitrate *= Math.max(encodeWidth > 0 ? originWidth / (float) encodeWidth : 1,
                encodeHeight > 0 ? originHeight / (float) encodeHeight : 1);
        }
        // Upscaling lowers bpp by the smaller side ratio. A zero output side yields ratio 1
        // instead of a division by zero.
        if (originWidth < encodeWidth || originHeight < encodeHeight) {
            bppCalculateBitrate *= Math.min(encodeWidth > 0 ? originWidth / (float) encodeWidth : 1,
                encodeHeight > 0 ? originHeight / (float) encodeHeight : 1);
        }
        return checkBitrate(bppCalculateBitrate);
    }

    /**
     * An explicit maxBpp wins even when source data is set, and a missing source bit rate returns
     * 0.2 without clamping.
     */
    private float getBpp() {
        if (maxBpp > 0) {
            return checkBitrate(maxBpp);
        }
        final float defaultBitrate = 0.2f;
        if (originBitRate <= 0) {
            return defaultBitrate;
        }
        return calculateSingleVideoBpp();
    }

    public HVEVideoProperty.EncodeType getEncodeType() {
        return encodeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public int getOriginFrameRate() {
        return originFrameRate;
    }

    public int getOriginBitRate() {
        return originBitRate;
    }

    public int getEncodeColorMode() {
        // Mode 1 is reported only with H.265. Any other value, including one written straight into
        // the public field, reads as 0.
        if (encodeType == EncodeType.ENCODE_H_265 && encodeColorMode == 1) {
            return 1;
        }
        return 0;
    }


    public String getExportCoverImagePath() {
        // Null and empty both read as an empty string, so callers never receive null.
        if (this.coverImagePath == null || this.coverImagePath.isEmpty()) {
            return "";
        }
        return this.coverImagePath;
    }

    public void setEncodeColorMode(boolean hdr10) {
        if (hdr10) {
            encodeColorMode = 1;
        } else {
            encodeColorMode = 0;
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public void setOriginFrameRate(int originFrameRate) {
        this.originFrameRate = originFrameRate;
    }

    public void setOriginBitRate(int originBitRate) {
        this.originBitRate = originBitRate;
    }

    public void setEncodeType(EncodeType encodeType) {
        this.encodeType = encodeType;
    }

    public void setExportCoverImagePath(String coverImagePath) {
        // Null or empty input is ignored and the previous path is kept, so this setter cannot
        // clear the path.
        if (coverImagePath == null || coverImagePath.isEmpty()) {
            return;
        }
        this.coverImagePath = coverImagePath;
    }

    public void setMaxBpp(float maxBpp) {
        this.maxBpp = maxBpp;
    }

    /**
     * maxBpp, encodeType and the cover path are left out of the text.
     */
    @Override
    public String toString() {
        return EditorUtils.appendIntAndChar(
                StringBuilders.create("HVEVideoProperty{width=")
                        .append(width)
                        .append(", height=")
                        .append(height)
                        .append(", frameRate=")
                        .append(frameRate)
                        .append(", originWidth=")
                        .append(originWidth)
                        .append(", originHeight=")
                        .append(originHeight)
                        .append(", originFrameRate=")
                        .append(originFrameRate)
                        .append(", originBitRate=")
                        .append(originBitRate)
                        .append(", encodeColorMode="),
                encodeColorMode,
                '}');
    }
}
