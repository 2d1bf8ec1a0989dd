/*
 * Turns a style path into a PlayStyle. The constructor registers path patterns with a PathMatcher,
 * and create matches a path to one of the style codes, reads the wildcard values the match
 * captured, and builds the style from the StyleInfo template held by an IStyle enum constant.
 * Background music and filter objects are made through the App's DataManager from the object paths
 * in that template, and the template's head and tail overlays are set on the new style. Common
 * styles are handed to StyleFactory, custom styles are loaded whole from the DataManager, and the
 * other families are built here.
 */
package com.huawei.videolib.style;

import com.huawei.videolib.Creator;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.Path;
import com.huawei.videolib.PathMatcher;
import com.huawei.videolib.app.App;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.log.Logger;

public class StyleCreator extends Creator<PlayStyle> {
    private static final Logger LOG = Logger.get(StyleCreator.class.getSimpleName());

    private static final int STYLE_COMMON = 1;
    /**
     * Code for a common path that names only the style; it runs the same branch as STYLE_COMMON
     * but fixes the music index at 0.
     */
    private static final int STYLE_COMMON_DEFAULT = 1 + 6;
    private static final int STYLE_DELAYED = 2;
    private static final int STYLE_SLOW = 3;

    private static final int STYLE_FASTER = 8;
    private static final int STYLE_FREE = 9;
    private static final int STYLE_PROTAGONIST = 4;
    private static final int STYLE_HIGHLIGHT_REEL = 5;

    private static final int STYLE_CUSTOM = 6;
    private static final int STYLE_AESTHETIC_SLOW = 10;
    public static final String CUSTOM_STYLE_PATH = "/style/custom/";
    private App mApp;
    /**
     * create reads captured values through getVar after calling match, so those values come from
     * this matcher's most recent match.
     */
    private final PathMatcher mMatcher;

    public StyleCreator(App app) {
        super("style");

        mApp = app;
        mMatcher = new PathMatcher();

        // Registering in the constructor means every create call sees the full pattern set.
        initPathMatcher();
    }

