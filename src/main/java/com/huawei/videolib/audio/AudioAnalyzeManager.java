/*
 * Runs rhythm analysis of audio files through a MusicBgmEngine and stores the results through a
 * RhythmResolver. analyze starts processing and returns without waiting for a result. getRhythm
 * first asks the resolver; on a miss it starts the engine and blocks the calling thread on sLock
 * until a listener callback calls releaseWait. The listener's onResult parses the engine's JSON
 * into an AudioRhythm and inserts it, so the second query in getRhythm can find it. sWaitting and
 * sLock are static, so one waiter is tracked across every instance of this class.
 */
package com.huawei.videolib.audio;

import android.app.Application;

import com.huawei.videolib.app.App;
import com.huawei.videolib.audio.model.AudioRhythm;
import com.huawei.videolib.audio.model.MusicBgmEngine;
import com.huawei.videolib.audio.model.MusicBgmEngineListener;
import com.huawei.videolib.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音频分析
 */
public final class AudioAnalyzeManager {
    static final Logger LOG = Logger.get("AudioAnalyzeManager");

    /**
     * Keys of the engine's result JSON; each maps to a JSON array, and the first entry of the path
     * array names the analyzed file.
     */
    private static final String HYPER_BEAT = "hyperbeatList";
    private static final String BEAT = "beatPointList";
    private static final String CHANGE_POINT = "changePointList";
    private static final String HUMP_LIST = "humpList";
    private static final String FILE_PATH = "path";
    private final MusicBgmEngine mMusicBgmEngine = new MusicBgmEngine();
    RhythmResolver mRhythmResolver;
    Application mApplication;

    private App mApp;

    /**
     * True only while a getRhythm call is blocked waiting for an engine callback; set and cleared
     * under sLock.
     */
    private static boolean sWaitting;
    private static final Object sLock = new Object();

    public AudioAnalyzeManager(Application app) {
        mApplication = app;
        mApp = (App) mApplication;

        LOG.d("start engine E");
        mMusicBgmEngine.startEngine("params");
        // All engine callbacks now reach mMusicBgmEngineListener, and that listener is the only
        // caller of releaseWait.
        mMusicBgmEngine.setBgmEngineListener(mMusicBgmEngineListener);
        LOG.d("start engine X");
    }

    /**
     * File last handed to the engine; onResult clears it once that file's result arrives.
     */
    String mCurrentFile;

    /**
     * Stops the engine only when a different file is still recorded as in progress. Example:
     * process("a"), then callEngine("b") before a's result stops the engine and processes "b";
     * after a's result has cleared mCurrentFile, no stop happens.
     */
    private void callEngine(String file) {
        if (mCurrentFile != null && !mCurrentFile.equals(file)) {
            LOG.w("stop engine " + mCurrentFile);
            mMusicBgmEngine.stopEngine();
        }
        mCurrentFile = file;
        mMusicBgmEngine.process(file);
    }


    public final void analyze(String file) {
        LOG.d("analyze E " + file);
        // Waits out any blocked getRhythm so this call does not stop that file's processing;
        // sWaitting is not set here, so analyze returns without waiting for its own result.
        waiting();

        callEngine(file);

        LOG.d("analyze X");
    }

    /**
     * Returns null when analysis fails; with no resolver set it always runs the engine and still
     * returns null.
     */
    public final AudioRhythm getRhythm(String file) {
        LOG.d("getRhythm E");

        AudioRhythm rhythm = null;
        if (mRhythmResolver != null) {
            rhythm = mRhythmResolver.query(mApplication, file);
        }

        if (rhythm == null) {
            synchronized (sLock) {
                LOG.d("analyze and wait result");
                // Lets an earlier getRhythm finish first; wait() releases sLock meanwhile.
                waiting();
                // Set before callEngine so that a callback delivered during process, even on this
                // thread because the monitor is reentrant, clears the flag and the following wait
                // ends at once.
                sWaitting = true;
                callEngine(file);
                // Ends on onCancel, onError, a result with no readable path, or the result for
                // this file; interrupts are logged and waiting continues.
                waiting();
            }

            // Finds the entry that onResult inserted, unless parsing failed or the other JSON
            // arrays were missing.
            if (mRhythmResolver != null) {
                rhythm = mRhythmResolver.query(mApplication, file);
            }
        }

        if (rhythm == null) {
            LOG.w("analyze rhythm failed.");
        }

        LOG.d("getRhythm X");
        return rhythm;
    }

