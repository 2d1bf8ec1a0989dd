/*
 * String constants for /bgm/assets paths that BgmCreator turns into AssetsBgm objects. All but
 * BGM_NULL are built by makeAssetsPath and list an audio file and its hyperbeat file inside the
 * braces; BGM_NULL lists one entry.
 */
package com.huawei.videolib.bgm;

/**
 * 音乐路径
 */
public abstract class AssetsMusicInfo {

    /**
     * Only one entry inside the braces, so BgmCreator builds it with the single-source AssetsBgm
     * constructor if splitSequence yields one item.
     */
    public static final String BGM_NULL = "/bgm/assets/{music/music_null.jpg}";
    public static final String WARM_FRIENDS = makeAssetsPath("warm", "warm","friends");
    public static final String WARM_HAPPY = makeAssetsPath("warm", "warm","happy");
    public static final String WARM_TAKE = makeAssetsPath("warm", "warm","take");

    public static final String SENTIMENTAL_FREEFALLING = makeAssetsPath("sentimental", "senti","freefalling");
    public static final String SENTIMENTAL_PLANT = makeAssetsPath("sentimental", "senti","plant");
    public static final String SENTIMENTAL_PRECIOUS = makeAssetsPath("sentimental", "senti","precious");

    public static final String UPLIFTING_DANGELION = makeAssetsPath("uplifting", "uplifting", "dandelion");
    public static final String UPLIFTING_PICKING = makeAssetsPath("uplifting", "uplifting", "picking");

    public static final String MERRY_NORTH = makeAssetsPath("merry", "merry", "north");
    public static final String MERRY_RED = makeAssetsPath("merry", "merry", "red");
    public static final String MERRY_TAKE = makeAssetsPath("merry", "merry", "take");

    public static final String IMPOSING_LAST = makeAssetsPath("imposing", "imposing", "last");
    public static final String IMPOSING_PROUD = makeAssetsPath("imposing", "imposing", "proud");

    public static final String CUTE_HONKY = makeAssetsPath("cute", "cute", "honky");
    public static final String CUTE_SECRET = makeAssetsPath("cute", "cute", "secret");
    public static final String CUTE_REAL = makeAssetsPath("cute", "cute", "real");

    /**
     * The prefix is joined to the name with no separator, and it may differ from the directory, as
     * "senti" does under "sentimental". Example: ("warm", "warm", "friends") gives
     * "/bgm/assets/{music/warm/warmfriends.aac,music/warm/warmfriends_hyperbeat.txt}".
     */
    private static String makeAssetsPath(String dirName, String prefix, String name) {
        String musicName = "music/" + dirName + "/" + prefix + name;
        String file = musicName + ".aac";
        String beatFile = musicName + "_hyperbeat.txt";
        return "/bgm/assets/{" + file + "," + beatFile + "}";
    }
}
