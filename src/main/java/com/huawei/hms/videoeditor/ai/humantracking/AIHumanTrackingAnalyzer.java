/*
 * Runs human tracking on video frames through the HumanTrackingEngine2 obtained from getInstance.
 * create resolves the most recent local model file, stores its path and folder in static fields,
 * caches one analyzer per application key and setting, and initializes the engine. Each analyse
 * call initializes the frame, builds an options parcel from the application bundle plus a metadata
 * entry and the folder path, converts the frame to a parcel, runs detect or detectWithPoints, and
 * converts the returned parcels. The async variants hand the same steps to a background Callable.
 * The static model fields are read by the task classes too, so create must run before any
 * analysis.
 */
package com.huawei.hms.videoeditor.ai.humantracking;

import android.graphics.Point;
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
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingFrameParcel;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingOptionsParcel;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingParcel;
import com.huawei.hms.videoeditor.ai.humantracking.internal.HumanTrackingEngine2;
import com.huawei.hms.videoeditor.sdk.filters.LogMessageBuilder;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.Task2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KeepOriginal
public class AIHumanTrackingAnalyzer extends AIAnalyzer<AIHumanTracking> {
    public static final String METADATA_NAME = "com.huawei.hms.client.service.name:video-editor-ai";

    public static final String METADATA_VALUE = "video-editor-ai-HumanTracking:1.1.5.320";

    private static final String TAG = "HumanTracking_SDK_AIHumanTrackingAnalyzer";

    private static final String MODEL_NAME = "humantrack-plg";

    /**
     * Every AIHumanTrackingAnalyzerSetting equals every other setting, so the setting part of this
     * key does not separate entries by setting content.
     */
    private static Map<AppSettingHolder<AIHumanTrackingAnalyzerSetting>, AIHumanTrackingAnalyzer>
            appSettingHumanTrackingMap = new HashMap<>();

    private static AIDownloadModel mLocalModel;

    private static AILocalModelManager mLocalModelManager;

    private static String mModelPath = "";

    /**
     * Package-private so the async task classes can read it; it stays empty until create resolves
     * a model.
     */
    static String mFolderPath = "";

    /**
     * Package-private so the task classes can build the bundle and get the app context.
     */
    AIApplication app;

    private AIHumanTrackingAnalyzer(AIApplication app) {
        this.app = app;
    }

    /**
     * Synchronized because it writes the static map and model fields. Model lookup and engine
     * setup run on every call, even when a cached analyzer is found, so each create refreshes the
     * paths and initializes the engine again.
     */
    public static synchronized AIHumanTrackingAnalyzer create(AIApplication application,
                                                              AIHumanTrackingAnalyzerSetting setting) {
        SmartLog.i(TAG, "create|Enter!");

        AppSettingHolder<AIHumanTrackingAnalyzerSetting> holder =
                AppSettingHolder.create(application.getUniqueKey(), setting);
        AIHumanTrackingAnalyzer analyzer = appSettingHumanTrackingMap.get(holder);

        mLocalModel = new AIDownloadModel.Factory(MODEL_NAME).create();
        mLocalModelManager = AILocalModelManager.getInstance();
        try {
            File modelfile = mLocalModelManager.getSyncRecentModelFile(mLocalModel);
            mModelPath = mLocalModelManager.getSyncRecentModelPath(mLocalModel);
            SmartLog.d(TAG, " mModelPath= " + mModelPath);
            String filePath = modelfile.getCanonicalPath();
            // Keeps the directory part of the canonical path, for example
            // "/data/models/humantrack-plg/model.bin" gives "/data/models/humantrack-plg".
            mFolderPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
            // Reached only after the model file resolves, so a failed lookup leaves the cache
            // unchanged.
            if (analyzer == null) {
                analyzer = new AIHumanTrackingAnalyzer(application);
                appSettingHumanTrackingMap.put(holder, analyzer);
            }
            HumanTrackingEngine2 humanTrackingEngine = HumanTrackingEngine2.getInstance();
            humanTrackingEngine.setContext(application.getAppContext());
            humanTrackingEngine.setModelPath(mModelPath);
            Bundle bundle = application.toBundle();
            bundle.putString(METADATA_NAME, METADATA_VALUE);
            HumanTrackingOptionsParcel options = new HumanTrackingOptionsParcel(bundle, mFolderPath);
            // A negative result from initEngine is only logged, and the analyzer is still
            // returned.
            if (humanTrackingEngine.initEngine(options) < 0) {
                SmartLog.e(TAG, "create|Initial failed.");
            }
            return analyzer;
        } catch (AIException | IOException e) {
            SmartLog.e(TAG, LogMessageBuilder.newBuilder("create AIFacePrivacyAnalyzer error: ").append(e.getMessage()).toString());
            throw new IllegalArgumentException("Missing model.");
        }
    }

