/*
 * Extends the library switch to draw its own keyboard-focus outline. The default focus highlight
 * is turned off. After the parent draws, a stroked rounded rectangle is drawn around the track
 * drawable while the view is focused and its window has focus. Colour, stroke width and paddings
 * are read once at construction, and the horizontal padding is reduced by a share of the minimum
 * switch width.
 */
package com.huawei.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwswitch.R;

/**
 * hwSwitch inherit com.huawei.uikit.hwswitch.widget.HwSwitch,only add focus status.
 */

public class HwSwitch extends com.huawei.uikit.hwswitch.widget.HwSwitch {
    public static final int FOCUS_SCALE_FACTOR = 2;

    public static final int FOCUS_TRACK_DIVISOR = 24;

    public Paint focusPaint;

    public int focusVerticalPadding;

    public int focusHorizontalPadding;

    public int focusStrokeWidth = 0;

    /**
     * HwSwitch
     *
     * @param context Context
     */
    public HwSwitch(@NonNull Context context) {
        // Delegates to the two-argument constructor, which applies the hwSwitchStyle default
        // attribute.
        this(context, null);
    }

    /**
     * HwSwitch
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HwSwitch(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.hwSwitchStyle);
        initFocusPaint();
    }

    /**
     * HwSwitch
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public HwSwitch(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocusPaint();
    }

    private void initFocusPaint() {
        // Turns off the platform focus highlight so only the outline drawn in onDraw shows.
        setDefaultFocusHighlightEnabled(false);
        focusPaint = new Paint();
        focusPaint.setAntiAlias(true);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setColor(getFocusedPathColor());
        focusVerticalPadding = (int) getResources()
            .getDimension(R.dimen.hwswitch_focus_status_vertical);
        focusStrokeWidth = (int) getResources()
            .getDimension(R.dimen.hwswitch_focus_status_stroke_width);
        initFocusTrackHorizontalPadding();
    }

    /**
     * Init focus track horizontal padding base on track width.
     */
    public void initFocusTrackHorizontalPadding() {
        // Example: a 4px horizontal dimension and a 48px minimum width give 4 - 48 / 24 = 2px. The
        // int cast truncates toward zero, and the result goes negative if the width share exceeds
        // the dimension.
        focusHorizontalPadding =
            (int) (getResources().getDimension(R.dimen.hwswitch_focus_status_horizontal)
                - getResources().getDimension(R.dimen.hwswitch_min_width) / FOCUS_TRACK_DIVISOR);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        // mTrackDrawable comes from the parent and may be null; hasWindowFocus hides the outline
        // while the window has lost focus.
        if (isFocused() && mTrackDrawable != null && hasWindowFocus()) {
            Rect bounds = mTrackDrawable.getBounds();
            focusPaint.setStrokeWidth(focusStrokeWidth);
            RectF rectF = new RectF(bounds.left - focusHorizontalPadding,
                bounds.top - focusVerticalPadding, bounds.right + focusHorizontalPadding,
                bounds.bottom + focusVerticalPadding);
            // The radius is half the padded rectangle's height, so its ends are fully rounded.
            // Integer division drops an odd pixel: height 25 and padding 3 give 12 + 3 = 15.
            float radius = (bounds.bottom - bounds.top) / FOCUS_SCALE_FACTOR + focusVerticalPadding;
            canvas.drawRoundRect(rectF, radius, radius, focusPaint);
        }
    }
}
