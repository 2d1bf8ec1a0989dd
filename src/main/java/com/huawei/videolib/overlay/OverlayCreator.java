/*
 * Turns an overlay path into a HeadInfo or TailInfo. The constructor registers a head and a tail
 * pattern with one matcher; create calls match on the path, then reads getVar(0) from that same
 * matcher as the style name.
 */
package com.huawei.videolib.overlay;

import com.huawei.videolib.Creator;
import com.huawei.videolib.Path;
import com.huawei.videolib.PathMatcher;
import com.huawei.videolib.app.App;

import java.util.Locale;

public class OverlayCreator extends Creator<OverlayInfo> {
    public static final String HEAD_PREFIX = "/overlay/head/";
    private static final int HEAD = 1;
    private static final int TAIL = 2;
    private App mApp;
    private final PathMatcher mMatcher;

    public OverlayCreator(App app) {
        super("overlay");
        this.mApp = app;
        this.mMatcher = new PathMatcher();
        this.mMatcher.add(HEAD_PREFIX + "*", HEAD);
        this.mMatcher.add("/overlay/tail/*", TAIL);
    }

    @Override
    public OverlayInfo create(Path path) {
        OverlayInfo overlayInfo;
        switch (this.mMatcher.match(path)) {
            case HEAD:
                // Uppercasing with Locale.ENGLISH maps "zoom_in" to ZOOM_IN; a name with no
                // matching constant makes valueOf throw IllegalArgumentException.
                OverlayStyle headStyle = OverlayStyle.valueOf(this.mMatcher.getVar(0).toUpperCase(Locale.ENGLISH));
                overlayInfo = new HeadInfo(path, headStyle);
                break;
            case TAIL:
                OverlayStyle tailStyle = OverlayStyle.valueOf(this.mMatcher.getVar(0).toUpperCase(Locale.ENGLISH));
                overlayInfo = new TailInfo(path, tailStyle);
                break;
            default:
                // Paths matching neither pattern fail here.
                throw new RuntimeException("bad path: " + path);
        }
        return overlayInfo;
    }
}
