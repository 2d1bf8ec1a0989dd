/*
 * Stores one-time flags for the editor's guides and several user switches as booleans in the
 * preferences file named by SP_NAME. Each read and write goes through sp().
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;

/**
 * Remembers, in the "guide" preferences, which editor guides were shown and the user's settings of
 * the experience plan, push, the automatic trailer, the base mode and anonymous comments.
 */
public class SPGuideUtils {
    private static final String SP_NAME = "guide";

    private static final SPGuideUtils INSTANCE = new SPGuideUtils();

    public static SPGuideUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the store up by name on every call, so the class holds no preferences object of its
     * own.
     */
    private SharedPreferenceUtil sp() {
        return SharedPreferenceUtil.get(SP_NAME);
    }

    /**
     * Each guide getter gives false until its save method runs. The save methods only write true
     * and nothing here clears them, so a shown guide stays marked until the preferences are
     * cleared.
     */
    public boolean getZoomState() {
        return sp().getBoolean("zoom_guide", false);
    }

    public void saveZoomState() {
        sp().put("zoom_guide", true);
    }

    public boolean getKeyFrameState() {
        return sp().getBoolean("keyFrame_guide", false);
    }

    public void saveKeyFrameState() {
        sp().put("keyFrame_guide", true);
    }

    public boolean getCutToState() {
        return sp().getBoolean("cutTo_guide", false);
    }

    public void saveCutToState() {
        sp().put("cutTo_guide", true);
    }

    public boolean getOrderState() {
        return sp().getBoolean("order_guide", false);
    }

    public void saveOrderState() {
        sp().put("order_guide", true);
    }

    public boolean getStickerLaneState() {
        return sp().getBoolean("stickerLane_guide", false);
    }

    public void saveStickerLaneState() {
        sp().put("stickerLane_guide", true);
    }

    public boolean getDragState() {
        return sp().getBoolean("drag_guide", false);
    }

    public void saveDragState() {
        sp().put("drag_guide", true);
    }

    public boolean getAKeyPieceState() {
        return sp().getBoolean("aKeyPiece_guide", false);
    }

    public void saveAKeyPieceState() {
        sp().put("aKeyPiece_guide", true);
    }

    /**
     * The experience plan and push default to off until saved.
     */
    public boolean getExperienceState() {
        return sp().getBoolean("experience_state", false);
    }

    public void saveExperienceState(boolean state) {
        sp().put("experience_state", state);
    }

    public boolean getPushState() {
        return sp().getBoolean("push_state", false);
    }

    public void savePushState(boolean state) {
        sp().put("push_state", state);
    }

    /**
     * Unlike the other flags, the automatic trailer defaults to on when nothing is stored.
     */
    public boolean getAutoAddTrailerState() {
        return sp().getBoolean("autoAddTrailer_state", true);
    }

    public void saveAutoAddTrailerState(boolean state) {
        sp().put("autoAddTrailer_state", state);
    }

    /**
     * Base mode and anonymous comments default to off, and their setters store the given value, so
     * they can be switched back.
     */
    public boolean isBaseMode() {
        return sp().getBoolean("base_mode", false);
    }

    public void saveBaseMode(boolean isBaseMode) {
        sp().put("base_mode", isBaseMode);
    }

    public boolean getCommentAnonymousSetting() {
        return sp().getBoolean("comment_anonymous", false);
    }

    public void setCommentAnonymousSetting(boolean isAnonymous) {
        sp().put("comment_anonymous", isAnonymous);
    }
}
