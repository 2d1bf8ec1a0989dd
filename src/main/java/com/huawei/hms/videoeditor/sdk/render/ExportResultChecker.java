/*
 * Flags exports whose file is much larger than their single source video. checkExportSize first
 * finds the one source path shared by every video asset and reads its metadata. It compares sizes
 * only when the source's pixel count is at least the output's, its frame rate plus 5 is at least
 * the output's, and its codec ordinal is at least the output's. An output more than 2, 3, 4 or 5
 * times the source yields a code that is posted as an analytics event and stored on the optional
 * event object. Each compare helper logs at debug level on a pass and at info level on a fail.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10002;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.util.List;

public final class ExportResultChecker {
    /**
     * hianalytics may be null; editor and videoProperty must not be.
     */
    public static void checkExportSize(@NonNull HuaweiVideoEditor editor,
                                       @NonNull HVEVideoProperty videoProperty,
                                       String outputVideoPath, HianalyticsEvent10002 hianalytics) {
        // Stays empty unless every non-empty asset path on every lane is identical; empty ends the
        // check.
        String inputVideoPath = "";
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine != null) {
            List<HVEVideoLane> videoLaneList = timeLine.getAllVideoLane();
            laneLoop:
            for (HVEVideoLane videoLane : videoLaneList) {
                if (null == videoLane) {
                    continue;
                }
                List<HVEVideoAsset> videoAssets = videoLane.getVideoAssets();
                for (HVEVideoAsset videoAsset : videoAssets) {
                    if (null == videoAsset) {
                        continue;
                    }
                    String assetPath = videoAsset.getPath();
                    if (TextUtils.isEmpty(assetPath)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(inputVideoPath)) {
                        inputVideoPath = assetPath;
                        // The first non-empty path becomes the reference; later equal paths are
                        // skipped.
                        continue;
                    }
                    if (!TextUtils.equals(inputVideoPath, assetPath)) {
                        // More than one source video: no single input to compare with.
                        inputVideoPath = "";
                        // Leaves both loops at once.
                        break laneLoop;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(inputVideoPath)) {
            SmartLog.i("ExportResultCheck", "checkExportSize inputVideoPath is null");
            return;
        }

        MediaInfoMgr infoMgr = MediaInfoMgr.getInstance();
        MediaInfoExtractor infoExtractor = infoMgr.getExtractor(inputVideoPath);
        // Without an extractor there is no metadata, so the check stops.
        if (infoExtractor == null) {
            return;
        }

        MediaMetaInfo mediaMetaInfo = infoExtractor.getMediaMetaInfo();
        if (compareResolution(mediaMetaInfo, videoProperty)
                && compareFrameRate(mediaMetaInfo, videoProperty)
                && compareCodec(mediaMetaInfo, videoProperty)) {

            int code = 0;
            long originSize = FileUtil.getFileSize(mediaMetaInfo.getFilePath());
            long outSize = FileUtil.getFileSize(outputVideoPath);
            // Only a positive source size is compared; otherwise nothing is logged or posted.
            if (originSize > 0) {
                // Tested from the largest ratio down so the highest band wins: a 10 MB source with
                // a 35 MB output fails the 5x and 4x tests and matches 3x, giving 5043; an output
                // of at most 20 MB keeps code 0.
                if (outSize > originSize * 5) {
                    code = 5011;
                } else if (outSize > originSize * 4) {
                    code = 5044;
                } else if (outSize > originSize * 3) {
                    code = 5043;
                } else if (outSize > originSize * 2) {
                    code = 5042;
                }
                CostLogUtil.appendAndLog(MessageBuilder.create("compareFileSize ret, originSize=").append(originSize)
                        .append(" outSize="), outSize, "ExportResultCheck");
                if (code != 0) {
                    HianalyticsEvent10000.postEvent(code);
                    if (hianalytics != null) {
                        hianalytics.setResultCode(String.valueOf(code));
                    }
                }
            }
        }
    }

    private static boolean compareFrameRate(MediaMetaInfo metaInfo, @NonNull HVEVideoProperty videoProperty) {
        // The output may exceed the source rate by up to 5: a source of 25 with an output of 30
        // passes, but an output of 31 fails.
        boolean ret = metaInfo.getFrameRate() + 5 >= videoProperty.getFrameRate() ? true : false;
        String log = "compareFrameRate " + ret + " input=" + (metaInfo.getFrameRate()) + " output=" + videoProperty.getFrameRate();
        if (ret) {
            SmartLog.d("ExportResultCheck", log);
        } else {
            SmartLog.i("ExportResultCheck", log);
        }
        return ret;
    }

    private static boolean compareResolution(MediaMetaInfo metaInfo, @NonNull HVEVideoProperty videoProperty) {
        // Compares total pixels, so orientation does not matter: a 1920x1080 source passes against
        // a 1080x1920 output.
        boolean ret = metaInfo.getWidth() * metaInfo.getHeight() >= videoProperty.getWidth() * videoProperty.getHeight() ? true : false;
        String log = "compareResolution " + ret + " [" + metaInfo.getWidth() + "," + metaInfo.getHeight() + "] [" + videoProperty.getWidth() + "," + videoProperty.getHeight() + "]";
        if (ret) {
            SmartLog.d("ExportResultCheck", log);
        } else {
            SmartLog.i("ExportResultCheck", log);
        }
        return ret;
    }

    private static boolean compareCodec(MediaMetaInfo metaInfo, @NonNull HVEVideoProperty videoProperty) {
        HVEVideoProperty.EncodeType mediaEncodeType;
        String mimeType = metaInfo.getMineType();
        // Any MIME type other than AVC or HEVC is treated as H.264.
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mimeType)) {
            mediaEncodeType = HVEVideoProperty.EncodeType.ENCODE_H_264;
        } else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
            mediaEncodeType = HVEVideoProperty.EncodeType.ENCODE_H_265;
        } else {
            mediaEncodeType = HVEVideoProperty.EncodeType.ENCODE_H_264;
        }
        HVEVideoProperty.EncodeType type = videoProperty.getEncodeType();
        // Passes when the source type's ordinal is at least the output's, so the outcome follows
        // EncodeType's declaration order.
        boolean ret = mediaEncodeType.ordinal() >= type.ordinal() ? true : false;
        String log = "compareCodec " + ret + " input.ordinal=" + mediaEncodeType.ordinal() + ",out.ordinal=" + type.ordinal();
        if (ret) {
            SmartLog.d("ExportResultCheck", log);
        } else {
            SmartLog.i("ExportResultCheck", log);
        }
        return ret;
    }
}
