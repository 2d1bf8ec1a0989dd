/*
 * Builds the concrete PlayStyle for a common style constant. selectMusic chooses a track from the
 * template's bgm list, music and filter are created through the DataManager, and a switch maps
 * each constant to its style class before setting the head and tail overlays. Constants without a
 * case get a DefaultStyle.
 */
package com.huawei.videolib.style;

import android.content.Context;

import com.huawei.videolib.DataManager;
import com.huawei.videolib.Path;
import com.huawei.videolib.app.App;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.util.Utils;

final class StyleFactory {

    static PlayStyle createCommonStyle(IStyle.Common commonStyle, Path path, App app,
            int musicIndex) {
        Context ctx = app.getAndroidContext();
        DataManager dm = app.getDataManager();
        PlayStyle style = null;
        StyleInfo templateInfo = commonStyle.info;
        // Music and filter are created once before the switch and shared by every branch.
        BgMusic bgm = (BgMusic) dm.createObject(selectMusic(templateInfo.bgm, musicIndex));
        IFilter filter = (IFilter) dm.createObject(templateInfo.filter);
        switch (commonStyle) {
            case WARM:
                style = new BreezeStyle(ctx, path, bgm);
                style.setFilter(filter);
                style.setHeadStyle(templateInfo.head);
                style.setTailStyle(templateInfo.tail);
                break;
            case SENTIMENTAL:
                style = new ReminisenceStyle(ctx, path, bgm);
                style.setFilter(filter);
                style.setHeadStyle(templateInfo.head);
                style.setTailStyle(templateInfo.tail);
                break;
            case UPLIFTING:
                style = new AfternoonStyle(ctx, path, bgm);
                style.setFilter(filter);
                style.setHeadStyle(templateInfo.head);
                style.setTailStyle(templateInfo.tail);
                break;
            case MERRY:
                style = new WalkStyle(ctx, path, bgm);
                style.setFilter(filter);
                style.setHeadStyle(templateInfo.head);
                style.setTailStyle(templateInfo.tail);
                break;
            case IMPOSING:
                style = new RiseStyle(ctx, path, bgm);
                style.setFilter(filter);
                style.setHeadStyle(templateInfo.head);
                style.setTailStyle(templateInfo.tail);
                break;
            case CUTE:
                style = new CuteStyle(ctx, path, bgm);
                style.setFilter(filter);
                style.setHeadStyle(templateInfo.head);
                style.setTailStyle(templateInfo.tail);
                break;
            default:
                style = new DefaultStyle(ctx, path, bgm);
                style.setFilter(filter);
                style.setHeadStyle(templateInfo.head);
                style.setTailStyle(templateInfo.tail);
                break;
        }
        return style;
    }

    // Picks a track that rotates with the current day, offset by musicIndex.
    private static String selectMusic(String[] bgms, int musicIndex) {
        long todayInt = Utils.getTodayInt();
        long index;
        // A negative offset is subtracted, which adds its magnitude: with todayInt 100 and three
        // tracks, musicIndex 1 gives 101 % 3 = 2, and musicIndex -1 gives the same track 2.
        if (musicIndex < 0)
            index = (todayInt - (long) musicIndex)
                    % (long) bgms.length;
        else {
            index = (todayInt + (long) musicIndex)
                    % (long) bgms.length;
        }
        // The long remainder is below bgms.length when todayInt plus the offset is non-negative,
        // so the int cast loses nothing.
        return bgms[(int) index];
    }
}
