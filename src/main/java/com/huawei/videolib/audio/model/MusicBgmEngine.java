/*
 * Wraps one ResampleBeatect: each public method logs and forwards to the same-named method on it.
 * setBgmEngineListener installs an adapter that relays each of the five ResampleBeatectListener
 * callbacks to the stored MusicBgmEngineListener. The wrapped object's release happens only in
 * finalize, separately from destroyEngine and stopEngine, so it depends on garbage collection of
 * this wrapper.
 */
package com.huawei.videolib.audio.model;

import android.util.Log;

import com.huawei.mmedit.ResampleBeatect;
import com.huawei.mmedit.ResampleBeatectListener;

/**
 * 音乐分析引擎
 */
public class MusicBgmEngine {
    private static final String LOG_TAG = "MusicBgmEngine";

    /**
     * Created with the wrapper and never reassigned, so every method acts on this one instance.
     */
    private final ResampleBeatect mResampleBeatect = new ResampleBeatect();
    /**
     * Null until setBgmEngineListener; while null, each callback is dropped.
     */
    MusicBgmEngineListener mMusicBgmEngineListener = null;

    public MusicBgmEngine() {
        Log.d(LOG_TAG, "MusicBgmEngine");
    }

    public void destroyEngine() {
        Log.d(LOG_TAG, "destroyEngine");
        if (null != mResampleBeatect) {
            mResampleBeatect.destroyEngine();
        }
    }

    /**
     * Runs when the garbage collector finalizes this wrapper; destroyEngine does not call release.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (null != mResampleBeatect) {
                mResampleBeatect.release();
            }
        } finally {
            // In finally so the superclass finalize runs even if release throws.
            super.finalize();
        }
    }

    public void process(String path) {
        Log.d(LOG_TAG, "process");
        if (null != mResampleBeatect) {
            mResampleBeatect.process(path);
        }
    }

    public void setBgmEngineListener(MusicBgmEngineListener listener) {
        mMusicBgmEngineListener = listener;
        if (null != mResampleBeatect) {
            // Each call installs a new adapter on the wrapped object; the adapter reads the field
            // when each callback fires, so a later null listener drops callbacks instead of
            // failing.
            mResampleBeatect.setListener(new ResampleBeatectListener() {
                @Override
                public void onCancel(boolean result, int error_code) {
                    if (null != mMusicBgmEngineListener) {
                        mMusicBgmEngineListener.onCancel(result, error_code);
                    }
                }

                @Override
                public void onError(int error_code) {
                    if (null != mMusicBgmEngineListener) {
                        mMusicBgmEngineListener.onError(error_code);
                    }
                }

                @Override
                public void onInit(boolean result, int error_code) {
                    if (null != mMusicBgmEngineListener) {
                        mMusicBgmEngineListener.onInit(result, error_code);
                    }
                }

                @Override
                public void onProcessBar(String jsonString) {
                    if (null != mMusicBgmEngineListener) {
                        mMusicBgmEngineListener.onProcessBar(jsonString);
                    }
                }

                @Override
                public void onResult(String jsonString) {
                    if (null != mMusicBgmEngineListener) {
                        mMusicBgmEngineListener.onResult(jsonString);
                    }
                }
            });
        }
    }

    public void setParameter(String params) {
        Log.d(LOG_TAG, "setParameter");
        if (null != mResampleBeatect) {
            mResampleBeatect.setParameter(params);
        }
    }

    /**
     * Returns the wrapped object's result; false only if it is null.
     */
    public boolean startEngine(String params) {
        Log.d(LOG_TAG, "startEngine");
        if (null != mResampleBeatect) {
            return mResampleBeatect.startEngine(params);
        }

        return false;
    }

    public void stopEngine() {
        Log.d(LOG_TAG, "stopEngine");
        if (null != mResampleBeatect) {
            mResampleBeatect.stopEngine();
        }
    }
}
