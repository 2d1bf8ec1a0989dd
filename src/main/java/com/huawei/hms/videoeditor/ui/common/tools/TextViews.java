package com.huawei.hms.videoeditor.ui.common.tools;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.Px;
import androidx.core.widget.TextViewCompat;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

/**
 * TextView tool interface
 *
 */
public final class TextViews {
    /**
     * Count the width of TextView
     *
     * @param textView TextView
     * @param strings String
     * @return width int
     */
    public static int countTextViewWidth(TextView textView, String[] strings) {
        // Returns the widest single string in whole pixels, with fractions dropped; a null view or
        // array gives 0, and null entries count as 0. Example: widths 40.7 and 52.3 give 52.
        int width = 0;
        if (strings == null || textView == null) {
            return width;
        }
        for (int i = 0; i < strings.length; i++) {
            width =
                    Math.max(strings[i] == null ? 0 : (int) textView.getPaint().measureText(strings[i]), width);
        }
        return width;
    }

    /**
     * Check whether the last line of the TextView is ellipsized
     *
     * @param view TextView
     * @return boolean
     */
    public static boolean isOverLine(TextView view) {
        boolean isOverLine = false;
        if (view != null) {
            // getLayout() is null until the view has been laid out, so this reports false before
            // the first layout pass.
            Layout layout = view.getLayout();
            if (layout != null) {
                int lineCount = view.getLineCount();
                // Only the last line is checked; a positive ellipsis count there means characters
                // were cut off.
                int lineEllipses = layout.getEllipsisCount(lineCount - 1);
                isOverLine = lineEllipses > 0;
            }
        }
        return isOverLine;
    }

    /**
     * Sets the padding around the TextView compound drawable
     *
     * @param textView TextView
     * @param pad int
     */
    public static void setCompoundDrawablePadding(TextView textView, int pad) {
        if (textView != null) {
            textView.setCompoundDrawablePadding(pad);
        }
    }

    /**
     * Sets the composite drawable for the TextView
     *
     * @param textView              TextView
     * @param left                  Drawable
     * @param top                   Drawable
     * @param right                 Drawable
     * @param bottom                Drawable
     */

    public static void setCompoundDrawables(
            TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (textView != null) {
            // These drawables are drawn with the bounds they already have, so callers must set
            // bounds first; the intrinsic-bounds overloads set them instead.
            textView.setCompoundDrawables(left, top, right, bottom);
        }
    }

    /**
     * Sets the relative composite drawable for the TextView
     *
     * @param textView              TextView
     * @param start                 Drawable
     * @param top                   Drawable
     * @param end                   Drawable
     * @param bottom                Drawable
     */

    public static void setCompoundDrawablesRelative(
            TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        if (textView != null) {
            // Going through TextViewCompat lets start and end follow the layout direction, so they
            // swap sides in right-to-left layouts.
            TextViewCompat.setCompoundDrawablesRelative(textView, start, top, end, bottom);
        }
    }

    /**
     * Sets the TextView to compound drawable with the Icon bounds
     *
     * @param textView              TextView
     * @param left                  int
     * @param top                   int
     * @param right                 int
     * @param bottom                int
     */

