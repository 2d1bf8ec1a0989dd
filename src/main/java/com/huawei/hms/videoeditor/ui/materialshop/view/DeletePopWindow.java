/*
 * Shows a small focusable popup holding one delete text, measured before display so callers can
 * read its size to place it. The delete text gets an ActivityClickHandler2 and the root view a
 * ViewKeyHandler, each given this window; the static forward methods are the public way into the
 * private click and key handlers. A click passes the project from setPosition to the registered
 * listener and then dismisses, and Back just dismisses, so setPosition and the listener must be
 * set before the user clicks.
 */
package com.huawei.hms.videoeditor.ui.materialshop.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.apk.support.ViewKeyHandler;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.ui.R;

/**
 * Delete pop-up
 *
 */
public class DeletePopWindow extends PopupWindow {

    /**
     * Passed to the listener on click; it is null until setPosition is called, and then null is
     * what the listener gets.
     */
    private HVEProject position;
    private Activity activity;
    // The width of deletePopWindow
    private int deletePopWidth = 0;
    // The height of deletePopWindow
    private int deletePopHeight = 0;

    private ActionOnClickListener mListener;

    public DeletePopWindow(final Activity activity) {
        super();
        this.activity = activity;
        init();
    }

    public interface ActionOnClickListener {
        void onRenameClick(HVEProject hveProject);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        View deletePopupView = LayoutInflater.from(activity).inflate(R.layout.activity_clip_popup_delete, null, false);
        // Measuring with UNSPECIFIED specs before showing gives the content's natural size, which
        // is kept in deletePopWidth and deletePopHeight because the window itself is only
        // WRAP_CONTENT.
        deletePopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        TextView deleteTxt = deletePopupView.findViewById(R.id.clip_popup_delete);
        setContentView(deletePopupView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        deletePopWidth = deletePopupView.getMeasuredWidth();
        deletePopHeight = deletePopupView.getMeasuredHeight();
        setOutsideTouchable(true);
        setFocusable(true);
        // The content view has to be focusable in touch mode to receive key events, otherwise the
        // Back handling below never runs.
        deletePopupView.setFocusableInTouchMode(true);
        deleteTxt.setOnClickListener(new ActivityClickHandler2(this, 25));
        deletePopupView.setOnKeyListener(new ViewKeyHandler(this, 1));
    }

    private void handleRenameClick(View v) {
        if (mListener != null) {
            mListener.onRenameClick(position);
        }
        // Dismisses whether or not a listener was set.
        dismiss();
    }
    public static void forwardRenameClick(DeletePopWindow deletePopWindow, View view) {
        deletePopWindow.handleRenameClick(view);
    }

    public static boolean forwardKeyEvent(DeletePopWindow popWindow, View v, int keyCode, KeyEvent event) {
        return popWindow.handleKeyEvent(v, keyCode, event);
    }

    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        // Returning true consumes Back so it closes only this popup; other keys return false and
        // go on to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    public int getDeletePopHeight() {
        return deletePopHeight;
    }

    public int getDeletePopWidth() {
        return deletePopWidth;
    }

    public void setOnActionClickListener(ActionOnClickListener listener) {
        mListener = listener;
    }

    public void setPosition(HVEProject hveProject) {
        position = hveProject;
    }
}
