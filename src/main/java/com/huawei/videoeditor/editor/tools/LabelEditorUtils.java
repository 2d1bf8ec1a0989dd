package com.huawei.videoeditor.editor.tools;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sizes label titles for the overlay styles. Font sizes are in sp and width limits in dp against a
 * 270dp standard surface. updateShoewText then scales size and spacing to the real surface width.
 */
public class LabelEditorUtils {
    private static final int CHINIESE_ASCII_MAX = 40869;

    private static final int CHINIESE_ASCII_MIN = 19968;

    public static final float SURFACE_STANDER_WIDTH = 270;

    private static final char BLANK_SPACE = 32;

    private static final int TEXTNUM_FIRSTRULE_01 = 2;

    private static final int TEXTNUM_BASERULE_01 = 4;

    private static final int TEXTNUM_BASERULE_02 = 6;

    private static final int MAINTEXT_SIZE_MAX = 28;

    private static final int MAINTEXT_SIZE_MIN = 17;

    private static final int SUBTEXT_SIZE_MAX = 13;

    /**
     * Indexed by the tag from getWMTag (0–4). The same limit applies to both the main title and
     * the sub title.
     */
    private static final int[] MAINTEXT_WIDTH_MAX = {210, 115, 122, 122, 210};

    private static final float LETTERSPACE_BASERULE_01 = 15f;

    private static final float LETTERSPACE_BASERULE_02 = 8f;

    private static final float SUBTEXT_LETTERSPACE = 1.0f;

    /**
     * For each tag, the longest all-Chinese title that getTextSpace gives widened spacing: 6 under
     * the base rule, 2 under the first rule.
     */
    private static final int[] SPACIAL_TEXTNUM = {6, 2, 2, 2, 6};

    private static final float SCREENWIDTH_SCALE = 9f / 16f;

    private static final float AUTO_SIZESTEP = 0.5f;

    private static final float LETTERSPACE_BASERULE = 1f;

    /**
     * These tags are also array indexes into MAINTEXT_WIDTH_MAX and SPACIAL_TEXTNUM, so they must
     * stay 0–4 in this order. WM_TAG_00 and WM_TAG_01 are also used as the isMainTitle values 0
     * and 1.
     */
    private static final int WM_TAG_00 = 0;
    private static final int WM_TAG_01 = 1;
    private static final int WM_TAG_02 = 2;
    private static final int WM_TAG_03 = 3;
    private static final int WM_TAG_04 = 4;

    private static final Logger LOG = Logger.get("LabelEditorUtils");

    private static final int TEXT_LINES = 1;

    /**
     * add the blank behind to beautify if need
     *
     * @param isOperatored if add blank operation has been actioned
     * @param mShowedView execute the target view
     * @param isMainTitle 0 for the main title, 1 for the sub title
     * @param mWMFormat corresponding to the selected water mark style
     */
    public static void addBlank(boolean isOperatored, TextView mShowedView, int isMainTitle, OverlayStyle mWMFormat) {
        // Returning on null or empty text also keeps charAt(textNum - 1) in range.
        if (mShowedView == null || TextUtils.isEmpty(mShowedView.getText())) {
            return;
        }

        int wmTag = getWMTag(mWMFormat);
        int textNum = mShowedView.getText().length();
        char lastValue = mShowedView.getText().charAt(textNum - 1);

        // A space is added at most once, since text already ending in a space is left alone. It is
        // skipped for an all-Chinese title no longer than SPACIAL_TEXTNUM[wmTag] when that title
        // is the main title under tags 0–3 or the sub title under WM_TAG_04. Those are the cases
        // where getTextSpace widens spacing. Example: a two-character Chinese main title under
        // BRACKETS gets no space, but a three-character one does.
        if (isOperatored && lastValue != BLANK_SPACE
                && (!isChinese(mShowedView.getText().toString())
                || (!((isMainTitle == WM_TAG_01)
                && (wmTag == WM_TAG_04) && (textNum <= SPACIAL_TEXTNUM[wmTag]))
                && !((isMainTitle == WM_TAG_00)
                && (wmTag != WM_TAG_04) && (textNum <= SPACIAL_TEXTNUM[wmTag]))))) {
            mShowedView.setText(mShowedView.getText().toString() + BLANK_SPACE);
        }
    }