    @Override
    public PlayStyle create(Path path) {
        LOG.d("create style for " + path);
        // The returned code selects the switch branch; a code not listed below reaches default and
        // throws.
        int index = mMatcher.match(path);

        StyleInfo templateInfo = null;
        PlayStyle style = null;
        boolean useDefaultMusic = false;
        // When a style family cannot be resolved, the cases fall through to the next family.
        switch (index) {
            case STYLE_COMMON_DEFAULT:
                useDefaultMusic = true;
            case STYLE_COMMON: {
                String common = mMatcher.getVar(0);
                // For a path of the form "/style/common/<name>/<n>", the second wildcard becomes
                // the offset StyleFactory adds to the day-based track choice.
                int musicIndex = useDefaultMusic ? 0 : mMatcher.getIntVar(1);
                if (common != null) {
                    // valueOf is given the upper-cased name, so "warm" finds WARM, and it throws
                    // IllegalArgumentException for a name with no matching constant.
                    IStyle.Common commonInfo = IStyle.Common.valueOf(common.toUpperCase());
                    return StyleFactory.createCommonStyle(commonInfo, path, mApp, musicIndex);
                }
            }
            case STYLE_DELAYED: {
                String delayed = mMatcher.getVar(0);
                // A null name here falls through every later branch, each reading the same null,
                // until STYLE_CUSTOM throws "bad path".
                if (delayed != null) {
                    IStyle.DelayedPhotography delayedInfo = IStyle.DelayedPhotography.valueOf(delayed.toUpperCase());
                    // The template is only recorded here; control falls into STYLE_SLOW, which
                    // sees it non-null, skips its own lookup and builds a DefaultStyle, so delayed
                    // and slow paths yield the same style class.
                    templateInfo = delayedInfo.info;
                }
            }
            case STYLE_SLOW: {
                if (templateInfo == null) {
                    String slowMotion = mMatcher.getVar(0);
                    if (slowMotion != null) {
                        IStyle.SlowMotion info = IStyle.SlowMotion.valueOf(slowMotion.toUpperCase());
                        templateInfo = info.info;
                    }
                }
                LOG.d("styleinfo " + templateInfo);
                if (templateInfo != null) {
                    DataManager dm = mApp.getDataManager();

                    BgMusic bgm = (BgMusic) dm
                            .createObject(templateInfo.bgm[0]);
                    IFilter filter = (IFilter) dm.createObject(templateInfo.filter);
                    style = new DefaultStyle(mApp.getAndroidContext(), path, bgm);
                    style.setFilter(filter);
                    style.setHeadStyle(templateInfo.head);
                    style.setTailStyle(templateInfo.tail);
                    return style;
                }
            }
            case STYLE_PROTAGONIST: {
                if (templateInfo == null) {
                    String protagonist = mMatcher.getVar(0);
                    if (protagonist != null) {
                        IStyle.Protagonist info = IStyle.Protagonist.valueOf(protagonist.toUpperCase());
                        templateInfo = info.info;
                    }
                }
                LOG.d("styleinfo " + templateInfo);
                if (templateInfo != null) {
                    DataManager dm = mApp.getDataManager();

                    BgMusic bgm = (BgMusic) dm.createObject(templateInfo.bgm[0]);
                    IFilter filter = (IFilter) dm.createObject(templateInfo.filter);
                    // Protagonist paths yield a HightLightReelStyle, whose constructor takes the
                    // path before the context, the reverse of the other style constructors here.
                    style = new HightLightReelStyle(path, mApp.getAndroidContext(), bgm);
                    style.setFilter(filter);
                    style.setHeadStyle(templateInfo.head);
                    style.setTailStyle(templateInfo.tail);
                    return style;
                }
            }
            case STYLE_FASTER: {
                String fasterMotion = mMatcher.getVar(0);
                if (fasterMotion != null) {
                    IStyle.FasterMotion info = IStyle.FasterMotion.valueOf(fasterMotion.toUpperCase());
                    templateInfo = info.info;
                }
                // With a null name, templateInfo is still null here, because every earlier branch
                // that set it has already returned.
                if (templateInfo != null) {
                    DataManager dm = mApp.getDataManager();
                    BgMusic bgm = (BgMusic)
                            dm.createObject(templateInfo.bgm[0]);
                    IFilter filter = (IFilter) dm.createObject(templateInfo.filter);
                    style = new FasterTimeStyle(mApp.getAndroidContext(), path, bgm);
                    style.setFilter(filter);
                    style.setHeadStyle(templateInfo.head);
                    style.setTailStyle(templateInfo.tail);
                    return style;
                }
            }
            case STYLE_AESTHETIC_SLOW: {
                String slowMotion = mMatcher.getVar(0);
                if (slowMotion != null) {
                    IStyle.AestheticismSlow info = IStyle.AestheticismSlow.valueOf(slowMotion.toUpperCase());
                    templateInfo = info.info;
                }
                if (templateInfo != null) {
                    DataManager dm = mApp.getDataManager();
                    BgMusic bgm = (BgMusic)
                            dm.createObject(templateInfo.bgm[0]);
                    IFilter filter = (IFilter) dm.createObject(templateInfo.filter);
                    style = new AestheticismSlowMotionStyle(mApp.getAndroidContext(), path, bgm);
                    style.setFilter(filter);
                    style.setHeadStyle(templateInfo.head);
                    style.setTailStyle(templateInfo.tail);
                    return style;
                }
            }
            case STYLE_FREE: {
                String freeMotion = mMatcher.getVar(0);
                if (freeMotion != null) {
                    IStyle.Freestyle info = IStyle.Freestyle.valueOf(freeMotion.toUpperCase());
                    templateInfo = info.info;
                }
                if (templateInfo != null) {
                    DataManager dm = mApp.getDataManager();
                    BgMusic bgm = (BgMusic)
                            dm.createObject(templateInfo.bgm[0]);
                    IFilter filter = (IFilter) dm.createObject(templateInfo.filter);
                    style = new FreeTempoStyle(mApp.getAndroidContext(), path, bgm);
                    style.setFilter(filter);
                    style.setHeadStyle(templateInfo.head);
                    style.setTailStyle(templateInfo.tail);
                    return style;
                }
            }
            case STYLE_CUSTOM: {
                String custom = mMatcher.getVar(0);
                if (custom == null) {
                    // A custom path without a captured name is rejected instead of falling
                    // through; null names from every earlier branch also end here.
                    throw new RuntimeException("bad path: " + path);
                }
                DataManager dm = mApp.getDataManager();
                // Only the first field of the captured sequence is used as the DataManager object
                // path; an empty sequence breaks out and create returns null.
                String[] fields = Path.splitSequence(custom);
                String objectPath;
                if (fields.length != 0) {
                    objectPath = fields[0];
                    PlayStyle customStyle = (PlayStyle) dm.createObject(objectPath);
                    // The loaded object is tagged with the requested style path rather than the
                    // object path it was loaded from.
                    customStyle.setPath(path);
                    return customStyle;
                }
                break;
            }
            default:
                throw new RuntimeException("bad path: " + path);
        }
        return null;
    }

    private void initPathMatcher() {
        // The two-wildcard common pattern carries a music index; the one-wildcard form below maps
        // to STYLE_COMMON_DEFAULT.
        mMatcher.add("/style/common/*/*", STYLE_COMMON);
        mMatcher.add("/style/common/*", STYLE_COMMON_DEFAULT);
        mMatcher.add("/style/delayed/*", STYLE_DELAYED);
        mMatcher.add("/style/slow/*", STYLE_SLOW);
        mMatcher.add("/style/faster/*", STYLE_FASTER);
        mMatcher.add("/style/freestyle/*", STYLE_FREE);
        mMatcher.add("/style/protagonist/*", STYLE_PROTAGONIST);
        mMatcher.add("/style/custom/*", STYLE_CUSTOM);
        mMatcher.add("/style/aestheticism/*", STYLE_AESTHETIC_SLOW);
    }
}
