/*
 * Mutable value object for one entry in the voice list: its integer type code, a string resource
 * id for its name, drawable ids for the enabled and disabled icon, and a selection flag.
 * ChangeVoiceViewModel creates these entries and sets their selection, and VoiceTypeAdapter reads
 * them to draw each row and rewrites the flag on click.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice;

public class VoiceType {
    private int voiceType;

    private int voiceTypeNameId;

    private int enDrawableId;

    private int disDrawableId;

    private boolean isSelected;

    public VoiceType() {
    }

    public VoiceType(int voiceType, int voiceTypeNameId, int enDrawableId, int disDrawableId,
        boolean isSelected) {
        this.voiceType = voiceType;
        this.voiceTypeNameId = voiceTypeNameId;
        this.enDrawableId = enDrawableId;
        this.disDrawableId = disDrawableId;
        this.isSelected = isSelected;
    }

    public int getDisDrawableId() {
        return disDrawableId;
    }

    public int getEnDrawableId() {
        return enDrawableId;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public int getVoiceTypeNameId() {
        return voiceTypeNameId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDisDrawableId(int disDrawableId) {
        this.disDrawableId = disDrawableId;
    }

    public void setEnDrawableId(int enDrawableId) {
        this.enDrawableId = enDrawableId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public void setVoiceTypeNameId(int voiceTypeNameId) {
        this.voiceTypeNameId = voiceTypeNameId;
    }
}
