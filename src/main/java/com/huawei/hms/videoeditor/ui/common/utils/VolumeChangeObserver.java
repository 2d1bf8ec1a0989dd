/*
 * Keeps the music stream's volume up to date for the editor. One shared instance reads the volume
 * when it is created. While its receiver is registered, it rereads the volume on each
 * volume-changed broadcast for the music stream. Repeated calls of registerVolumeReceiver or
 * unregisterVolumeReceiver are ignored, so the two only need to be paired.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Follows the media volume while the editor is open: registers for the system's volume-changed
 * broadcast and keeps the current music stream volume.
 */
public class VolumeChangeObserver {
    private static final String TAG = "VolumeChangeObserver";

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * This is volatile so that the double-checked creation in getInstace hands a fully built
     * instance to other threads.
     */
    private static volatile VolumeChangeObserver sInstance;

    private final Context mContext;

    private final AudioManager mAudioManager;

    private VolumeBroadcastReceiver mVolumeBroadcastReceiver;

    private int mCurrentMusicVolume;

    private VolumeChangeObserver(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mCurrentMusicVolume = readMusicVolume();
    }

    public static VolumeChangeObserver getInstace(Context context) {
        if (sInstance == null) {
            synchronized (VolumeChangeObserver.class) {
                if (sInstance == null) {
                    // The application context is kept, so the singleton holds no activity, however
                    // long it lives.
                    sInstance = new VolumeChangeObserver(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public int getCurrentMusicVolume() {
        return mCurrentMusicVolume;
    }

    private int readMusicVolume() {
        // -1 stands for no audio service. Otherwise this is the music stream's current volume
        // index.
        return mAudioManager == null ? -1 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void registerVolumeReceiver() {
        if (mVolumeBroadcastReceiver != null) {
            return;
        }
        mVolumeBroadcastReceiver = new VolumeBroadcastReceiver();
        mContext.registerReceiver(mVolumeBroadcastReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregisterVolumeReceiver() {
        if (mVolumeBroadcastReceiver == null) {
            return;
        }
        try {
            mContext.unregisterReceiver(mVolumeBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, "unregisterVolumeReceiver: " + e.getMessage());
        }
        mVolumeBroadcastReceiver = null;
    }

    private class VolumeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // A missing stream extra reads as -1 and is ignored, the same as changes to the ring,
            // alarm or other streams.
            if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
                return;
            }
            mCurrentMusicVolume = readMusicVolume();
            SmartLog.d(TAG, "music volume changed: " + mCurrentMusicVolume);
        }
    }
}