    /**
     * format date
     *
     * @param dateStr the time of input
     * @return the year and month of the time
     */
    public static String formatDate(String dateStr) {
        // The value is read as milliseconds since the epoch and formatted in the default time zone
        // and locale.
        Date date = new Date(Utils.parseLongSafely(dateStr, 0));
        String formattedDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date);

        // The first seven characters are the "yyyy.MM" part, so only the year and month are
        // returned.
        return formattedDate.substring(0, 7);
    }

    /**
     * return the width of the cropped surface
     *
     * @param context context used to compute the surface width
     * @return surface width
     */
    public static float getSurfaceWidth(Context context) {
        int statusBarHeight = LayoutHelper.getStatusBarHeight();
        int naviBarHeight = LayoutHelper.getNavigationBarHeight();
        return Utils.getCropSurfaceWidth(context, statusBarHeight, naviBarHeight);
    }

    /**
     * obtain the HeadInfo of label
     *
     * @param mainTitle the main title of label
     * @param subTitle the sub title of label
     * @param mWMFormat the selected water mask style
     * @param context the context for executing the interface
     * @return the HeadInfo corresponding to the label title and style
     */
    public static HeadInfo getHeadInfo(String mainTitle, String subTitle, OverlayStyle mWMFormat, Context context) {
        if (context == null) {
            LOG.d("getHeadInfo context is null.");
            return null;
        }
        // Under WM_TAG_04 the main and sub size ranges are inverted. The titles are swapped here
        // and swapped back when copied into the views below, so the main text still gets the
        // 28–17sp range. If the main title is empty or the prompt, no swap happens: the sub title
        // lands in the main slot and the prompt text goes to the sub slot.
        if(getWMTag(mWMFormat) == WM_TAG_04 && !isTitleEmpty(mainTitle, context)) {
            String tempStr = mainTitle;
            mainTitle = subTitle;
            subTitle = tempStr;
        }
        // These views only carry text, size and spacing into HeadInfo and are never attached to a
        // layout.
        TextView mainTitleView = new TextView(context);
        TextView subTitleView = new TextView(context);

        mainTitleView.setIncludeFontPadding(false);
        subTitleView.setIncludeFontPadding(false);

        mainTitleView.setGravity(Gravity.CENTER);
        subTitleView.setGravity(Gravity.CENTER);

        final TextView showedMainText = getShowedText(context, mainTitle, WM_TAG_00, mWMFormat);
        final TextView showedSubText = getShowedText(context, subTitle, WM_TAG_01, mWMFormat);

        // This is the second half of the WM_TAG_04 swap.
        if (getWMTag(mWMFormat) == WM_TAG_04) {
            updataTextSize(mainTitleView, showedSubText);
            updataTextSize(subTitleView, showedMainText);
        } else {
            updataTextSize(mainTitleView, showedMainText);
            updataTextSize(subTitleView, showedSubText);
        }

        // The text is read back from the views, so it may be the truncated text from
        // getShowedText.
        String showedSubTextStr = subTitleView.getText().toString();
        String showedMainTextStr = mainTitleView.getText().toString();
        // A title still showing the default prompt is passed to HeadInfo as null content. Only an
        // exact match counts.
        if (context.getString(R.string.label_editor_default_prompt).equals(showedMainTextStr)) {
            showedMainTextStr = null;
        }
        if (context.getString(R.string.label_editor_default_prompt).equals(showedSubTextStr)) {
            showedSubTextStr = null;
        }

        HeadInfo headInfoparam = new HeadInfo(mWMFormat);
        // getTextSize() is in pixels and getLetterSpacing() is in ems, both already scaled to the
        // surface.
        headInfoparam.setMainText(headInfoparam.createMainTitleBuilder().setContent(showedMainTextStr)
            .setLetterSpacing(mainTitleView.getLetterSpacing()).setFontSize(mainTitleView.getTextSize()).build());

        headInfoparam.setSubText(headInfoparam.createSubTitleBuilder().setContent(showedSubTextStr)
            .setLetterSpacing(subTitleView.getLetterSpacing()).setFontSize(subTitleView.getTextSize()).build());
        return headInfoparam;
    }

    /**
     * get displayed text
     *
     * @param context the context for execute the interface
     * @param textStr the String text
     * @param isMainTitle 0 for the main title, 1 for the sub title
     * @param mWMFormat the selected water mask style
     * @return a TextView for display the main title or sub title
     */
    public static TextView getShowedText(Context context, String textStr, int isMainTitle, OverlayStyle mWMFormat) {
        if (context == null) {
            LOG.d("getShowedText context is null.");
            return null;
        }
        // Empty input is laid out as the default prompt, and getHeadInfo turns that back into
        // null.
        if (TextUtils.isEmpty(textStr)) {
            textStr = context.getString(R.string.label_editor_default_prompt);
        }

        TextView showedView = new TextView(context);
        showedView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        showedView.setLayoutParams(param);
        showedView.setIncludeFontPadding(false);
        showedView.setMaxLines(TEXT_LINES);
        showedView.setText(textStr);

        int textNum = textStr.length();
        float letterSapce;
        int wmTag = getWMTag(mWMFormat);

        // Under tags other than WM_TAG_04 the sub title's range is a fixed 13sp, and under
        // WM_TAG_04 the main title's is. In those cases the loop tries one size.
        int maxTextSize = getTextMaxSize(wmTag, isMainTitle);
        float minTextSize = getTextMinSize(wmTag, isMainTitle);

        // The size shrinks in 0.5sp steps and the first size that fits is kept. A 28–17sp range
        // gives at most 23 tries (28, 27.5 ... 17). The fit check uses unscaled sizes against the
        // dp limit, before the surface scale is applied.
        for (float textSize = maxTextSize; textSize >= minTextSize; textSize -= AUTO_SIZESTEP) {
            // Spacing depends on the size, so it is recomputed and set before measuring.
            letterSapce = getTextSpace(context, textStr, textSize, wmTag, isMainTitle);
            showedView.setLetterSpacing(letterSapce);
            showedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TextPaint textP = showedView.getPaint();
            float textWidth = textP.measureText(textStr, 0, textStr.length());
            if (textWidth <= ScreenUtils.dp2px(MAINTEXT_WIDTH_MAX[wmTag])) {
                updateShoewText(context, showedView, textSize, letterSapce);

                LOG.d("Text size: " + textSize + ", space: " + letterSapce);
                LOG.d("Text width is: " + textP.measureText(textStr, 0, textNum));
                return showedView;
            }
        }

        // Even the smallest size is too wide: cut the text where it overflows
        String subStr;
        // Spacing is taken at the minimum size, matching the loop's last pass.
        letterSapce = getTextSpace(context, textStr, minTextSize, wmTag, isMainTitle);
        showedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
        showedView.setLetterSpacing(letterSapce);
        // Growing prefixes are measured at the minimum size, stopping at the first one wider than
        // the limit.
        for (int i = 1; i <= textNum; i++) {
            TextPaint textP = showedView.getPaint();
            float textWidth = textP.measureText(textStr, 0, i);
            if (textWidth > ScreenUtils.dp2px(MAINTEXT_WIDTH_MAX[wmTag])) {
                subStr = textStr.substring(0, i - 1);
                showedView.setText(subStr);
                updateShoewText(context, showedView, minTextSize, letterSapce);
                return showedView;
            }
        }

        // This is reached only when no prefix exceeds the limit; the whole text is kept at the
        // minimum size.
        updateShoewText(context, showedView, minTextSize, letterSapce);
        return showedView;
    }

    /**
     * remove the blank behind if needed
     *
     * @param isOperatored if remove blank operation has been actioned
     * @param mShowedView execute the target view
     */
    public static void removeBlank(boolean isOperatored, TextView mShowedView) {
        if (mShowedView == null || TextUtils.isEmpty(mShowedView.getText())) {
            return;
        }
        int textNum = mShowedView.getText().length();
        char lastValue = mShowedView.getText().charAt(textNum - 1);
        // At most one trailing space is removed, and only when isOperatored is false, undoing a
        // single addBlank.
        if (!isOperatored && lastValue == BLANK_SPACE) {
            mShowedView.setText(mShowedView.getText().subSequence(0, textNum - 1));
        }
    }
    /**
     * determine whether the main title and sub title switch positions when the style changes
     *
     * @param oldStyle the old water mask style
     * @param newStyle the new water mask style
     * @return if the main title and sub title changed
     */
    public static boolean isChangeTitlePosition(OverlayStyle oldStyle, OverlayStyle newStyle) {
        boolean result;

        // A missing old style is treated as NONE, which getWMTag maps to WM_TAG_00.
        if (oldStyle == null) {
            oldStyle = OverlayStyle.NONE;
        }

        int oldTag = getWMTag(oldStyle);
        int newTag = getWMTag(newStyle);

        // Titles swap only when moving into or out of WM_TAG_04. Moving among tags 0–3 keeps their
        // positions. newStyle must not be null.
        result = oldTag != newTag && (oldTag == WM_TAG_04 || newTag == WM_TAG_04);

        return result;
    }

    /**
     * determine whether the input text is in Chinese
     *
     * @param text the input text
     * @return whether the input text is in Chinese
     */
    private static boolean isChinese(String text) {
        boolean result = false;
        int length = text.length();

        // The result is true only if every char lies in [CHINIESE_ASCII_MIN, CHINIESE_ASCII_MAX).
        // A digit or a space makes it false, and an empty string returns true.
        for (int i = 0; i < length; i++) {
            char ascii = text.charAt(i);
            if (ascii < CHINIESE_ASCII_MIN || ascii >= CHINIESE_ASCII_MAX) {
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * determine whether a water mask style should have a sub title
     *
     * @param style the input water mask style
     * @return whether the input water mask style should have a sub title
     */
    public static boolean isHasSubTitle(OverlayStyle style) {
        boolean needSubTitle;
        // Only COLOR has no sub title. A null style throws NullPointerException from the enum
        // switch.
        switch (style) {
            case COLOR:
                needSubTitle = false;
                break;
            default:
                needSubTitle = true;
                break;
        }
        return needSubTitle;
    }

    /**
     * determine whether a title is empty
     *
     * @param inputValue the text info input by user
     * @param context context of this activity
     * @return if text user input is empty string or initial prompt
     */
    private static boolean isTitleEmpty(String inputValue, Context context) {
        // The prompt counts as empty because getShowedText substitutes it for empty input.
        return (context.getString(R.string.label_editor_default_prompt)).equals(inputValue)
            || TextUtils.isEmpty(inputValue);
    }

    /**
     * get max font size for main and sub title
     *
     * @param wmTag tag of current water mask style
     * @param isMainTitle 0 for the main title, 1 for the sub title
     * @return max font size
     */
    private static int getTextMaxSize(int wmTag, int isMainTitle) {
        int maxSize;

        // Under WM_TAG_04 the main title gets the sub size and the sub title gets 28sp.
        if (isMainTitle == WM_TAG_00) {
            switch (wmTag) {
                case WM_TAG_04:
                    maxSize = SUBTEXT_SIZE_MAX;
                    break;
                default:
                    maxSize = MAINTEXT_SIZE_MAX;
                    break;
            }
        } else {
            switch (wmTag) {
                case WM_TAG_04:
                    maxSize = MAINTEXT_SIZE_MAX;
                    break;
                default:
                    maxSize = SUBTEXT_SIZE_MAX;
                    break;
            }
        }

        return maxSize;
    }

    /**
     * get min font size for main and sub title
     *
     * @param wmTag tag of current water mask style
     * @param isMainTitle 0 for the main title, 1 for the sub title
     * @return min font size
     */
    private static int getTextMinSize(int wmTag, int isMainTitle) {
        int minSize;

        // Together with getTextMaxSize this gives a 28–17sp range for the larger title and a fixed
        // 13sp for the smaller one.
        if (isMainTitle == WM_TAG_00) {
            switch (wmTag) {
                case WM_TAG_04:
                    minSize = SUBTEXT_SIZE_MAX;
                    break;
                default:
                    minSize = MAINTEXT_SIZE_MIN;
                    break;
            }
        } else {
            switch (wmTag) {
                case WM_TAG_04:
                    minSize = MAINTEXT_SIZE_MIN;
                    break;
                default:
                    minSize = SUBTEXT_SIZE_MAX;
                    break;
            }
        }

        return minSize;
    }

    /**
     * compute letter spacing value for a title
     *
     * @param mContext context of current activity
     * @param mainTitle text user input
     * @param mainTextSize font size of text
     * @param wmTag tag of current water mark style
     * @param isMainTitle 0 for the main title, 1 for the sub title
     * @return space value of String
     */
    private static float getTextSpace(Context mContext, String mainTitle, float mainTextSize, int wmTag,
                                      int isMainTitle) {
        // The result is in ems: a fixed dp gap divided by the text size in px. If dp and sp map to
        // the same pixels, 15dp at 28sp gives 15/28, about 0.54 em. The (int) cast drops half
        // steps, so 27.5sp is divided as 27sp.
        float letterSapce;

        // For the main title, tags 1–3 use the first rule, tag 0 the base rule, and WM_TAG_04 a
        // flat 1dp. For the sub title, WM_TAG_04 uses the base rule and the other tags a flat 1dp.
        if (isMainTitle == WM_TAG_00) {
            switch (wmTag) {
                case WM_TAG_01:
                case WM_TAG_02:
                case WM_TAG_03:
                    letterSapce = getFirstRuleSpace(mContext, mainTitle, mainTextSize);
                    break;
                case WM_TAG_04:
                    letterSapce = ((float)ScreenUtils.dip2px(mContext, LETTERSPACE_BASERULE))
                        / ScreenUtils.sp2px((int)mainTextSize);
                    break;
                default:
                    letterSapce = getBaseRuleSpace(mContext, mainTitle, mainTextSize);
                    break;
            }
        } else {
            switch (wmTag) {
                case WM_TAG_04:
                    letterSapce = getBaseRuleSpace(mContext, mainTitle, mainTextSize);
                    break;
                default:
                    letterSapce = ((float)ScreenUtils.dip2px(mContext, LETTERSPACE_BASERULE))
                        / ScreenUtils.sp2px((int)mainTextSize);
                    break;
            }
        }

        return letterSapce;
    }

    /**
     * get letter spacing value by the first rule
     *
     * @param mContext context of current activity
     * @param mainTitle text user input
     * @param mainTextSize font size of text
     * @return space value of String
     */
    private static float getFirstRuleSpace(Context mContext, String mainTitle, float mainTextSize) {
        float letterSapce;

        // All-Chinese titles of at most 2 chars get 15dp; everything else gets 1dp.
        if (mainTitle.length() <= TEXTNUM_FIRSTRULE_01 && isChinese(mainTitle)) {
            letterSapce = ((float)ScreenUtils.dip2px(mContext, LETTERSPACE_BASERULE_01))
                / ScreenUtils.sp2px((int)mainTextSize);
        } else {
            letterSapce = ((float)ScreenUtils.dip2px(mContext, LETTERSPACE_BASERULE))
                / ScreenUtils.sp2px((int)mainTextSize);
        }

        return letterSapce;
    }

    /**
     * get letter spacing value by the base rule
     *
     * @param mContext context of current activity
     * @param mainTitle text user input
     * @param mainTextSize font size of text
     * @return space value of String
     */
    private static float getBaseRuleSpace(Context mContext, String mainTitle, float mainTextSize) {
        float letterSapce;

        // All-Chinese titles get 15dp up to 4 chars and 8dp for 5–6 chars. Longer or mixed text
        // gets 1dp.
        if (mainTitle.length() <= TEXTNUM_BASERULE_01 && isChinese(mainTitle)) {
            letterSapce = ((float)ScreenUtils.dip2px(mContext, LETTERSPACE_BASERULE_01))
                / ScreenUtils.sp2px((int)mainTextSize);
        } else if (mainTitle.length() > TEXTNUM_BASERULE_01 && mainTitle.length() <= TEXTNUM_BASERULE_02
            && isChinese(mainTitle)) {
            letterSapce = ((float)ScreenUtils.dip2px(mContext, LETTERSPACE_BASERULE_02))
                / ScreenUtils.sp2px((int)mainTextSize);
        } else {
            letterSapce = ((float)ScreenUtils.dip2px(mContext, LETTERSPACE_BASERULE))
                / ScreenUtils.sp2px((int)mainTextSize);
        }

        return letterSapce;
    }

    /**
     * get corresponding tag value of current water mark style
     *
     * @param mWMFormat current water mark style
     * @return corresponding tag value
     */
    private static int getWMTag(OverlayStyle mWMFormat) {
        int wmTag;

        // BRACKETS and TIMELAPSE_LINE share tag 1, and every unlisted style, NONE and COLOR
        // included, gets tag 0. A null style throws NullPointerException.
        switch (mWMFormat) {
            case BRACKETS:
            case TIMELAPSE_LINE:
                wmTag = WM_TAG_01;
                break;
            case SLOW_CIRCLE:
                wmTag = WM_TAG_02;
                break;
            case TIMELAPSE_CIRCLE:
                wmTag = WM_TAG_03;
                break;
            case SLOW_LINE:
                wmTag = WM_TAG_04;
                break;
            default:
                wmTag = WM_TAG_00;
                break;
        }

        return wmTag;
    }

    /**
     * reset title content with size and char spacing value
     *
     * @param destinationTitle the target title to be reset
     * @param sourceTitle source title to be used for reset
     */
    private static void updataTextSize(TextView destinationTitle, TextView sourceTitle) {
        destinationTitle.setText(sourceTitle.getText());
        destinationTitle.setLetterSpacing(sourceTitle.getLetterSpacing());
        // getTextSize() is already in px, so it is reapplied as COMPLEX_UNIT_PX; reading it as sp
        // would apply density again.
        destinationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceTitle.getTextSize());
        destinationTitle.invalidate();
    }

    /**
     * scale text size and letter spacing of the title text view by the ratio of real surface to standard surface
     *
     * @param mContext context of this activity
     * @param textView text view to be processed
     * @param textSize text size value
     * @param letterSpace letter space value
     */
    private static void updateShoewText(Context mContext, TextView textView, float textSize, float letterSpace) {
        // The scale is the real surface width over 270dp in px. If 270dp comes to 540px, an 810px
        // surface gives 1.5, so 28sp becomes 42sp. Spacing is multiplied by the same factor.
        float scale_surface = getSurfaceWidth(mContext) / ScreenUtils.dip2px(mContext, SURFACE_STANDER_WIDTH);

        LOG.d("text scale is: " + scale_surface);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * scale_surface);
        textView.setLetterSpacing(letterSpace * scale_surface);
    }
}
