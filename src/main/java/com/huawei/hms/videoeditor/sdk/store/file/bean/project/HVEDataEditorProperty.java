/*
 * Stores editor-wide settings: a rational value, an adjustment count, a global mute flag and a
 * nullable single-video-editor flag.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;

@KeepOriginal
public class HVEDataEditorProperty {
    private HVERational rational;

    private int adjustCount = 0;

    private boolean globalMuteState;

    /**
     * A boxed Boolean left null until setOneVideoEditor runs, so callers can tell "never set" from
     * false; unboxing a null result of the getter throws NullPointerException.
     */
    private Boolean oneVideoEditorState = null;

    public void setRational(HVERational rational) {
        // Keeps a new HVERational built from num and dem, so the caller's instance is not the one
        // held.
        if (rational != null) {
            this.rational = new HVERational(rational.num, rational.dem);
        } else {
            this.rational = null;
        }
    }

    public int getAdjustCount() {
        return adjustCount;
    }

    public boolean getGlobalMuteState() {
        return globalMuteState;
    }

    public Boolean getOneVideoEditorState() {
        return oneVideoEditorState;
    }

    public HVERational getRational() {
        return rational;
    }

    public void setAdjustCount(int adjustCount) {
        this.adjustCount = adjustCount;
    }

    public void setGlobalMuteState(boolean globalMuteState) {
        this.globalMuteState = globalMuteState;
    }

    public void setOneVideoEditor(boolean oneVideoEditor) {
        this.oneVideoEditorState = oneVideoEditor;
    }
}
