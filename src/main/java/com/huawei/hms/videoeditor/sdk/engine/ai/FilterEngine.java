/*
 * Holds one AI image-edit analyzer in a static field, shared by every FilterEngine, and uses it to
 * build filters from pictures and apply stored filters. The static initialize asks the factory for
 * the analyzer asynchronously, and the analyzer is stored only when the factory's create callback
 * fires; stop releases it and clears the field. generateFilter and imitateFilter turn the
 * analyzer's filter bytes into two files, the raw filter and a JPEG preview, under a folder named
 * by a fresh id. applyFilter and isFilterAvailable later find the raw file again by that id.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.imageedit.AIImageEditAnalyzer;
import com.huawei.hms.videoeditor.ai.imageedit.AIImageEditAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.imageedit.AIImageEditAnalyzerSetting;
import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Initialize the AI filter.
 *
 */
@KeepOriginal
public class FilterEngine {
    private static final String TAG = "filterEngine";

    /**
     * Static, so initialize and stop affect every FilterEngine instance; it is set only from the
     * factory's create callback and from stop.
     */
    private static AIImageEditAnalyzer sAnalyzer;

    private final Context context;

    /**
     * FilterCallback.
     */
    @KeepOriginal
    public interface FilterCallback {
        void onDownloadSuccess();

        void onDownloadProgress(int progress);

        void onError(String errorType, String errorMessage);
    }

    /**
     * FilterEngine constructor. Obtain the application context.
     */
    public FilterEngine() {
        context = HVEEditorLibraryApplication.getContext();
    }

    /**
     * Initialize the module and load the model.
     */
    public static void initialize(FilterCallback callback, boolean reset) {
        // Returns early when an analyzer already exists, unless reset asks for a new one; without
        // an analyzer the factory is always called again.
        if (sAnalyzer != null && !reset) {
            return;
        }
        AIImageEditAnalyzerSetting analyzerSetting = new AIImageEditAnalyzerSetting.Factory().create();
        AIImageEditAnalyzerFactory.getInstance().getImageEditAnalyzer(analyzerSetting,
                new AIImageEditAnalyzerFactory.AIImageEditCallback() {
                    // The field initializer runs when this callback object is built, just before
                    // the factory call, so download time is measured from the request.
                    private final long startCreateAnalyzerTime = System.currentTimeMillis();

                    @Override
                    public void onDownloadProgress(int i) {
                        // The download event is posted once, at progress 100, with the
                        // milliseconds elapsed since the request.
                        if (i == 100) {
                            HianalyticsEvent10012.postEvent(true, "AiFilter_modelDownload", 0.0,
                                "", 1.0, "", System.currentTimeMillis() - this.startCreateAnalyzerTime);
                        }
                    }

                    @Override
                    public void createImageEditAnalyzer(AIImageEditAnalyzer analyzer) {
                        // A created analyzer is kept even without a callback. Besides this method
                        // only the factory's error reaches the caller.
                        if (analyzer == null) {
                            sAnalyzer = null;
                            if (callback != null) {
                                callback.onError("", "create face privacy engine failed");
                            }
                        } else {
                            sAnalyzer = analyzer;
                            if (callback != null) {
                                // Callers see a progress of 100 before the success signal, even
                                // when the factory reported no progress.
                                callback.onDownloadProgress(100);
                                callback.onDownloadSuccess();
                            }
                        }
                    }

                    // Left empty on purpose: success is reported from createImageEditAnalyzer
                    // instead, once an analyzer really exists.
                    @Override
                    public void onDownloadSuccess() {
                    }

                    @Override
                    public void onError(int i, String errorMessage) {
                        if (callback != null) {
                            // The factory's numeric error code reaches the caller as a decimal
                            // string.
                            callback.onError(String.valueOf(i), errorMessage);
                        }
                    }
                });
    }

    /**
     * Release resources, when AI filters are not required.
     */
    public static void stop() {
        try {
            if (sAnalyzer != null) {
                sAnalyzer.stop();
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "Exception thrown while trying to close the analyzer!");
        } finally {
            // Runs even when stop throws, so a failed close still leaves the engine uninitialized.
            sAnalyzer = null;
        }
    }

