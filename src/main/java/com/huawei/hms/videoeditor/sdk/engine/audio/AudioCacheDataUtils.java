/*
 * Keeps decoded wave data (volume-object lists) in memory keyed by audio file path, and can save a
 * list to disk in a file named by the source file's SHA-256 checksum. A single shared instance is
 * reached through getInstance, which goes through the holder class. setAudioDataList caches the
 * list and, when asked, writes it once through writeWaveToSdcard. getAudioDataList hands out a
 * copy, and release empties only the memory cache.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audio cache data util.
 */
public class AudioCacheDataUtils {
    private static final String TAG = "AudioCacheDataUtils";
    /**
     * Keys are the source paths exactly as passed in, and the values are the lists the callers
     * supplied.
     */
    private LinkedHashMap<String, List<HVEAudioVolumeObject>> audioDataCache = new LinkedHashMap<>();

    public static final class InstanceHolder {
        private static final AudioCacheDataUtils INSTANCE = new AudioCacheDataUtils();

        public static AudioCacheDataUtils getInstance() {
            return INSTANCE;
        }
    }

    private AudioCacheDataUtils() {
    }

    @KeepOriginal
    public static AudioCacheDataUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    @KeepOriginal
    public static String getCachePath(String path) {
        String checkSum = Sha256Utils.getBytesSha256(new File(path), true);
        String storePath = "";
        try {
            storePath = HVEApplication.getInstance().getAppContext().getFilesDir().getCanonicalPath()
                + "/wave/" + FileUtil.getFileName(path) + File.separator;
            File file = new File(storePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The checksum is appended only after mkdirs, so only the parent directory is created
            // and no directory is made at the file's own path.
            storePath += checkSum;
        } catch (IOException e) {
            IoExceptionLogger.logIoException(e, StringBuilders.create("getCathcePath exception "), TAG);
        }
        return storePath;
    }

    @KeepOriginal
    public List<HVEAudioVolumeObject> getAudioDataList(String path) {
        // A null or empty path gets a new empty list, the same as a path with no cached data.
        if (TextUtils.isEmpty(path)) {
            return new ArrayList<>();
        }
        List<HVEAudioVolumeObject> list = audioDataCache.get(path);
        if (list == null) {
            return new ArrayList<>();
        }
        // Returns a new list holding the same objects, so adding or removing items does not change
        // the cached list.
        return new CopyOnWriteArrayList<>(list);
    }

    @KeepOriginal
    public void setAudioDataList(String path, List<HVEAudioVolumeObject> list, boolean flag) {
        // The list is cached even when flag is false, and it replaces any earlier list for the
        // same path.
        audioDataCache.put(path, list);
        if (flag) {
            String waveCachePath = getCachePath(path);
            // The write is skipped when no cache path could be built or a file for this checksum
            // already exists.
            if (!TextUtils.isEmpty(waveCachePath) && !CommonUtils.fileExists(waveCachePath)) {
                writeWaveToSdcard(path, list);
            }
        }
    }

    /**
     * Write voiceData to the storage device.
     */
    @KeepOriginal
    public void writeWaveToSdcard(String path, Object object) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            String waveStorePath = getCachePath(path);
            fos = new FileOutputStream(waveStorePath);
            oos = new ObjectOutputStream(fos);
            // The object must be Serializable. Otherwise the exception is caught and logged, and
            // nothing useful is written.
            oos.writeObject(object);
        } catch (Exception e) {
            SmartLog.e(TAG, "writeWaveToSdcard exception " + e.getMessage());
        } finally {
            // The object stream is closed first so that its buffered data reaches the file.
            if (oos != null){
                try {
                    oos.close();
                } catch (IOException e) {
                    IoExceptionLogger.logIoException(e, StringBuilders.create("writeWaveToSdcard exception "), TAG);
                }
            }
            // This also closes the file when building the ObjectOutputStream failed and oos is
            // still null.
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    IoExceptionLogger.logIoException(e, StringBuilders.create("writeWaveToSdcard exception "), TAG);
                }
            }
        }
    }

    @KeepOriginal
    public void release() {
        // Cache files already written to disk are left in place.
        audioDataCache.clear();
    }
}
