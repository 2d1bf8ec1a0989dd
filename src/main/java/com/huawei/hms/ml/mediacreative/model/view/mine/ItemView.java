/*
 * A reusable settings-style row that inflates item_mine into itself and binds its lines, icons,
 * texts and dot. It sets their starting state from XML attributes. Later, the public setters
 * change the right text, the dot and the bottom line. The child views are looked up only in the
 * attribute-set constructor.
 */
package com.huawei.hms.ml.mediacreative.model.view.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.ml.mediacreative.R;

public class ItemView extends RelativeLayout {
    private View mTopLine, mBottomLine, mDotView;

    private ImageView mLeftIcon, mRightIcon;

    private TextView mLeftText, mRightText;

    public ItemView(Context context) {
        super(context);
    }

    /**
     * Sets the right text and shows or hides the text and the dot independently; hidden views use
     * GONE, so they take no space in the row.
     */
    public void setRightText(String text, boolean isShowText, boolean isShowDot) {
        mRightText.setText(text);
        mRightText.setVisibility(isShowText ? View.VISIBLE : View.GONE);
        mDotView.setVisibility(isShowDot ? View.VISIBLE : View.GONE);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching with true makes this RelativeLayout the parent of the inflated views, so the
        // findViewById calls below search its own children.
        LayoutInflater.from(context).inflate(R.layout.item_mine, this, true);

        mTopLine = findViewById(R.id.top_line);
        mBottomLine = findViewById(R.id.bottom_line);
        mDotView = findViewById(R.id.dot_view);

        mLeftIcon = findViewById(R.id.iv_left_icon);
        mRightIcon = findViewById(R.id.iv_right_icon);

        mLeftText = findViewById(R.id.tv_left_text);
        mRightText = findViewById(R.id.tv_right_text);

        // Indices into R.styleable.ItemMine
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemMine);
        // Every visibility flag defaults to false, so a flag left out of the XML hides its view.
        // Missing icon resources fall back to logo and the left-arrow drawable, and missing
        // strings become empty text.
        if (ta != null) {
            mTopLine.setVisibility(ta.getBoolean(9, false) ? View.VISIBLE : View.GONE);
            mBottomLine.setVisibility(ta.getBoolean(0, false) ? View.VISIBLE : View.GONE);

            mLeftIcon.setVisibility(ta.getBoolean(2, false) ? View.VISIBLE : View.GONE);
            mRightIcon.setVisibility(ta.getBoolean(6, false) ? View.VISIBLE : View.GONE);

            mLeftIcon.setImageResource(ta.getResourceId(1, R.drawable.logo));
            mRightIcon.setImageResource(ta.getResourceId(5, R.drawable.setting_icon_left_arrow));

            mLeftText.setVisibility(ta.getBoolean(4, false) ? View.VISIBLE : View.GONE);
            mRightText.setVisibility(ta.getBoolean(8, false) ? View.VISIBLE : View.GONE);

            String leftText = ta.getString(3);
            mLeftText.setText(leftText == null ? "" : leftText);

            String rightText = ta.getString(7);
            mRightText.setText(rightText == null ? "" : rightText);

            ta.recycle();
        }
    }

    public TextView getRightText() {
        return mRightText;
    }

    /**
     * Takes a raw visibility constant such as View.VISIBLE or View.GONE and passes it straight
     * through.
     */
    public void setBottomLine(int value){
        mBottomLine.setVisibility(value);
    }
}
