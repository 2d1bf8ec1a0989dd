/*
 * A popup menu with three upload actions: template, cursor and Hnc. Construct it, optionally set a
 * listener, then call init() before showing it. init inflates and measures the layout. It exposes
 * the natural size through getPopWidth and getPopHeight so the caller can position the popup. It
 * also chooses which rows and container are visible from the creator flag and the Hnc-user flag.
 * When mTag is not 1, it relabels the rows. Each row click notifies the listener and then
 * dismisses the popup.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class UploadSelectPopWindow extends PopupWindow {
    public interface ActionOnClickListener {
        void onTemplateClick();

        void onCursorClick();

        void onHncClick();
    }
    /**
     * Both sizes stay 0 until init() measures the layout.
     */
    private int popWidth = 0;

    private int popHeight = 0;

    /**
     * With a value of 1 the layout's labels are kept. Any other value switches all three rows to
     * alternative text and icons.
     */
    private final int mTag;

    private final Activity activity;

    private ActionOnClickListener mListener;
    private boolean mIsCreator;
    /**
     * Compared only against 1 and 0. Any other value matches none of the visibility branches and
     * leaves the layout's defaults. The two-argument constructor leaves this at 0 and mIsCreator
     * false.
     */
    private int mIsHncUser;

    /**
     * With the default flags (not a creator, Hnc value 0), init() hides the whole menu container
     * unless template upload is enabled.
     */
    public UploadSelectPopWindow(Activity activity, int tag) {
        this.activity = activity;
        this.mTag = tag;
    }

    private void notifyTemplateClick(View view) {
        if (mListener != null) {
            mListener.onTemplateClick();
        }
        dismiss();
    }

    private void notifyCursorClick(View view) {
        if (mListener != null) {
            mListener.onCursorClick();
        }
        dismiss();
    }

    private void notifyHncClick(View view) {
        if (mListener != null) {
            mListener.onHncClick();
        }
        dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        View layout = LayoutInflater.from(this.activity).inflate(R.layout.dialog_upload_select_popup, null, false);
        // Measuring with UNSPECIFIED specs gives the content's natural size before the popup is
        // attached.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        TextView tvTemplateUpload = layout.findViewById(R.id.template_upload);
        TextView tvCursorUpload = layout.findViewById(R.id.cursor_upload);
        TextView tvHncUpload = layout.findViewById(R.id.hnc_upload);
        ConstraintLayout pop = layout.findViewById(R.id.pop);
        LinearLayoutCompat line1Clip = layout.findViewById(R.id.line1_clip_popup);
        LinearLayoutCompat line2Clip = layout.findViewById(R.id.line2_clip_popup);
        LinearLayoutCompat line3Clip = layout.findViewById(R.id.line3_clip_popup);
        setContentView(layout);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWidth = layout.getMeasuredWidth();
        popHeight = layout.getMeasuredHeight();

        setOutsideTouchable(true);
        // Focus is needed so the layout's key listener receives the back key. Outside touches also
        // dismiss the popup.
        setFocusable(true);
        layout.setFocusableInTouchMode(true);
        // Visibility by case. Hnc 1 and creator: the container is shown and the rows stay as laid
        // out. Hnc 0 and not a creator: the whole container is gone. Hnc 0 and creator: row 1
        // shows, row 2 shows except on pads, and row 3 is gone. Hnc 1 and not a creator: only row
        // 3 shows.
        if (mIsHncUser == 1 && mIsCreator) {
            pop.setVisibility(View.VISIBLE);
        }
        if (mIsHncUser == 0 && !mIsCreator) {
            pop.setVisibility(View.GONE);
        }
        if (mIsHncUser == 0 && mIsCreator) {
            line1Clip.setVisibility(View.VISIBLE);
            if (PadUtil.isPAD(this.activity)) {
                line2Clip.setVisibility(View.GONE);
            } else {
                line2Clip.setVisibility(View.VISIBLE);
            }
            line3Clip.setVisibility(View.GONE);
        }
        if (mIsHncUser == 1 && !mIsCreator) {
            line1Clip.setVisibility(View.GONE);
            line2Clip.setVisibility(View.GONE);
            line3Clip.setVisibility(View.VISIBLE);
        }
        // Runs after the case checks, so template upload forces the container and row 1 visible
        // whatever the flags said.
        if (MediaApplication.isUploadTemplate()) {
            pop.setVisibility(View.VISIBLE);
            line1Clip.setVisibility(View.VISIBLE);
        }

        if (this.mTag != 1) {
            tvTemplateUpload.setText(R.string.study_center);
            Drawable drawableTemplate = ContextCompat.getDrawable(this.activity, R.drawable.study_center);
            tvTemplateUpload.setCompoundDrawablesWithIntrinsicBounds(drawableTemplate, null, null, null);
            tvCursorUpload.setText(R.string.export_cursor);
            Drawable drawableCursor = ContextCompat.getDrawable(this.activity, R.drawable.export_upload);
            tvCursorUpload.setCompoundDrawablesWithIntrinsicBounds(drawableCursor, null, null, null);
            tvHncUpload.setText(R.string.export_hnc);
            Drawable drawableHnc = ContextCompat.getDrawable(this.activity, R.drawable.hnc_icon);
            tvHncUpload.setCompoundDrawablesWithIntrinsicBounds(drawableHnc, null, null, null);
        }
        tvTemplateUpload.setOnClickListener(new OnClickRepeatedListener(this::notifyTemplateClick));
        tvCursorUpload.setOnClickListener(new OnClickRepeatedListener(this::notifyCursorClick));
        tvHncUpload.setOnClickListener(new OnClickRepeatedListener(this::notifyHncClick));
        // Handles the back key here because the focusable popup receives key events on its
        // content.
        layout.setOnKeyListener((view, keyCode, event) -> handleBackKey(view, keyCode, event));
    }

    /**
     * Dismisses and consumes the event for the back key code, on both down and up. Other keys
     * return false and are handled normally.
     */
    private boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    public int getPopHeight() {
        return popHeight;
    }

    public int getPopWidth() {
        return popWidth;
    }

    public void setOnActionClickListener(ActionOnClickListener listener) {
        mListener = listener;
    }

    /**
     * The only constructor that sets the creator and Hnc-user flags read by init().
     */
    public UploadSelectPopWindow(Activity activity, int tag, boolean isCreator, int isHncUser) {
        this.activity = activity;
        this.mTag = tag;
        this.mIsCreator = isCreator;
        this.mIsHncUser = isHncUser;
    }
}
