/*
 * Popup for one draft in the home list, offering copy, delete and rename. init() inflates the
 * layout, measures it so callers can read its size before showing it, and wires each entry to the
 * listener from setOnActionClickListener. Every entry notifies the listener, if there is one, and
 * then dismisses the popup. The draft from setPosition goes only to the rename callback, while the
 * attach position is just stored for callers to read back.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.apk.support.ClickDispatcher3;
import com.huawei.hms.videoeditor.sdk.HVEProject;

/**
 * Popup with the copy, delete and rename actions for one draft. Call init() before showing it,
 * and setPosition() and setAttachPos() before a click.
 */
public class HomeClipPopWindow extends PopupWindow {

    public interface ActionOnClickListener {
        /**
         * copy Click
         */
        void onCopyClick();

        /**
         * delete Click
         */
        void onDeleteClick();

        /**
         * rename Click
         */
        void onRenameClick(HVEProject videoEdit);
    }

    /**
     * Optional; when it is null, each entry only dismisses the popup.
     */
    private ActionOnClickListener mListener;

    private HVEProject mPosition;

    private int mAttachPos = -1;

    private Activity mActivity;

    /**
     * Measured size of the content in pixels; both stay 0 until init() runs.
     */
    private int homeClipPopWidth = 0;

    private int homeClipPopHeight = 0;

    public HomeClipPopWindow(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Copy click, reached through ActivityClickHandler2.
     */
    public static void handleCopyClick(HomeClipPopWindow window, View view) {
        // The listener is read at click time, so one set after init() still gets the click.
        if (window.mListener != null) {
            window.mListener.onCopyClick();
        }
        window.dismiss();
    }

    /**
     * Delete click, reached through ClickDispatcher3.
     */
    public static void handleWindowClick(HomeClipPopWindow window, View view) {
        if (window.mListener != null) {
            window.mListener.onDeleteClick();
        }
        window.dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.activity_clip_popup, null, false);
        // Measuring with unspecified specs gives the content's natural size. That size is read
        // below into homeClipPopWidth and homeClipPopHeight, so a caller can place the popup
        // before showing it.
        contentView.measure(0, 0);
        TextView tvCopy = contentView.findViewById(R.id.clip_popup_copy);
        TextView tvDelete = contentView.findViewById(R.id.clip_popup_delete);
        TextView tvRename = contentView.findViewById(R.id.clip_popup_rename);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        homeClipPopWidth = contentView.getMeasuredWidth();
        homeClipPopHeight = contentView.getMeasuredHeight();
        // Outside touches plus a focusable window let a tap outside close the popup. Back is
        // caught by the key listener below, which needs the content to be focusable in touch mode
        // to receive keys.
        setOutsideTouchable(true);
        setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        tvCopy.setOnClickListener(new ActivityClickHandler2(this, 13));
        tvDelete.setOnClickListener(new ClickDispatcher3(this, 8));
        // Rename is bound directly to the private method, so it can pass the stored draft to the
        // listener.
        tvRename.setOnClickListener(this::onRenameClick);
        contentView.setOnKeyListener((v, keyCode, event) -> {
            // Back is consumed and closes the popup; any other key returns false, so default
            // handling still runs.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    private void onRenameClick(View v) {
        if (mListener != null) {
            mListener.onRenameClick(mPosition);
        }
        dismiss();
    }

    public int getHomeClipPopHeight() {
        return homeClipPopHeight;
    }

    public int getHomeClipPopWidth() {
        return homeClipPopWidth;
    }

    /**
     * The list position of the draft the popup is shown for, -1 before setAttachPos.
     */
    public int getAttachPos() {
        return mAttachPos;
    }

    public void setAttachPos(int attachPos) {
        this.mAttachPos = attachPos;
    }

    public void setOnActionClickListener(ActionOnClickListener listener) {
        this.mListener = listener;
    }

    public void setPosition(HVEProject projectInfo) {
        this.mPosition = projectInfo;
    }
}
