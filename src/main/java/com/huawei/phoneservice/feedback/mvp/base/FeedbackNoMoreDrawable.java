/*
 * Draws the "no more data" footer for an over-scroll list: a band filled with the divider color,
 * holding an icon and a text centered as one group, with a short horizontal line on each side of
 * the group. The constructor reads every size, color, the text and the layout direction from
 * resources once, and measures the text. draw then derives every x and y from the current bounds
 * and those values. As the list's over-scroll listener, onListWidthChanged updates screenHeight
 * and picks the portrait or landscape line length before the next draw.
 */
package com.huawei.phoneservice.feedback.mvp.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqUiUtils;
import com.huawei.phoneservice.feedback.R;

public class FeedbackNoMoreDrawable extends Drawable implements FeedbackFootOverScrollListView.OverScrollListener {
    public Context context;
    public Paint linePaint;
    public TextPaint textPaint;
    public String text;
    /**
     * Measured once in the constructor. It sizes both the centered group and the StaticLayout
     * width, so a changed text would need measuring again.
     */
    public float textWidth;

    public int dividerColor;
    public Drawable iconDrawable;
    public float iconSize;
    public float iconMarginHorizontal;

    /**
     * Gap between the icon and the text inside the centered group.
     */
    public float textMarginStart;

    public float lineWidth;
    public float lineHeight;

    /**
     * Lowest y at which draw starts painting. It starts as the screen height and is replaced by
     * any positive value passed to onListWidthChanged.
     */
    public int screenHeight;
    public boolean rtlLayout;

    /**
     * Icon size plus its top and bottom margins. Lines, icon and text are centered vertically in
     * this height, and it is also the intrinsic size.
     */
    public float contentHeight;
    /**
     * The positions below are recomputed at the start of each draw and carry nothing between
     * calls.
     */
    public float iconY;
    public float textX;
    public float iconX;

    public float leftLineEndX;
    public float leftLineY;
    public float rightLineStartX;
    public float rightLineY;

    @Override
    public final void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        // The icon, gap and text form one group, centered and padded by iconMarginHorizontal on
        // each side. With width 1000, iconSize 24, gap 8, textWidth 168 and margin 16, the group
        // spans 200, so the left line ends at 500-100-16=384 and the right line starts at 616.
        float lineInitX = rect.width() / 2.0f - (iconSize + textMarginStart + textWidth) / 2.0f - iconMarginHorizontal;
        leftLineEndX = lineInitX;    // 左线终点x
        leftLineY = contentHeight / 2.0f - lineHeight / 2.0f; // 左线的y
        rightLineStartX = rect.width() / 2.0f + (iconSize + textMarginStart + textWidth) / 2.0f + iconMarginHorizontal;    // 右线起点
        rightLineY = leftLineY;
        // The icon goes on the start side. In the example, left-to-right gives icon 400 and text
        // 616-16-168=432; right-to-left gives icon 616-16-24=576 and text 384+16=400. Either way
        // the 8 gap lies between them.
        if (rtlLayout){
            iconX = rightLineStartX - iconMarginHorizontal - iconSize;
            textX = leftLineEndX + iconMarginHorizontal;
        }else {
            iconX = leftLineEndX + iconMarginHorizontal;
            textX = rightLineStartX - iconMarginHorizontal - textWidth;
        }
        iconY = contentHeight / 2.0f - iconSize / 2.0f;
        // 需要绘制 屏幕最底部的View 和 一个分割线区域。
        // 1.绘制屏幕最底部区域。
        float top = Math.max(screenHeight, rect.top);
        canvas.save();

        rect.top = (int)top;
        canvas.clipRect(rect);

        // 首先填充背景
        canvas.drawColor(dividerColor);
        // Everything after this is drawn relative to the band's top, so the y values computed
        // above are offsets within contentHeight.
        canvas.translate(0, top);
        //绘制左右线
        canvas.drawLine(leftLineEndX - lineWidth, leftLineY,
                leftLineEndX, leftLineY, linePaint);
        canvas.drawLine(rightLineStartX, rightLineY,
                rightLineStartX + lineWidth, rightLineY, linePaint);
        //绘制中间ICON
        canvas.translate(iconX, iconY);
        iconDrawable.draw(canvas);
        canvas.translate(-iconX, -iconY);
        //绘制文字
        final StaticLayout sl = new StaticLayout(text, textPaint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        //居中
        float height = sl.getHeight();

        float textY = contentHeight / 2f - height / 2f;

        canvas.translate(textX, textY);
        sl.draw(canvas);
        canvas.translate(-textX, -textY);

        canvas.translate(0, -top);
        // Undoes the clip and translations so later drawing on the same canvas is unaffected.
        canvas.restore();

    }

    public FeedbackNoMoreDrawable(Context context) {
        this.context = context;
        // 1.绘制线的Paint初始化
        lineHeight = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_line_height);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(context.getResources().getColor(R.color.feedback_sdk_list_item_hint_text_color_normal));

        // 2.绘制文字的Paint初始化。
        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.feedback_sdk_label_assist_text_color_normal));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_txt_font_size));
        contentHeight = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_img_size) +
                context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_img_margin_top_bottom)*2;
        // 3.设置分割线颜色
        dividerColor = context.getResources().getColor(R.color.feedback_sdk_grid_divider_color);
        //4.获取资源文件
        iconDrawable = context.getResources().getDrawable(R.drawable.feedback_ic_smile_gray);
        iconSize = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_img_size);
        iconDrawable.setBounds(0, 0, (int) iconSize, (int) iconSize);

        iconMarginHorizontal = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_img_margin_start_end);

        textMarginStart = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_txt_margin_start);

        lineWidth = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_line_width);

        text = context.getResources().getString(R.string.feedback_sdk_nomore_data);

        //初始化文字宽度
        textWidth = textPaint.measureText(text);


        rtlLayout = FaqUiUtils.isRtlLayout(context);

        screenHeight = FaqCommonUtils.getScreenHeight(context);

    }

    @Override
    public final int getIntrinsicHeight() {
        // Width and height both report contentHeight, so the natural size is a square of that
        // side.
        return (int) contentHeight;
    }

    @Override
    public final int getIntrinsicWidth() {
        return (int) contentHeight;
    }

    @Override
    public final int getOpacity() {
        // -3 is the value of PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void setAlpha(int i) {
        // Alpha and color filter go to both paints and the icon, so all three parts change
        // together.
        linePaint.setAlpha(i);
        textPaint.setAlpha(i);
        iconDrawable.setAlpha(i);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        iconDrawable.setColorFilter(colorFilter);
    }

    @Override
    public final void onListWidthChanged(int listWidth) {
        // Zero or negative values are ignored and keep the previous screenHeight.
        if (listWidth > 0) {
            screenHeight = listWidth;
        }
        // The line length is reloaded from resources on every call. Any orientation other than
        // portrait uses the pad dimension.
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式
            lineWidth = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_line_width);
        } else {
            // 横屏模式
            lineWidth = context.getResources().getDimension(R.dimen.feedback_sdk_nomoredate_line_width_pad);
        }
    }
}
