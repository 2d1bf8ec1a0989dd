/*
 * Runs image segmentation and two bitmap effects, stereo album and oil painting, through
 * RemoteOnDeviceImageSeg. create must run first: it resolves the model file for the setting's
 * model name and stores its path and parent folder in static fields shared by all analyzers. It
 * also caches one analyzer per application key and setting, and initializes the remote engine.
 * Each analyse method then checks that folder path, builds an ImageSegOptionsParcel from the
 * application bundle and the setting, converts its input into a parcel, and turns the returned
 * parcels into SDK result objects. stop releases the engine.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.hms.videoeditor.ai.common.AIAnalyzer;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.ai.common.AppSettingHolder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.imageseg.common.ImageSegFrameParcel;
import com.huawei.hms.videoeditor.ai.imageseg.common.ImageSegOptionsParcel;
import com.huawei.hms.videoeditor.ai.imageseg.common.ImageSegParcel;
import com.huawei.hms.videoeditor.ai.imageseg.common.StereoAlbumFrameParcel;
import com.huawei.hms.videoeditor.ai.imageseg.common.StereoAlbumParcel;
import com.huawei.hms.videoeditor.ai.imageseg.remote.MessageBuilder;
import com.huawei.hms.videoeditor.ai.imageseg.remote.RemoteOnDeviceImageSeg;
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
import java.util.concurrent.Callable;

@KeepOriginal
public class AIImageSegAnalyzer extends AIAnalyzer<AIImageSeg> {

    /**
     * Bundle key and value added to every options parcel sent to the engine, in create and in each
     * analyse method.
     */
    public static final String METADATA_NAME = "com.huawei.hms.client.service.name:video-editor-ai";

    public static final String METADATA_VALUE = "video-editor-ai-ImageSeg:1.1.8.300";

    private static final String TAG = "ImageSeg_SDK_MLImageSegAnalyzer";
    /**
     * Analyzers cached per application key plus setting. Entries are never removed in this class,
     * so a later create call with an equal holder reuses the same analyzer.
     */
    private static Map<AppSettingHolder<AIImageSegAnalyzerSetting>, AIImageSegAnalyzer> sAppSettingImageSegMap = new HashMap<>();
    private static AIDownloadModel mLocalModel;
    private static AILocalModelManager mLocalModelManager;
    /**
     * These are static, so each create call overwrites them for every analyzer. The analyse
     * methods read mFolderPath, and an empty value means create has not yet stored a folder.
     */
    private static String mModelPath = "";
    private static String mFolderPath = "";
    /**
     * Points set by the two-argument analyseFrame. convert(AIFrame) attaches them to every later
     * frame parcel this instance builds, including single-argument and async calls.
     */
    private List<Point> point;
    private AIApplication application;
    private AIImageSegAnalyzerSetting setting;

    private AIImageSegAnalyzer(AIApplication application, AIImageSegAnalyzerSetting setting) {
        this.application = application;
        this.setting = setting;
    }

    /**
     * Synchronized on the class, so concurrent calls cannot interleave their writes to the static
     * model fields and the cache map.
     */
    public static synchronized AIImageSegAnalyzer create(AIApplication application, AIImageSegAnalyzerSetting setting) {
        SmartLog.i(TAG,"create|Enter!");

        AppSettingHolder<AIImageSegAnalyzerSetting> appSettingHolder = AppSettingHolder.create(application.getUniqueKey(), setting);
        AIImageSegAnalyzer analyzer = sAppSettingImageSegMap.get(appSettingHolder);

        // The model path is resolved again on every call, even when a cached analyzer is found, so
        // the static paths follow the latest setting's model name.
        mLocalModel = new AIDownloadModel.Factory(setting.modelName).create();
        mLocalModelManager =  AILocalModelManager.getInstance();
        try {
            mModelPath = mLocalModelManager.getSyncRecentModelPath(mLocalModel);
            File model = mLocalModelManager.getSyncRecentModelFile(mLocalModel);
            mFolderPath = model.getCanonicalPath();
            // Keeps the folder that holds the model file: a canonical path /a/b/model.bin becomes
            // /a/b. The engine receives this folder, not the file path.
            mFolderPath = mFolderPath.substring(0, mFolderPath.lastIndexOf(File.separator));
            SmartLog.d(TAG," mModelPath= "+mModelPath);

            // if none found create a new one
            if (analyzer == null) {
                // The analyzer is cached before initialize runs, so it stays cached even if
                // initialization then reports failure.
                AIImageSegAnalyzer newAnalyzer = new AIImageSegAnalyzer(application, setting);
                sAppSettingImageSegMap.put(appSettingHolder, newAnalyzer);
                analyzer = newAnalyzer;
            }

            // The engine is attached, pointed at the model and initialized on every create,
            // including when the analyzer came from the cache.
            RemoteOnDeviceImageSeg.getInstance().attachContext(application.getAppContext());
            RemoteOnDeviceImageSeg.getInstance().setModelPath(mModelPath);
            Bundle bundle = application.toBundle();
            bundle.putString(METADATA_NAME, METADATA_VALUE);
            ImageSegOptionsParcel param = new ImageSegOptionsParcel(bundle,
                    setting.getAnalyzerMode(), setting.getSegType(), setting.getBlurDegree(), mFolderPath);
            int ret = RemoteOnDeviceImageSeg.getInstance().initialize(param);
            // A negative result is only logged; the analyzer is still returned.
            if (ret < 0) {
                SmartLog.e(TAG,"create|Initial failed.");
            }
        } catch (AIException | IOException e) {
            SmartLog.e(TAG, MessageBuilder.createBuilder("create AIImageSegAnalyzer error: ").append(e.getMessage()).toString());
            // Model lookup and path errors reach callers as IllegalArgumentException; the original
            // cause is only logged.
            throw new IllegalArgumentException("Missing model.");
        }

        return analyzer;
    }

    @KeepOriginal
    @Override
    public SparseArray<AIImageSeg> analyseFrame(AIFrame frame) {
        SmartLog.d(TAG,"analyseFrame|Enter!");
        // An empty folder path means create has not stored a model folder, so no engine call is
        // attempted.
        if (TextUtils.isEmpty(mFolderPath)) {
            SmartLog.e(TAG,"mFolderPath is null!");
            throw new IllegalArgumentException("Missing mFolderPath.");
        }
        if (frame == null) {
            SmartLog.e(TAG,"analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        // The conversion below reads from this copy, not from the caller's frame.
        AIFrame copy = frame.getFrame(false, true);

        SparseArray<AIImageSeg> results = new SparseArray<>();
        Bundle bundle = application.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        ImageSegOptionsParcel param = new ImageSegOptionsParcel(bundle,
                setting.getAnalyzerMode(), setting.getSegType(), setting.getBlurDegree(), mFolderPath);
        List<ImageSegParcel> parcels = RemoteOnDeviceImageSeg.getInstance().detectImageSeg(convert(copy), param);
        List<AIImageSeg> list = convert(parcels);
        // A null or empty engine result yields an empty SparseArray rather than an exception.
        if (list.isEmpty()) {
            SmartLog.e(TAG,"analyseFrame|results is empty!");
            return results;
        }

        // Results are keyed 0 to n-1 in engine order, so three masks get keys 0, 1 and 2.
        for (int i = 0; i < list.size(); i++) {
            results.put(i, list.get(i));
        }
        return results;
    }

    @KeepOriginal
    public SparseArray<AIImageSeg> analyseFrame(AIFrame frame, List<Point> point) {
        SmartLog.d(TAG,"analyseFrame|Enter!");
        if (TextUtils.isEmpty(mFolderPath)) {
            SmartLog.e(TAG,"mFolderPath is null!");
            throw new IllegalArgumentException("Missing mFolderPath.");
        }
        if (frame == null) {
            SmartLog.e(TAG,"analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        AIFrame copy = frame.getFrame(false, true);

        SparseArray<AIImageSeg> results = new SparseArray<>();
        Bundle bundle = application.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        ImageSegOptionsParcel param = new ImageSegOptionsParcel(bundle,
                setting.getAnalyzerMode(), setting.getSegType(), setting.getBlurDegree(), mFolderPath);
        // This must be set before convert(copy) runs, because convert reads the field. The points
        // then stay on this instance for later calls.
        this.point = point;
        List<ImageSegParcel> parcels = RemoteOnDeviceImageSeg.getInstance().detectImageSeg(convert(copy), param);
        List<AIImageSeg> list = convert(parcels);
        if (list.isEmpty()) {
            SmartLog.e(TAG,"analyseFrame|results is empty!");
            return results;
        }

        for (int i = 0; i < list.size(); i++) {
            results.put(i, list.get(i));
        }
        return results;
    }

    /**
     * Wraps one bitmap with its index and the total count into a StereoAlbumFrameParcel. No frame
     * or points are involved, and results are keyed by position as in analyseFrame.
     */
    @KeepOriginal
    public SparseArray<AIStereoAlbum> analyseStereoAlbumFrame(Bitmap sceneBitmap, int index, int total) {
        SmartLog.d(TAG,"analyseFrame|Enter!");
        if (TextUtils.isEmpty(mFolderPath)) {
            SmartLog.e(TAG,"mFolderPath is null!");
            throw new IllegalArgumentException("Missing mFolderPath.");
        }

        SparseArray<AIStereoAlbum> results = new SparseArray<>();
        Bundle bundle = application.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        ImageSegOptionsParcel param = new ImageSegOptionsParcel(bundle,
                setting.getAnalyzerMode(), setting.getSegType(), setting.getBlurDegree(), mFolderPath);
        List<StereoAlbumParcel> stereoAlbums = RemoteOnDeviceImageSeg.getInstance().
                detectStereoAlbum(convert(sceneBitmap, index, total), param);
        List<AIStereoAlbum> list = convertStereoAlbum(stereoAlbums);
        if (list.isEmpty()) {
            SmartLog.e(TAG,"analyseFrame|results is empty!");
            return results;
        }

        for (int i = 0; i < list.size(); i++) {
            results.put(i, list.get(i));
        }
        return results;
    }

    /**
     * Same flow as analyseStereoAlbumFrame but runs detectOilPainting. Results use the same
     * AIStereoAlbum type.
     */
    @KeepOriginal
    public SparseArray<AIStereoAlbum> analyseOilPaintingFrame(Bitmap sceneBitmap, int index, int total) {
        SmartLog.d(TAG,"analyseFrame|Enter!");
        if (TextUtils.isEmpty(mFolderPath)) {
            SmartLog.e(TAG,"mFolderPath is null!");
            throw new IllegalArgumentException("Missing mFolderPath.");
        }

        SparseArray<AIStereoAlbum> results = new SparseArray<>();
        Bundle bundle = application.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        ImageSegOptionsParcel param = new ImageSegOptionsParcel(bundle,
                setting.getAnalyzerMode(), setting.getSegType(), setting.getBlurDegree(), mFolderPath);
        List<StereoAlbumParcel> stereoAlbums = RemoteOnDeviceImageSeg.getInstance().detectOilPainting(convert(sceneBitmap, index, total), param);
        List<AIStereoAlbum> list = convertStereoAlbum(stereoAlbums);
        if (list.isEmpty()) {
            SmartLog.e(TAG,"analyseFrame|results is empty!");
            return results;
        }

        for (int i = 0; i < list.size(); i++) {
            results.put(i, list.get(i));
        }
        return results;
    }

    /**
     * Validation and the frame copy happen on the calling thread, so a missing folder or null
     * frame throws here rather than failing the task. The bundle, engine call and conversion run
     * in the background.
     */
    @KeepOriginal
    public Task2<List<AIImageSeg>> asyncAnalyseFrame(final AIFrame frame) {
        SmartLog.d(TAG,"asyncAnalyseFrame|Enter!");
        if (TextUtils.isEmpty(mFolderPath)) {
            SmartLog.e(TAG,"mFolderPath is null!");
            throw new IllegalArgumentException("Missing mFolderPath.");
        }
        if (frame == null) {
            SmartLog.e(TAG,"asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        // Declared final so the background callable can read it; the copy is taken before the task
        // starts.
        final AIFrame copy = frame.getFrame(false, true);
        return AsyncTaskRunner.callInBackground(new Callable<List<AIImageSeg>>() {
            @Override
            public List<AIImageSeg> call() throws Exception {
                Bundle bundle = application.toBundle();
                bundle.putString(METADATA_NAME, METADATA_VALUE);
                ImageSegOptionsParcel param = new ImageSegOptionsParcel(bundle,
                        setting.getAnalyzerMode(), setting.getSegType(), setting.getBlurDegree(), mFolderPath);
                List<ImageSegParcel> parcels = RemoteOnDeviceImageSeg.getInstance().detectImageSeg(convert(copy), param);
                List<AIImageSeg> list = convert(parcels);
                // Unlike analyseFrame, the task completes with a plain list, which is empty when
                // the engine returns nothing.
                if (list.isEmpty()) {
                    SmartLog.e(TAG,"asyncAnalyseFrame|results is empty!");
                }
                return list;
            }
        });
    }

    /**
     * Releases the engine object returned by RemoteOnDeviceImageSeg.getInstance(), the same call
     * every analyzer here uses. Any exception is logged and swallowed.
     */
    @KeepOriginal
    public void stop() {
        SmartLog.i(TAG,"stop|Enter!");
        try {
            RemoteOnDeviceImageSeg.getInstance().release();
        } catch (Exception exception) {
            FrameworkDrmFactory.logErrorWithException("exception:", exception, TAG);
        }
    }

    private ImageSegFrameParcel convert(AIFrame frame) {
        AIFrame.Property property = frame.acquireProperty();
        ImageSegFrameParcel parcel = new ImageSegFrameParcel();
        parcel.width = property.getWidth();
        parcel.height = property.getHeight();
        parcel.format = property.getFormatType();
        parcel.rotation = property.getQuadrant();

        // ByteBuffer.array() returns the backing array itself, so the parcel shares the frame's
        // bytes instead of copying them. With no buffer, bytes keep whatever value the new parcel
        // holds.
        ByteBuffer buffer = frame.getByteBuffer();
        if (null != buffer) {
            parcel.bytes = buffer.array();
        }
        if (frame.readBitmap() == null) {
            parcel.bitmap = null;
        } else {
            parcel.bitmap = frame.readBitmap();
        }

        if (point == null) {
            parcel.point = null;
        } else {
            parcel.point = point;
        }

        return parcel;
    }

    private static List<AIImageSeg> convert(List<ImageSegParcel> result) {
        List<AIImageSeg> list = new ArrayList<>();
        // A null engine result maps to an empty list, which the analyse methods treat as no
        // results.
        if (result == null) {
            SmartLog.w(TAG,"convert|result is null!");
            return new ArrayList<>();
        }
        for (int i = 0; i < result.size(); i++) {
            // Only each parcel's masks carry over into the AIImageSeg.
            AIImageSeg imageSeg = new AIImageSeg(result.get(i).masks);
            list.add(imageSeg);
        }
        return list;
    }

    private StereoAlbumFrameParcel convert(Bitmap sceneBitmap, int index, int total) {
        StereoAlbumFrameParcel parcel = new StereoAlbumFrameParcel();
        parcel.sceneBitmap = sceneBitmap;
        parcel.index = index;
        parcel.total = total;
        return parcel;
    }

    private static List<AIStereoAlbum> convertStereoAlbum(List<StereoAlbumParcel> result) {
        List<AIStereoAlbum> list = new ArrayList<>();
        if (result == null) {
            SmartLog.w(TAG,"convert|result is null!");
            return new ArrayList<>();
        }
        for (int i = 0; i < result.size(); i++) {
            // Each parcel's bitmap and state become one AIStereoAlbum, in the same order.
            AIStereoAlbum imageSeg = new AIStereoAlbum(result.get(i).bitmap, result.get(i).state);
            list.add(imageSeg);
        }
        return list;

    }
}
