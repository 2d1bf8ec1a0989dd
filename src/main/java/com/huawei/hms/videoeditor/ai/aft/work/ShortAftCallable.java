/*
 * Prepares and sends one short recognition request on a background thread. It gets the audio size
 * from a file path or through CommonUtils and rejects files over 8 MiB. It reads duration, sample
 * rate and encoding from FileUtils2.getAudioConfig and rejects clips under 100 ms or over 60 s
 * after rounding up. It then copies the audio into a per-task cache directory, loads it into
 * memory, deletes the directory and posts the bytes through ShortAftClient.
 * ShortAftFailureCallback picks an error code by matching each thrown AftException's message text,
 * so those strings must stay in step across both classes.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftSetting;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.AudioConfig;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

class ShortAftCallable implements Callable {


    private final AftAsyncTask engine;

    private final Uri uri;

    /**
     * Holds the task id from startShortRecognize, which names the cache directory.
     */
    private final String fileName;

    private final AIRemoteAftSetting setting;

    public ShortAftCallable(AftAsyncTask engine, Uri uri, String fileName, AIRemoteAftSetting setting) {
        this.engine = engine;
        this.uri = uri;
        this.fileName = fileName;
        this.setting = setting;
    }

    @Override
    public Object call() throws Exception {
        String filePath = null;
        long uriFileSize = 0;
        // A null scheme or a "file" scheme treats the URI path as a file path. Any other scheme,
        // such as content, leaves filePath null, so the size comes from CommonUtils, where -1
        // means not found.
        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
            SmartLog.d("AsyncTask", "path: " + filePath);
        } else {
            SmartLog.i("AsyncTask", "asyncShortRecognize scheme: " + scheme);
        }
        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new AftException("file not exist", 2);
            } else {
                uriFileSize = file.length();
            }
        } else {
            uriFileSize = CommonUtils.getUriFileSize(AftAsyncTask.getContext(engine), uri.toString());
            if (uriFileSize == -1) {
                throw new AftException("file not exist", 2);
            }
        }
        // The limit is 8,388,608 bytes, and a file of exactly that size still passes.
        if (uriFileSize > 8 * 1024 * 1024) {
            throw new AftException("short file too large", 2);
        }
        String[] config = FileUtils2.getAudioConfig(AftAsyncTask.getContext(engine), uri);
        AudioConfig audioConfig = new AudioConfig();
        long duration = 0;
        try {
            // Any other length, or an unparsable field, is rejected as a failed conversion.
            if (config.length == 4) {
                // config is read as four strings: index 0 is "-1" when probing failed, 1 is the
                // duration, 2 the sample rate and 3 the encoding name.
                if ("-1".equals(config[0])) {
                    throw new AftException("convert failed", 2);
                }
                audioConfig.setEncoding(config[3]);
                audioConfig.setSampleRate(Integer.parseInt(config[2]));
                // Duration is in microseconds; rounded up to whole seconds below
                duration = Long.parseLong(config[1]);
                if (duration < 100000L) {
                    SmartLog.e("AsyncTask", "audio duration less than 100ms:" + duration);
                    throw new AftException("convert failed", 2);
                }
                // For example, 2,500,000 becomes 3, 60,000,000 stays 60 and passes, and 60,000,001
                // becomes 61 and is rejected below.
                if (duration % 1000000L == 0) {
                    duration = duration / 1000000L;
                } else {
                    duration = 1 + (duration / 1000000L);
                }
            } else {
                throw new AftException("convert failed", 2);
            }
        } catch (NumberFormatException e) {
            SmartLog.e("AsyncTask", "asyncShortRecognize Error:" + e.getMessage());
            throw new AftException("convert failed", 2);
        }
        if (duration > 60L) {
            throw new AftException("audio duration too long", 2);
        }
        String cachePathDir = AftAsyncTask.getContext(engine).getFilesDir().getAbsolutePath() + File.separator + fileName;
        // A return of 0 from forceMkdir counts as success. The copy is attempted either way, but
        // the request goes ahead only when both succeeded.
        int createDir = FileUtils2.forceMkdir(cachePathDir);
        String getRealPathTmp = cachePathDir + File.separator + FileUtils2.getFileName(uri.getEncodedPath());
        boolean copyResult = FileUtils2.copyUriToFile(uri.toString(), getRealPathTmp);
        if (createDir == 0 && copyResult) {
            // Only these four options come from the setting; encoding and sample rate come from
            // the probed config.
            audioConfig.setLanguageCode(setting.getLanguageCode());
            audioConfig.setEnablePunctuation(setting.isPunctuationEnabled());
            audioConfig.setEnableWordTimeOffset(setting.isWordTimeOffsetEnabled());
            audioConfig.setEnableSentenceTimeOffset(setting.isSentenceTimeOffsetEnabled());
            FileInputStream in = null;
            byte[] audioContent = null;
            File audioFile = new File(getRealPathTmp);
            try {
                in = new FileInputStream(audioFile);
                // A single read() call fills the buffer. If opening or reading throws,
                // audioContent is left null and the task fails.
                audioContent = new byte[(int) audioFile.length()];
                if (in.read(audioContent) == -1) {
                    audioContent = new byte[0];
                }
            } catch (FileNotFoundException e) {
                SmartLog.e("FileUtils", "e:" + e.getMessage());
            } catch (IOException e) {
                SmartLog.e("FileUtils", "e:" + e.getMessage());
                audioContent = null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    SmartLog.e("FileUtils", "e:" + e.getMessage());
                }
            }
            // The cache directory is removed before sending, whether or not the read worked, so
            // nothing stays on disk for this task.
            FileUtils2.deleteQuietly(new File(cachePathDir));
            if (audioContent == null) {
                throw new AftException("convert failed", 2);
            }
            // The response becomes the task's success value and reaches ShortAftSuccessCallback,
            // while an exception from the client goes to ShortAftFailureCallback.
            return ShortAftClient.shortRecognize(AftAsyncTask.getContext(engine), audioContent, audioConfig, setting.getSessionId(), setting.getUrl());
        } else {
            FileUtils2.deleteQuietly(new File(cachePathDir));
            throw new AftException("convert failed", 2);
        }
    }
}
