/*
 * A plain holder for one detected face, set at creation from the fragment's current mode and
 * changed by later taps. It does not override equals, so lists find it by reference. The fragment
 * sets only the path that fits the chosen type and does not clear the other one.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy;

import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;

/**
 * One detected face and how it is to be hidden: type "0" a sticker file, "1" a sticker folder, "2" a
 * mosaic.
 */
public class FaceBlockingInfo {
    private FacePrivacyEngine.AIFaceTemplates faceTemplates;

    /**
     * Replaced on each hide, so it reflects the mode at the last tap, not at creation.
     */
    private String type;

    private String localSticker;

    private String localStickerFolder;

    public FaceBlockingInfo(FacePrivacyEngine.AIFaceTemplates faceTemplates, String type) {
        this.faceTemplates = faceTemplates;
        this.type = type;
    }

    public FacePrivacyEngine.AIFaceTemplates getFaceTemplates() {
        return faceTemplates;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocalSticker() {
        return localSticker;
    }

    public void setLocalSticker(String localSticker) {
        this.localSticker = localSticker;
    }

    public String getLocalStickerFolder() {
        return localStickerFolder;
    }

    public void setLocalStickerFolder(String localStickerFolder) {
        this.localStickerFolder = localStickerFolder;
    }
}
