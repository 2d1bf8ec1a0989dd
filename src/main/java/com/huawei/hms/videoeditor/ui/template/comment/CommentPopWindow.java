/*
 * Popup menu for a comment row that offers copy and either delete or report, chosen by
 * isDeleteOrReport at construction. The content is measured when the popup is built, so callers
 * can read its size through getPopWidth and getPopHeight to position it before showing. Each
 * action forwards the row's DelegateType to an optional listener, along with its positions for
 * delete, and then dismisses the popup. The back key also dismisses it.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.template.comment.delegate.DelegateType;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class CommentPopWindow extends PopupWindow {
    private final Activity mActivity;

    private final DelegateType mDelegateType;

    /**
     * Adapter position and data position of the row, passed unchanged to onDeleteClick.
     */
    private final int mPosition;

    private final int mDataPosition;

    /**
     * True makes the second action delete; false makes it report.
     */
    private final boolean isDeleteOrReport;

    /**
     * Measured size of the content, filled in during construction.
     */
    private int popWidth = 0;

    private int popHeight = 0;

    private ActionOnClickListener mListener;

    public CommentPopWindow(Activity activity, DelegateType delegateType, int position, int dataPosition,
        boolean isDeleteOrReport) {
        mActivity = activity;
        mDelegateType = delegateType;
        mPosition = position;
        mDataPosition = dataPosition;
        this.isDeleteOrReport = isDeleteOrReport;
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.comment_action_popup, null, false);
        // Measuring with UNSPECIFIED lets the view report its natural size before the popup is
        // shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        EditorTextView copyTv = view.findViewById(R.id.action_popup_copy);
        EditorTextView deleteOrReportTv = view.findViewById(R.id.action_popup_report);
        deleteOrReportTv.setText(isDeleteOrReport ? mActivity.getString(R.string.cut_second_menu_delete) : mActivity.getString(R.string.comment_report));
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWidth = view.getMeasuredWidth();
        popHeight = view.getMeasuredHeight();
        // Outside touches dismiss the popup. Making it focusable, with the content focusable in
        // touch mode, lets the content view receive the back key.
        setOutsideTouchable(true);
        setFocusable(true);
        view.setFocusableInTouchMode(true);

        copyTv.setOnClickListener(new OnClickRepeatedListener(this::onCopyClicked));
        deleteOrReportTv.setOnClickListener(new OnClickRepeatedListener(this::onDeleteOrReportClicked));
        view.setOnKeyListener(this::onKeyPressed);
    }

    private void onCopyClicked(View view) {
        if (mListener != null) {
            mListener.onCopyClick(mDelegateType);
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    private void onDeleteOrReportClicked(View view) {
        if (mListener != null) {
            if (isDeleteOrReport) {
                mListener.onDeleteClick(mDelegateType, mPosition, mDataPosition);
            } else {
                mListener.onReportClick(mDelegateType);
            }
        }
        dismiss();
    }

    /**
     * The back key is consumed and dismisses the popup; all other keys pass through.
     */
    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    public int getPopHeight() {
        return popHeight;
    }

    public int getPopWidth() {
        return popWidth;
    }

    public void setOnActionClickListener(ActionOnClickListener popViewActionListener) {
        this.mListener = popViewActionListener;
    }

    public interface ActionOnClickListener {
        void onCopyClick(DelegateType delegateType);

        void onDeleteClick(DelegateType delegateType, int index, int dataPosition);

        void onReportClick(DelegateType delegateType);
    }
}
