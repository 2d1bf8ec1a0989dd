/*
 * Preset track from bundled assets; the numeric id becomes the inherited style field.
 */
package com.huawei.videoeditor.editor.data.entry;

public class PresetMusic extends Music {

    public PresetMusic(String data, int id, String name, String artist, String albumThumb) {
        super(TYPE_PRESET, data, albumThumb, name, artist);
        style = id;
    }
}
