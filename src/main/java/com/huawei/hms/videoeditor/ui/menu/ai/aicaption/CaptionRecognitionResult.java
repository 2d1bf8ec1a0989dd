/*
 * Mutable holder pairing one recognized caption word asset with a highlight flag. The adapter
 * below clears the flag on every result and sets it on the clicked one, so at most one row shows
 * as highlighted.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aicaption;

import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;

public class CaptionRecognitionResult {
    private HVEWordAsset wordAsset;
    private boolean isHighlight;

    public CaptionRecognitionResult(HVEWordAsset wordAsset, boolean isHighlight) {
        this.wordAsset = wordAsset;
        this.isHighlight = isHighlight;
    }

    public HVEWordAsset getWordAsset() {
        return wordAsset;
    }

    public boolean isHighlight() {
        return isHighlight;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    public void setWordAsset(HVEWordAsset wordAsset) {
        this.wordAsset = wordAsset;
    }
}
