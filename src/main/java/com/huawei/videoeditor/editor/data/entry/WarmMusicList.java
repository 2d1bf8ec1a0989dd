/*
 * Fixed list of three bundled warm tracks tagged style number 1, held by MusicStyleInfo.WARM;
 * StyleMusicSource shows them last entry first, so the final entry appears at the top.
 */
package com.huawei.videoeditor.editor.data.entry;

import java.util.ArrayList;

final class WarmMusicList extends ArrayList<PresetMusic> {
    WarmMusicList() {
        add(new PresetMusic("music/warm/warmtake.aac", 1,"Take Your Time", "Andrew McCrorie-Shand;Craig Gannon", "file:///android_asset/music/warm/warmtake.jpg"));
        add(new PresetMusic("music/warm/warmfriends.aac", 1,"Friends", "Wayne Coster", "file:///android_asset/music/warm/warmfriends.jpg"));
        add(new PresetMusic("music/warm/warmhappy.aac", 1,"A Happy Ending", "Mark Davis Haffner", "file:///android_asset/music/warm/warmhappy.jpg"));
    }
}
