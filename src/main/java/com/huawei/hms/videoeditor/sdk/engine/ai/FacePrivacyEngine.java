/*
 * Detects faces in a list of images and video ranges, caches per-frame face boxes and per-input
 * face templates as JSON files, and reports at most 20 templates through FacePrivacyCallback.
 * initialize runs first: it sets the callback and either answers from the cache or requests the
 * analyzer asynchronously; facePrivacyDetect then handles images inline and queues videos. Each
 * video is decoded on a pooled worker that feeds a three-slot frame queue, while a HandlerThread
 * analyzes frames, writes their boxes and, after each video, starts the next one through
 * serialThreadDetect. Progress, timing counters and the current input are instance fields shared
 * by these threads.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.common.utils.ImageConvertUtils;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacy;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacyAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacyAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacyAnalyzerSetting;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SafeBase64;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCoordinate;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcImage;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.CodecOutputSurface;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.PathUtil;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.render.TextFormatUtil;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.LogWrapper;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.v1.bean.AssetBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *  人脸标记图片、视频
 */
@KeepOriginal
public class FacePrivacyEngine {
    private static final String TAG = "FacePrivacyEngine";

    /**
     * Absolute base folder under the app's files directory; getFaceBox, getTemplates, isInputCache
     * and decodeFrameEnd read cached results below PATH/projectId/<folder>.
     */
    private static final String PATH = TagUtils.appendWithTag(
            new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),
            "content/face");

    /**
     * Relative folder handed to FileUtil.createFile together with the context for every cache
     * write; writers append projectId and then the input's file hash, or "input" for saved input
     * lists.
     */
    private static final String CACHE_PATH =
            TagUtils.appendWithTag(StringBuilders.create(File.separator), "content/face/");

    /**
     * Handler message that makes the analyze thread drain bitmapList; the decode loop posts one
     * per queued frame.
     */
    private static final int IMAGE_ANALYZE = 101;

    /**
     * Handler message posted by sendDecodeEndMessage after a video's templates are saved, so the
     * analyze thread can move on to the next input.
     */
    private static final int IMAGE_END = 102;

    /**
     * 缓存
     */
    public static final int CACHE = 0;

    /**
     * 非缓存
     */
    public static final int NO_CACHE = -1;

    private Context context;

    /**
     * Value Sha256Utils.getBytesSha256 returns for the video now being decoded, set by
     * startVideoFaceDetect; the analyze handler, saveFaceData, saveFaceTemplates and
     * decodeFrameEnd put or look for that video's files in the folder of this name.
     */
    private String mPath;

    /**
     * Project level of every cache path; stays "noId" when the engine was built without an editor.
     */
    private String projectId;

    /**
     * Last engine created by startVideoFaceDetect or detectFacePrivacy; each of those releases the
     * engine it created.
     */
    private HmcVideoEngine mVideoEngine;

    /**
     * Analyze thread and its handler, recreated by each facePrivacyDetect call that has video
     * inputs; serialThreadDetect quits the thread after the last input, and stop quits it and
     * drops the reference.
     */
    private HandlerThread mHandlerThread;

    private Handler mHandler;

    /**
     * Set asynchronously by the factory callback in initialize; null until then or when creation
     * failed, in which case startImageFaceDetect returns early and detectFacePrivacy never reaches
     * decodeFrameEnd.
     */
    private AIFacePrivacyAnalyzer faceAnalyzer;

    /**
     * Set only by initialize; without it facePrivacyDetect neither finishes an image-only run nor
     * starts any video.
     */
    private FacePrivacyCallback facePrivacyCallback;

    /**
     * Bounded hand-off between the decode worker and the analyze thread, created with capacity 3
     * in facePrivacyDetect; put blocks the decoder while three frames wait, which caps how many
     * unanalyzed bitmaps are held at once.
     */
    private LinkedBlockingQueue<FrameItem> bitmapList;

    /**
     * Written by interruptDecoding from the caller and from the analyze thread and read by the
     * decode loop on a pool thread, hence volatile; false ends that loop and also suppresses
     * progress updates in the analyze handler.
     */
    private volatile boolean isDecoding = true;

    /**
     * Progress in ms across all videos: singleTime holds the ms reached by earlier videos,
     * totalProgress adds the current frame's offset, and totalTime is the sum of every video's end
     * minus start; the analyze handler turns these into a percentage.
     */
    private int totalProgress = 0;

    /**
     * Summed in facePrivacyDetect and reset to 0 by serialThreadDetect once the last input is
     * done; while it is 0 no percentage is sent.
     */
    private int totalTime = 0;

    private int singleTime = 0;

    /**
     * Set by sendDecodeEndMessage on the decode worker when a video's templates are saved, and
     * cleared by whichever analyze-thread branch advances to the next input first.
     */
    private boolean isSuccess = false;

    /**
     * Video input being decoded; the analyze handler removes this very object from the pending
     * list once its video is finished.
     */
    private AIFaceInput aiFaceInput;

    /**
     * Count of frames and images passed to the analyzer, reported in onSuccess; only incremented,
     * never reset in this class.
     */
    private int totalFrame = 0;

    /**
     * Accumulated ms of analyzer work, plus analyzer creation time added in initialize; callbacks
     * report it minus totalDownloadTime.
     */
    private long totalFrameTime = 0;

    /**
     * Ms from the start of initialize until the model download reported 100, subtracted so the
     * reported time leaves the download out.
     */
    private long totalDownloadTime = 0;

    /**
     * Templates gathered over one facePrivacyDetect run, from images inline and from each finished
     * video; replaced at the start of that run and by getCacheData.
     */
    private List<AIFaceTemplates> totalFaceTemplates = new ArrayList<>();

    /**
     * Full input list of the current run, written to the "input" cache folder on success so that
     * isInputCache can recognise the same list later.
     */
    private List<AIFaceInput> aiFaceInputs = new ArrayList<>();

    /**
     * Maps a frame time in ms to the µs file name of that frame's boxes in the folder faceMapPath;
     * built by getFaceBox.
     */
    private Map<Long, String> faceMap = new HashMap<>();

    /**
     * True once faceMap was built; together with faceMapPath it decides whether getFaceBox must
     * list the folder again.
     */
    private boolean isMapCreate = false;

    private String faceMapPath;

    /**
     * 人脸标记的构造方法
     *
     * @param editor 传入 HuaweiVideoEditor 对象的方法
     */
    public FacePrivacyEngine(HuaweiVideoEditor editor) {
        // projectId keeps "noId" when editor is null, so every engine built without an editor uses
        // the same cache folders.
        context = HVEEditorLibraryApplication.getContext();
        projectId = "noId";
        if (editor != null) {
            projectId = editor.getProjectId();
        }
    }

    /**
     * base64字符串转成Bitmap对象
     *
     * @param base64 传入 base64 编码的String
     * @return 返回图片格式
     */
    public static Bitmap base64ToBitmap(String base64) {
        // Only IllegalArgumentException from decoding is caught; the result is null in that case.
        byte[] decodedBytes;
        try {
            decodedBytes = SafeBase64.decode(base64, 0);
            return BitmapDecodeUtils.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, "base64ToBitmap: " + e.getMessage());
        }
        return null;
    }

    /**
     * Encodes the face crop as JPEG at quality 100 through ImageConvertUtils, then as a Base64
     * string; this is the form kept in AIFaceTemplates.base64Img.
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        byte[] image = ImageConvertUtils.bitmap2Jpeg(bitmap, 100);
        return SafeBase64.encodeToString(image, 2);
    }

    /**
     * Looks up the timeline asset at the input's laneIndex and index and rewrites each template's
     * fistTimeStamp into timeline ms; any failed lookup, a null timeline included, only logs and
     * leaves the cached times as they were.
     */
    private void changeAssetTimeToTimeLineTime(HVETimeLine hveTimeLine, AIFaceInput aiFaceInput,
        List<AIFaceTemplates> faceTemplates) {
        int laneIndex = aiFaceInput.getLaneIndex();
        int assetIndex = aiFaceInput.getIndex();
        if (hveTimeLine == null) {
            SmartLog.e(TAG, "getFaceTemplates failed ," + "hveTimeLine error");
            return;
        }
        if (hveTimeLine.getAllVideoLane().size() <= laneIndex) {
            SmartLog.e(TAG, "getFaceTemplates failed ," + "lane index error");
            return;
        }
        HVEVideoLane videoLane = hveTimeLine.getVideoLane(laneIndex);
        if (videoLane == null || videoLane.getAssets().size() <= assetIndex) {
            SmartLog.e(TAG, "getFaceTemplates failed ," + "asset index error");
            return;
        }
        HVEAsset hveAsset = videoLane.getAssetByIndex(assetIndex);
        if (hveAsset == null) {
            SmartLog.e(TAG, "getFaceTemplates failed ," + "asset is null");
            return;
        }

        // Video assets map each face's source time through trim, speed and speed curve in
        // realChangeAssetTimeToTimeLineTime.
        if (hveAsset instanceof HVEVideoAsset) {
            HVEVideoAsset hveVideoAsset = (HVEVideoAsset) hveAsset;
            for (AIFaceTemplates aiFaceTemplates : faceTemplates) {
                realChangeAssetTimeToTimeLineTime(hveVideoAsset, aiFaceTemplates);
            }
        }
        // An image has one moment on the timeline, so every face found in it starts at the asset's
        // start time.
        if (hveAsset instanceof HVEImageAsset) {
            for (AIFaceTemplates aiFaceTemplate : faceTemplates) {
                aiFaceTemplate.setFistTimeStamp(hveAsset.getStartTime());
            }
        }
    }

    /**
     * Runs on the decode worker after a video's last frame: merges the analyzer's back-added faces
     * into the per-frame files, caps the templates at 20, dates each template from the sorted
     * frame files, saves them as this video's template file, clears the analyzer and signals the
     * analyze thread.
     */
    private void decodeFrameEnd(AIFaceInput aiFaceInput) {
        long start = System.currentTimeMillis();
        // Each timed step here adds to totalFrameTime, so the reported processing time includes
        // this end phase.
        Map<String, ArrayList<AIFacePrivacy>> backAddFaces = faceAnalyzer.getBackAddFaces();
        long backAddCost = System.currentTimeMillis() - start;
        LogHelper2.info("getBackAddFaces", backAddCost, TAG + "time cost");
        totalFrameTime = totalFrameTime + backAddCost;
        saveFaceData(aiFaceInput, backAddFaces);

        long start1 = System.currentTimeMillis();
        List<AIFacePrivacy> allFaceTemplates = faceAnalyzer.getAllFaceTemplates();
        // Keeps the first 20 templates; later ones are neither dated nor saved.
        if (allFaceTemplates.size() > 20) {
            allFaceTemplates = allFaceTemplates.subList(0, 20);
        }
        long templatesCost = System.currentTimeMillis() - start1;
        LogHelper2.info("getAllFaceTemplates", templatesCost, TAG + "time cost");
        totalFrameTime = totalFrameTime + templatesCost;
        List<AIFaceTemplates> faceTemplates = new ArrayList<>();
        // Lists this video's folder; the template file itself ends in "face" and is dropped so
        // that only per-frame files, named by µs time, remain for sorting and parsing.
        List<String> fileAllName = FileUtil.getFilesAllName(PATH + File.separator + projectId + File.separator + mPath);
        if (fileAllName != null && fileAllName.size() > 0) {
            Iterator<String> iterator = fileAllName.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                if (s.substring(s.length() - 4).equals("face")) {
                    iterator.remove();
                }
            }
        }
        long start2 = System.currentTimeMillis();
        sortFaceData(fileAllName);
        // Each template starts with fistTimeStamp -1, the marker setFacePosition looks for when it
        // fills in the first appearance time and box.
        for (int i = 0; i < allFaceTemplates.size(); i++) {
            AIFacePrivacy aiFacePrivacy = allFaceTemplates.get(i);
            faceTemplates.add(
                new AIFaceTemplates(aiFacePrivacy.getId(), aiFacePrivacy.getAngle(), aiFacePrivacy.getMinx(),
                    aiFacePrivacy.getMiny(), aiFacePrivacy.getMaxx(), aiFacePrivacy.getMaxy(), aiFacePrivacy.getFeature(),
                    bitmapToBase64(aiFacePrivacy.getFaceImg()), (long) -1, aiFaceInput.getPath(), aiFacePrivacy.getExtIds()));
        }
        setFacePosition(aiFaceInput, allFaceTemplates, faceTemplates, fileAllName, 0, 0);
        LogHelper2.info("get first TimeStamp time:", System.currentTimeMillis() - start2, TAG);
        // Saved before clear, under the end+start+"face" name that getTemplates later reads.
        saveFaceTemplates(aiFaceInput, faceTemplates);
        // The analyzer is cleared only after getBackAddFaces and getAllFaceTemplates have been
        // read above.
        clear();
        sendDecodeEndMessage(faceTemplates);
        LogHelper2.info("last TimeStamp", System.currentTimeMillis() - start, TAG + "time cost");
    }

    /**
     * Decodes the video through an offscreen CodecOutputSurface of the scaled size, pushes each
     * frame within the input's ms range onto bitmapList, and finishes with decodeFrameEnd once a
     * frame passes the end. Runs on the pool task submitted by startVideoFaceDetect.
     */
    private void detectFacePrivacy(AIFaceInput aiFaceInput, int width, int height, int videoRotation) {
        CodecOutputSurface outputSurface = new CodecOutputSurface(width, height);
        outputSurface.setTextureId(videoRotation);
        HmcVideoEngineParams params = new HmcVideoEngineParams();
        params.setFilePath(aiFaceInput.getPath())
                .setOutputSurface(outputSurface.getSurface())
                .setOutputSurfaceTextureWrapper(outputSurface.getTextureHolder());
        HmcVideoEngine videoEngine = HmcVideoEngine.create(params);
        // Stored before the null check, so mVideoEngine is null after a failed create.
        mVideoEngine = videoEngine;
        if (videoEngine == null) {
            SmartLog.e(TAG, "create mVideoEngine failed");
            facePrivacyCallback.onError(20112, "HmcVideoEngine is null.");
            outputSurface.release();
            return;
        }
        // timeUs is the next request time; starting at 0 means frames before the range are still
        // decoded and drawn, just not kept.
        long timeUs = 0;
        // The input range is in ms and frame times in µs, so both bounds are multiplied by 1000; a
        // range of 2000 to 5000 ms keeps frames timed 2,000,000 to 5,000,000 µs inclusive.
        long videoStartUs = aiFaceInput.getStartTimeStamp() * 1000;
        long videoEndUs = aiFaceInput.getEndTimeStamp() * 1000;

        while (isDecoding) {
            HmcImage frameImage = videoEngine.getFrameImage(timeUs);
            if (frameImage == null) {
                SmartLog.e(TAG, "frameImage is null.");
                facePrivacyCallback.onError(20112, "frameImage is null.");
                break;
            }
            // The next request is this frame's timestamp plus its duration, i.e. the time just
            // after it: a frame at 0 lasting 33,333 µs leads to a request at 33,333.
            timeUs = frameImage.getTimestamp() + frameImage.getDuration();
            // The frame is latched into the texture and drawn first because getFlippedBitmap reads
            // back what the surface drew; the HmcImage is released once its time and duration are
            // copied out.
            outputSurface.updateTexImage();
            outputSurface.drawImage();
            long frameTimestamp = frameImage.getTimestamp();
            long getDuration = frameImage.getDuration();
            frameImage.release();
            SmartLog.i(TAG,
                "getDuration: " + getDuration + " frameTimestamp " + timeUs + " presentationTimeUs " + frameTimestamp);
            Bitmap bitmap = null;
            // Frames outside the range get no bitmap, so nothing is queued or analyzed for them.
            if (frameTimestamp >= videoStartUs && frameTimestamp <= videoEndUs) {
                bitmap = outputSurface.getFlippedBitmap();
            }
            if (bitmap != null) {
                FrameItem frame = new FrameItem();
                frame.bitmap = bitmap;
                frame.timestamp = frameTimestamp;
                frame.startTimeStamp = aiFaceInput.getStartTimeStamp();
                try {
                    // put blocks while three frames are waiting, pausing decoding until the
                    // analyze thread catches up; on an interrupt only a log is written and that
                    // frame is not queued.
                    bitmapList.put(frame);
                } catch (InterruptedException e) {
                    SmartLog.e(TAG, "InterruptedException");
                }
                if (mHandler != null) {
                    // One IMAGE_ANALYZE per queued frame; the handler drains the whole queue, so
                    // later messages can find it empty and do nothing.
                    Message msg = mHandler.obtainMessage(IMAGE_ANALYZE);
                    mHandler.sendMessage(msg);
                }
            }
            // The loop ends normally when a frame lies past the end of the range or reports a
            // duration of Long.MIN_VALUE; this path needs an analyzer, and it releases engine and
            // surface itself before reading results.
            if (faceAnalyzer != null && (frameTimestamp > videoEndUs || Long.MIN_VALUE == getDuration)) {
                videoEngine.release();
                outputSurface.release();
                decodeFrameEnd(aiFaceInput);
                return;
            }
        }
        // Engine and surface are released on every exit from the loop. decodeFrameEnd clears the
        // analyzer after reading its results; other exits clear it here.
        videoEngine.release();
        outputSurface.release();
        clear();
    }

    /**
     * Converts a template's firstTimeInAsset, µs in the source file, into timeline ms. Without a
     * speed curve it computes ((µs / 1000) - trimIn) / speed + asset start: 5,000,000 µs, trimIn
     * 1000, speed 2 and start 10000 give (5000 - 1000) / 2 + 10000 = 12000. A result below 0
     * before the start is added keeps the template's existing fistTimeStamp.
     */
    private void realChangeAssetTimeToTimeLineTime(HVEVideoAsset hveVideoAsset, AIFaceTemplates aiFaceTemplate) {
        if (aiFaceTemplate == null || aiFaceTemplate.getFirstTimeInAsset() == null) {
            return;
        }
        long timeStamp = aiFaceTemplate.getFirstTimeInAsset();
        long newTime = -1;
        // With a speed curve, the first point whose getSpeed() value times 1000 is at or after the
        // source time supplies its getTimeStamp() as the result; when no point qualifies the
        // result stays -1 and the old value is kept.
        if (hveVideoAsset.hasCurve()) {
            List<SpeedCoordinate> speedCurvePoints = hveVideoAsset.getSpeedCoordinates();
            if (speedCurvePoints == null) {
                return;
            }
            for (SpeedCoordinate time : speedCurvePoints) {
                if (timeStamp <= time.getSpeed() * 1000) {
                    newTime = time.getTimeStamp();
                    break;
                }
            }
        } else {
            newTime = (long) (((timeStamp * 1.0f / 1000) - hveVideoAsset.getTrimIn()) * 1.0f / hveVideoAsset.getSpeed());
        }
        if (newTime < 0) {
            newTime = aiFaceTemplate.fistTimeStamp;
        } else {
            newTime = newTime + hveVideoAsset.getStartTime();
        }
        aiFaceTemplate.setFistTimeStamp(newTime);
    }

    /**
     * Merges the back-added faces into the per-frame files: for each key, a µs frame time, it
     * reads the boxes already stored through getFaceBox, appends the back-added ones and rewrites
     * the file named by the key. A key that does not parse reports 20101 and its file is written
     * with only the back-added faces.
     */
    private void saveFaceData(AIFaceInput aiFaceInput, Map<String, ArrayList<AIFacePrivacy>> backAddFaces) {
        if (backAddFaces == null || backAddFaces.size() <= 0) {
            return;
        }
        for (Map.Entry<String, ArrayList<AIFacePrivacy>> faces : backAddFaces.entrySet()) {
            String key = faces.getKey();
            List<AIFacePrivacy> faceBoxes = new ArrayList<>();
            try {
                faceBoxes = getFaceBox(Long.parseLong(key), aiFaceInput.getPath());
            } catch (NumberFormatException e) {
                SmartLog.e(TAG, e.getMessage());
                if (facePrivacyCallback != null) {
                    facePrivacyCallback.onError(20101, e.getMessage());
                }
            }
            // getFaceBox returns null for a missing file or empty path, so a fresh list starts the
            // merge.
            if (faceBoxes == null) {
                faceBoxes = new ArrayList<>();
            }
            // backAddFaces.get(key) is the same list as faces.getValue(); an empty list adds
            // nothing, but the file is still written.
            if (backAddFaces.get(key) != null && faces.getValue().size() > 0) {
                faceBoxes.addAll(faces.getValue());
            }
            try {
                File finalCacheFile = FileUtil.createFile(context, true,
                        CACHE_PATH + projectId + File.separator + mPath,
                        key,
                        1000L);
                FileUtil.writeFaceDataToFile(faceBoxes, finalCacheFile);
                SmartLog.i(TAG, "cache back faceBoxes success");
            } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                SmartLog.i(TAG, "startVideoFaceDetect: " + e.getMessage());
                if (facePrivacyCallback != null) {
                    facePrivacyCallback.onError(20101,
                            "startVideoFaceDetect: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the video's templates to a file named by end time, start time and "face"
     * concatenated, so a range of 0 to 5000 ms gives "50000face"; an empty list writes nothing,
     * and getTemplates then finds no file for that input.
     */
    private void saveFaceTemplates(AIFaceInput aiFaceInput, List<AIFaceTemplates> faceTemplates) {
        if (faceTemplates.size() <= 0) {
            return;
        }
        long cacheTime = System.currentTimeMillis();
        try {
            File finalCacheFile = FileUtil.createFile(context, true,
                    CACHE_PATH + projectId + File.separator + mPath,
                    aiFaceInput.getEndTimeStamp() + "" + aiFaceInput.getStartTimeStamp() + "face",
                1000L);
            FileUtil.writeFaceDataToFile(faceTemplates, finalCacheFile);
            SmartLog.i(TAG, "cache templates success");
        } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
            SmartLog.i(TAG, "startVideoFaceDetect: " + e.getMessage());
            if (facePrivacyCallback != null) {
                facePrivacyCallback.onError(20101,
                        "startVideoFaceDetect: " + e.getMessage());
            }
        }
        LogHelper2.info("cache file", System.currentTimeMillis() - cacheTime, TAG + "time cost");
    }

    /**
     * isSuccess is set before IMAGE_END is posted so whichever analyze-thread branch runs next
     * advances the chain; without a callback nothing is recorded or posted and the chain stops
     * here.
     */
    private void sendDecodeEndMessage(List<AIFaceTemplates> faceTemplates) {
        if (facePrivacyCallback != null) {
            isSuccess = true;
            if (faceTemplates.size() > 0) {
                totalFaceTemplates.addAll(faceTemplates);
            }
            facePrivacyCallback.onProgress(100);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(IMAGE_END);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Starts the next pending video or, when none is left, finishes the run. The analyze handler
     * removes the finished input before calling, so element 0 is the next video to decode.
     */
    private void serialThreadDetect(List<AIFaceInput> aiFaceInputs) {
        if (ArrayUtil.isEmpty(aiFaceInputs) && facePrivacyCallback != null) {
            facePrivacyCallback.onProgress(100);
            singleTime = 0;
            totalProgress = 0;
            totalTime = 0;
            // quitSafely lets messages already due finish first, so this call can run from a
            // handler callback on that same thread.
            if (mHandlerThread != null) {
                mHandlerThread.quitSafely();
            }
            // Results are cached and delivered only when some template exists; otherwise 20113 is
            // reported. The whole input list of this run is saved under a generated name so
            // isInputCache can match it next time.
            if (totalFaceTemplates != null && totalFaceTemplates.size() > 0) {
                try {
                    File finalCacheFile = FileUtil.createFile(context, true,
                            CACHE_PATH + projectId + File.separator + "input",
                        IdUtil.genId(),
                        1000L);
                    FileUtil.writeFaceDataToFile(this.aiFaceInputs, finalCacheFile);
                    SmartLog.i(TAG, "cache aiFaceInputs success");
                } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                    SmartLog.i(TAG, "serialThreadDetect: " + e.getMessage());
                    facePrivacyCallback.onError(20101,
                            "serialThreadDetect: " + e.getMessage());
                }
                // Delivered lists are capped at 20 with subList, a view over totalFaceTemplates,
                // and the reported time leaves out the model download.
                if (totalFaceTemplates.size() > 20) {
                    List<AIFaceTemplates> aiFaceTemplatesList = totalFaceTemplates.subList(0, 20);
                    facePrivacyCallback.onSuccess(aiFaceTemplatesList, NO_CACHE, totalFrame,
                            totalFrameTime - totalDownloadTime);
                } else {
                    facePrivacyCallback.onSuccess(totalFaceTemplates, NO_CACHE, totalFrame,
                            totalFrameTime - totalDownloadTime);
                }
            } else {
                facePrivacyCallback.onError(20113, "No face detected.");
            }
            return;
        }
        // Re-enables decoding, which the analyze handler turned off before calling here.
        interruptDecoding(true);
        aiFaceInput = aiFaceInputs.get(0);
        startVideoFaceDetect(aiFaceInput);
    }

    /**
     * Fills in, for each template still marked -1, the first frame file whose boxes carry the same
     * face id: fistTimeStamp becomes the input's timeline start plus the frame time in ms,
     * firstTimeInAsset the frame time in µs, and the box is copied from that frame. It stops once
     * count reaches the number of templates, and expects the files sorted by time as
     * decodeFrameEnd leaves them.
     */
    private void setFacePosition(AIFaceInput aiFaceInput, List<AIFacePrivacy> allFaceTemplates, List<AIFaceTemplates> faceTemplates,
        List<String> fileAllName, int count, int index) {
        if (fileAllName == null || fileAllName.size() <= 0) {
            return;
        }
        for (int i = 0; i < fileAllName.size() && count != allFaceTemplates.size(); i++) {
            // File names are µs frame times, so the text after the last "/" is parsed; frames
            // before startTimeStamp ms are ignored.
            long timeStamp = Long.parseLong(fileAllName.get(i).substring(fileAllName.get(i).lastIndexOf("/") + 1));
            if (timeStamp >= aiFaceInput.getStartTimeStamp() * 1000) {
                // With a speed curve, a frame is used only when it reaches the current point's
                // getSpeed() value in ms, and index then moves to the next point; once the points
                // run out no further frame is used.
                if (aiFaceInput.speedCurvePoints != null) {
                    if (index >= aiFaceInput.speedCurvePoints.size()) {
                        continue;
                    }
                    long curveTimeStamp = (long) aiFaceInput.speedCurvePoints.get(index).getSpeed();
                    if (timeStamp < curveTimeStamp * 1000) {
                        continue;
                    } else {
                        index++;
                    }
                }
                String faceJsonFile = FileUtil.readFaceJsonFile(fileAllName.get(i));
                List<AIFacePrivacy> faceBoxes = new Gson().fromJson(
                    faceJsonFile, new AIFacePrivacyListType().getType());
                for (int j = 0; j < faceTemplates.size(); j++) {
                    for (int k = 0; k < faceBoxes.size(); k++) {
                        // fistTimeStamp still -1 means this template has not been placed yet,
                        // which keeps each template from being placed or counted twice.
                        if (faceTemplates.get(j).fistTimeStamp == (long) -1 && faceTemplates.get(j).getId() == faceBoxes.get(k).getId()) {
                            // Without a curve and with at least four later files, the time comes
                            // from the file four places later while the box still comes from frame
                            // i: with startTime 2000 and that file named 1500000, fistTimeStamp is
                            // 2000 + 1500 = 3500 and firstTimeInAsset is 1500000. The substring
                            // offset taken from file i is applied to file i+4 because both come
                            // from the same folder listing.
                            if (i + 4 < fileAllName.size() && aiFaceInput.speedCurvePoints == null) {
                                try {
                                    faceTemplates.get(j)
                                        .setFistTimeStamp(aiFaceInput.getStartTime() + (Long.parseLong(StringUtil.substring(fileAllName.get(i + 4),
                                            fileAllName.get(i).lastIndexOf("/") + 1)) / 1000));
                                    faceTemplates.get(j)
                                        .setFirstTimeInAsset(
                                            Long.parseLong(StringUtil.substring(fileAllName.get(i + 4),
                                                fileAllName.get(i).lastIndexOf("/") + 1)));
                                    faceTemplates.get(j).setMaxx(faceBoxes.get(k).getMaxx());
                                    faceTemplates.get(j).setMaxy(faceBoxes.get(k).getMaxy());
                                    faceTemplates.get(j).setMinx(faceBoxes.get(k).getMinx());
                                    faceTemplates.get(j).setMiny(faceBoxes.get(k).getMiny());
                                } catch (NumberFormatException e) {
                                    SmartLog.e(TAG, e.getMessage());
                                    if (facePrivacyCallback != null) {
                                        facePrivacyCallback.onError(20101,
                                            e.getMessage());
                                    }
                                }
                            } else {
                                // Otherwise frame i's own time is used, with the same arithmetic.
                                try {
                                    faceTemplates.get(j)
                                        .setFistTimeStamp(aiFaceInput.getStartTime() + (Long.parseLong(StringUtil.substring(fileAllName.get(i),
                                            fileAllName.get(i).lastIndexOf("/") + 1)) / 1000));
                                    faceTemplates.get(j)
                                        .setFirstTimeInAsset(
                                            Long.parseLong(StringUtil.substring(fileAllName.get(i),
                                                fileAllName.get(i).lastIndexOf("/") + 1)));
                                    faceTemplates.get(j).setMaxx(faceBoxes.get(k).getMaxx());
                                    faceTemplates.get(j).setMaxy(faceBoxes.get(k).getMaxy());
                                    faceTemplates.get(j).setMinx(faceBoxes.get(k).getMinx());
                                    faceTemplates.get(j).setMiny(faceBoxes.get(k).getMiny());
                                } catch (NumberFormatException e) {
                                    SmartLog.e(TAG, e.getMessage());
                                    if (facePrivacyCallback != null) {
                                        facePrivacyCallback.onError(20101,
                                            e.getMessage());
                                    }
                                }
                            }
                            // count rises once per placed template; the outer loop ends when it
                            // equals allFaceTemplates.size().
                            count++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts the frame file paths in place by the number after the last "/", so setFacePosition
     * walks frames in time order. A name that does not parse counts as 0 and reports 20101 on
     * every comparison that meets it.
     */
    private void sortFaceData(List<String> fileAllName) {
        if (fileAllName != null && fileAllName.size() > 0) {
            Collections.sort(fileAllName, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    long leftTime = 0;
                    long rightTime = 0;
                    String s1 = (String) o1;
                    String s2 = (String) o2;
                    try {
                        leftTime = Long.parseLong(StringUtil.substring(s1, s1.lastIndexOf("/") + 1));
                    } catch (NumberFormatException e) {
                        SmartLog.e(TAG, e.getMessage());
                        if (facePrivacyCallback != null) {
                            facePrivacyCallback.onError(20101,
                                e.getMessage());
                        }
                    }
                    try {
                        rightTime = Long.parseLong(StringUtil.substring(s2, s2.lastIndexOf("/") + 1));
                    } catch (NumberFormatException e) {
                        SmartLog.e(TAG, e.getMessage());
                        if (facePrivacyCallback != null) {
                            facePrivacyCallback.onError(20101,
                                e.getMessage());
                        }
                    }
                    return Long.compare(leftTime, rightTime);
                }
            });
        }
    }

    /**
     * 清理缓存分析帧的结果
     */
    public void clear() {
        // Called at the start of startImageFaceDetect and startVideoFaceDetect, at the end of
        // decodeFrameEnd and after the decode loop exits otherwise.
        if (faceAnalyzer != null) {
            faceAnalyzer.clear();
        }
    }

    /**
     * 视频/图片人脸标记
     *
     * @param aiFaceInputs 需要标记的(含image和video)的类对象列表 AIFaceInput 包含图片/视频文件全路径, 图片/视频的起始时间戳、结束时间
     *     {@link com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine.AIFaceInput}
     * @param timeLine 时间轴（未使用）
     */
    public void facePrivacyDetect(List<AIFaceInput> aiFaceInputs, HVETimeLine timeLine) {
        // Images are detected inline on the calling thread; every other input is treated as video
        // and queued, and the videos' ranges sum into totalTime, so ranges 0–4000 and 1000–7000
        // give 10000 ms.
        SmartLog.i(TAG, "the use of facePrivacy method");
        totalFaceTemplates = new ArrayList<>();
        this.aiFaceInputs = aiFaceInputs;
        List<AIFaceInput> imgAiFaceInputs = new ArrayList<>();
        // inputs aliases imgAiFaceInputs, which holds the non-image inputs; the handler removes
        // finished videos from it, so the list shrinks as the chain advances.
        List<AIFaceInput> inputs = imgAiFaceInputs;
        for (AIFaceInput input : aiFaceInputs) {
            if (HVEUtil.isLegalImage(input.getPath())) {
                startImageFaceDetect(input);
            } else {
                imgAiFaceInputs.add(input);
                totalTime += (int) (input.getEndTimeStamp() - input.getStartTimeStamp());
            }
        }
        // With no video the run ends here: images were already handled, and the cache and callback
        // steps match the end of serialThreadDetect.
        int size = imgAiFaceInputs.size();
        if (size == 0 && facePrivacyCallback != null) {
            facePrivacyCallback.onProgress(100);
            if (totalFaceTemplates != null && totalFaceTemplates.size() > 0) {
                try {
                    File finalCacheFile = FileUtil.createFile(context, true,
                            CACHE_PATH + projectId + File.separator + "input",
                        IdUtil.genId(),
                        1000L);
                    FileUtil.writeFaceDataToFile(aiFaceInputs, finalCacheFile);
                    SmartLog.i(TAG, "cache aiFaceInputs success");
                } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                    SmartLog.i(TAG, "facePrivacyDetect: " + e.getMessage());
                    facePrivacyCallback.onError(20101,
                            "facePrivacyDetect: " + e.getMessage());
                }
                if (totalFaceTemplates.size() > 20) {
                    List<AIFaceTemplates> aiFaceTemplatesList = totalFaceTemplates.subList(0, 20);
                    facePrivacyCallback.onSuccess(aiFaceTemplatesList, NO_CACHE, totalFrame,
                            totalFrameTime - totalDownloadTime);
                } else {
                    facePrivacyCallback.onSuccess(totalFaceTemplates, NO_CACHE, totalFrame,
                            totalFrameTime - totalDownloadTime);
                }
            } else {
                facePrivacyCallback.onError(20113, "No face detected.");
            }
        }
        if (size > 0 && facePrivacyCallback != null) {
            // 容量为3的帧队列：解码线程放入，分析线程取出
            bitmapList = new LinkedBlockingQueue<>(3);
            // 创建新线程
            if (mHandlerThread != null) {
                // An older analyze thread is quit before a new one replaces it.
                mHandlerThread.quitSafely();
            }
            mHandlerThread = new HandlerThread("AnalyzeThread");

            mHandlerThread.start();
            // The handler runs on AnalyzeThread and is the only consumer of bitmapList.
            mHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case IMAGE_ANALYZE:
                            // Drains every queued frame per message, in the FIFO order the decoder
                            // queued them.
                            while (true) {
                                FrameItem frameItem = bitmapList.poll();
                                if (frameItem == null) {
                                    break;
                                }
                                long presentationTimeUs = frameItem.timestamp;
                                // mPath is read when the frame is analyzed; FrameItem itself
                                // carries no folder.
                                String framePath = mPath;
                                long startTimeStamp = frameItem.startTimeStamp;
                                Bitmap bitmap = frameItem.bitmap;
                                if (bitmap == null) {
                                    continue;
                                }
                                long time2 = System.currentTimeMillis();
                                ArrayList<AIFacePrivacy> faceArrayList =
                                        faceAnalyzer.analyseFrame(bitmap, presentationTimeUs);

                                // The bitmap is recycled right after analyseFrame returns and
                                // dropped from the item.
                                bitmap.recycle();
                                frameItem.bitmap = null;
                                long time3 = System.currentTimeMillis();
                                CostLogUtil.logCost(TraceLog.buildTrace(" presentationTimeUs ",
                                    presentationTimeUs, "--analyseFrame--"), time3 - time2, TAG + "time cost");
                                totalFrame++;
                                totalFrameTime = totalFrameTime + time3 - time2;
                                // Percentage = (singleTime + frame ms - input start) * 100 /
                                // totalTime: with totalTime 10000, singleTime 4000 and a frame at
                                // 3,000,000 µs of an input starting at 0 ms, i is 3000 and
                                // progress is 70.
                                if (isDecoding && facePrivacyCallback != null) {
                                    long presentTime = presentationTimeUs / 1000;
                                    int i = (int) (presentTime - startTimeStamp);
                                    totalProgress = singleTime + i;
                                    if (totalTime != 0) {
                                        facePrivacyCallback.onProgress(totalProgress * 100 / totalTime);
                                    }
                                    // Whichever branch sees isSuccess first, once no frames are
                                    // left queued, clears it and starts the next input, so each
                                    // finished video moves the chain on once. singleTime keeps the
                                    // ms reached so far.
                                    if (isSuccess && bitmapList.isEmpty()) {
                                        singleTime = singleTime + i;
                                        totalProgress = 0;
                                        isSuccess = false;
                                        interruptDecoding(false);
                                        inputs.remove(aiFaceInput);
                                        serialThreadDetect(inputs);
                                    }
                                }
                                try {
                                    // Per-frame boxes are cached under the folder of the frame's
                                    // video, named by the frame time in µs. Write errors here are
                                    // only logged.
                                    File finalCacheFile = FileUtil.createFile(context, true,
                                        CACHE_PATH + projectId + File.separator + framePath,
                                        "" + presentationTimeUs,
                                            1000L);
                                    FileUtil.writeFaceDataToFile(faceArrayList, finalCacheFile);
                                    SmartLog.i(TAG, "cache faceBoxes success presentationTimeUs " + presentationTimeUs);
                                } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                                    SmartLog.i(TAG, "startVideoFaceDetect: " + e.getMessage());
                                }
                            }
                            break;
                        case IMAGE_END:
                            // Advances only when the analyze branch has not already done so for
                            // this video.
                            if (isSuccess) {
                                isSuccess = false;
                                totalProgress = 0;
                                interruptDecoding(false);
                                inputs.remove(aiFaceInput);
                                serialThreadDetect(inputs);
                            }
                            break;
                        default:
                            SmartLog.w(TAG, "dispatch handleMessage run default");
                    }
                }
            };
            // Starts the first video from the calling thread; later ones start from the handler.
            serialThreadDetect(imgAiFaceInputs);
        }
    }

    /**
     * 使用缓存音视频分析结果
     *
     * @param aiFaceInputs 需要标记的图片、视频列表 {@link com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine.AIFaceInput}
     * @param timeLine 时间轴，可以为null
     * @return 是否成功读取到缓存数据
     */
    public boolean getCacheData(List<AIFaceInput> aiFaceInputs, HVETimeLine timeLine){
        // Replaces totalFaceTemplates with the cached templates mapped onto timeLine; true only
        // when some were found and a callback exists, in which case they go out with CACHE and a
        // time of 0.
        totalFaceTemplates = getTemplates(aiFaceInputs, timeLine);
        if (!ArrayUtil.isEmpty(totalFaceTemplates) && facePrivacyCallback != null) {
            if (totalFaceTemplates.size() > 20) {
                facePrivacyCallback.onSuccess(totalFaceTemplates.subList(0, 20), CACHE, totalFrame, 0);
            } else {
                facePrivacyCallback.onSuccess(totalFaceTemplates, CACHE, totalFrame, 0);
            }
            SmartLog.i(TAG, "use VideoCache");
            return true;
        }
        return false;
    }

    /**
     * 获取当前帧的人脸坐标
     *
     * @param timeStamp 时间戳
     * @param path 视频或图片的原始路径
     * @return 返回null表示未获取到人脸信息，否则是 com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacy 的对象列表
     * {@link com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacy}
     */
    public List<AIFacePrivacy> getFaceBox(long timeStamp, String path) {
        // Returns the stored boxes for one frame: for a video, timeStamp in µs is reduced to ms
        // and looked up in faceMap, so 1,533,900 µs finds the file named 1533333 through key 1533;
        // with no match the µs value itself is tried as the file name. An image has a single file
        // named "00face". Returns null for an empty path or a missing file.
        SmartLog.i(TAG, "enter getFaceBox");
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        boolean isImage = HVEUtil.isLegalImage(path);
        // The folder name is the value Sha256Utils.getBytesSha256 gives for the source file, the
        // same value startVideoFaceDetect stores in mPath.
        String projectPath = PATH + File.separator + projectId + File.separator + Sha256Utils.getBytesSha256(
                new File(path), true);
        // The map is filled once per video folder, and only when that folder could be listed. If
        // two files fall in the same ms, the last one listed is kept.
        if (!isImage && (!isMapCreate || !projectPath.equals(faceMapPath))) {
            String[] video = new File(projectPath).list();
            if (video != null) {
                faceMap.clear();
                for (String timeStamps : video) {
                    // Names containing "face" are template files, not frames, so they stay out of
                    // the map.
                    if (timeStamps != null && !timeStamps.contains("face")) {
                        try {
                            long millisecondTimeStamp = Long.parseLong(timeStamps) / 1000;
                            faceMap.put(millisecondTimeStamp, timeStamps);
                        } catch (NumberFormatException e) {
                            SmartLog.d(TAG, "time format error: ");
                        }
                    }
                }
                isMapCreate = true;
                faceMapPath = projectPath;
            }
        }
        String realTimeStamp;
        if (!isImage) {
            realTimeStamp = faceMap.get(timeStamp / 1000);
            if (realTimeStamp == null) {
                realTimeStamp = String.valueOf(timeStamp);
            }
            projectPath = TextFormatUtil.appendText(StringBuilders.create(projectPath), File.separator, realTimeStamp);
        } else {
            projectPath = TextFormatUtil.appendText(StringBuilders.create(projectPath), File.separator, "00face");
        }
        if (CommonUtils.fileExists(projectPath)) {
            String blurFaceJsonFile = FileUtil.readJsonFile(projectPath);
            List<AIFacePrivacy> faceBoxes = new Gson().fromJson(
                blurFaceJsonFile, new AIFacePrivacyListTypeToken().getType());

            LogHelper2.info("read faceBoxes success timeStamp ", timeStamp, TAG);
            return faceBoxes;
        }
        return null;
    }

    /**
     * 读取缓存的人脸模板
     *
     * @param aiFaceInputs 需要标记的(含image和video)的类对象列表 AIFaceInput 包含图片/视频文件全路径, 图片/视频的起始时间戳、结束时间
     *         {@link com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine.AIFaceInput}
     * @param timeLine 时间轴
     * @return com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine.AIFaceTemplates 的对象列表
     *    {@link com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine.AIFaceTemplates}
     */
    public List<AIFaceTemplates> getTemplates(List<AIFaceInput> aiFaceInputs, HVETimeLine timeLine) {
        // For each input, reads its end+start+"face" template file from the input's hashed folder
        // (range 0–5000 ms reads "50000face"), skips inputs without a file or whose content parses
        // to null, maps times onto timeLine and returns at most the first 20.
        SmartLog.i(TAG, "enter UI getFaceBox");
        List<AIFaceTemplates> aiFaceTemplatesList = new ArrayList<>();
        for (AIFaceInput aiFaceInput : aiFaceInputs) {
            String path = PATH + File.separator + projectId + File.separator + Sha256Utils.getBytesSha256(
                    new File(aiFaceInput.getPath()), true);
            String faceTemplatePath = PathUtil.joinPath(path, File.separator)
                .append(aiFaceInput.getEndTimeStamp())
                .append(aiFaceInput.getStartTimeStamp())
                .append("face")
                .toString();
            if (CommonUtils.fileExists(faceTemplatePath)) {
                String facePrivacyJson = FileUtil.readFaceJsonFile(faceTemplatePath);
                List<AIFaceTemplates> faceTemplates = new Gson().fromJson(facePrivacyJson,
                    new AIFaceTemplatesListTypeToken().getType());
                if (faceTemplates == null) {
                    continue;
                }
                // Timeline times are recomputed from firstTimeInAsset and the asset's current
                // trim, speed and start, or from an image asset's current start.
                changeAssetTimeToTimeLineTime(timeLine, aiFaceInput, faceTemplates);
                SmartLog.i(TAG, "UI read faceBoxes success");
                aiFaceTemplatesList.addAll(faceTemplates);
            }
        }
        // Copying into a new list hands out no subList view.
        List<AIFaceTemplates> faceTemplatesList = new ArrayList<>();
        if (aiFaceTemplatesList.size() > 20) {
            faceTemplatesList.addAll(aiFaceTemplatesList.subList(0, 20));
        } else {
            faceTemplatesList.addAll(aiFaceTemplatesList);
        }
        return faceTemplatesList;
    }

    /**
     * 初始化
     *
     * @param aiFaceInputs 需要标记图片、视频的对象列表
     * @param timeLine 时间轴
     * @param listener 回调到用户空间
     */
    public synchronized void initialize(List<AIFaceInput> aiFaceInputs, HVETimeLine timeLine,
        FacePrivacyCallback listener) {
        // If the same input list was cached before and its templates still load, results are
        // delivered at once and no analyzer is created.
        SmartLog.i(TAG, "enter initialize");
        this.facePrivacyCallback = listener;
        if (isInputCache(aiFaceInputs) && getCacheData(aiFaceInputs, timeLine)) {
            return;
        }
        long start = System.currentTimeMillis();
        totalFrameTime = 0;
        totalDownloadTime = 0;
        // The analyzer arrives through the factory callback, possibly after a model download, so
        // faceAnalyzer stays null until createFacePrivacyAnalyzer has run.
        AIFacePrivacyAnalyzerSetting setting = new AIFacePrivacyAnalyzerSetting.Factory().create();
        AIFacePrivacyAnalyzerFactory.getInstance()
            .getFacePrivacyAnalyzer(setting, new AIFacePrivacyAnalyzerFactory.AIFacePrivacyCallback() {
                // Separate from start; it feeds the download-time log and the analytics event.
                public long startTime = System.currentTimeMillis();

                @Override
                public void createFacePrivacyAnalyzer(AIFacePrivacyAnalyzer analyzer) {
                    // The analyzer is kept whenever it was created.
                    if (analyzer != null) {
                        faceAnalyzer = analyzer;
                        long end = System.currentTimeMillis();
                        LogHelper2.info("initialize cost:", end - start, TAG);
                        // Creation time, download included, is counted in totalFrameTime;
                        // onDownloadProgress records the download part so callbacks can subtract
                        // it.
                        totalFrameTime = totalFrameTime + end - start;
                    } else {
                        faceAnalyzer = null;
                        if (listener != null) {
                            listener.onError(20120,
                                "create face privacy engine failed");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (listener != null) {
                        // Every factory error reaches the listener as 20120 with the factory's
                        // message.
                        listener.onError(20120, errorMessage);
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    if (listener != null) {
                        listener.onDownloadProgress(progress);
                    }
                    LogWrapper.write("model progress:", progress, TAG);
                    // At 100 the time elapsed since initialize began is taken as download time and
                    // a model-download event is posted.
                    if (progress == 100) {
                        totalDownloadTime = System.currentTimeMillis() - start;
                        HianalyticsEvent10012.postEvent(true, "faceMask_modelDownload", 0.0, "",
                            1.0, "",
                            System.currentTimeMillis() - startTime);
                    }
                }

                @Override
                public void onDownloadSuccess() {
                    SmartLog.i(TAG, "model download success");
                    listener.onDownloadSuccess();
                    long end = System.currentTimeMillis();
                    LogHelper2.info("model download time:", end - startTime, TAG);
                }
            });
    }

    /**
     * 判断标记结果是否需要使用缓存
     *
     * @param aiFaceInputs 需要标记图片、视频的对象列表
     * @return 是否使用缓存
     */
    public boolean isInputCache(List<AIFaceInput> aiFaceInputs) {
        // Serializes the inputs with Gson, nulls included and pretty printed, and returns true
        // only when some file in the project's "input" folder has exactly that text; any
        // difference in path, times, indexes or speed curve leads to a fresh analysis.
        List<String> inputFilesAllName =
                FileUtil.getFilesAllName(PATH + File.separator + projectId + File.separator + "input");
        com.google.gson.GsonBuilder jsonSerializer = new com.google.gson.GsonBuilder();
        jsonSerializer.serializeNulls();
        jsonSerializer.setPrettyPrinting();
        String json = jsonSerializer.create().toJson(aiFaceInputs);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        if (inputFilesAllName != null && inputFilesAllName.size() > 0) {
            for (int i = 0; i < inputFilesAllName.size(); i++) {
                String inputJsonFile = FileUtil.readFaceJsonFile(inputFilesAllName.get(i));
                if (json.equals(inputJsonFile)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 读取资产包路径
     *
     * @param path 资产路径
     * @return AssetBean com.huawei.hms.videoeditor.sdk.v1.bean.AssetBean 资产包对象
     */
    public AssetBean parseJSONByPath(String path) {
        // Reads config.json inside the given folder and maps it to AssetBean with
        // LogUtils.fromJson.
        SmartLog.i(TAG, "input facePrivacy path is:" + path);
        return LogUtils.fromJson(FileUtil.readJsonFile(path + File.separator + "config.json"), AssetBean.class);
    }

    /**
     * 图片人脸检测
     *
     * @param aiFaceInput 包含图片文件的全路径, 图片的起始时间戳、结束时间,
     *         {@link com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine.AIFaceInput}
     */
    public void startImageFaceDetect(AIFaceInput aiFaceInput) {
        // Analyzes one image synchronously on the caller's thread and, when faces are found and a
        // callback exists, caches the templates as "00face" in the image's hashed folder and adds
        // them to totalFaceTemplates; a failed write is only logged, and those templates are then
        // not added.
        SmartLog.i(TAG, "enter startImageFaceDetect");
        if (aiFaceInput != null && TextUtils.isEmpty(aiFaceInput.getPath())) {
            SmartLog.i(TAG, " bitmapPath is null");
            return;
        }

        clear();
        Bitmap bitmap = BitmapDecodeUtils.decodeFile(aiFaceInput.getPath());
        if (bitmap == null) {
            SmartLog.i(TAG, " bitmap is null");
            return;
        }
        // resize
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int imageSize = 640;
        // The shorter edge is scaled to 640 whether the image is larger or smaller: a 4000×3000
        // image becomes about 853×640, and a 320×240 one also about 853×640.
        float minEdge = width > height ? height : width;
        float scale = imageSize / minEdge;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap detectBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (detectBitmap == null) {
            SmartLog.i(TAG, "detectBitmap is null");
            return;
        }
        long time2 = System.currentTimeMillis();
        if (faceAnalyzer == null) {
            SmartLog.i(TAG, "AIFacePrivacyAnalyzer is null");
            return;
        }
        // Time 0 is passed because an image has no frame timeline; the analyzer was cleared above,
        // so getAllFaceTemplates reads what follows this one analysis.
        faceAnalyzer.analyseFrame(detectBitmap, 0);
        List<AIFacePrivacy> faceTemplates = faceAnalyzer.getAllFaceTemplates();
        long time3 = System.currentTimeMillis();
        CostLogUtil.logCost(StringBuilders.create("img analyseFrame--"), time3 - time2, TAG + "time cost");
        totalFrame++;
        totalFrameTime = totalFrameTime + time3 - time2;
        List<AIFaceTemplates> aiFaceTemplates = new ArrayList<>();
        for (int i = 0; i < faceTemplates.size(); i++) {
            AIFacePrivacy aiFacePrivacy = faceTemplates.get(i);
            // fistTimeStamp is the input's timeline start time, so image templates are placed at
            // once and never go through setFacePosition.
            aiFaceTemplates.add(
                new AIFaceTemplates(aiFacePrivacy.getId(), aiFacePrivacy.getAngle(), aiFacePrivacy.getMinx(),
                    aiFacePrivacy.getMiny(), aiFacePrivacy.getMaxx(), aiFacePrivacy.getMaxy(),
                    aiFacePrivacy.getFeature(), bitmapToBase64(aiFacePrivacy.getFaceImg()), aiFaceInput.getStartTime(),
                    aiFaceInput.getPath(), aiFacePrivacy.getExtIds()));
        }
        LogHelper2.info("img faceTemplates--", System.currentTimeMillis() - time3, TAG + "time cost");
        if (facePrivacyCallback != null && aiFaceTemplates.size() > 0) {
            try {
                File finalCacheFile = FileUtil.createFile(context, true,
                        CACHE_PATH + projectId + File.separator + Sha256Utils.getBytesSha256(new File(
                        aiFaceInput.getPath()), true),
                    "00face",
                        1000L);
                FileUtil.writeFaceDataToFile(aiFaceTemplates, finalCacheFile);
                SmartLog.i(TAG, "cache is success");
                totalFaceTemplates.addAll(aiFaceTemplates);
            } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                SmartLog.i(TAG, "startImageFaceDetect: " + e.getMessage());
            }
        }
    }

    /**
     * 视频人脸检测
     *
     * @param aiFaceInput 包含视频文件的全路径, 视频的起始时间戳、结束时间,
     *         {@link com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine.AIFaceInput}
     */
    public void startVideoFaceDetect(AIFaceInput aiFaceInput) {
        // Sets mPath and clears the analyzer on the caller's thread, then probes the video on a
        // HveCachedPool task and continues into detectFacePrivacy on that same task.
        SmartLog.i(TAG, "enter startVideoFaceDetect");
        if (aiFaceInput != null && TextUtils.isEmpty(aiFaceInput.getPath())) {
            SmartLog.i(TAG, "VideoPath is null");
            return;
        }
        mPath = Sha256Utils.getBytesSha256(new File(aiFaceInput.getPath()), true);
        clear();
        HveCachedPool.submit("VideoFaceDetect", new Runnable() {
            @Override
            public void run() {
                HmcVideoEngineParams params = new HmcVideoEngineParams();
                // This engine only reads display size and rotation and is released right away;
                // detectFacePrivacy opens its own engine for decoding.
                params.setFilePath(aiFaceInput.getPath()).setFrameDecoderType("disabled");
                mVideoEngine = HmcVideoEngine.create(params);
                if (mVideoEngine == null) {
                    facePrivacyCallback.onError(20112, "HmcVideoEngine is null.");
                    return;
                }
                int height = mVideoEngine.getDisplayHeight();
                int width = mVideoEngine.getDisplayWidth();
                int videoRotation = mVideoEngine.getRotation();
                mVideoEngine.release();

                // Scaling applies only when a side exceeds 640, and then sets the shorter side to
                // 640: 1920×1080 becomes 1137×640 after int truncation, and 800×480 grows to
                // 1066×640; videos within 640×640 keep their size.
                if (width > 640 || height > 640) {
                    int imageSize = 640;
                    float minEdge = width > height ? height : width;
                    float scale = imageSize / minEdge;
                    width *= scale;
                    height *= scale;
                }

                SmartLog.i(TAG, "VideoFaceDetect getStartTimeStamp:" + aiFaceInput.getStartTimeStamp() * 1000
                    + " getEndTimeStamp " + aiFaceInput.getEndTimeStamp() * 1000);
                detectFacePrivacy(aiFaceInput, width, height, videoRotation);
            }
        });
    }

    /**
     * 退出处理
     */
    public void stop() {
        // Stops the analyzer, then quits and drops the analyze thread; the next facePrivacyDetect
        // with videos creates a new one.
        if (faceAnalyzer != null) {
            faceAnalyzer.stop();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    /**
     * 设置是否继续解码标记
     *
     * @param isDecoding true为继续解码，false为停止解码
     */
    public void interruptDecoding(boolean isDecoding) {
        // false makes detectFacePrivacy's loop end at its next check and stops progress updates;
        // serialThreadDetect sets it back to true before each video.
        this.isDecoding = isDecoding;
    }

    /**
     * 人像标记结果回调，包括标记成功得到的列表结果，错误码
     */
    @KeepOriginal
    public interface FacePrivacyCallback {
        /**
         * 标记成功，返回标记信息
         *
         * @param aiFaceTemplates 人脸信息对象列表
         * @param cacheState 0（CACHE）表示使用缓存结果，-1（NO_CACHE）表示重新分析
         * @param totalFrame 处理总帧数
         * @param totalTime 处理总耗时单位：ms
         */
        void onSuccess(List<AIFaceTemplates> aiFaceTemplates, int cacheState, int totalFrame, long totalTime);

        /**
         * 标记失败，返回错误码
         *
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        void onError(int errorCode, String errorMessage);

        /**
         * 模型下载进度
         *
         * @param progress 下载进度
         */
        void onDownloadProgress(int progress);

        /**
         * 模型下载完成
         */
        void onDownloadSuccess();

        /**
         * 处理视频的进度
         *
         * @param progress 处理进度
         */
        void onProgress(int progress);
    }

    /**
     * 图片、视频人脸检测需要的信息
     */
    @KeepOriginal
    public static class AIFaceInput {
        /**
         * Source file; images are told apart from videos by HVEUtil.isLegalImage on this path, and
         * its hash names the cache folder.
         */
        private String path;
        /**
         * Range in the source in ms; detectFacePrivacy multiplies it by 1000 to compare with µs
         * frame times, and end and start also name the template file.
         */
        private long startTimeStamp;
        private long endTimeStamp;

        /**
         * Timeline position in ms; startTime is added to frame times to give templates their
         * timeline fistTimeStamp.
         */
        private long startTime;
        private long endTime;

        /**
         * Asset and lane positions used by changeAssetTimeToTimeLineTime to find this clip on the
         * timeline.
         */
        private int index;
        private int laneIndex;
        /**
         * Optional; when set, setFacePosition only accepts frames that reach successive points,
         * and isInputCache compares it as part of the input.
         */
        private List<SpeedCoordinate> speedCurvePoints;

        public AIFaceInput(String path, long startTimeStamp, long endTimeStamp, long startTime, long endTime,
            int index, int laneIndex, List<SpeedCoordinate> speedCurvePoints) {
            this.path = path;
            this.startTimeStamp = startTimeStamp;
            this.endTimeStamp = endTimeStamp;
            this.startTime = startTime;
            this.endTime = endTime;
            this.index = index;
            this.laneIndex = laneIndex;
            this.speedCurvePoints = speedCurvePoints;
        }

        public AIFaceInput() {
        }

        /**
         * 图片、视频人脸检测需要的信息赋值
         *
         * @param input 新的人脸检测信息
         */
        public void copyFrom(AIFaceInput input) {
            this.path = input.getPath();
            this.startTimeStamp = input.getStartTimeStamp();
            this.endTimeStamp = input.getEndTimeStamp();
            this.startTime = input.getStartTime();
            this.endTime = input.getEndTime();
            this.index = input.getIndex();
            this.laneIndex = input.getLaneIndex();
            // A null curve in input leaves this object's curve unchanged rather than clearing it;
            // a non-null one is copied into a new list.
            if (input.getSpeedCurvePoints() != null) {
                this.speedCurvePoints = new ArrayList<>(input.getSpeedCurvePoints());
            }
        }

        /**
         * 获取时间轴片段结束时间
         *
         * @return 时间戳 单位ms
         */
        public long getEndTime() {
            return endTime;
        }

        /**
         * 获取资源的结束时间
         *
         * @return 时间戳 单位ms
         */
        public long getEndTimeStamp() {
            return endTimeStamp;
        }

        /**
         * 获取asset index
         *
         * @return asset index
         */
        public int getIndex() {
            return index;
        }

        /**
         * 获取lane index
         *
         * @return lane index
         */
        public int getLaneIndex() {
            return laneIndex;
        }

        /**
         * 获取视频或图片资源路径
         *
         * @return 视频或图片的全路径
         */
        public String getPath() {
            return path;
        }

        /**
         * 获取速度曲线
         *
         * @return 速度曲线点位信息
         */
        public List<SpeedCoordinate> getSpeedCurvePoints() {
            return speedCurvePoints;
        }

        /**
         * 获取时间轴片段开始时间
         *
         * @return 时间戳 单位ms
         */
        public long getStartTime() {
            return startTime;
        }

        /**
         * 获取资源的开始时间
         *
         * @return 时间戳 单位ms
         */
        public long getStartTimeStamp() {
            return startTimeStamp;
        }

        /**
         * 设置时间轴片段结束时间
         *
         * @param endTime 时间戳 单位ms
         */
        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * 设置资源的结束时间
         *
         * @param endTimeStamp 时间戳 单位ms
         */
        public void setEndTimeStamp(long endTimeStamp) {
            this.endTimeStamp = endTimeStamp;
        }

        /**
         * 设置asset index
         *
         * @param index asset index
         */
        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * 设置lane index
         *
         * @param laneIndex lane index
         */
        public void setLaneIndex(int laneIndex) {
            this.laneIndex = laneIndex;
        }

        /**
         * 设置视频或图片资源路径
         *
         * @param path 视频或图片的全路径
         */
        public void setPath(String path) {
            this.path = path;
        }

        /**
         * 设置速度曲线
         *
         * @param speedCurvePoints 速度曲线点位信息
         */
        public void setSpeedCurvePoints(List<SpeedCoordinate> speedCurvePoints) {
            this.speedCurvePoints = speedCurvePoints;
        }

        /**
         * 设置时间轴片段开始时间
         *
         * @param startTime 时间戳 单位ms
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * 设置资源的开始时间
         *
         * @param startTimeStamp 时间戳 单位ms
         */
        public void setStartTimeStamp(long startTimeStamp) {
            this.startTimeStamp = startTimeStamp;
        }
    }

    /**
     * 视频、图片的人脸检测的返回结果，包含与每一个人脸标记相关的信息
     */
    @KeepOriginal
    public static class AIFaceTemplates {
        /**
         * Analyzer face id; setFacePosition matches per-frame boxes to templates by this value.
         */
        private int id;
        private float[] angle;
        private float minx;
        private float miny;
        private float maxx;
        private float maxy;
        private float[] feature;
        /**
         * JPEG face crop encoded in Base64 by bitmapToBase64.
         */
        private String base64Img;
        /**
         * Stored as given, not copied.
         */
        private List<Integer> extIds;
        /**
         * Path of the input the face was found in.
         */
        private String path;
        /**
         * Timeline ms of first appearance; -1 marks a video template not yet placed by
         * setFacePosition.
         */
        private Long fistTimeStamp;
        /**
         * µs in the source file, set by setFacePosition and read by
         * realChangeAssetTimeToTimeLineTime; image templates never set it, and a template without
         * it keeps its stored time.
         */
        private Long firstTimeInAsset;

        /**
         * 人脸检测的模板
         *
         * @param id 人脸唯一标识
         * @param angle       人脸3D角度数据
         * @param minx 包裹人脸的方框最小x坐标
         * @param miny        包裹人脸的方框最小y坐标
         * @param maxx        包裹人脸的方框最大x坐标
         * @param maxy        包裹人脸的方框最大y坐标
         * @param feature     人脸特征点数组
         * @param base64Img 扣取下来的人脸
         * @param fistTimeStamp 人脸第一次出现时的时间戳
         * @param path 人脸在图片或者视频上待检测的源
         * @param extIds 人脸标识ID
         */
        public AIFaceTemplates(int id, float[] angle, float minx, float miny, float maxx,
            float maxy, float[] feature, String base64Img, Long fistTimeStamp, String path, List<Integer> extIds) {
            this.id = id;
            // Null arrays become empty ones, and both arrays are cloned so later changes to the
            // caller's arrays do not reach the template.
            float[] tempAngle = angle == null? new float[0]:angle;
            float[] tempFeature = feature == null? new float[0]:feature;
            this.angle = tempAngle.clone();
            this.minx = minx;
            this.miny = miny;
            this.maxx = maxx;
            this.maxy = maxy;
            this.feature = tempFeature.clone();
            this.base64Img = base64Img;
            this.fistTimeStamp = fistTimeStamp;
            this.path = path;
            this.extIds = extIds;
        }

        /**
         * 将时间戳同步到当前视频时间轴中
         *
         * @param fistTimeStamp 当前视频时间轴中第一次出现的时间戳
         */
        public void setFistTimeStamp(long fistTimeStamp) {
            this.fistTimeStamp = fistTimeStamp;
        }

        /**
         * 将人脸在资产中出现的时间戳同步到时间轴中
         *
         * @param fistTimeStamp 当前视频时间轴中第一次出现的时间戳
         */
        public void setFistTimeStamp(Long fistTimeStamp) {
            this.fistTimeStamp = fistTimeStamp;
        }

        /**
         * 获取人脸3D角度数据
         *
         * @return 人脸3D角度数据
         */
        public float[] getAngle() {
            // Returns a copy, so callers cannot change the stored array.
            return angle.clone();
        }

        /**
         * 获取base64图片信息
         *
         * @return 人脸base64图片信息
         */
        public String getBase64Img() {
            return base64Img;
        }

        /**
         * 获取人脸标识ID
         *
         * @return 人脸标识ID
         */
        public List<Integer> getExtIds() {
            return extIds;
        }

        /**
         * 获取人脸特征点数组
         *
         * @return 人脸特征点数组
         */
        public float[] getFeature() {
            return feature.clone();
        }

        /**
         * µs in the source, or null when never set.
         */
        public Long getFirstTimeInAsset() {
            return firstTimeInAsset;
        }

        /**
         * 获取人脸第一次出现时的时间戳
         *
         * @return 时间戳 单位ms
         */
        public long getFistTimeStamp() {
            return fistTimeStamp;
        }

        /**
         * 获取人脸唯一标识
         *
         * @return 人脸唯一标识
         */
        public int getId() {
            return id;
        }

        /**
         * 获取包裹人脸的方框最大x坐标
         *
         * @return 坐标
         */
        public float getMaxx() {
            return maxx;
        }

        /**
         * 获取包裹人脸的方框最大y坐标
         *
         * @return 坐标
         */
        public float getMaxy() {
            return maxy;
        }

        /**
         * 获取包裹人脸的方框最小x坐标
         *
         * @return 坐标
         */
        public float getMinx() {
            return minx;
        }

        /**
         * 获取包裹人脸的方框最小y坐标
         *
         * @return 坐标
         */
        public float getMiny() {
            return miny;
        }

        /**
         * 获取人脸在图片或者视频上待检测的源
         *
         * @return 图片或者视频路径
         */
        public String getPath() {
            return path;
        }

        /**
         * 设置人脸3D角度数据
         *
         * @param angle 新的3D角度数据
         */
        public void setAngle(float[] angle) {
            this.angle = angle.clone();
        }

        /**
         * 设置base64图片信息
         *
         * @param base64Img 新的base64图片信息
         */
        public void setBase64Img(String base64Img) {
            this.base64Img = base64Img;
        }

        /**
         * 设置人脸标识ID
         *
         * @param extIds 新的人脸标识ID
         */
        public void setExtIds(List<Integer> extIds) {
            this.extIds = extIds;
        }

        /**
         * 设置人脸特征数据
         *
         * @param feature 新的人脸特征点数据
         */
        public void setFeature(float[] feature) {
            this.feature = feature.clone();
        }

        public void setFirstTimeInAsset(Long firstTimeInAsset) {
            this.firstTimeInAsset = firstTimeInAsset;
        }

        /**
         * 设置人脸唯一标识
         *
         * @param id 人脸唯一标识
         */
        public void setId(int id) {
            this.id = id;
        }

        /**
         * 设置包裹人脸的方框最大x坐标
         *
         * @param maxx 方框最大x坐标
         */
        public void setMaxx(float maxx) {
            this.maxx = maxx;
        }

        /**
         * 设置包裹人脸的方框最大y坐标
         *
         * @param maxy 方框最大y坐标
         */
        public void setMaxy(float maxy) {
            this.maxy = maxy;
        }

        /**
         * 设置包裹人脸的方框最小x坐标
         *
         * @param minx 方框最小x坐标
         */
        public void setMinx(float minx) {
            this.minx = minx;
        }

        /**
         * 设置包裹人脸的方框最小y坐标
         *
         * @param miny 方框最小y坐标
         */
        public void setMiny(float miny) {
            this.miny = miny;
        }

        /**
         * 设置人脸在图片或者视频上待检测的源
         *
         * @param path 图片或者视频路径
         */
        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * 添加的效果需要的数据
     */
    @KeepOriginal
    public static class AIFaceEffectInput {
        /**
         * Holder for applying an effect to one marked face: source path, template, effect type,
         * sticker image path and HVEEffect options; no checks are made.
         */
        private String path;
        private FacePrivacyEngine.AIFaceTemplates aiFaceTemplate;
        private int type;
        private String stickerPath;
        private HVEEffect.Options options;

        public AIFaceEffectInput(String path, FacePrivacyEngine.AIFaceTemplates aiFaceTemplate, int type,
            String stickerPath, HVEEffect.Options options) {
            this.path = path;
            this.aiFaceTemplate = aiFaceTemplate;
            this.type = type;
            this.stickerPath = stickerPath;
            this.options = options;
        }

        /**
         * 添加的效果需要的数据
         *
         * @return AIFaceTemplate 的对象
         */
        public FacePrivacyEngine.AIFaceTemplates getAIFaceTemplate() {
            return aiFaceTemplate;
        }

        /**
         * 获取效果参数
         *
         * @return 效果参数
         */
        public HVEEffect.Options getOptions() {
            return options;
        }

        /**
         * 获取贴图图片全路径
         *
         * @return 图片路径
         */
        public String getPath() {
            return path;
        }

        /**
         * 图片贴图 -marker 传入背景效果图片
         *
         * @return 背景图片路径
         */
        public String getStickerPath() {
            return stickerPath;
        }

        /**
         * 获取效果类型
         *
         * @return 效果类型
         */
        public int getType() {
            return type;
        }

        /**
         * 使用标记的人脸添加的效果需要的数据
         *
         * @param aiFaceTemplate AIFaceTemplate的新对象
         * {@link com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine.AIFaceTemplates}
         */
        public void setAIFaceTemplate(FacePrivacyEngine.AIFaceTemplates aiFaceTemplate) {
            this.aiFaceTemplate = aiFaceTemplate;
        }

        /**
         * 设置效果参数
         *
         * @param options 效果参数
         */
        public void setOptions(HVEEffect.Options options) {
            this.options = options;
        }

        /**
         * 设置贴图图片全路径
         *
         * @param path 图片路径
         */
        public void setPath(String path) {
            this.path = path;
        }

        /**
         * 图片贴图 -marker 传入背景效果图片
         *
         * @param stickerPath 背景图片路径
         */
        public void setStickerPath(String stickerPath) {
            this.stickerPath = stickerPath;
        }

        /**
         * 设置效果类型
         *
         * @param type 效果类型
         */
        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Gson needs a TypeToken subclass to keep the List element type; the private constructor still
     * allows new from FacePrivacyEngine, since a nested class's private members are visible to its
     * enclosing class.
     */
    public static final class AIFaceTemplatesListTypeToken extends
            TypeToken<List<AIFaceTemplates>> {
        private AIFaceTemplatesListTypeToken() {
        }
    }

    /**
     * Same role for AIFacePrivacy lists in getFaceBox; AIFacePrivacyListType plays it in
     * setFacePosition.
     */
    public static final class AIFacePrivacyListTypeToken extends
            TypeToken<List<AIFacePrivacy>> {
        private AIFacePrivacyListTypeToken() {
        }
    }

    /**
     * One decoded frame passed from the decode worker to the analyze thread; the handler recycles
     * the bitmap and sets the field to null after analysis.
     */
    public static final class FrameItem {
        public Bitmap bitmap;
        // In microseconds.
        public long timestamp;
        // 分析区间的起始时间戳，单位ms
        public long startTimeStamp;
    }
}
