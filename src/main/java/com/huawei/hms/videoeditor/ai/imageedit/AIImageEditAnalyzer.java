/*
 * Wraps an image-editing engine, reached through e.b(), in one analyzer per application key and
 * setting pair. create resolves the local model path and its folder into static fields, caches the
 * analyzer, and passes the app context, the model path and an options parcel to e.b().a. Every
 * later engine call builds an ImageEditOptionsParcel from the app bundle, the setting's mode and
 * that static folder path. applyFilter, generateFilter and imitateFilter first pass an
 * AIImageParameter holding a mode code to e.b().a, then run analyseFrame and read result 0.
 * applyTextIdFilter instead puts its texture fields on the options parcel itself.
 */
package com.huawei.hms.videoeditor.ai.imageedit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.videoeditor.ai.common.AIAnalyzer;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.ai.common.AppSettingHolder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.imageedit.common.ImageEditOptionsParcel;
import com.huawei.hms.videoeditor.ai.imageedit.common.ImageEditParcel;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.Task2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AI image edit class.
 * <p>
 * Functions include: apply filter, generate filter, imitate filter, apply texture filter.
 */

@com.huawei.hms.videoeditor.commonutils.KeepOriginal
public class AIImageEditAnalyzer extends AIAnalyzer<AIImageEdit> {
    private static final String TAG = "ImageEdit_SDK_MLImageEditAnalyzer";

    // meta-data put into the bundle passed to the engine.
    public static final String METADATA_NAME = "com.huawei.hms.client.service.name:ml-computer-vision";
    /**
     * Added under METADATA_NAME to every bundle built in create, analyseFrame and
     * applyTextIdFilter, and in AsyncAnalyseCallable.
     */
    public static final String METADATA_VALUE = "ml-computer-vision-ImageEdit:1.1.5.320";

    // set model name which is used for initializing model.
    private static final String MODEL_NAME = "imageedit-plg";

    /**
     * MODE_APPLY_FILTER, MODE_GENERATE_FILTER and MODE_IMITATE_FILTER are passed through
     * AIImageParameter, and MODE_TEXTURE_ID_FILTER through the options parcel's filterMode.
     */
    private static final int MODE_APPLY_FILTER = 0;
    private static final int MODE_GENERATE_FILTER = 1;
    private static final int MODE_IMITATE_FILTER = 2;
    private static final int MODE_DEHAZE_IMAGE = 3;
    private static final int MODE_ENHANCE_IMAGE = 4;
    private static final int MODE_REGULATE = 5;
    private static final int MODE_TEXTURE_ID_FILTER = 7;
    private static final int MODE_ART_GENERATE_FILTER = 8;
    private static final int MODE_APPLY_ART_FILTER = 9;

    // model manager
    private static AIDownloadModel mLocalModel;
    /**
     * The model descriptor, manager and paths are static, so every create call overwrites them and
     * all analyzers share them.
     */
    private static AILocalModelManager mLocalModelManager;
    private static String mModelPath = "";
    /**
     * Package-visible so AsyncAnalyseCallable can read it. It is set before any analyzer is built,
     * because create resolves it before calling the constructor.
     */
    static String mFolderPath = "";

    /**
     * Lookups rely on AppSettingHolder's equality. AIImageEditAnalyzerSetting.equals compares only
     * analyzerMode, so two settings with the same mode map to the same analyzer. The map is
     * touched only inside synchronized create.
     */
    private static Map<AppSettingHolder<AIImageEditAnalyzerSetting>, AIImageEditAnalyzer>
            appSettingImageEditMap = new HashMap<>();

    /**
     * app and setting are package-visible so AsyncAnalyseCallable can build the same options
     * parcel as analyseFrame.
     */
    AIApplication app;

    AIImageEditAnalyzerSetting setting;

    /**
     * Private, so create is the only way to get an instance.
     */
    private AIImageEditAnalyzer(AIApplication app, AIImageEditAnalyzerSetting setting) {
        this.app = app;
        this.setting = setting;
    }

    // convert to AIImageEdit list.
    static final List<AIImageEdit> convert(List<ImageEditParcel> result) {
        List<AIImageEdit> imageEdit_results = new ArrayList<>();
        // A null list yields a new empty list rather than null, so every caller can call isEmpty
        // or size without a null check.
        if (result == null) {
            SmartLog.w(TAG, "convert|result is null!");
            return new ArrayList<>();
        }

        for (int i = 0; i < result.size(); i++) {
            // Order is kept: parcel i becomes result i, which analyseFrame then uses as its
            // SparseArray key.
            imageEdit_results.add(new AIImageEdit(result.get(i).bitmap, result.get(i).filterBytes, result.get(i).isSuccess));
        }
        return imageEdit_results;
    }

