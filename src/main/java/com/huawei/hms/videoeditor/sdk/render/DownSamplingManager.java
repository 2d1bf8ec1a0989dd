/*
 * Converts a video into a smaller copy kept in the app's files directory and also trims media
 * through the same pipeline. The copy is named by a SHA-256 hash of the source file's leading
 * bytes. The static checks (needDownSampling, checkDownSampling, getDownSamplingFile) use frame
 * rate, display size and any existing output file to decide whether a conversion is due.
 * startDownSampling and trimMedia build a DownSamplingConfig and pass it to runSampling, which
 * starts one DownSampler at a time under the lock. The sampler reports through sampleCallback,
 * whose onFinished renames or deletes the output, clears the running state, posts an analytics
 * event and forwards the status to the caller's callback.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.videoeditor.apk.support.ColorUtils2;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager.HVEDownSamplingCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.downsampling.DownSamplingConfig;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The downsampling manager
 */
public final class DownSamplingManager {
    private static final String TAG = "DownSamplingManager";

    /**
     * Guards sampler, config and callback, which are used both by the public methods and by the
     * sampler's callbacks.
     */
    private final Object lock = new Object();

    /**
     * The running sampler; set in runSampling and reset to null when it finishes or fails to
     * start.
     */
    private DownSampler sampler;

    /**
     * Config of the most recent run, which onFinished reads to find the input path and the output
     * file to rename or delete.
     */
    private DownSamplingConfig config = new DownSamplingConfig();

    /**
     * Set on every sampler created in runSampling, so each finishing run passes through the
     * cleanup below before the caller hears of it.
     */
    private HVEDownSamplingCallback sampleCallback = new HVEDownSamplingCallback() {
        @Override
        public final void onProgress(int progress) {
            // Progress is dropped once callback has been cleared, so a finished or failed run
            // reports no late progress.
            synchronized (lock) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        }

        @Override
        public final void onFinished(int status) {
            DownSamplingConfig cfg;
            synchronized (lock) {
                // Snapshot taken under the lock so the input path used for removeDownSampler and
                // analytics stays fixed while the lock is released.
                cfg = config;
            }
            // Called before the file handling, with the same input path that runSampling uses when
            // a start fails.
            HVEDownSamplingManager.removeDownSampler(cfg.inputFilePath);

            HVEDownSamplingCallback cb;
            // rename the output file on sampling success, delete it otherwise
            synchronized (lock) {
                if (status == 0) {
                    // Only runs started with sampleCount 0 and a .temp suffix, as
                    // startDownSampling sets them up, are renamed; trimMedia runs keep their name.
                    if (config.sampleCount == 0 && config.outputFilePath != null
                            && config.outputFilePath.endsWith(".temp")) {
                        File finishedFile = new File(config.outputFilePath);
                        // Strips the five-character .temp suffix, so hash_1080x2560.mp4.temp
                        // becomes hash_1080x2560.mp4, the name getDownSamplingFile looks for.
                        String destPath = StringUtil.substring(config.outputFilePath,
                                0, config.outputFilePath.length() - 5);
                        if (!finishedFile.renameTo(new File(destPath))) {
                            SmartLog.e(TAG, "rename file failure");
                            // A failed rename is reported to the caller as -1 and counted as
                            // unsuccessful in the analytics event.
                            status = -1;
                        }
                    }
                } else {
                    // Every non-zero status, including 1, removes the partial output so no
                    // incomplete file is left behind.
                    File unfinishedFile = new File(config.outputFilePath);
                    if (unfinishedFile.exists()) {
                        if (!unfinishedFile.delete()) {
                            SmartLog.e(TAG, "delete unfinished file failure");
                        }
                    }
                }
                // Clearing sampler lets runSampling accept the next job; taking and clearing
                // callback here means each callback gets at most one onFinished.
                sampler = null;
                cb = callback;
                callback = null;
            }

            // Status 1 skips the analytics event; every other status is posted, and only 0 counts
            // as success.
            if (status != 1) {
                // send monitor
                boolean success = status == 0;
                HianalyticsEvent10003 hianalyticsEvent10005 = HianalyticsEvent10003.getInstance(cfg.inputFilePath);
                if (hianalyticsEvent10005 != null) {
                    hianalyticsEvent10005.setIsDownSampling(true);
                    hianalyticsEvent10005.postEvent(success, cfg.inputFilePath,
                            "local", String.valueOf(0));
                }
            }

            // The caller's callback runs after the lock is released, so client code never runs
            // while holding it.
            if (cb != null) {
                cb.onFinished(status);
            }
        }
    };