    /**
     * Analyses the input human tracking video frame and returns the analysis result.
     *
     * @param frame Indicates the human tracking video frame.
     * @return {@link SparseArray} containing the analysis result.
     */
    @KeepOriginal
    @Override
    public SparseArray<AIHumanTracking> analyseFrame(AIFrame frame) {
        SmartLog.d(TAG, "analyseFrame|Enter!");
        // Results are stored under keys 0 to n-1 in the order the engine returns them.
        SparseArray<AIHumanTracking> analysisResults = new SparseArray<>();
        if (frame == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        // initialize runs before getFrame because the frame copy is taken from the initialized
        // frame.
        frame.initialize();
        List<AIHumanTracking> results = null;
        AIFrame sourceFrame = frame.getFrame(false, true);

        Bundle bundle = app.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        HumanTrackingOptionsParcel options = new HumanTrackingOptionsParcel(bundle, mFolderPath);

        // Passing null points makes the parcel carry no points, which matches plain detect.
        HumanTrackingFrameParcel parcel = convert(sourceFrame, null);
        results = convert(HumanTrackingEngine2.getInstance().detect(app.getAppContext(), parcel, options));

        // An empty result is only logged; the caller still receives an empty SparseArray.
        if (results.isEmpty()) {
            SmartLog.e(TAG, "analyseFrame|results is empty!");
        }
        for (int index = 0; index < results.size(); ++index) {
            analysisResults.put(index, results.get(index));
        }

        return analysisResults;

    }

    @KeepOriginal
    public SparseArray<AIHumanTracking> analysePreFrame(AIFrame frame, List<Point> point) {
        SmartLog.d(TAG, "analyseFrame|Enter!");
        SparseArray<AIHumanTracking> analysisResults = new SparseArray<>();
        if (frame == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        List<AIHumanTracking> results = null;
        AIFrame sourceFrame = frame.getFrame(false, true);

        Bundle bundle = app.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        HumanTrackingOptionsParcel options = new HumanTrackingOptionsParcel(bundle, mFolderPath);

        HumanTrackingFrameParcel parcel = convert(sourceFrame, point);
        results = convert(HumanTrackingEngine2.getInstance().detectWithPoints(app.getAppContext(), parcel, options));

        if (results.isEmpty()) {
            SmartLog.e(TAG, "analyseFrame|results is empty!");
        }
        for (int index = 0; index < results.size(); ++index) {
            analysisResults.put(index, results.get(index));
        }

        return analysisResults;

    }

    /**
     * Asynchronously analyses and returns the analysis result of an input human tracking video frame.
     *
     * @param frame Indicates the human tracking video frame.
     * @return {@link Task2} object.
     */
    @KeepOriginal
    public Task2<List<AIHumanTracking>> asyncAnalyseFrame(AIFrame frame) {
        SmartLog.d(TAG, "asyncAnalyseFrame|Enter!");
        if (frame == null) {
            SmartLog.e(TAG, "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        AIFrame sourceFrame = frame.getFrame(false, true);

        // Detection, conversion and the empty-result log happen later inside
        // AsyncAnalyseFrameTask.call.
        return AsyncTaskRunner.callInBackground(new AsyncAnalyseFrameTask(this, sourceFrame));
    }

    @KeepOriginal
    public Task2<List<AIHumanTracking>> asyncAnalysePreFrame(AIFrame frame, List<Point> point) {
        SmartLog.d(TAG, "asyncAnalyseFrame|Enter!");
        if (frame == null) {
            SmartLog.e(TAG, "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        AIFrame sourceFrame = frame.getFrame(false, true);

        // The points list is handed to the task as is and read only when the task runs.
        return AsyncTaskRunner.callInBackground(new AsyncAnalysePreFrameTask(this, sourceFrame, point));
    }

    /**
     * Stops this analyzer.
     * <p>
     * This method is used to release the resources occupied by the analyzer.
     */
    @KeepOriginal
    public void stop() {
        SmartLog.i(TAG, "stop|Enter!");
        try {
            // The engine comes from getInstance rather than being held by this analyzer, and any
            // exception from release is logged, so stop does not throw.
            HumanTrackingEngine2.getInstance().release(app.getAppContext());
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("exception:", e, TAG);
        }
    }

    /**
     * Copies width, height, format and quadrant from the frame property. The byte array is set
     * only when the frame has a ByteBuffer, and ByteBuffer.array throws for a buffer without an
     * accessible backing array. Both branches below simply copy the bitmap and the points, null or
     * not.
     */
    final HumanTrackingFrameParcel convert(AIFrame frame, List<Point> point) {
        AIFrame.Property property = frame.acquireProperty();
        HumanTrackingFrameParcel frameParcel = new HumanTrackingFrameParcel();
        frameParcel.width = property.getWidth();
        frameParcel.height = property.getHeight();
        frameParcel.format = property.getFormatType();
        frameParcel.rotation = property.getQuadrant();
        ByteBuffer buffer = frame.getByteBuffer();
        if (buffer != null) {
            frameParcel.bytes = buffer.array();
        }
        // readBitmap is called a second time in the else branch to fetch the bitmap it just
        // checked.
        if (frame.readBitmap() == null) {
            frameParcel.bitmap = null;
        } else {
            frameParcel.bitmap = frame.readBitmap();
        }
        if (point == null) {
            frameParcel.point = null;
        } else {
            frameParcel.point = point;
        }

        return frameParcel;
    }

    /**
     * A null result list becomes a new empty list, so callers can call isEmpty without a null
     * check. Otherwise it makes one AIHumanTracking per parcel, in the same order.
     */
    static final List<AIHumanTracking> convert(List<HumanTrackingParcel> results) {
        List<AIHumanTracking> humanTrackingList = new ArrayList<>();
        if (results == null) {
            SmartLog.w(TAG, "convert|result is null!");
            return new ArrayList<>();
        } else {
            for (int i = 0; i < results.size(); i++) {
                humanTrackingList.add(new AIHumanTracking(results.get(i).masks, results.get(i).minx, results.get(i).miny,
                        results.get(i).maxx, results.get(i).maxy));
            }
            return humanTrackingList;
        }
    }
}
