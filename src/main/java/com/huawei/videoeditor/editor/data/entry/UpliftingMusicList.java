/*
 * Fixed list of two bundled uplifting tracks tagged style number 3, held once by
 * MusicStyleInfo.UPLIFTING.
 */
package com.huawei.videoeditor.editor.data.entry;

import java.util.ArrayList;

final class UpliftingMusicList extends ArrayList<PresetMusic> {
    UpliftingMusicList() {
        add(new PresetMusic("music/uplifting/upliftingdandelion.aac", 3,"Dandelion", "Oliver  Spencer;Matthew Todd Naylor", "file:///android_asset/music/uplifting/upliftingdandelion.jpg"));
        // The escaped apostrophe in the title is an ordinary quote character in the Java string.
        add(new PresetMusic("music/uplifting/upliftingpicking.aac", 3,"Pickin\' Partners", "Christian  Rae;Peter Martin Willsher", "file:///android_asset/music/uplifting/upliftingpicking.jpg"));
    }
}
