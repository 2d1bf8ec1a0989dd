/*
 * Creates and runs a face analyzer backed by the shared FacePrivacyEngine2 singleton. create finds
 * the most recent local model file and stores its path and folder in static fields. It also caches
 * one analyzer per app-key and setting pair, then sets up and initializes the engine. Each
 * analysis builds an options parcel from the app bundle and that folder path, sends the bitmap to
 * the engine wrapped in a frame parcel, and converts the returned parcels into AIFacePrivacy
 * objects. The other methods pass template, added-face, clear and teardown requests to the engine,
 * and create must run first so the static paths are set.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import android.graphics.Bitmap;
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
import com.huawei.hms.videoeditor.ai.faceprivacy.common.FacePrivacyFrameParcel;
import com.huawei.hms.videoeditor.ai.faceprivacy.common.FacePrivacyOptionsParcel;
import com.huawei.hms.videoeditor.ai.faceprivacy.common.FacePrivacyParcel;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.engine.FacePrivacyEngine2;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.Task2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KeepOriginal
/**
 * 功能描述 人脸分析引擎类
 */
public class AIFacePrivacyAnalyzer extends AIAnalyzer<AIFacePrivacy> {

    /**
     * 日志标签
     */
    private static final String TAG = "AIFacePrivacyAnalyzer";

    /**
     * AnalyzerName
     */
    public static final String METADATA_NAME = "com.huawei.hms.client.service.name:video-editor-ai";

    /**
     * AnalyzerField
     */
    public static final String METADATA_VALUE = "video-editor-ai-FacePrivacy:1.1.6.380";

    private static final String MODEL_NAME = "faceprivacy-plg";

    /**
     * Keys combine the app's unique key with a setting. Every AIFacePrivacyAnalyzerSetting equals
     * every other and hashes the same, so in practice the key varies only with the app.
     */
    private static Map<AppSettingHolder<AIFacePrivacyAnalyzerSetting>, AIFacePrivacyAnalyzer> appSettingFacePrivacyAnalyzerMap = new HashMap<>();

    AIApplication app;

    private AIFacePrivacyAnalyzerSetting setting;

    private static AIDownloadModel mLocalModel;

    private static AILocalModelManager mLocalModelManager;

    /**
     * Empty until a create call finds a model file, and overwritten on each such call.
     */
    private static String mModelPath = "";

    /**
     * Package-visible so AnalyseFrameTask can read it. It is the folder that holds the model file
     * and is passed into every options parcel.
     */
    static String mFolderPath = "";

    private AIFacePrivacyAnalyzer(AIApplication app, AIFacePrivacyAnalyzerSetting setting) {
        this.app = app;
        this.setting = setting;
    }

    /**
     * 功能描述 创建AIFacePrivacyAnalyzer,执行必要的内部初始化
     *
     * @param app 应用执行过程的上下文
     * @param setting AIFacePrivacyAnalyzer的配置值
     * @return AIFacePrivacyAnalyzer
     */
    public static synchronized AIFacePrivacyAnalyzer create(AIApplication app, AIFacePrivacyAnalyzerSetting setting) {
        SmartLog.i(TAG, "create|Enter!");
        // The holder is built before the model lookup, so the cache check uses the same app key
        // and setting that the later put uses.
        AppSettingHolder<AIFacePrivacyAnalyzerSetting> settingHolder = AppSettingHolder.create(app.getUniqueKey(), setting);
        AIFacePrivacyAnalyzer aiFacePrivacyAnalyzer = appSettingFacePrivacyAnalyzerMap.get(settingHolder);
        // A fresh model descriptor is built and the static manager is reassigned on every call.
        mLocalModel = new AIDownloadModel.Factory(MODEL_NAME).create();
        mLocalModelManager = AILocalModelManager.getInstance();
        try {
            File modelFileResult = mLocalModelManager.getSyncRecentModelFile(mLocalModel);
            // When no local model file is found, nothing below runs. The method then returns
            // whatever is cached for this key, or null.
            if (modelFileResult != null) {
                mModelPath = mLocalModelManager.getSyncRecentModelPath(mLocalModel);
                SmartLog.d(TAG, " mModelPath= " + mModelPath);
                String filePath = modelFileResult.getCanonicalPath();
                // Keeps everything before the last separator. For example, a/b/model.bin gives
                // a/b.
                mFolderPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
                // An analyzer is built and cached only the first time for a key. Later calls reuse
                // it but still set up the engine again.
                if (aiFacePrivacyAnalyzer == null) {
                    aiFacePrivacyAnalyzer = new AIFacePrivacyAnalyzer(app, setting);
                    appSettingFacePrivacyAnalyzerMap.put(settingHolder, aiFacePrivacyAnalyzer);
                }
                // The engine gets its context and model path before initialize reads the parcel.
                FacePrivacyEngine2.getInstance().init(app.getAppContext());
                FacePrivacyEngine2.getInstance().setModelPath(mModelPath);
                Bundle bundle = app.toBundle();
                // The same metadata pair is added to every bundle this code sends to the engine.
                bundle.putString(METADATA_NAME, METADATA_VALUE);
                FacePrivacyOptionsParcel parcel = new FacePrivacyOptionsParcel(bundle, mFolderPath);
                // A negative code means the engine is not initialised, so no analyzer is returned.
                int code = FacePrivacyEngine2.getInstance().initialize(parcel);
                if (code < 0) {
                    SmartLog.e(TAG, "create|Initial failed.");
                    return null;
                }
            }
        } catch (AIException | IOException e) {
            // A missing or unreadable model file, or an engine error, becomes an
            // IllegalArgumentException for the caller.
            SmartLog.e(TAG, "create AIFacePrivacyAnalyzer error: " + e.getMessage());
            throw new IllegalArgumentException("Missing model.");
        }
        return aiFacePrivacyAnalyzer;
    }

