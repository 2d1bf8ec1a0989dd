/*
 * Pairs an audio editor dubbing speaker with a selection flag so the style list can show which
 * speaker is chosen. The flag is read and written through isChecked and setChecked.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.tts;

import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;

public class TextToSpeechStyleBean {
    private HAEAiDubbingSpeaker speaker;
    private  boolean isSelect;

    public TextToSpeechStyleBean(HAEAiDubbingSpeaker speaker, boolean isSelect){
        this.speaker = speaker;
        this.isSelect = isSelect;
    }

    public HAEAiDubbingSpeaker getSpeaker() {
        return speaker;
    }

    public boolean isChecked() {
        return isSelect;
    }

    public void setChecked(boolean checked) {
        this.isSelect = checked;
    }

    public void setSpeaker(HAEAiDubbingSpeaker speaker) {
        this.speaker = speaker;
    }
}
