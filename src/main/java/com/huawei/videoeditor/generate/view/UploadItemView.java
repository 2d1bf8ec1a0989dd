/*
 * Compound row view that inflates a layout with an icon and a text on each side, and sets their
 * visibility, images and texts from the ItemMine styleable attributes. After construction,
 * setLeftText and setRightText replace each side's text and visibility.
 */
package com.huawei.videoeditor.generate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.ml.mediacreative.R;

/**
 * 带左右图标和文字的条目view
 */
public class UploadItemView extends RelativeLayout {

    private TextView mLeftText;

    private TextView mRightText;

    /**
     * Delegates with null attributes, so every styleable value takes its default and both icons
     * and texts start hidden.
     */
    public UploadItemView(Context context) {
        this(context, null);
    }

    /**
     * 设置左边文字内容
     *
     * @param text 文本内容
     * @param show 是否显示
     */
    public void setLeftText(String text, boolean show) {
        mLeftText.setText(text);
        // Visibility is set from show alone, regardless of whether the text is empty.
        mLeftText.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置右边文字内容
     *
     * @param text 文本内容
     * @param show 是否显示
     */
    public void setRightText(String text, boolean show) {
        mRightText.setText(text);
        mRightText.setVisibility(show ? VISIBLE : GONE);
    }
    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性集合
     */
    public UploadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_item_mine, this, true);
        ImageView leftImage = findViewById(R.id.iv_left_icon);
        ImageView rightImage = findViewById(R.id.iv_right_icon);
        mLeftText = findViewById(R.id.tv_left_text);
        mRightText = findViewById(R.id.tv_right_text);
        // The ItemMine attributes are read by index: 1 and 5 give the icon resources, 2 and 6 the
        // icon visibilities, 3 and 7 the texts, and 4 and 8 the text visibilities, with visibility
        // off by default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemMine);
        if (ta != null) {
            leftImage.setVisibility(ta.getBoolean(2, false) ? VISIBLE : GONE);
            rightImage.setVisibility(ta.getBoolean(6, false) ? VISIBLE : GONE);
            leftImage.setImageResource(ta.getResourceId(1, R.drawable.logo));
            rightImage.setImageResource(ta.getResourceId(5,
                com.huawei.hms.videoeditor.ui.R.drawable.payback));
            mLeftText.setVisibility(ta.getBoolean(4, false) ? VISIBLE : GONE);
            mRightText.setVisibility(ta.getBoolean(8, false) ? VISIBLE : GONE);
            String leftText = ta.getString(3);
            // A missing text attribute becomes an empty string.
            mLeftText.setText(leftText == null ? "" : leftText);
            String rightText = ta.getString(7);
            mRightText.setText(rightText == null ? "" : rightText);
            // The TypedArray goes back to the system once recycled and must not be read after
            // this.
            ta.recycle();
        }
    }
}
