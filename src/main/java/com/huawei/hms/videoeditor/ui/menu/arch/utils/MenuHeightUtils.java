/*
 * Sizes editor menu views relative to the screen height. getGuildPercent computes the fraction of
 * the screen that sits above the menu, chosen so the menu area below it is at least 288dp tall.
 * setMenuFragmentHeight turns that fraction, plus a per-type dp offset, into a pixel height and
 * writes it into the view's layout params along with a match-parent width. The two fixed types
 * skip the fraction entirely, and NORMAL leaves the view untouched.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;

public class MenuHeightUtils {
    public enum MenuHeightType {
        NORMAL,
        FIXED_210,
        FIXED_226,
        BELOW_PLAY,
        BELOW_LANE,
        UP_PLAY,
        SHOW_KEYBORD,
    }

    /**
     * Returns the fraction of screen height above the menu. When 42.5% of the screen is at least
     * 288dp, the fraction is the fixed 0.575; otherwise the menu gets exactly 288dp. Example: on a
     * 2000px screen where 288dp converts to 864px, 850 < 864, so the fraction is (2000 - 864) /
     * 2000 = 0.568 and the menu below is 864px. A screen shorter than 288dp yields 0, giving the
     * menu the full height, and a null context also yields 0.
     */
    private static float getGuildPercent(Context context) {
        if (context==null){
            return 0f;
        }

        float minHeightDp = 288f;
        float minHeightPx = SizeUtils.dp2Px(minHeightDp);

        float screenHeight = ScreenBuilderUtil.getScreenHeight(context);

        double multiple = 0.425;
        float guidePercent;
        if (screenHeight*multiple >= minHeightPx) {
            guidePercent = 0.575f;
        } else {
            float otherPixel = screenHeight - minHeightPx;

            guidePercent = otherPixel > 0f ? (otherPixel / screenHeight) : 0f;
        }
        return guidePercent;
    }

    public static void setMenuFragmentHeight(Context context, View view, MenuHeightType type) {
        if (context == null || view == null) {
            return;
        }

        // -1 marks that no height was chosen; NORMAL keeps it, and the method then returns before
        // touching the layout params.
        int height = -1;
        switch (type) {
            case NORMAL:
                break;
            case FIXED_210:
                height = SizeUtils.dp2Px(210f);
                break;
            case FIXED_226:
                height = SizeUtils.dp2Px(226f);
                break;
            case BELOW_PLAY:
                float guidePercent = getGuildPercent(context);
                float screenHeight2 = ScreenBuilderUtil.getScreenHeight(context);
                // This is the share of the screen below the guide; with 0.575 on a 2000px screen
                // it is 850px. The other guide-based cases subtract 83dp or add 30dp or 70dp to
                // this same base.
                height = (int) (screenHeight2 * (1f - guidePercent));
                break;
            case BELOW_LANE:
                float guidePercent1 = getGuildPercent(context);
                float screenHeight1 = ScreenBuilderUtil.getScreenHeight(context);
                height = (int) (screenHeight1 * (1f - guidePercent1) - SizeUtils.dp2Px(83f));
                break;
            case UP_PLAY:
                float guidePercent2 = getGuildPercent(context);
                float screenHeight = ScreenBuilderUtil.getScreenHeight(context);
                height = (int) (screenHeight * (1f - guidePercent2) + SizeUtils.dp2Px(30f));
                break;
            case SHOW_KEYBORD:
                float guidePercent3 = getGuildPercent(context);
                float screenHeight3 = ScreenBuilderUtil.getScreenHeight(context);
                height = (int) (screenHeight3 * (1f - guidePercent3) + SizeUtils.dp2Px(70f));
                break;
        }

        if (height == -1) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // -1 is MATCH_PARENT, so whenever a height is applied the width fills the parent.
        layoutParams.width = -1;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}