    /**
     * Create an image editor.
     *
     * @param app the application
     * @param setting the analyzer setting
     * @return AIImageEditAnalyzer
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public static synchronized AIImageEditAnalyzer create(AIApplication app,
                                                          AIImageEditAnalyzerSetting setting) {
        SmartLog.i(TAG, "create Enter!");
        // The key pairs the app's unique key with the setting, so the same setting used under two
        // apps gives two analyzers.
        AppSettingHolder<AIImageEditAnalyzerSetting> key = AppSettingHolder.create(app.getUniqueKey(), setting);
        AIImageEditAnalyzer analyzer = appSettingImageEditMap.get(key);

        // These are rebuilt on every call, even when a cached analyzer exists, and e.b().a is
        // called again with the context, path and options each time.
        mLocalModel = new AIDownloadModel.Factory(MODEL_NAME).create();
        mLocalModelManager = AILocalModelManager.getInstance();
        try {
            // Resolve the local model path and its folder.
            mModelPath = mLocalModelManager.getSyncRecentModelPath(mLocalModel);
            SmartLog.d(TAG, " mModelPath= " + mModelPath);
            String canonicalPath = mLocalModelManager.getSyncRecentModelFile(mLocalModel).getCanonicalPath();
            // The folder is the canonical model file path cut at its last separator. For example,
            // /a/b/model.bin gives /a/b.
            mFolderPath = canonicalPath.substring(0, canonicalPath.lastIndexOf(File.separator));
            // An analyzer is cached only after both paths resolve, so a failed lookup leaves no
            // map entry.
            if (analyzer == null) {
                analyzer = new AIImageEditAnalyzer(app, setting);
                appSettingImageEditMap.put(key, analyzer);
            }

            com.huawei.hms.mlsdk.imageedit.i.e.b().a(app.getAppContext());

            com.huawei.hms.mlsdk.imageedit.i.e.b().a(mModelPath);
            Bundle bundle = app.toBundle();
            bundle.putString(METADATA_NAME, METADATA_VALUE);
            ImageEditOptionsParcel imageEdit_options =
                    new ImageEditOptionsParcel(bundle, setting.getAnalyzerMode(), mFolderPath);

            int errorCode = com.huawei.hms.mlsdk.imageedit.i.e.b().a(imageEdit_options);
            // A negative code is only logged. The analyzer is still returned.
            if (errorCode < 0) {
                SmartLog.e(TAG, "create Initial failed.");
            }
            return analyzer;
        } catch (AIException | IOException e) {
            SmartLog.e(TAG, "create AIImageEditAnalyzer error: " + e.getMessage());
            throw new IllegalArgumentException("Missing model.");
        }
    }

    /**
     * Synchronously analyze the image frame.
     *
     * @param frame Input frame
     * @return The analysis result
     */