    /**
     * The caller's callback for the current run; null when idle.
     */
    private HVEDownSamplingCallback callback;

    /**
     * Check if downSampling is needed.
     *
     * @param path   video path.
     * @param width  The width of the video.
     * @param height The height of the video.
     *
     * @return Error code.
     */
    public static int checkDownSampling(String path, int width, int height) {
        // invalid input size
        if (width <= 0 || height <= 0) {
            // A non-positive size, such as the (-1, -1) that getVideoSize returns on failure,
            // yields -1.
            return -1;
        }
        
        // check if it has been already converted previously
        if (!getDownSamplingFile(path).isEmpty()) {
            // An already finished output for this file gives 2 before the frame rate or size is
            // checked.
            return 2;
        }
        int frameRate = -1;
        // The frame rate stays -1 when the probe returns null, and -1 never passes the frame rate
        // test below.
        HVEVisibleFormatBean data = CodecUtil.isIllegalVideo(path);
        if (data != null) {
            frameRate = data.getFrameRate();
        }
        LogWrapper.write("frameRate is: ", frameRate, "DownSamplingManager");
        // Above 50 fps, 0 is returned whatever the resolution.
        if (frameRate > 50) {
            return 0;
        }
        // check size
        Pair<Integer, Integer> targetSize = computeTargetSize(width, height);
        // Returns 1 only when computeTargetSize leaves the size unchanged, meaning the short side
        // is at most 1080 and the long side at most 2560; 1920x1080 gives 1 and 3840x2160 gives 0.
        return width == targetSize.first && height == targetSize.second ? 1 : 0;
    }

    /**
     * Check if downSampling is needed.
     *
     * @param path video path.
     *
     * @return Error code.
     */
    public static int needDownSampling(String path) {
        if (path == null || path.isEmpty()) {
            SmartLog.e(TAG, "needDownSampling invalid path");
            return -1;
        }

        // Opens the video to read its display size; a failure yields (-1, -1), which
        // checkDownSampling turns into -1.
        Pair<Integer, Integer> size = getVideoSize(path);

        return checkDownSampling(path, size.first, size.second);
    }

    /**
     * The constructor
     */
    public DownSamplingManager() {
    }

    /**
     * Cancel downsampling.
     */
    public final void cancel() {
        // Only asks the running sampler to stop; cleanup and the caller's notification follow
        // later through onFinished.
        synchronized (lock) {
            if (sampler != null) {
                sampler.cancel();
            }
        }
    }

    /**
     * Trim media.
     *
     * @param conf     DownSamplingConfig.
     * @param callback Callback.
     *
     * @return Error code.
     */
    public final int trimMedia(DownSamplingConfig conf, HVEDownSamplingCallback callback) {
        if (TextUtils.isEmpty(conf.inputFilePath) || TextUtils.isEmpty(conf.outputFilePath)) {
            SmartLog.e(TAG, MessageBuilder.create("trimMedia invalid parameter,config inputMediaPath:")
                .append(conf.inputFilePath).append(",outputMediaPath:")
                .append(conf.outputFilePath).toString());
            return -1;
        }

        // Works on a new config, so later changes to the caller's object do not reach this run.
        DownSamplingConfig cfg = new DownSamplingConfig();
        cfg.inputFilePath = conf.inputFilePath;
        cfg.outputFilePath = conf.outputFilePath;
        cfg.videoTrackIndex = conf.videoTrackIndex;
        cfg.audioTrackIndex = conf.audioTrackIndex;
        cfg.startPtsMs = conf.startPtsMs;
        cfg.endPtsMs = conf.endPtsMs;
        cfg.sampleCount = conf.sampleCount;
        cfg.enableVideo = conf.enableVideo;
        cfg.enableAudio = conf.enableAudio;
        // When video is enabled and either index is not positive, both fields are filled with the
        // input's display width and height, the same fields that startDownSampling fills with the
        // target size.
        if (cfg.enableVideo && (cfg.videoTrackIndex <= 0 || cfg.audioTrackIndex <= 0)) {
            Pair<Integer, Integer> size = getVideoSize(conf.inputFilePath);
            cfg.videoTrackIndex = size.first;
            cfg.audioTrackIndex = size.second;
        }
        // a non-zero value keeps the output file name as given when finished
        cfg.sampleCount = 1;

        // Returns -1 without starting if another run is still active.
        return runSampling(cfg, callback);
    }

