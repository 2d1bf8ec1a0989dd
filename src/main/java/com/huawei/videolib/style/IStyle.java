package com.huawei.videolib.style;

import com.huawei.videolib.Packable;
import com.huawei.videolib.bgm.AssetsMusicInfo;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.style.material.Material;

import java.util.ArrayList;

/**
 * Style is a data set which help the user to make a nice video work.
 *
 */

public interface IStyle extends Packable {
    StyleInfo INFO = null;

    /**
     * Get the filter used to give the visual effect.
     *
     * @return the visual filter.
     */
    public IFilter getFilter();

    /**
     * Get the whole duration of the style.
     *
     * @return the duration of the whole style.
     */
    public int getDurationMs();

    /**
     * Get a array list with size 2 to present the duration range of the style.
     * int[0] is start position and int[1] is end position.
     *
     * @return the duration limit to select media file.
     */
    public int[] getDurationRange();

    /**
     * Get the background music of the creation.
     *
     * @return the background music of the creation.
     */
    public BgMusic getMusic();

    /**
     * Get the first overlay of the creation, most of time it will be audio and video overlay.
     *
     * @return the first overlay style of the creation.
     */
    public OverlayStyle getHeadStyle();

    /**
     * Get the tail overlay of the creation, most of time it will be audio and video overlay.
     *
     * @return the tail overlay style of the creation.
     */
    public OverlayStyle getTailStyle();

    /**
     * Get the selected content in creation order.
     *
     * @return the list of the selected content.
     */
    public ArrayList<Material> getMatchedMaterialList();

    /**
     * Each constant builds a StyleInfo from a filter path, one music name, an image overlay and an
     * audio overlay.
     */
    enum AestheticismSlow {
        ONE(
            "/filter/assets/{filters/04.jpg}",
            AssetsMusicInfo.WARM_HAPPY,
            OverlayStyle.SLOW_CIRCLE,
            OverlayStyle.NONE);


        /**
         * This must stay a compile-time constant. An enum's instance field initializer may read
         * one of its static fields only when that field is a constant variable.
         */
        private static final String PATH_ROOT = "/style/aestheticism/";

        /**
         * The path is the root plus the constant name, for example "/style/aestheticism/ONE".
         */
        public final String path = PATH_ROOT + name();

        /**
         * This is package-private and not final, so code in this package can replace a constant's
         * StyleInfo.
         */
        StyleInfo info;

        AestheticismSlow(String filter, String music, OverlayStyle image, OverlayStyle audio) {
            info = new StyleInfo(filter, music, image, audio);
        }
    }

    /**
     * Unlike the other enums, each Common style takes an array of candidate music names rather
     * than a single one.
     */
    enum Common {
        /* Joyful style */
        WARM(
            "/filter/assets/{filters/36.jpg}",
            new String[] { AssetsMusicInfo.WARM_FRIENDS, AssetsMusicInfo.WARM_HAPPY,
                    AssetsMusicInfo.WARM_TAKE },
                OverlayStyle.ZOOM_IN,
                OverlayStyle.NONE),


        /* sentimental style */
        SENTIMENTAL(
            "/filter/assets/{filters/01.jpg}",
            new String[] { AssetsMusicInfo.SENTIMENTAL_FREEFALLING, AssetsMusicInfo.SENTIMENTAL_PLANT,
                    AssetsMusicInfo.SENTIMENTAL_PRECIOUS },
                OverlayStyle.BRACKETS,
            OverlayStyle.NONE),

        /*excitant style*/
        UPLIFTING(
            "/filter/assets/{filters/13.jpg}",
            new String[] { AssetsMusicInfo.UPLIFTING_DANGELION, AssetsMusicInfo.UPLIFTING_PICKING },
                OverlayStyle.CUP,
            OverlayStyle.NONE),

        /*merry style*/
        MERRY(
            "/filter/assets/{filters/14.jpg}",
            new String[] { AssetsMusicInfo.MERRY_RED, AssetsMusicInfo.MERRY_NORTH,
                    AssetsMusicInfo.MERRY_TAKE },
                OverlayStyle.UP,
            OverlayStyle.NONE),

        /* imposing style */
        IMPOSING(
                "/filter/assets/{filters/16.jpg}",
                new String[] { AssetsMusicInfo.IMPOSING_PROUD, AssetsMusicInfo.IMPOSING_LAST },
                OverlayStyle.ZOOM_OUT,
                OverlayStyle.NONE),

        /* Cute style */
        CUTE(
            "/filter/assets/{filters/04.jpg}",
            new String[] { AssetsMusicInfo.CUTE_HONKY, AssetsMusicInfo.CUTE_SECRET },
            OverlayStyle.LINE,
            OverlayStyle.NONE);

        /**
         * This must stay a compile-time constant so that the path initializer below may read it.
         */
        private static final String PATH_ROOT = "/style/common/";
        /**
         * For example, WARM gets "/style/common/WARM".
         */
        public final String path = PATH_ROOT + name();
        StyleInfo info;

