/*
 * Six fixed pairs of an audio asset and its rhythm text asset, both given as paths relative to the
 * assets root.
 */
package com.huawei.videolib.bgm;

/**
 * assets目录中本地音乐列表
 */
public enum AssetsBgmInfo {
    MI01("music/music01.aac", "music/rhythm01max.txt"),
    MI02("music/music02.aac", "music/rhythm02max.txt"),
    MI03("music/music03.aac", "music/rhythm03max.txt"),
    MI04("music/music04.aac", "music/rhythm04max.txt"),
    MI05("music/music05.aac", "music/rhythm05max.txt"),
    MI06("music/music06.aac", "music/rhythm06max.txt");

    public final String musicPath;
    public final String rhythmPath;

    AssetsBgmInfo(String musicPath, String rhythmPath) {
        this.musicPath = musicPath;
        this.rhythmPath = rhythmPath;
    }
}
