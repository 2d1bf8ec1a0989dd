/*
 * Fixed list of two bundled imposing-style tracks tagged with style number 6, held by
 * MusicStyleInfo.IMPOSING.
 */
package com.huawei.videoeditor.editor.data.entry;

import java.util.ArrayList;

final class ImposingMusicList extends ArrayList<PresetMusic> {
    ImposingMusicList() {
        // Several artists share one string, separated by semicolons.
        add(new PresetMusic("music/imposing/imposinglast.aac", 6,"Last Battle", "Lorne David Roderick Balfe;Mel  Wesson", "file:///android_asset/music/imposing/imposinglast.jpg"));
        add(new PresetMusic("music/imposing/imposingproud.aac", 6,"Proud Destiny", "Todd  Haberman", "file:///android_asset/music/imposing/imposingproud.jpg"));
    }
}