        /**
         * The music array is handed to StyleInfo as it is, so its order is kept.
         */
        Common(String filter, String[] music, OverlayStyle image, OverlayStyle audio) {
            info = new StyleInfo(filter, music, image, audio);
        }
    }

    /**
     * All three constants share the same music and differ only in filter and image overlay.
     */
    enum DelayedPhotography {
        ONE(
            "/filter/assets/{filters/04.jpg}",
            AssetsMusicInfo.CUTE_SECRET,
            OverlayStyle.TIMELAPSE_CIRCLE,
            OverlayStyle.NONE),

        TWO(
            "/filter/assets/{filters/36.jpg}",
            AssetsMusicInfo.CUTE_SECRET,
            OverlayStyle.TIMELAPSE_LINE,
            OverlayStyle.NONE),

        THREE(
            "/filter/assets/{filters/16.jpg}",
            AssetsMusicInfo.CUTE_SECRET,
            OverlayStyle.TIMELAPSE_RADIAL,
            OverlayStyle.NONE);

        /**
         * This must stay a compile-time constant for the same reason as the other enum roots.
         */
        private static final String PATH_ROOT = "/style/delayed/";
        public final String path = PATH_ROOT + name();
        StyleInfo info;

        DelayedPhotography(String filter, String music, OverlayStyle image, OverlayStyle audio) {
            info = new StyleInfo(filter, music, image, audio);
        }
    }

    /**
     * This enum has a single constant. Its path is "/style/faster/ONE".
     */
    enum FasterMotion {
        ONE(
            "/filter/assets/{filters/04.jpg}",
            AssetsMusicInfo.CUTE_REAL,
            OverlayStyle.TIMELAPSE_RADIAL,
            OverlayStyle.NONE);

        private static final String PATH_ROOT = "/style/faster/";
        public final String path = PATH_ROOT + name();
        StyleInfo info;

        FasterMotion(String filter, String music, OverlayStyle image, OverlayStyle audio) {
            info = new StyleInfo(filter, music, image, audio);
        }
    }

    /**
     * This enum has a single constant. Its path is "/style/freestyle/ONE".
     */
    enum Freestyle {
        /* Freestyle */
        ONE(
            "/filter/assets/{filters/04.jpg}",
            AssetsMusicInfo.SENTIMENTAL_PLANT,
            OverlayStyle.SLOW_SHOT,
            OverlayStyle.NONE);

        private static final String PATH_ROOT = "/style/freestyle/";

        public final String path = PATH_ROOT + name();

        StyleInfo info;

        Freestyle(String filter, String music, OverlayStyle image, OverlayStyle audio) {
            info = new StyleInfo(filter, music, image, audio);
        }
    }

    /**
     * Define the protagonist style info here.
     *
     */
    enum Protagonist {
        /* Protagonist Style */
        ONE(
            "/filter/assets/{filters/19.jpg}",
            AssetsMusicInfo.WARM_FRIENDS,
                OverlayStyle.LINE,
            OverlayStyle.NONE),

        TWO(
            "/filter/assets/{filters/04.jpg}",
            AssetsMusicInfo.SENTIMENTAL_FREEFALLING,
                OverlayStyle.CUP,
            OverlayStyle.NONE),

        THREE(
            "/filter/assets/{filters/36.jpg}",
            AssetsMusicInfo.UPLIFTING_DANGELION,
                OverlayStyle.BRACKETS,
            OverlayStyle.NONE);

        /**
         * A constant root, as the path initializer below requires.
         */
        private static final String PATH_ROOT = "/style/protagonist/";

        public final String path = PATH_ROOT + name();

        StyleInfo info;

        Protagonist(String filter, String music, OverlayStyle image, OverlayStyle audio) {
            info = new StyleInfo(filter, music, image, audio);
        }
    }

    /**
     * Every constant here uses NONE as its audio overlay, like the other style enums.
     */
    enum SlowMotion {
        ONE(
            "/filter/assets/{filters/02.jpg}",
            AssetsMusicInfo.WARM_FRIENDS,
            OverlayStyle.SLOW_LINE,
            OverlayStyle.NONE),

        TWO(
            "/filter/assets/{filters/04.jpg}",
            AssetsMusicInfo.SENTIMENTAL_FREEFALLING,
            OverlayStyle.SLOW_SHOT,
            OverlayStyle.NONE),

        THREE(
            "/filter/assets/{filters/36.jpg}",
            AssetsMusicInfo.UPLIFTING_DANGELION,
            OverlayStyle.SLOW_CIRCLE,
            OverlayStyle.NONE);

        private static final String PATH_ROOT = "/style/slow/";
        public final String path = PATH_ROOT + name();
        StyleInfo info;

        SlowMotion(String filter, String music, OverlayStyle image, OverlayStyle audio) {
            info = new StyleInfo(filter, music, image, audio);
        }
    }

}