    /**
     * 功能描述 不分析此类帧，始终返回null
     *
     * @param frame 需要分析的帧
     * @return null
     */
    @Override
    public SparseArray<AIFacePrivacy> analyseFrame(AIFrame frame) {
        // Frames of type AIFrame are not supported here; callers must use the Bitmap overload.
        return null;
    }

    /**
     * 功能描述 分析单帧图片，将结果同步返回给调用者
     *
     * @param bitmap 需要分析的图片
     * @param timestamp 时间戳
     * @return ArrayList<AIFacePrivacy>
     */
    @KeepOriginal
    public ArrayList<AIFacePrivacy> analyseFrame(Bitmap bitmap, long timestamp) {
        SmartLog.d(TAG, "analyseFrame|Enter!");
        // A null bitmap is rejected before any engine call.
        if (bitmap == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Parameters error.");
        }

        //为函数中使用的变量赋值
        Bundle bundle = app.toBundle();
        // The options parcel is rebuilt on each call, so it picks up the current app bundle and
        // the current static folder path.
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        FacePrivacyOptionsParcel parcel = new FacePrivacyOptionsParcel(bundle, mFolderPath);
        //创建结果的返回对象
        ArrayList<AIFacePrivacy> result = convertResult(FacePrivacyEngine2.getInstance().detect(app.getAppContext(), convert(bitmap, timestamp), parcel));
        // An empty result is logged but still returned. Because convertResult turns a null engine
        // result into an empty list, callers never get null.
        if (result.isEmpty()) {
            SmartLog.e(TAG, "analyseFrame|results is empty!");
        }
        return result;
    }

    /**
     * 功能描述 异步分析单帧图片
     *
     * @param bitmap 需要分析的图片
     * @param timestamp 时间戳
     * @return Task2<ArrayList<AIFacePrivacy>>
     */
    @KeepOriginal
    public Task2<ArrayList<AIFacePrivacy>> asyncAnalyseFrame(Bitmap bitmap, long timestamp) {
        SmartLog.d(TAG, "analyseFrame|Enter!");
        if (bitmap == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Parameters error.");
        }

        // The null check runs on the caller's thread. Detection runs later inside
        // AnalyseFrameTask, whose list completes the returned task.
        return AsyncTaskRunner.callAsync(new AnalyseFrameTask(this, bitmap, timestamp));
    }


    /**
     * 获取全部人脸的特征模板
     */
    public ArrayList<AIFacePrivacy> getAllFaceTemplates() {
        // Passed through convertResult, so a null engine result comes back as an empty list.
        return convertResult(FacePrivacyEngine2.getInstance().getAllFaceTemplates());
    }

    /**
     * 功能描述 获取后添加的图像人脸Map
     *
     * @return Map<String, ArrayList<AIFacePrivacy>> 人脸map
     */
    public Map<String, ArrayList<AIFacePrivacy>> getBackAddFaces() {
        Map<String, ArrayList<AIFacePrivacy>> faces = new HashMap<>();
        Map<String, ArrayList<FacePrivacyParcel>> res = FacePrivacyEngine2.getInstance().getBackAddFaces();
        // Keys are copied unchanged. A null list under a key becomes an empty list.
        for (String key : res.keySet()) {
            ArrayList<FacePrivacyParcel> list = res.get(key);
            faces.put(key, convertResult(list));
        }
        return faces;
    }

    /**
     * 功能描述 清空人脸库
     */
    public void clear() {
        FacePrivacyEngine2.getInstance().clear();
    }

    /**
     * 功能描述 清空资源
     */
    @KeepOriginal
    public void stop() {
        SmartLog.i(TAG, "stop|Enter!");
        try {
            // Engine teardown errors are logged and not rethrown, so stop never throws from this
            // call.
            FacePrivacyEngine2.getInstance().destroy(app.getAppContext());
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("exception:", e, "AIFacePrivacyAnalyzer");
        }
    }

    /**
     * The bitmap is wrapped by reference, and the timestamp is stored as presentationTimeUs.
     */
    final FacePrivacyFrameParcel convert(Bitmap bitmap, long timestamp) {
        FacePrivacyFrameParcel frame = new FacePrivacyFrameParcel();
        frame.bitmap = bitmap;
        frame.presentationTimeUs = timestamp;
        return frame;
    }

    /**
     * Builds one AIFacePrivacy per parcel, in order, copying each field across. The arrays, bitmap
     * and list are shared with the parcel, not copied. A null input returns a new empty list. The
     * conversion time in milliseconds is logged.
     */
    static final ArrayList<AIFacePrivacy> convertResult(List<FacePrivacyParcel> from) {
        long currentTime = System.currentTimeMillis();
        ArrayList<AIFacePrivacy> to = new ArrayList<>();
        if (from == null) {
            SmartLog.w(TAG, "convert|result is null!");
            return new ArrayList<>();
        }
        for (int i = 0; i < from.size(); i++) {
            to.add(new AIFacePrivacy(from.get(i).id,from.get(i).angle,
                from.get(i).minx,from.get(i).miny,from.get(i).maxx,from.get(i).maxy,
                from.get(i).feature,from.get(i).faceImg,
                from.get(i).extIds));
        }
        long elapseTime = System.currentTimeMillis() - currentTime;
        SmartLog.i(TAG, "convertResult timeCost: " + elapseTime + "ms");
        return to;
    }
}
