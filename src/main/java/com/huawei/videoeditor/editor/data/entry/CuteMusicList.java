/*
 * Fixed list of three bundled cute-style tracks, each with an asset path, style number 5, title,
 * artist and thumbnail URI; MusicStyleInfo.CUTE holds the single instance.
 */
package com.huawei.videoeditor.editor.data.entry;

import java.util.ArrayList;

final class CuteMusicList extends ArrayList<PresetMusic> {
    CuteMusicList() {
        add(new PresetMusic("music/cute/cutehonky.aac", 5,"Honky Tonk Boogie", "Sam  Fonteyn", "file:///android_asset/music/cute/cutehonky.jpg"));
        add(new PresetMusic("music/cute/cutesecret.aac", 5,"Secret Comedy", "José Miguel Díez Perales;Pablo Enrique Martinez García", "file:///android_asset/music/cute/cutesecret.jpg"));
        add(new PresetMusic("music/cute/cutereal.aac", 5,"Real Estate and Propierties", "Mikki Aglaganov", "file:///android_asset/music/cute/cutereal.jpg"));
    }
}
