/*
 * Wraps an AI beauty analyzer that is obtained asynchronously from a factory, feeds it GPU texture
 * frames, and stores per-frame mask bytes on disk. The caller first calls initialize(), which
 * records the video lane and asks the factory for an analyzer; the factory's callback stores the
 * analyzer. Once the analyzer exists, init() sets it up for a frame size and records the mask
 * length. After that, push, pop and refreshByTextureId send frames to it, and resize updates the
 * dimensions. Masks are kept in one directory per source file, named by a SHA-256 digest of that
 * file, with one file per timestamp; stop() releases the analyzer.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeauty;
import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeautyAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeautyAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeautyAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeautyFrame;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.BeautyEffect;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.render.FrameParams;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.DurationLogger;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class BeautyEngine {
    private static final String TAG = "BeautyEngine";

    /**
     * Directory that getMask reads masks from, built once at class load from the application files
     * directory plus the "content/beauty" segment via TagUtils, so the library context must
     * already exist when this class is first used.
     */
    private static final String PATH = TagUtils.appendWithTag(
        new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),
        "content/beauty");

    /**
     * Relative directory handed to FileUtil.createFile together with the context when saving
     * masks; unlike PATH it does not start from the files directory.
     */
    private static final String CACHE_PATH = TagUtils.appendWithTag(StringBuilders.create(File.separator),
        "content/beauty/");

    /**
     * Beauty analyzer, null until it has been created
     */
    private AIBeautyAnalyzer analyzer;

    /**
     * application context
     */
    private Context context;

    /**
     * Lane whose beauty effects are reset when the analyzer is initialized or resized
     */
    private HVEVideoLane videoLane;

    /**
     * Initialization status
     */
    private boolean isInit;

    /**
     * Length of the mask returned by the analyzer
     */
    private int maskLength;

    /**
     * Creates a beauty engine
     */
    public BeautyEngine() {
        // The context is used only by saveMask, when it creates the cache file.
        this.context = HVEEditorLibraryApplication.getContext();
        // This becomes true only in init, after analyzer.init returns; no shown code resets it,
        // not even stop.
        isInit = false;
    }

    /**
     * Change initialization status of the beauty effects on the lane
     */
    private void changeInitState() {
        // videoLane is dereferenced here, so initialize must have set it before init or resize
        // call this.
        for (HVEAsset hveAsset : videoLane.getAssets()) {
            List<HVEEffect> allEffects = hveAsset.getEffects();
            if (allEffects.size() > 0) {
                for (int j = 0; j < allEffects.size(); j++) {
                    HVEEffect hveEffect = allEffects.get(j);
                    // Both checks must hold, so only real BeautyEffect instances are cast, and
                    // each one drops its cached size and recomputes it for the new dimensions.
                    if (hveEffect.getEffectType() == HVEEffect.HVEEffectType.BEAUTY && hveEffect instanceof BeautyEffect) {
                        ((BeautyEffect) hveEffect).invalidateSize();
                    }
                }
            }
        }
    }

    /**
     * Reads a stored mask
     *
     * @param timeStamp timeStamp
     * @param path path
     * @return the mask bytes, or null if none is stored or it cannot be read
     */
    public byte[] getMask(long timeStamp, String path) {
        byte[] filterBytes = null;
        // Masks are grouped per source file, e.g. PATH/<digest of path's file>/<timeStamp>, with
        // the digest computed by Sha256Utils.
        String dataPath = PATH + File.separator + Sha256Utils.getBytesSha256(new File(path), true);
        // A missing file simply yields null; a failed read is logged and also returns null, so
        // callers must handle null.
        boolean existTsFile = new File(dataPath + File.separator + timeStamp).exists();
        if (existTsFile) {
            try {
                filterBytes = FileUtil.fileToByteArray(dataPath + File.separator + timeStamp);
                SmartLog.d(TAG, "getMask read filterBytes success timeStamp: " + timeStamp + " path: " + path);
            } catch (IOException e) {
                IoExceptionLogger.logIoException(e, StringBuilders.create("getMask notPic FileUtil fileToByteArray error : "), TAG);
            }
        }
        return filterBytes;
    }

    /**
     * Initialization method
     *
     * @param imgWidth imgWidth
     * @param imgHeight imgHeight
     */
    public void init(int imgWidth, int imgHeight) {
        // init does nothing until the factory callback has supplied an analyzer, so callers should
        // check isInitialized first.
        if (analyzer == null) {
            return;
        }
        SmartLog.i(TAG, "init  imgWidth: " + imgWidth + " imgHeight " + imgHeight);
        long initTime = System.currentTimeMillis();
        // Effects are invalidated before the analyzer is set up, so each BeautyEffect recomputes
        // its size for the new frame.
        changeInitState();
        AIBeautyFrame aiBeautyFrame = new AIBeautyFrame();
        aiBeautyFrame.imgWidth = imgWidth;
        aiBeautyFrame.imgHeight = imgHeight;
        // Only the length of the returned mask is kept; e.g. a 4096-byte mask sets maskLength to
        // 4096, which getMaskLength then exposes.
        byte[] mask = analyzer.init(aiBeautyFrame);
        maskLength = mask.length;
        isInit = true;
        DurationLogger.info("init duration : ", (System.currentTimeMillis() - initTime), TAG);
    }

    /**
     * Creates the beauty analyzer
     *
     * @param videoLane videoLane
     * @param listener listener
     */
    public void initialize(HVEVideoLane videoLane, HVEAIInitialCallback listener) {
        // If an analyzer already exists, the factory is skipped and success is reported at once.
        // With a null listener this shortcut is not taken, and a new analyzer is requested anyway.
        if (analyzer != null && listener != null) {
            this.videoLane = videoLane;
            listener.onSuccess();
            return;
        }
        // The lane is stored before the asynchronous request, so init and resize can walk it once
        // the analyzer arrives.
        this.videoLane = videoLane;
        final long startTime = System.currentTimeMillis();
        AIBeautyAnalyzerSetting beautyAnalyzerSetting = new AIBeautyAnalyzerSetting.Factory().create();
        // The analyzer is stored by createBeautyAnalyzer, but the caller is told of success only
        // through onDownloadSuccess.
        AIBeautyAnalyzerFactory.getInstance().getBeautyAnalyzer(beautyAnalyzerSetting, new AIBeautyAnalyzerFactory.AIBeautyCallback() {
            @Override
            public final void createBeautyAnalyzer(AIBeautyAnalyzer beautyAnalyzer) {
                // Both branches just copy the argument, so a null analyzer from the factory also
                // clears any earlier one.
                if (beautyAnalyzer != null) {
                    BeautyEngine.this.analyzer = beautyAnalyzer;
                } else {
                    BeautyEngine.this.analyzer = null;
                }
            }

            @Override
            public final void onDownloadSuccess() {
                long duration = System.currentTimeMillis() - startTime;
                DurationLogger.info("AIBeauty initialize duration：", duration, TAG);
                // Posts a success analytics event carrying the elapsed time since initialize
                // started.
                HianalyticsEvent10012.postEvent(true, "AiBeautify_apkDownload", 0d, "",
                        1.0, "", duration);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            // Progress updates are ignored.
            @Override
            public final void onDownloadProgress(int progress) {

            }

            @Override
            public final void onError(int errorCode, String errorMessage) {
                // A failure posts the same fixed error code to both analytics events before
                // passing the error to the listener.
                HianalyticsEvent10012.postEvent(false, "AiBeautify_apkDownload", 0d,
                        "22220", 1.0, "", System.currentTimeMillis() - startTime);
                HianalyticsEvent10000.postEvent("22220");
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Pops a frame from the analyzer
     *
     * @param textureID textureID
     */
    public void pop(int textureID) {
        // Without an analyzer the frame is dropped silently.
        if (analyzer == null) {
            return;
        }
        AIBeautyFrame aiBeautyFrame = new AIBeautyFrame();
        // Only the texture id is set; the other frame fields keep their defaults.
        aiBeautyFrame.textureId = textureID;
        analyzer.pop(aiBeautyFrame);
    }

    /**
     * Pushes a frame to the analyzer
     *
     * @param textureID textureID
     * @param imgWidth imgWidth
     * @param imgHeight imgHeight
     * @param params beauty parameters
     */
    public void push(int textureID, int imgWidth, int imgHeight, FrameParams params) {
        if (analyzer == null) {
            return;
        }
        // Frames pushed here carry no mask (zero length and null data), unlike refreshByTextureId,
        // which passes the caller's mask.
        AIBeautyFrame aiBeautyFrame = new AIBeautyFrame(textureID,
                imgWidth,
                imgHeight,
                params.skinSmooth,
                0.0f,
                params.skinWhiten,
                params.faceThin,
                0.0f,
                params.eyeEnlarge,
                params.eyeBright,
                params.mouthShape,
                0,
                null,
                0,
                0);
        analyzer.push(aiBeautyFrame);
    }

    /**
     * Analyzes one texture frame with the caller's mask and returns the analyzer's AIBeauty
     * results. Without an analyzer it returns a new empty list, not null.
     */
    public List<AIBeauty> refreshByTextureId(int textureID,
                                             int imgWidth,
                                             int imgHeight,
                                             FrameParams params,
                                             int maskLen,
                                             byte[] maskData) {
        if (analyzer == null) {
            return new ArrayList<>();
        }
        AIBeautyFrame aiBeautyFrame = new AIBeautyFrame(textureID,
                imgWidth,
                imgHeight,
                params.skinSmooth,
                0.0f,
                params.skinWhiten,
                params.faceThin,
                0.0f,
                params.eyeEnlarge,
                params.eyeBright,
                params.mouthShape,
                maskLen,
                maskData,
                0,
                0);
        return analyzer.analyseFrame(aiBeautyFrame);
    }

    /**
     * Resizes the analyzer input
     *
     * @param imgWidth imgWidth
     * @param imgHeight imgHeight
     */
    public void resize(int imgWidth, int imgHeight) {
        // Unlike init, resize leaves maskLength and isInit unchanged.
        if (analyzer == null) {
            return;
        }
        SmartLog.i(TAG, "resize  imgWidth: " + imgWidth + " imgHeight " + imgHeight);
        changeInitState();
        AIBeautyFrame aiBeautyFrame = new AIBeautyFrame();
        aiBeautyFrame.imgWidth = imgWidth;
        aiBeautyFrame.imgHeight = imgHeight;
        analyzer.resize(aiBeautyFrame);
    }

    /**
     * Saves a mask to the cache
     *
     * @param timeStamp timeStamp
     * @param path path
     * @param filterBytes filterBytes
     */
    public void saveMask(long timeStamp, String path, byte[] filterBytes) {
        // The directory is named by the digest of the source file and the file by the timestamp,
        // mirroring the layout getMask reads.
        String filePath = CACHE_PATH + File.separator + Sha256Utils.getBytesSha256(new File(path), true);
        try {
            // Failures while creating or writing the file are reported and swallowed, so the
            // caller gets no signal that the save failed.
            File file = FileUtil.createFile(context, true, filePath, "" + timeStamp, 1000L);
            FileUtil.saveImageByte(filterBytes, file);
            SmartLog.d(TAG, "saveMask  success timeStamp: " + timeStamp + " path: " + path);
        } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
            ExceptionReporter.reportException(e, StringBuilders.create("readData FileUtil saveImageByte error : "), TAG);
        }
    }

    /**
     * Resource recovery method
     */
    public void stop() {
        if (analyzer != null) {
            // Clearing the field makes every frame method return early and lets initialize request
            // a fresh analyzer; maskLength and isInit keep their values.
            analyzer.stop();
            analyzer = null;
        }
    }

    /**
     * Gets the mask length
     *
     * @return mask length
     */
    public int getMaskLength() {
        return maskLength;
    }

    /**
     * Get initialization status
     *
     * @return boolean
     */
    public boolean isInit() {
        return isInit;
    }

    /**
     * Whether the analyzer has been created
     *
     * @return boolean
     */
    public boolean isInitialized() {
        // Unlike isInit, this tracks whether the analyzer is present, so it turns false after
        // stop.
        return analyzer != null;
    }

    /**
     * Sets the mask length
     *
     * @param maskLength maskLength
     */
    public void setMaskLength(int maskLength) {
        // Overrides the value recorded by init.
        this.maskLength = maskLength;
    }
}
