/*
 * Converts HDR dynamic metadata between public floating-point fields and a 128-slot long array
 * that is shared with native code. getHdrDynamicInfo scales each field to a rounded integer code
 * in parserData and asks native code to build the output bytes. parseDynamicMeta checks a
 * five-byte header, lets native code fill parserData from the rest of the buffer, then scales the
 * codes back into the fields. The constructor creates the native handle that both methods use, and
 * release frees it and sets it to zero. All three public methods are synchronized because they
 * share parserData and the handle.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Handle the dynamic meta data
 *
 */
@KeepOriginal
public class DynamicMetadataParser {

    /**
     * Each of the four statistics is a fraction that is encoded by multiplying by 4095, so 0.5
     * becomes 2048.
     */
    public float minimumMaxRgbPq;

    public float averageMaxRgbPq;

    public float varianceMaxRgbPq;

    public float maximumMaxRgbPq;

    public long systemStartCode = 1;

    public long toneMappingMode;

    public long colorSaturationMappingFlag;

    public long colorSaturationNum;

    public long toneMappingParamNum = 1;

    /**
     * Each two-element array holds one value per tone-mapping set, and getHdrDynamicInfo writes
     * them into parserData in adjacent slot pairs.
     */
    public float[] targetedSystemDisplayMaximumLuminance = new float[2];

    public long[] baseFlag = new long[2];

    public float[] baseParamMp = new float[2];

    public float[] baseParamMm = {2.4f, 2.4f};

    public float[] baseParamMa = new float[2];

    public float[] baseParamMb = {0, 0};

    public float[] baseParamMn = {1, 1};

    public long[] baseParamK1 = {1, 1};

    public long[] baseParamK2 = {1, 1};

    public long[] baseParamK3 = {1, 1};

    public long[] baseParamDeltaMode = new long[2];

    public float[] baseParamDelta = new float[2];

    public long[] threeSplineFlag = new long[2];

    public long[] threeSplineNum = new long[2];

    /**
     * The [2][4] arrays hold eight entries each, mapped to parserData as i*4+j plus a block base:
     * mode at 28, packed Mb/offset at 36, strength at 68.
     */
    public long[][] threeSplineThMode = (long[][]) Array.newInstance(long.class, 2, 4);

    public float[][] threeSplineThMb = (float[][]) Array.newInstance(float.class, 2, 4);

    public float[][] baseOffset = (float[][]) Array.newInstance(float.class, 2, 4);

    /**
     * The third index selects one of three threshold blocks in parserData, starting at 44, 52 and
     * 60.
     */
    public float[][][] threeSplineTh = (float[][][]) Array.newInstance(float.class, 2, 4, 3);

    public float[][] threeSplineStrength = (float[][]) Array.newInstance(float.class, 2, 4);

    /**
     * The sixteen gains occupy parserData slots 76 through 91, each scaled by 128.
     */
    public float[] colorSaturationGain = new float[16];

    private static final String TAG = "DynamicMetadataParser";

    /**
     * Scale factors for the integer codes; every encode adds OFFSET before the cast, and every
     * decode divides by the same factor.
     */
    private static final float MAX_RGB_PQ = 4095;

    private static final float PARAM_DELTA = 127;

    private static final float PARAM_MP = 16383;

    private static final float PARAM_MM = 10;

    private static final float PARAM_MA = 1023;

    private static final float PARAM_MB = 0.25f;

    private static final float TH_ENABLE_MB_HIGH = 63;

    private static final float TH_ENABLE_MB_LOW = 255;
    /**
     * In non-zero threshold modes, Mb is encoded as value*255/1.1, so 1.1 maps to 255.
     */
    private static final float TH_ENABLE_MB_OFFSET = 1.1f;

    private static final float MAX_COLOR_SATURATION = 128;

    private static final float OFFSET = 0.5f;

    private static final int HEAD_SIZE = 5;

    private static final float PARAM_BASE_OFFSET = 3.0f;

    /**
     * Native handle from jniInit; it is passed to every native call and set to zero by release.
     */
    private long mataDataParserObject;

