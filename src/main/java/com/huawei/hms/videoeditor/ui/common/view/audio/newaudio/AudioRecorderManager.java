/*
 * Records the microphone on a fresh thread. startAudio starts it, and record checks the format,
 * folder and recorder. It then copies each buffer to the PCM file and to the callback until
 * stopAudio clears the flag, and onFinish reports the elapsed ms and the path. Any failure goes to
 * onError instead. The static delete methods clear the recording folders by name prefix and spare
 * paths that are still in use.
 */
package com.huawei.hms.videoeditor.ui.common.view.audio.newaudio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Records the microphone as 16-bit stereo PCM into a file on its own thread, telling the callback
 * the loudness of each buffer and, when stopped, the length and the file. Also clears the
 * recordings (PCM takes, and the WAV files named after a project) that are no longer used.
 */
public class AudioRecorderManager {
    private static final String TAG = "AudioRecorderManager";

    public static final int SIMPLE_RATE = 44100;

    public static final int simpleRate = SIMPLE_RATE;

    /**
     * This is built when the class is first loaded, from the library application's files folder;
     * the PCM folder sits inside it.
     */
    public static final String WAV_FILE_ROOT = HVEEditorLibraryApplication.getContext().getFilesDir()
        + File.separator + "record" + File.separator;

    public static final String PCM_FILE_ROOT = WAV_FILE_ROOT + "pcm" + File.separator;

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;

    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private final IAudioRecordCallback mCallback;

    private String mFileName;

    private volatile boolean isRecording = false;

    /**
     * This is volatile so the recording thread sees which thread is current. A thread that is no
     * longer current leaves its loop.
     */
    private volatile Thread mRecordThread;

    public AudioRecorderManager(IAudioRecordCallback callback) {
        mCallback = callback;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void startAudio() {
        if (isRecording) {
            return;
        }
        isRecording = true;
        Thread thread = new Thread(this::record, "AudioRecorder");
        mRecordThread = thread;
        thread.start();
    }

    public void stopAudio() {
        // This only clears the flag. The thread finishes its current read, closes the file and
        // then reports onFinish, so the result arrives later.
        isRecording = false;
    }

    private void record() {
        // All callbacks, starting with this one, run on the recording thread.
        mCallback.onRecordBefore();
        int bufferSize = AudioRecord.getMinBufferSize(SIMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        // getMinBufferSize returns a negative error code when the rate, channels or encoding are
        // not supported.
        if (bufferSize <= 0) {
            isRecording = false;
            mCallback.onError("the recorder does not support this format");
            return;
        }
        File pcmFile = new File(PCM_FILE_ROOT, mFileName == null ? "record.pcm" : mFileName);
        File parent = pcmFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            isRecording = false;
            mCallback.onError("can not create the record folder");
            return;
        }
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SIMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT,
                bufferSize);
        } catch (IllegalArgumentException | SecurityException e) {
            isRecording = false;
            mCallback.onError("create recorder failed: " + e.getMessage());
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            isRecording = false;
            mCallback.onError("the recorder is not initialized");
            return;
        }
        long startTime = System.currentTimeMillis();
        byte[] buffer = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(pcmFile)) {
            audioRecord.startRecording();
            // The loop also ends when stopAudio and a new startAudio ran before it noticed. The
            // new thread replaces mRecordThread, so only one thread keeps recording.
            while (isRecording && mRecordThread == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, bufferSize);
                if (read <= 0) {
                    continue;
                }
                out.write(buffer, 0, read);
                // A copy is handed out because buffer is reused by the next read.
                byte[] data = new byte[read];
                System.arraycopy(buffer, 0, data, 0, read);
                mCallback.onRecording(getDecibels(data), data);
            }
        } catch (IOException | IllegalStateException e) {
            isRecording = false;
            SmartLog.e(TAG, "record failed: " + e.getMessage());
            mCallback.onError("record failed: " + e.getMessage());
            // The finally block still stops and releases the recorder before this return, and
            // onFinish is not sent.
            return;
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                SmartLog.w(TAG, "stop failed: " + e.getMessage());
            }
            audioRecord.release();
        }
        // The length is wall-clock ms, measured from before startRecording to the end of the loop,
        // not a count of samples.
        mCallback.onFinish((int) (System.currentTimeMillis() - startTime), pcmFile.getPath());
    }

    private static int getDecibels(byte[] data) {
        int samples = data.length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i + 1 < data.length; i += 2) {
            short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples);
        // An RMS of 100 gives 40. Anything below 1 gives 0, which avoids the log of zero.
        return rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    /**
     * Deletes the PCM takes, keeping any the timeline still names.
     */
    public static void deleteAudioPCMFile(List<String> audioPaths) {
        deleteUnused(new File(PCM_FILE_ROOT), null, audioPaths);
    }

    /**
     * Deletes the project's WAV recordings that the timeline no longer names.
     */
    public static void deleteAudioWAVFile(List<String> audioPaths, String projectId) {
        // The dot keeps longer ids apart: prefix "p1." matches p1.wav but not p12.wav.
        deleteUnused(new File(WAV_FILE_ROOT), projectId + ".", audioPaths);
    }

    /**
     * Deletes all of the project's WAV recordings.
     */
    public static void deleteAllAudioFile(String projectId) {
        deleteUnused(new File(WAV_FILE_ROOT), projectId + ".", null);
    }

    private static void deleteUnused(File dir, String prefix, List<String> usedPaths) {
        // This is null when the folder does not exist yet, so there is nothing to delete.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Folders are skipped, which leaves the pcm subfolder inside the WAV root untouched.
            if (!file.isFile() || (prefix != null && !file.getName().startsWith(prefix))) {
                continue;
            }
            // Paths are matched by exact string, so callers must pass the folder root plus the
            // file name in the same form.
            if (usedPaths != null && usedPaths.contains(file.getPath())) {
                continue;
            }
            if (!file.delete()) {
                SmartLog.w(TAG, "delete failed: " + file.getName());
            }
        }
    }
}
