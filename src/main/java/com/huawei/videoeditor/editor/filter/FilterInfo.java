/*
 * Enumerates the selectable filters, pairing a string resource id for each display name with the
 * path to its asset image, which is parsed into a Path once when the enum loads.
 */
package com.huawei.videoeditor.editor.filter;

import com.huawei.videoeditor.R;
import com.huawei.videolib.Path;

/**
 * filter enum,filter name and filter path.
 */
public enum FilterInfo
{
    /**
     * NULL carries resource id 0 and a null path string instead of a real name and image.
     */
    NULL(0,null),
    MIST(R.string.mist, "/filter/assets/{filters/01.jpg}"),
    MODEM(R.string.modem, "/filter/assets/{filters/02.jpg}"),
    INS(R.string.ins, "/filter/assets/{filters/03.jpg}"),
    MILKTEA(R.string.milktea, "/filter/assets/{filters/04.jpg}"),
    MOSS(R.string.moss, "/filter/assets/{filters/05.jpg}"),
    HARDCORE(R.string.hardcore, "/filter/assets/{filters/06.jpg}"),
    AFTERNOON(R.string.afternoon, "/filter/assets/{filters/13.jpg}"),
    WARMSUN(R.string.warmsun, "/filter/assets/{filters/14.jpg}"),
    SUNSET(R.string.sunset, "/filter/assets/{filters/15.jpg}"),
    SEA(R.string.sea, "/filter/assets/{filters/16.jpg}"),
    FOREST(R.string.forest, "/filter/assets/{filters/19.jpg}"),
    MORNING(R.string.morning, "/filter/assets/{filters/36.jpg}"),
    BASE(R.string.base, "/filter/assets/{filters/base.jpg}"),
    ;

    public final int filterName;

    public final Path filter;

    /**
     * filterName holds a resource id, not text; SurfaceFilter turns it into a string through a
     * Context.
     */
    FilterInfo(int nameId, String filterPath) {
        this.filterName = nameId;
        this.filter = Path.fromString(filterPath);
    }
}