    private long internalMinimumMaxRgbPq;

    private long internalAverageMaxRgbPq;

    private long internalVarianceMaxRgbPq;

    private long internalMaximumMaxRgbPq;

    /**
     * Native code reads this array when building bytes and writes it when parsing. The Java code
     * uses only slots 0 through 91.
     */
    private long[] parserData = new long[128];

    /**
     * Handle the dynamic meta data
     */
    public DynamicMetadataParser() {
        mataDataParserObject = jniInit();
    }

    /**
     * get hdr dynamic info.
     *
     * @return the dynamic info bytes built by the native parser.
     */
    public synchronized byte[] getHdrDynamicInfo() {
        // Adding 0.5 before the cast rounds non-negative values to the nearest integer, because a
        // long cast truncates toward zero.
        internalMinimumMaxRgbPq = (long) (minimumMaxRgbPq * MAX_RGB_PQ + OFFSET);
        internalAverageMaxRgbPq = (long) (averageMaxRgbPq * MAX_RGB_PQ + OFFSET);
        internalVarianceMaxRgbPq = (long) (varianceMaxRgbPq * MAX_RGB_PQ + OFFSET);
        internalMaximumMaxRgbPq = (long) (maximumMaxRgbPq * MAX_RGB_PQ + OFFSET);

        parserData[0] = (long) (targetedSystemDisplayMaximumLuminance[0] * MAX_RGB_PQ + OFFSET);
        parserData[1] = (long) (targetedSystemDisplayMaximumLuminance[1] * MAX_RGB_PQ + OFFSET);

        System.arraycopy(baseFlag, 0, parserData, 2, 2);

        // Mp is divided by 10 before scaling, so 1.0 gives 1638.3 + 0.5, which truncates to 1638.
        // Decoding returns 1638*10/16383 ≈ 0.99982, so round trips are not exact.
        parserData[4] = (long) (baseParamMp[0] * PARAM_MP / PARAM_MM + OFFSET);
        parserData[5] = (long) (baseParamMp[1] * PARAM_MP / PARAM_MM + OFFSET);

        parserData[6] = (long) (baseParamMm[0] * PARAM_MM + OFFSET);
        parserData[7] = (long) (baseParamMm[1] * PARAM_MM + OFFSET);

        parserData[8] = (long) (baseParamMa[0] * PARAM_MA + OFFSET);
        parserData[9] = (long) (baseParamMa[1] * PARAM_MA + OFFSET);

        // Dividing by 0.25 makes the range 0 to 0.25 map onto 0 to 1023; the default 0 stays 0.
        parserData[10] = (long) (baseParamMb[0] * PARAM_MA / PARAM_MB + OFFSET);
        parserData[11] = (long) (baseParamMb[1] * PARAM_MA / PARAM_MB + OFFSET);

        parserData[12] = (long) (baseParamMn[0] * PARAM_MM + OFFSET);
        parserData[13] = (long) (baseParamMn[1] * PARAM_MM + OFFSET);

        System.arraycopy(baseParamK1, 0, parserData, 14, 2);
        System.arraycopy(baseParamK2, 0, parserData, 16, 2);
        System.arraycopy(baseParamK3, 0, parserData, 18, 2);
        System.arraycopy(baseParamDeltaMode, 0, parserData, 20, 2);
        parserData[22] = (long) (baseParamDelta[0] * PARAM_DELTA + OFFSET);
        parserData[23] = (long) (baseParamDelta[1] * PARAM_DELTA + OFFSET);

        System.arraycopy(threeSplineFlag, 0, parserData, 24, 2);
        System.arraycopy(threeSplineNum, 0, parserData, 26, 2);
        // Gains are encoded before the spline loop, but the slot ranges do not overlap, so the
        // order does not affect the result.
        for (int i = 0; i < colorSaturationGain.length; i++) {
            parserData[i + 76] = (long) (colorSaturationGain[i] * MAX_COLOR_SATURATION + OFFSET);
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                parserData[i * 4 + j + 28] = threeSplineThMode[i][j];
                if (threeSplineThMode[i][j] == 0) {
                    // For mode 0, one slot packs two values: Mb*63 in the upper bits and
                    // baseOffset*30 in the two low bits. Mb 1.0 with offset 0.1 gives (63<<2)+3 =
                    // 255. baseOffset must stay at or below 0.1 so its code fits in two bits.
                    parserData[i * 4 + j + 36] = ((long) (threeSplineThMb[i][j] * TH_ENABLE_MB_HIGH + OFFSET) << 2) + (long) (baseOffset[i][j] * PARAM_BASE_OFFSET * PARAM_MM + OFFSET);
                } else {
                    parserData[i * 4 + j + 36] = (long) (threeSplineThMb[i][j] * TH_ENABLE_MB_LOW / TH_ENABLE_MB_OFFSET + OFFSET);
                }
                // Strength from -1 to 1 is shifted to the range 0 to 254, so -1 maps to 0 and 1 to
                // 254.
                parserData[i * 4 + j + 68] = (long) (threeSplineStrength[i][j] * PARAM_DELTA + PARAM_DELTA + OFFSET);
                parserData[i * 4 + j + 44] = (long) (threeSplineTh[i][j][0] * MAX_RGB_PQ + OFFSET);
                parserData[i * 4 + j + 52] = (long) (threeSplineTh[i][j][1] * MAX_RGB_PQ + OFFSET);
                parserData[i * 4 + j + 60] = (long) (threeSplineTh[i][j][2] * MAX_RGB_PQ + OFFSET);
            }
        }
        // The returned bytes come directly from native code, and parserData keeps these encoded
        // values afterwards.
        byte[] re = nativeGetHdrDynamicInfo(mataDataParserObject, parserData);
        return re;
    }

    /**
     * parse the dynamic meta date stored in the input bytebuffer
     * and save them in the class.
     *
     * @param rawData bytebuffer to be parsed
     * @return codeId: 0 success: -1 fail
     */
    public synchronized int parseDynamicMeta(ByteBuffer rawData) {
        // Null input or input shorter than the header returns -1 before anything is read, so the
        // buffer position is unchanged.
        if (rawData == null || rawData.remaining() < HEAD_SIZE) {
            SmartLog.e(TAG, "buffer is invalid!");
            return -1;
        }

        byte[] metadata = new byte[rawData.remaining()];
        // This consumes every remaining byte and advances the buffer position to its limit.
        rawData.get(metadata);
        byte[] headBytes = new byte[HEAD_SIZE];
        byte[] referBytes = {(byte) 0x26, (byte) 0x00, (byte) 0x04, (byte) 0x00, (byte) 0x05};
        System.arraycopy(metadata, 0, headBytes, 0, 5);

        // If the header does not match, the method returns -1 and leaves all public fields as they
        // were.
        if (!Arrays.equals(headBytes, referBytes)) {
            SmartLog.e(TAG, new StringBuilder()
                .append("buffer is not hdr vivid, headBytes is ")
                .append(Arrays.toString(headBytes))
                .toString());
            return -1;
        }

        // With exactly five bytes, an empty array is passed to native code.
        byte[] hdrVividArray = new byte[metadata.length - HEAD_SIZE];
        System.arraycopy(metadata, HEAD_SIZE, hdrVividArray, 0, metadata.length - HEAD_SIZE);
        // A non-zero native result returns -1 before any field is updated.
        if (nativeGetCuvaMeta(hdrVividArray, parserData, mataDataParserObject) != 0) {
            SmartLog.e(TAG, "Failed to parse metadata!");
            return -1;
        }

        // These four statistics are decoded from the private internal fields rather than from
        // parserData.
        minimumMaxRgbPq = internalMinimumMaxRgbPq / MAX_RGB_PQ;
        averageMaxRgbPq = internalAverageMaxRgbPq / MAX_RGB_PQ;
        varianceMaxRgbPq = internalVarianceMaxRgbPq / MAX_RGB_PQ;
        maximumMaxRgbPq = internalMaximumMaxRgbPq / MAX_RGB_PQ;

        // The decoding below mirrors getHdrDynamicInfo slot for slot, dividing instead of
        // multiplying and skipping the rounding offset.
        targetedSystemDisplayMaximumLuminance[0] = parserData[0] / MAX_RGB_PQ;
        targetedSystemDisplayMaximumLuminance[1] = parserData[1] / MAX_RGB_PQ;

        System.arraycopy(parserData, 2, baseFlag, 0, 2);

        baseParamMp[0] = parserData[4] * PARAM_MM / PARAM_MP;
        baseParamMp[1] = parserData[5] * PARAM_MM / PARAM_MP;

        baseParamMm[0] = parserData[6] / PARAM_MM;
        baseParamMm[1] = parserData[7] / PARAM_MM;

        baseParamMa[0] = parserData[8] / PARAM_MA;
        baseParamMa[1] = parserData[9] / PARAM_MA;

        baseParamMb[0] = (parserData[10] * PARAM_MB) / PARAM_MA;
        baseParamMb[1] = (parserData[11] * PARAM_MB) / PARAM_MA;

        baseParamMn[0] = parserData[12] / PARAM_MM;
        baseParamMn[1] = parserData[13] / PARAM_MM;

        System.arraycopy(parserData, 14, baseParamK1, 0, 2);
        System.arraycopy(parserData, 16, baseParamK2, 0, 2);
        System.arraycopy(parserData, 18, baseParamK3, 0, 2);
        System.arraycopy(parserData, 20, baseParamDeltaMode, 0, 2);

        baseParamDelta[0] = parserData[22] / PARAM_DELTA;
        baseParamDelta[1] = parserData[23] / PARAM_DELTA;

        System.arraycopy(parserData, 24, threeSplineFlag, 0, 2);
        System.arraycopy(parserData, 26, threeSplineNum, 0, 2);

        for (int i = 0; i < 16; i++) {
            colorSaturationGain[i] = parserData[i + 76] / MAX_COLOR_SATURATION;
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                threeSplineThMode[i][j] = parserData[i * 4 + j + 28];
                if (threeSplineThMode[i][j] == 0) {
                    // Unpacks the mode-0 slot: 255>>>2 is 63, which gives Mb 1.0, and 255&3 is 3,
                    // which gives 3/10/3 = 0.1 as the offset.
                    threeSplineThMb[i][j] = (parserData[i * 4 + j + 36] >>> 2) / TH_ENABLE_MB_HIGH;
                    baseOffset[i][j] = (parserData[i * 4 + j + 36] & 0x3) / PARAM_MM / PARAM_BASE_OFFSET;
                } else {
                    // baseOffset is updated only for mode 0, so other modes keep its previous
                    // value.
                    threeSplineThMb[i][j] = parserData[i * 4 + j + 36] * TH_ENABLE_MB_OFFSET / TH_ENABLE_MB_LOW;
                }
                // Reverses the +127 shift, so code 0 gives -1 and 254 gives 1.
                threeSplineStrength[i][j] = (parserData[i * 4 + j + 68] - PARAM_DELTA) / PARAM_DELTA;
                threeSplineTh[i][j][0] = parserData[i * 4 + j + 44] / MAX_RGB_PQ;
                threeSplineTh[i][j][1] = parserData[i * 4 + j + 52] / MAX_RGB_PQ;
                threeSplineTh[i][j][2] = parserData[i * 4 + j + 60] / MAX_RGB_PQ;
            }
        }

        return 0;
    }

    /**
     * release method.
     *
     * @return always true.
     */
    public synchronized boolean release() {
        // The handle is zeroed after deinit, so later native calls receive 0 instead of the freed
        // value.
        jniDeInit(mataDataParserObject);
        mataDataParserObject = 0;
        return true;
    }

    private native long jniInit();

    private native int nativeGetCuvaMeta(byte[] hdrVividArray, long[] parserData, long mataDataParserObject);

    private native byte[] nativeGetHdrDynamicInfo(long mataDataParserObject, long[] parserData);

    private native void jniDeInit(long mataDataParserObject);
}