    /**
     * Does nothing when no getRhythm is waiting, so callbacks from analyze-only runs wake no one.
     */
    static void releaseWait() {
        synchronized (sLock) {
            if (sWaitting) {
                LOG.d("release wait for get rhythm");
                sWaitting = false;
                sLock.notifyAll();
            }
        }
    }
    private static void waiting() {
        synchronized (sLock) {
            final boolean waiting = sWaitting;
            // Loops on the flag so that spurious or interrupted wakeups wait again; the local
            // snapshot only decides whether to log.
            while (sWaitting) {
                try {
                    LOG.d("start waiting");
                    sLock.wait();
                } catch (InterruptedException e) {
                    LOG.w("thread is interrupted.");
                }
            }
            if (waiting) {
                LOG.d("finished waiting");
            }
        }
    }

    public final void setRhythmResolver(RhythmResolver resolver) {
        mRhythmResolver = resolver;
    }

    private MusicBgmEngineListener mMusicBgmEngineListener = new MusicBgmEngineListener() {
        @Override
        public void onCancel(boolean result, int error_code) {
            LOG.d("on cancel " + error_code);
            releaseWait();
        }

        @Override
        public void onError(int error_code) {
            LOG.e("something is wrong and error code is " + error_code);
            releaseWait();
        }

        @Override
        public void onInit(boolean result, int error_code) {
            LOG.d("error code is " + error_code);
        }

        @Override
        public void onProcessBar(String jsonString) {
            LOG.d("on progress " + jsonString);
        }

        // A missing path key throws and leaves file null, which releases the waiter. A path
        // followed by a missing array releases it too, but inserts nothing.
        @Override
        public void onResult(String jsonString) {
            String file = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONArray jsonArray = jsonObject.getJSONArray(FILE_PATH);
                if (jsonArray.length() <= 0) {
                    LOG.e("can't find file path");
                    return;
                }
                file = jsonArray.getString(0);

                LOG.d("onResult file " + file);

                String hyperBeats = jsonObject.getJSONArray(HYPER_BEAT).toString();
                String beats = jsonObject.getJSONArray(BEAT).toString();
                String changPoints = jsonObject.getJSONArray(CHANGE_POINT).toString();
                String humps = jsonObject.getJSONArray(HUMP_LIST).toString();

                AudioRhythm rhythm = new AudioRhythm(file,
                        hyperBeats,
                        beats,
                        changPoints,
                        humps);

                // A file already stored is not inserted again; without a resolver the parsed
                // result is discarded.
                if (mRhythmResolver != null) {
                    if (mRhythmResolver.query(mApplication, file) != null) {
                        LOG.w("analyzed more than once ");
                    } else {
                        mRhythmResolver.insert(mApplication, rhythm);
                    }
                }

                LOG.d("path : " + file);
                LOG.d("hyperBeats : " + hyperBeats);
                LOG.d("beats : " + beats);
                LOG.d("changPoints : " + changPoints);
                LOG.d("humps : " + humps);
            } catch (Exception te) {
                LOG.e("parse result error");
            } finally {
                // Runs even after a parse error. A result without a readable path releases the
                // waiter, and a result for another file leaves the waiter blocked.
                if (file == null) {
                    releaseWait();
                } else if (file.equals(mCurrentFile)) {
                    // Clearing it keeps the next callEngine from stopping the engine.
                    mCurrentFile = null;
                    releaseWait();
                }
            }
        }
    };
}