    public static void setCompoundDrawablesWithIntrinsicBounds(
            TextView textView, int left, int top, int right, int bottom) {
        if (textView != null) {
            // The ints are drawable resource IDs, and 0 leaves that side empty.
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    /**
     * Set the HTML text for a TextView
     *
     * @param textView TextView
     * @param htmlStr String
     */
    public static void setHtmlText(TextView textView, String htmlStr) {
        // Null is treated as empty markup so fromHtml always gets a string.
        String htmlSts = (htmlStr == null ? "" : htmlStr);
        Spanned span = Html.fromHtml(htmlSts);
        SpannableString string = new SpannableString(span);
        setText(textView, string);
    }

    /**
     * Set the TextView text and request a new layout
     *
     * @param textView TextView
     * @param str CharSequence
     */
    public static void setHwTextViewText(TextView textView, CharSequence str) {
        setText(textView, str);
        if (textView != null) {
            // Re-measures after the text changes so a view sized to its content picks up the new
            // length.
            textView.requestLayout();
        }
    }

    /**
     * Sets the maximum width of the TextView
     *
     * @param textView TextView
     * @param pixMaxWidth int
     */
    public static void setMaxWidth(TextView textView, @Px int pixMaxWidth) {
        if (textView != null) {
            textView.setMaxWidth(pixMaxWidth);
        }
    }

    /**
     * Sets the minimum width of the TextView
     *
     * @param textView TextView
     * @param pixMinWidth int
     */
    public static void setMinWidth(TextView textView, @Px int pixMinWidth) {
        if (textView != null) {
            textView.setMinWidth(pixMinWidth);
        }
    }

    /**
     * Sets the text direction for a TextView
     *
     * @param textView TextView
     */
    public static void setNumberTextDirection(TextView textView) {
        // Applied only from Android P; on older versions the view keeps its current direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (textView != null) {
                // Text with no strong directional character, such as digits only, is laid out left
                // to right.
                textView.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG_LTR);
            }
        }
    }

    /**
     * Set the span object based on the start and end positions of the substring for the SpannableStringBuilder
     *
     * @param builder SpannableStringBuilder
     * @param object Object
     * @param start int
     * @param end int
     * @param flag int
     */
    public static void setStringSpan(
            SpannableStringBuilder builder, Object object, int start, int end, int flag) {
        // The span is set only when 0 <= start <= end <= length; any other range is ignored
        // instead of reaching setSpan, which throws on bad ranges. Example: with length 5, (2, 5)
        // is applied and (2, 6) is skipped.
        if (builder != null && object != null && start >= 0 && end >= 0 && end >= start) {
            int length = builder.length();
            if (start <= length && end <= length) {
                builder.setSpan(object, start, end, flag);
            }
        }
    }

    /**
     * Set the TextView text (char sequence)
     *
     * @param textView TextView
     * @param str CharSequence
     */
    public static void setText(TextView textView, CharSequence str) {
        if (textView != null) {
            // Null clears the view by setting empty text.
            CharSequence charStr = (str == null ? "" : str);
            textView.setText(charStr);
        }
    }

    /**
     * Sets the TextView style based on the style ID
     *
     * @param textView TextView
     * @param styleId int
     */
    public static void setTextAppearance(TextView textView, int styleId) {
        if (textView != null) {
            // The context-free overload exists only from M; older versions need the view's own
            // context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(styleId);
            } else {
                textView.setTextAppearance(textView.getContext(), styleId);
            }
        }
    }

    /**
     * Sets the TextView to the specified color
     *
     * @param textView TextView
     * @param color int
     */
    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Set the TextView text size to the pixel size of a dimension resource
     */
    public static void setTextSizeByPx(TextView textView, @DimenRes int textSize) {
        if (textView != null) {
            // COMPLEX_UNIT_PX applies the size as raw pixels, with no density or font-scale
            // adjustment.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(textSize));
        }
    }

    /**
     * Set the TextView text size
     *
     * @param textView TextView
     * @param unit int
     * @param textSize float
     */
    public static void setTextSize(final TextView textView, final int unit, final float textSize) {
        if (textView != null) {
            textView.setTextSize(unit, textSize);
        }
    }

    /**
     * Sets the TextView to compound drawable with the Icon bounds
     *
     * @param textView              TextView
     * @param left                  Drawable
     * @param top                   Drawable
     * @param right                 Drawable
     * @param bottom                Drawable
     */

    public static void setCompoundDrawablesWithIntrinsicBounds(
            TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    /**
     * Set the text for the TextView from a string resource ID
     *
     * @param textView TextView
     * @param resId int
     */
    public static void setText(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    /**
     * Set the text for the text view, and set both views to gone when the text is blank
     *
     * @param container     TextView
     * @param textView      TextView
     * @param text          String
     */
    public static void setText(TextView container, TextView textView, String text) {
        // Blank text, as judged by StringUtil.isBlank, hides both views and leaves the current
        // text unchanged; non-blank text only sets the text and does not change visibility.
        if (!StringUtil.isBlank(text)) {
            setText(textView, text);
        } else {
            Views.setVisibility(container, View.GONE);
            Views.setVisibility(textView, View.GONE);
        }
    }

    /**
     * Set the char sequence of the SpannableString
     *
     * @param string SpannableString
     * @param span Object
     * @param start int
     * @param end int
     * @param flag int
     */
    public static void setStringSpan(
            SpannableString string, Object span, int start, int end, int flag) {
        // Same range rule as the SpannableStringBuilder overload.
        if (string != null && span != null && start >= 0 && end >= 0 && end >= start) {
            int length = string.length();
            if (start <= length && end <= length) {
                string.setSpan(span, start, end, flag);
            }
        }
    }
}
