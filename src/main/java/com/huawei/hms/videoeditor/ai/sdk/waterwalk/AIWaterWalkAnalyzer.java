/*
 * Runs water-walk detection on video frames through the RemoteWaterWalk singleton and turns the
 * returned parcels into AIWaterWalk results. createAnalyzer resolves the local model file and
 * stores its path and directory in static fields. It then reuses or creates an analyzer cached per
 * application key and setting, and initializes the remote engine. analyseFrame runs detection on
 * the calling thread, while asyncAnalyseFrame prepares the frame and hands it to AnalyseFrameTask,
 * which reaches private state through the static accessors here.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.videoeditor.ai.common.AIAnalyzer;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.ai.common.AppSettingHolder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote.MessageBuilder;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote.RemoteWaterWalk;
import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkFrameParcel;
import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkOptionsParcel;
import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkParcel;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.Task2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIWaterWalkAnalyzer extends AIAnalyzer<AIWaterWalk> {

    private static AILocalModelManager localModelManager;

    private static AIDownloadModel downloadModel;
    
    private AIWaterWalkAnalyzerSetting setting;

    private AIApplication application;

    /**
     * Shared by every analyzer and overwritten on each createAnalyzer call; the empty default
     * remains until a call resolves the model.
     */
    private static String modelPath = "";
    
    /**
     * Passed to the remote engine in every options parcel; because it is static, the latest
     * createAnalyzer call decides it for all analyzers.
     */
    private static String modelDir = "";

    /**
     * Read and written only inside the synchronized createAnalyzer.
     */
    private static Map<AppSettingHolder<AIWaterWalkAnalyzerSetting>, AIWaterWalkAnalyzer> analyzerCache = new HashMap<>();

    private AIWaterWalkAnalyzer(AIApplication application, AIWaterWalkAnalyzerSetting setting) {
        this.application = application;
        this.setting = setting;
    }

    public static AIApplication getApplication(AIWaterWalkAnalyzer analyzer) {
        return analyzer.application;
    }

    public static AIWaterWalkAnalyzerSetting getSetting(AIWaterWalkAnalyzer analyzer) {
        return analyzer.setting;
    }

    @KeepOriginal
    @Override
    public SparseArray<AIWaterWalk> analyseFrame(AIFrame aiFrame) {
        SmartLog.d("WaterWalk_SDK_MLWaterWalkAnalyzer", "analyseFrame|Enter!");
        if (aiFrame == null) {
            SmartLog.e("WaterWalk_SDK_MLWaterWalkAnalyzer", "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        // The frame is initialized and then replaced by the frame getFrame returns before any
        // parcel is built; asyncAnalyseFrame does the same on the caller's thread so its task
        // receives a ready frame.
        aiFrame.initialize();
        aiFrame = aiFrame.getFrame(false, true);
        SparseArray<AIWaterWalk> sparseArray = new SparseArray<>();
        Bundle bundle = application.toBundle();
        bundle.putString("com.huawei.hms.client.service.name:video-editor-ai", "video-editor-ai-WaterWalk:1.1.5.320");
        WaterWalkOptionsParcel optionsParcel = new WaterWalkOptionsParcel(bundle, setting.getStartFrame(), setting.getEndFrame(), modelDir);
        List<AIWaterWalk> list = toAIWaterWalks(
            RemoteWaterWalk.getInstance().detect(application.getAppContext(),
                toFrameParcel(aiFrame), optionsParcel ));
        // An empty result is only logged, and the caller gets an empty SparseArray rather than an
        // exception.
        if (list.isEmpty()) {
            SmartLog.e("WaterWalk_SDK_MLWaterWalkAnalyzer", "analyseFrame|results is empty!");
        }
        // Keys are list positions, so three parcels give keys 0, 1 and 2 in the order the engine
        // returned them.
        for (int i = 0; i < list.size(); i++) {
            sparseArray.put(i, list.get(i));
        }
        return sparseArray;
    }

    @KeepOriginal
    public Task2<List<AIWaterWalk>> asyncAnalyseFrame(AIFrame aiFrame) {
        SmartLog.d("WaterWalk_SDK_MLWaterWalkAnalyzer", "asyncAnalyseFrame|Enter!");
        if (aiFrame == null) {
            SmartLog.e("WaterWalk_SDK_MLWaterWalkAnalyzer", "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        aiFrame.initialize();
        aiFrame = aiFrame.getFrame(false, true);

        // Only detection runs on the task; a null frame still throws here, on the calling thread.
        return AsyncTaskRunner.<List<AIWaterWalk>>runAsync(new AnalyseFrameTask(this, aiFrame));

    }

    @KeepOriginal
    public void stop() {
        SmartLog.i("WaterWalk_SDK_MLWaterWalkAnalyzer", "stop|Enter!");
        // Release failures are logged and not rethrown.
        try {
            RemoteWaterWalk.getInstance().release(application.getAppContext());
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("exception:", e, "WaterWalk_SDK_MLWaterWalkAnalyzer");
        }
    }
    
    public static String getModelDir() {
        return modelDir;
    }

    public static WaterWalkFrameParcel buildFrameParcel(AIWaterWalkAnalyzer analyzer, AIFrame aiFrame) {
        return analyzer.toFrameParcel(aiFrame);
    }

    public static List<AIWaterWalk> toAIWaterWalkList(List<WaterWalkParcel> list) {
        return toAIWaterWalks(list);
    }

    /**
     * Copies width, height, format and quadrant rotation from the frame's property, plus its raw
     * bytes and bitmap when present.
     */
    private WaterWalkFrameParcel toFrameParcel(AIFrame aiFrame) {
        AIFrame.Property property = aiFrame.acquireProperty();
        WaterWalkFrameParcel waterWalkFrameParcel = new WaterWalkFrameParcel();
        waterWalkFrameParcel.width = property.getWidth();
        waterWalkFrameParcel.height = property.getHeight();
        waterWalkFrameParcel.format = property.getFormatType();
        waterWalkFrameParcel.rotation = property.getQuadrant();
        ByteBuffer byteBuffer = aiFrame.getByteBuffer();
        if (byteBuffer != null) {
            // array() returns the whole backing array regardless of position or limit, and it
            // throws if the buffer is read-only or not array-backed.
            waterWalkFrameParcel.bytes = byteBuffer.array();
        }

        if (aiFrame.readBitmap() == null) {
            waterWalkFrameParcel.bitmap = null;
        } else {
            waterWalkFrameParcel.bitmap = aiFrame.readBitmap();
        }
        return waterWalkFrameParcel;
    }

    private static final List<AIWaterWalk> toAIWaterWalks(List<WaterWalkParcel> list) {
        List<AIWaterWalk> waterWalks = new ArrayList<>();
        // A null engine result becomes an empty list with a warning, so callers can iterate
        // without a null check.
        if (list == null) {
            SmartLog.w("WaterWalk_SDK_MLWaterWalkAnalyzer", "convert|result is null!");
            return new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            waterWalks.add(new AIWaterWalk(list.get(i).masks));
        }
        return waterWalks;
    }

    public static synchronized AIWaterWalkAnalyzer createAnalyzer(AIApplication application, AIWaterWalkAnalyzerSetting setting) {
        SmartLog.i("WaterWalk_SDK_MLWaterWalkAnalyzer", "create|Enter!");
        AIWaterWalkAnalyzer analyzer;
        // The cache key combines the application's unique key with the setting, whose equals
        // compares start and end frames.
        AppSettingHolder<AIWaterWalkAnalyzerSetting> holder = AppSettingHolder.create(application.getUniqueKey(), setting);
        analyzer = analyzerCache.get(holder);
        downloadModel = new AIDownloadModel.Factory("WaterWalk-plg").create();
        localModelManager = AILocalModelManager.getInstance();
        try {
            modelPath = localModelManager.getSyncRecentModelPath(downloadModel);
            String subPath = localModelManager.getSyncRecentModelFile(downloadModel).getCanonicalPath();
            // Cuts the canonical file path at its last separator, so "/a/b/model.bin" gives
            // "/a/b"; a canonical path is absolute, so a separator is present.
            modelDir = subPath.substring(0, subPath.lastIndexOf(File.separator));
            SmartLog.d("WaterWalk_SDK_MLWaterWalkAnalyzer", " mModelPath= " + modelPath);
            // A cached analyzer keeps the application and setting it was first created with, but
            // the engine steps below still run on every call.
            if (analyzer == null) {
                analyzer = new AIWaterWalkAnalyzer(application, setting);
                analyzerCache.put(holder, analyzer);
            }
            RemoteWaterWalk.getInstance().initial(application.getAppContext());
            // The path is set after initial and before initialize, which gets the same frame range
            // and directory that later detections send.
            RemoteWaterWalk.getInstance().setModelPath(modelPath);
            Bundle bundle = application.toBundle();
            bundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-WaterWalk:1.1.5.320");
            WaterWalkOptionsParcel optionsParcel = new WaterWalkOptionsParcel(bundle, setting.getStartFrame(), setting.getEndFrame(), modelDir);
            // A negative result is only logged, and the analyzer is still cached and returned.
            if (RemoteWaterWalk.getInstance().initialize(optionsParcel) < 0) {
                SmartLog.e("WaterWalk_SDK_MLWaterWalkAnalyzer", "create|Initial failed.");
            }
            return analyzer;
        } catch (AIException | IOException e) {
            SmartLog.e("WaterWalk_SDK_MLWaterWalkAnalyzer",
                MessageBuilder.buildMessage("create AIFacePrivacyAnalyzer error: ").append(e.getMessage()).toString());
            throw new IllegalArgumentException("Missing model.");
        }
    }

}
