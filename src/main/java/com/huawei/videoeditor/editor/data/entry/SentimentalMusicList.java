package com.huawei.videoeditor.editor.data.entry;

import java.util.ArrayList;

/**
 * Presets for the sentimental style, style number 2. Where a track has several artists, the artist
 * field joins them with semicolons.
 */
final class SentimentalMusicList extends ArrayList<PresetMusic> {
    SentimentalMusicList() {
        add(new PresetMusic("music/sentimental/sentifreefalling.aac", 2,"Freefalling", "Stuart Andrew Roslyn", "file:///android_asset/music/sentimental/sentifreefalling.jpg"));
        add(new PresetMusic("music/sentimental/sentiplant.aac", 2,"Plant A Seed", "Sebastian  Katz;Donn  Wilkerson", "file:///android_asset/music/sentimental/sentiplant.jpg"));
        add(new PresetMusic("music/sentimental/sentiprecious.aac", 2,"Precious Lives", "Christopher Mark Salt;John  Rowcroft", "file:///android_asset/music/sentimental/sentiprecious.jpg"));
    }
}
