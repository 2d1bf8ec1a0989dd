/*
 * Lists the background music bundled with the app and links each track's audio asset to its beat
 * file. Each enum constant builds its asset paths from one base path. The static block indexes the
 * audio path to the beat path, and the package-private lookup reads that index.
 */
package com.huawei.videolib.bgm;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统预制的背景音乐信息，包括音乐资产和节拍
 */

public class PresetBgmMusic {
    /**
     * Same path that WARM_FRIENDS produces for its beat file.
     */
    public static final String DEFAULT_RHYTHM = "music/warm/warmfriends_hyperbeat.txt";

    enum AssetsMusic {
        WARM_FRIENDS("music/warm/warmfriends"),
        WARM_HAPPY("music/warm/warmhappy"),
        WARM_TAKE("music/warm/warmtake"),
        SENTIMENTAL_FREEFALLING("music/sentimental/sentifreefalling"),
        SENTIMENTAL_PLANT("music/sentimental/sentiplant"),
        SENTIMENTAL_PRECIOUS("music/sentimental/sentiprecious"),
        UPLIFTING_DANDELION("music/uplifting/upliftingdandelion"),
        UPLIFTING_PICKING("music/uplifting/upliftingpicking"),
        MERRY_NORTH("music/merry/merrynorth"),
        MERRY_RED("music/merry/merryred"),
        MERRY_TAKE("music/merry/merrytake"),
        IMPOSING_LAST("music/imposing/imposinglast"),
        IMPOSING_PROUD("music/imposing/imposingproud"),
        CUTE_HONKY("music/cute/cutehonky"),
        CUTE_SECRET("music/cute/cutesecret");

        final String musicPath;
        private final String musicBeat;
        final String musicHyperBeat;
        /**
         * Derives every path from the base. For example, "music/warm/warmfriends" gives
         * "music/warm/warmfriends.aac" and "music/warm/warmfriends_hyperbeat.txt".
         */
        AssetsMusic(String assetPath) {
            musicPath = assetPath + ".aac";
            musicBeat = assetPath + "_beat.txt";
            musicHyperBeat = assetPath + "_hyperbeat.txt";
        }
    }

    private static Map<String, String> sAssetsMusicInfo = new HashMap<>(10);

    static {
        // Keys are full audio paths ending in ".aac", not base paths or bare file names.
        for (AssetsMusic m : AssetsMusic.values()) {
            sAssetsMusicInfo.put(m.musicPath, m.musicHyperBeat);
        }
    }

    /**
     * Returns the full asset path as stored, with no prefix added. It returns null for any path
     * that is not a preset audio path.
     */
    static String getAssetMusicHyperbeatFile(String path) {
        return sAssetsMusicInfo.get(path);
    }
}
