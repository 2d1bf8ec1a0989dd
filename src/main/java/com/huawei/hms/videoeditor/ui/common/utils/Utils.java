/*
 * Turns the SDK's projects into draft records for the host, builds media items from file paths,
 * reads whether the system is in night mode, and colours parts of texts with foreground spans. The
 * methods share no state, and each one stands alone.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.ui.api.DraftInfo;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the editor UI: drafts for the host, media from a path, night mode and coloured
 * numbers in texts.
 */
public class Utils {
    /**
     * A null list gives an empty list, never null. Otherwise there is one DraftInfo per project,
     * in the same order, with id, name, cover, times, duration and size copied across.
     */
    public static List<DraftInfo> toDraftInfo(List<HVEProject> projects) {
        List<DraftInfo> draftInfos = new ArrayList<>();
        if (projects == null) {
            return draftInfos;
        }
        for (HVEProject project : projects) {
            DraftInfo info = new DraftInfo();
            info.setDraftId(project.getProjectId());
            info.setDraftName(project.getName());
            info.setDraftCoverPath(project.getCoverPath());
            info.setDraftCreateTime(project.getCreateTime());
            info.setDraftUpdateTime(project.getUpdateTime());
            info.setDraftTimeDuration(project.getDuration());
            info.setDraftStorageSize(project.getSize());
            draftInfos.add(info);
        }
        return draftInfos;
    }

    public static MediaData createMediaData(String path) {
        return MediaDataUtils.createMediaData(path, false);
    }

    public static boolean getDarkModeStatus(Context context) {
        // uiMode packs several flags together, and the mask keeps only the night bits. A light
        // setting and an undefined night setting both give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Colours the first occurrence of part in the text.
     */
    public static void setTextAttrs(SpannableString text, String part, int colorResId) {
        if (text == null || part == null) {
            return;
        }
        // Only the first match is coloured. In "3 of 3 clips" with part "3", the span covers just
        // index 0 to 1. A part that is not found leaves the text as it is.
        int start = text.toString().indexOf(part);
        if (start < 0) {
            return;
        }
        // The colour comes in as a resource id and is resolved through the application context,
        // not through a caller's context.
        int color = MediaApplication.getContext().getResources().getColor(colorResId);
        text.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colours every digit of the text.
     */
    public static SpannableString setNumColor(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                // Each digit gets its own span, one character wide. For "Clip 12", positions 5 and
                // 6 are coloured.
                spannable.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * The text in one colour, its digits in another.
     */
    public static SpannableString setNumColor(String text, int textColor, int numColor) {
        SpannableString spannable = setNumColor(text, numColor);
        for (int i = 0; i < text.length(); i++) {
            // The digits already carry numColor, so only the other characters get textColor. No
            // character ends up with both spans.
            if (!Character.isDigit(text.charAt(i))) {
                spannable.setSpan(new ForegroundColorSpan(textColor), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