    /**
     * Get the down sampling file
     *
     * @param path The origin file path.
     *
     * @return String down sampling file
     */
    public static String getDownSamplingFile(String path) {
        if (path == null || path.isEmpty()) {
            SmartLog.e(TAG, "getDownSamplingFile invalid path");
            return "";
        }

        // The name comes from hashing the source, so files with the same leading bytes map to the
        // same output whatever their path.
        String shortPath = getFileHashName(path);
        if (shortPath.isEmpty()) {
            return "";
        }
        String filePath = getOutputDir() + shortPath;
        File outputFile = new File(filePath);
        // Only the final name is checked; a run still in progress writes to a .temp file and is
        // not found here.
        return outputFile.exists() && outputFile.isFile() ? filePath : "";
    }

    /**
     * Returns the display width and height as first and second, or (-1, -1) if the path is empty
     * or no engine can be created.
     */
    private static Pair<Integer, Integer> getVideoSize(String path) {
        Pair<Integer, Integer> defSize = new Pair<>(-1, -1);

        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "path is null");
            return defSize;
        }

        HmcVideoEngine videoEngine = CodecUtil.getHmcVideoEngine(path);
        if (videoEngine == null) {
            SmartLog.e(TAG, "create HmcVideoEngine failed, path: " + path);
            return defSize;
        }

        int width = videoEngine.getDisplayWidth();
        int height = videoEngine.getDisplayHeight();

        // The engine is released as soon as the size has been read.
        videoEngine.release();

        return new Pair<>(width, height);
    }

    /**
     * Starts the given config as the only running job; returns the sampler's start result, or -1
     * when a job is already active.
     */
    private int runSampling(DownSamplingConfig conf, HVEDownSamplingCallback cb) {
        int ret;
        synchronized (lock) {
            // A new job is accepted only when no sampler exists or the existing one reports state
            // 2.
            if (sampler == null || sampler.getState() == 2) {
                config = conf;
                callback = cb;
                sampler = new DownSampler(conf);
                sampler.setCallback(sampleCallback);
                ret = sampler.start();
                // A failed start clears sampler and callback, so the manager stays idle and this
                // callback is never called.
                if (ret != 0) {
                    sampler = null;
                    callback = null;
                }
            } else {
                ret = -1;
            }
        }
        // Both a failed start and a busy manager call removeDownSampler with the input path;
        // onFinished does the same for jobs that started.
        if (ret != 0) {
            HVEDownSamplingManager.removeDownSampler(conf.inputFilePath);
        }

        return ret;
    }

    public final int startDownSampling(String path, HVEDownSamplingCallback callback) {
        if (path == null || path.isEmpty()) {
            SmartLog.e(TAG, "startDownSampling invalid path");
            return -1;
        }

        // create down sampling output dir
        String outputDir = getOutputDir();
        File dirFile = new File(outputDir);
        // delete namesake file
        boolean dirExist = dirFile.exists();
        // A plain file sitting on the directory path is deleted so that mkdirs can create the
        // directory.
        boolean namesakeFile = dirExist && !dirFile.isDirectory();
        if (namesakeFile && !dirFile.delete()) {
            SmartLog.e(TAG, "createOutputDir delete namesake file");
        }
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            SmartLog.e(TAG, MessageBuilder.create("create down sampling output directory failure,path=")
                .append(getOutputDir()).toString());
            return -1;
        }

        // An empty name means the source could not be hashed.
        String fileName = getFileHashName(path);
        if (fileName.isEmpty()) {
            SmartLog.e(TAG, MessageBuilder.create("got empty output file name")
                .append(getOutputDir()).toString());
            return -1;
        }
        // append .temp during sampling
        String outputFile = getOutputDir() + fileName + ".temp";

        // The display size of the source is reduced by computeTargetSize to fit the 1080 by 2560
        // limits.
        Pair<Integer, Integer> size = getVideoSize(path);

        Pair<Integer, Integer> targetSize = computeTargetSize(size.first, size.second);

        DownSamplingConfig conf = new DownSamplingConfig();
        conf.inputFilePath = path;
        conf.outputFilePath = outputFile;
        // The target width and height are stored in videoTrackIndex and audioTrackIndex.
        conf.videoTrackIndex = targetSize.first;
        conf.audioTrackIndex = targetSize.second;
        conf.startPtsMs = 0L;
        // The whole file is converted, from 0 to Long.MAX_VALUE; sampleCount 0 makes onFinished
        // strip the .temp suffix.
        conf.endPtsMs = Long.MAX_VALUE;
        conf.sampleCount = 0;

        return runSampling(conf, callback);
    }

    /**
     * Scales the size so the short side fits 1080 and the long side fits 2560, keeping the aspect
     * ratio, and returns even dimensions in the input's orientation.
     */
    private static Pair<Integer, Integer> computeTargetSize(int width, int height) {
        int smallSide = Math.min(width, height);
        int largeSide = Math.max(width, height);
        float xRatio = 1080f / (float) smallSide;
        float yRatio = 2560f / (float) largeSide;
        // Sizes already within both limits are returned unchanged.
        if (xRatio >= 1.0f && yRatio >= 1.0f) {
            return new Pair<>(width, height);
        }
        int newWidth, newHeight;
        // The smaller ratio is the tighter limit: for 3840x2160, xRatio 0.5 and yRatio about 0.67
        // give a short side of 1080 and a long side of 1920.
        if (xRatio < yRatio) {
            newWidth = 1080;
            newHeight = (int) (xRatio * (float) largeSide);
        } else {
            newHeight = 2560;
            // For 1000x3000, xRatio 1.08 and yRatio about 0.853 give a long side of 2560 and a
            // short side of 853.
            newWidth = (int) (yRatio * (float) smallSide);
        }
        // Clearing the lowest bit rounds down to an even value, so 853 becomes 852.
        newWidth &= ~1;
        newHeight &= ~1;
        // newWidth and newHeight hold the short and long side; they are swapped back for landscape
        // input, so 3840x2160 yields (1920, 1080) and 1000x3000 yields (852, 2560).
        return smallSide == width
                ? new Pair<>(newWidth, newHeight) : new Pair<>(newHeight, newWidth);
    }

    /**
     * Builds the output name from a SHA-256 digest of the source's leading bytes; returns an empty
     * string when the file cannot be opened or hashed.
     */
    private static String getFileHashName(String path) {
        String fileName = "";
        byte[] sha256 = null;
        DigestInputStream digestInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            fileInputStream = new FileInputStream(path);
            digestInputStream = new DigestInputStream(fileInputStream, digest);

            byte[] buffer = new byte[1024 * 1024];
            // A single read passes at most 1 MiB through the digest, so only that leading part of
            // the file affects the name; a negative result means nothing was read.
            if (digestInputStream.read(buffer) < 0) {
                SmartLog.e(TAG, "digestInputStream read error");
            }
            MessageDigest messageDigest = digestInputStream.getMessageDigest();
            sha256 = messageDigest.digest();
        } catch (NoSuchAlgorithmException | IOException | NullPointerException e) {
            // Any of these failures leaves sha256 null, so the method returns an empty name.
            SmartLog.e(TAG, "getFileHashCode " + e);
        } finally {
            // Each close has its own try, so a failure in one does not skip the other.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "getFileHashCode " + e);
            } finally {
                try {
                    if (digestInputStream != null) {
                        digestInputStream.close();
                    }
                } catch (IOException e) {
                    SmartLog.e(TAG, "getFileHashCode " + e);
                }
            }
        }

        if (null != sha256) {
            String fileHash = ColorUtils2.toHexString(sha256);
            // The hex digest plus a fixed suffix gives the name used for both the .temp file and
            // the finished file.
            fileName = fileHash + "_1080x2560.mp4";
        }

        return fileName;
    }

    /**
     * Get the output dir.
     *
     * @return String output dir.
     */
    public static String getOutputDir() {
        String appendStr = TagUtils.appendWithTag(new StringBuilder(), "downsampling/");
        Context context = HVEApplication.getInstance().getAppContext();
        // Without an app context, only the tag path is returned.
        if (context == null) {
            SmartLog.i(TAG, "got null context");
            return appendStr;
        }

        try {
            // The canonical files directory path is put in front of the tag path; an IOException
            // falls back to the tag path alone.
            return context.getFilesDir().getCanonicalPath() + File.separator
                    + appendStr;
        } catch (IOException e) {
            SmartLog.e(TAG, "getOutputDir " + e);
            return appendStr;
        }
    }
}
