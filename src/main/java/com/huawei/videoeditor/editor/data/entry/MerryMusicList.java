/*
 * Fixed list of three bundled merry-style tracks tagged style number 4; MusicStyleInfo.MERRY holds
 * the instance, and StyleMusicSource lists the entries in reverse order.
 */
package com.huawei.videoeditor.editor.data.entry;

import java.util.ArrayList;

final class MerryMusicList extends ArrayList<PresetMusic> {
    MerryMusicList() {
        add(new PresetMusic("music/merry/merrynorth.aac", 4,"North Country Dance", "Vasco", "file:///android_asset/music/merry/merrynorth.jpg"));
        add(new PresetMusic("music/merry/merryred.aac", 4,"Red Balloon", "Greg  Hatwell;Marc  Lane", "file:///android_asset/music/merry/merryred.jpg"));
        add(new PresetMusic("music/merry/merrytake.aac", 4,"Take A Holiday", "Bradley Roy Parsons;Howard John Pearse", "file:///android_asset/music/merry/merrytake.jpg"));
    }
}
