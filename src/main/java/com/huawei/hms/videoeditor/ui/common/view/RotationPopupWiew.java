package com.huawei.hms.videoeditor.ui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down list of up to three choices (all / portrait / landscape media, or the three sort
 * orders of a search), reported as onFullClick, onPortraitClick and onLandClick for the first,
 * second and third entry. A choice closes the list. The dark style suits the dark media picker.
 */
public class RotationPopupWiew extends PopupWindow {
    private OnActionClickListener mOnActionClickListener;

    public RotationPopupWiew(Context context, List<String> items, boolean isDarkStyle) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp2Px(context, 8);
        layout.setPadding(0, padding, 0, padding);
        layout.setBackgroundColor(isDarkStyle ? Color.parseColor("#FF2A2A2A") : Color.WHITE);
        for (int i = 0; i < items.size() && i < 3; i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTag(i);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTextColor(isDarkStyle ? Color.WHITE : Color.parseColor("#E6000000"));
            item.setPadding(dp2Px(context, 16), 0, dp2Px(context, 16), 0);
            item.setOnClickListener(v -> dismissAndReportClick(this, v));
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(context, 48)));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * The measured width of the list, for placing it under its anchor.
     */
    public int getPopupWidth() {
        return getContentView().getMeasuredWidth();
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        mOnActionClickListener = onActionClickListener;
    }

    /**
     * A tap on an entry: closes the list and reports the entry.
     */
    public static void dismissAndReportClick(RotationPopupWiew popup, View view) {
        popup.dismiss();
        OnActionClickListener listener = popup.mOnActionClickListener;
        if (listener == null || !(view.getTag() instanceof Integer)) {
            return;
        }
        int index = (Integer) view.getTag();
        if (index == 0) {
            listener.onFullClick();
        } else if (index == 1) {
            listener.onPortraitClick();
        } else {
            listener.onLandClick();
        }
    }

    private static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public interface OnActionClickListener {
        void onFullClick();

        void onPortraitClick();

        void onLandClick();
    }
}
