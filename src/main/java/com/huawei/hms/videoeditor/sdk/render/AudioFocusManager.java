/*
 * Wraps Android audio focus for the editor. init stores the editor, gets the system audio service
 * and builds one focus request, which requestFocus and abandonFocus then pass to that service.
 * init must run before either call, because both use the manager and the request that it sets. On
 * a focus change, the inner listener pauses the editor's timeline.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;

public final class AudioFocusManager {
    private AudioFocusRequest focusRequest;
    private AudioManager audioManager;
    private HuaweiVideoEditor editor;
    private final FocusChangeListener focusListener = new FocusChangeListener(this);

    final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        private final AudioFocusManager parent;
        FocusChangeListener(AudioFocusManager parent) {
            this.parent = parent;
        }
         public final void onAudioFocusChange(int focusChange) {
            // The values -3, -2 and -1 are the platform's loss codes (transient with ducking,
            // transient, and permanent), and 1 is gain. Each of these pauses the timeline, gain
            // included, and any other value throws.
            if (focusChange == -3 || focusChange == -2 || focusChange == -1 || focusChange == 1) {
                parent.editor.pauseTimeLine();
                SmartLog.w("AudioFocusManager", "focusChange value is : " + focusChange);
                return;
            }
            throw new IllegalStateException(StringFormatter.concat("Unexpected value: ", focusChange));
        }
    }



    public final void init(Context context, HuaweiVideoEditor huaweiVideoEditor) {
        this.editor = huaweiVideoEditor;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        // The request asks for lasting full gain and accepts a delayed grant, so the listener can
        // receive gain after the request has already returned.
        this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this.focusListener).build();
    }

    /**
     * Requests audio focus with the request built in {@link #init(Context, HuaweiVideoEditor)}.
     *
     * @return {@code true} if the focus is granted; {@code false} otherwise.
     */
    public final boolean requestFocus() {
        // Only the granted result 1 counts as success, so a delayed grant, which the request
        // allows, also yields false.
        return 1 == this.audioManager.requestAudioFocus(this.focusRequest);
    }


    /**
     * Abandons the audio focus obtained by {@link #requestFocus()}.
     *
     * @return {@code true} if the request succeeded; {@code false} otherwise.
     */
    public final boolean abandonFocus() {
        return 1 == this.audioManager.abandonAudioFocusRequest(this.focusRequest);
    }
}