    /**
     * Save the filter locally and return the random and unique packet name of the filter.
     */
    private String storageFilterFile(byte[] bytes, Bitmap jpgBitmap) {
        // The id is made before any file work, so it is returned even when creating or writing the
        // files fails and only a report is sent.
        String aiFilterFilePackName = IdUtil.genId();
        try {
            // The raw filter file takes the id as both folder name and file name; applyFilter and
            // isFilterAvailable rebuild this path under getFilesDir to read it back.
            File filterFile = FileUtil.createFile(context, true,
                "/content/aifilter/" + aiFilterFilePackName, aiFilterFilePackName, 1000L);
            File jpgFile = FileUtil.createFile(context, true,
                "/content/aifilter/" + aiFilterFilePackName, aiFilterFilePackName + ".JPEG", 1000L);
            FileUtil.saveImageByte(bytes, filterFile);
            FileUtil.saveBitmap(jpgBitmap, jpgFile);
        } catch (FileUtil.InvalidFileException error) {
            ExceptionReporter.reportException(error, MessageBuilder.create("storageFilterFile, "), TAG);
        } catch (FileUtil.FileCreateException error) {
            ExceptionReporter.reportException(error, MessageBuilder.create("storageFilterFile, "), TAG);
        } catch (IOException error) {
            ExceptionReporter.reportException(error, MessageBuilder.create("storageFilterFile, "), TAG);
        }
        return aiFilterFilePackName;
    }

    /**
     * Apply filters based on the filter type, filter strength, image width and height.
     *
     * @param deviceId Random and unique packet name of the filter.
     */
    public Boolean applyFilter(String deviceId, int filterType, int width, int height, float filterStrength) {
        byte[] filterBytes;
        try {
            filterBytes = FileUtil.fileToByteArray(
                context.getFilesDir() + "/content/aifilter/" + deviceId + "/" + deviceId);
        } catch (IOException e) {
            SmartLog.e(TAG, "applyFilter, read filterBytes fail.");
            // A missing or unreadable filter file fails before the analyzer is checked.
            return false;
        }
        if (sAnalyzer == null) {
            SmartLog.e(TAG, "sAnalyzer is null");
            return false;
        }
        try {
            // Any exception from the analyzer is reported and turned into false, so callers only
            // get true, false, or a file-read false.
            boolean isResult = sAnalyzer.applyTextIdFilter(filterType, filterBytes, width, height, filterStrength);
            SmartLog.d(TAG, "applyFilter result " + isResult);
            return isResult;
        } catch (Exception e) {
            ExceptionReporter.reportException(e, MessageBuilder.create("applyTextIdFilter Exception"), TAG);
            return false;
        }
    }

    /**
     * Generate AI filter by filter pictures.
     */
    public String generateFilter(Bitmap filterBitmap) {
        byte[] filterBytes = sAnalyzer.generateFilter(filterBitmap);
        return storageFilterFile(filterBytes, filterBitmap);
    }

    /**
     * Generate AI-filter by simulating the style image.
     */
    public String imitateFilter(Bitmap filterBitmap, Bitmap styleBitmap) {
        byte[] filterBytes = sAnalyzer.imitateFilter(filterBitmap, styleBitmap);
        // The style bitmap, not the source picture, is saved as the preview JPEG.
        return storageFilterFile(filterBytes, styleBitmap);
    }

    /**
     * Check whether the AI filter is available.
     */
    public Boolean isFilterAvailable(String deviceId) {
        try {
            // Reads the whole filter file only to prove it can be read; the bytes are discarded.
            FileUtil.fileToByteArray(context.getFilesDir() + "/content/aifilter/" + deviceId + "/" + deviceId);
        } catch (IOException e) {
            SmartLog.e(TAG, "isFilterAvailable, read filterBytes fail.");
            return false;
        }

        return true;
    }

    /**
     * Check whether the initialization is successful.
     */
    public boolean isInitialized() {
        return sAnalyzer != null;
    }
}