    @Override
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public SparseArray<AIImageEdit> analyseFrame(AIFrame frame) {
        SmartLog.d(TAG, "analyseFrame|Enter!");
        // A null frame throws instead of returning an empty result.
        if (frame == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        // initialize must run before getFrame builds the frame that is passed to e.b().a.
        frame.initialize();
        AIFrame imageEditFrame =
                frame.getFrame(false,
                        true);

        List<AIImageEdit> imageEdit_results;
        SparseArray<AIImageEdit> image_edit_results = new SparseArray<>();
        Bundle bundle = app.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        // The options carry only the setting's mode. The per-operation AIImageParameter is sent to
        // e.b().a by the caller before this method runs, not through these options.
        ImageEditOptionsParcel imageEdit_options =
                new ImageEditOptionsParcel(bundle, setting.getAnalyzerMode(), mFolderPath);
        List<ImageEditParcel> results = com.huawei.hms.mlsdk.imageedit.i.e.b().a(app.getAppContext(),
                imageEditFrame, imageEdit_options);

        imageEdit_results = convert(results);
        // An empty result is logged, and the method then returns an empty SparseArray, not null.
        if (imageEdit_results.isEmpty()) {
            SmartLog.e(TAG, "analyseFrame|results is empty!");
        }
        // Keys run from 0 to n-1, which is why the helper methods read results.get(0) as the first
        // result.
        for (int i = 0; i < imageEdit_results.size(); i++) {
            image_edit_results.put(i, imageEdit_results.get(i));
        }

        return image_edit_results;
    }

    /**
     * Apply the filter.
     *
     * @return the bitmap after applying the filter, or null.
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public Bitmap applyFilter(Bitmap bitmap, byte[] filterByte) {
        // Null inputs return null without calling the engine.
        if (bitmap == null || filterByte == null) {
            SmartLog.e(TAG, "The bitmap or filterBytes are null.");
            return null;
        }
        AIFrame aiFrame = AIFrame.fromBitmap(bitmap);
        AIImageParameter aiParameter = new AIImageParameter(MODE_APPLY_FILTER, filterByte);

        // This must come before analyseFrame, because that is the only step here that hands the
        // filter bytes and mode 0 to e.b().
        com.huawei.hms.mlsdk.imageedit.i.e.b().a(aiParameter);

        SparseArray<AIImageEdit> results = this.analyseFrame(aiFrame);
        Bitmap resultBitmap;
        if (results != null && results.size() > 0) {
            // Returns the bitmap of the first result, or null when the engine returned nothing.
            resultBitmap = results.get(0).getBitmap();
        } else {
            resultBitmap = null;
        }
        return resultBitmap;
    }

    /**
     * Applies a filter to a texture.
     *
     * @return true if the filter was applied successfully, otherwise false.
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public boolean applyTextIdFilter(int textureId, byte[] textureData, int textureWidth,
                                     int textureHeight, float filterDegree) {
        // Returns false for null data or data longer than 500000 bytes. An empty array passes this
        // check.
        if (textureData == null || textureData.length > 500000) {
            SmartLog.e(TAG, "filterBytes are null or out of index.");
            return false;
        }
        Bundle bundle = app.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        ImageEditOptionsParcel imageEdit_options =
                new ImageEditOptionsParcel(bundle, setting.getAnalyzerMode(), mFolderPath);
        // Unlike the bitmap paths, the texture id, data, size and degree travel on the options
        // parcel with filterMode 7, and no frame is passed to e.b().a.
        imageEdit_options.filterMode = MODE_TEXTURE_ID_FILTER;
        imageEdit_options.textureId = textureId;
        imageEdit_options.filterBytes = textureData;
        imageEdit_options.width = textureWidth;
        imageEdit_options.height = textureHeight;
        imageEdit_options.degree = filterDegree;
        List<ImageEditParcel> results = com.huawei.hms.mlsdk.imageedit.i.e.b().a(app.getAppContext(),
                null, imageEdit_options);
        List<AIImageEdit> converted = convert(results);
        // True only when a first result exists and its isSuccess flag is set.
        return !converted.isEmpty() && converted.get(0).getIsSuccess();
    }

    /**
     * Use a tasks to analyze the image frame.
     *
     * @param frame Input the image frame.
     * @return Return list of AIImageEdit class
     */

    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public Task2<List<AIImageEdit>> asyncAnalyseFrame(AIFrame frame) {
        SmartLog.d(TAG, "asyncAnalyseFrame|Enter!");
        // Validation and frame preparation run on the calling thread, so a null frame throws here
        // instead of failing the returned task.
        if (frame == null) {
            SmartLog.e(TAG, "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        AIFrame imageEditFrame =
                frame.getFrame(false,
                        true);
        // The engine call and the conversion run in AsyncAnalyseCallable through
        // AsyncTaskRunner.callInBackground. The task yields a list rather than a SparseArray.
        return AsyncTaskRunner.callInBackground(new AsyncAnalyseCallable(this, imageEditFrame));
    }

    /**
     * To generate a filter, you need to input an original image.
     *
     * @return the generated filter.
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public byte[] generateFilter(Bitmap bitmap) {
        if (bitmap == null) {
            SmartLog.e(TAG, "The bitmap is null.");
            return null;
        }
        // The parameter is built before the frame here, the reverse of applyFilter. What matters
        // is that e.b().a receives it before analyseFrame runs.
        AIImageParameter aiParameter = new AIImageParameter(MODE_GENERATE_FILTER);
        com.huawei.hms.mlsdk.imageedit.i.e.b().a(aiParameter);

        AIFrame aiFrame = AIFrame.fromBitmap(bitmap);
        SparseArray<AIImageEdit> results = this.analyseFrame(aiFrame);
        byte[] bytesArray;
        if (results != null && results.size() > 0) {
            // Returns the filter bytes of the first result, or null if there is none.
            bytesArray = results.get(0).getFilterBytes();
        } else {
            bytesArray = null;
        }
        return bytesArray;
    }

    /**
     * To imitate a filter, you need to input an original image and a filter template.
     *
     * @return an imitated filter
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public byte[] imitateFilter(Bitmap oriBitmap, Bitmap inputfilterBitmap) {
        if (oriBitmap == null || inputfilterBitmap == null) {
            SmartLog.e(TAG, "The oriBitmap or filterBitmap is null.");
            return null;
        }
        AIFrame aiFrame = AIFrame.fromBitmap(oriBitmap);
        // The template bitmap is carried in the parameter's contentBitmap, while the original
        // image is the frame that gets analysed.
        AIImageParameter aiParameter = new AIImageParameter(MODE_IMITATE_FILTER, inputfilterBitmap);
        com.huawei.hms.mlsdk.imageedit.i.e.b().a(aiParameter);

        SparseArray<AIImageEdit> results = this.analyseFrame(aiFrame);

        byte[] resultBytes;
        if (results != null && results.size() > 0) {
            resultBytes = results.get(0).getFilterBytes();
        } else {
            resultBytes = null;
        }
        return resultBytes;
    }

    /**
     * Stops the analyzer.
     *
     * @throws IOException This exception is thrown if the operation fails.
     */

    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public void stop() throws IOException {
        SmartLog.i(TAG, "stop|Enter!");
        // Only e.b().b is called. The static model fields and the analyzer cache keep their
        // values, so a later create with the same key returns the same instance.
        com.huawei.hms.mlsdk.imageedit.i.e.b().b(app.getAppContext());
    }
}
