/*
 * A popup menu with a single rename entry that reports which project it was opened for. The host
 * builds it with an activity and calls init() to inflate and measure the layout. It records the
 * project with setPosition() and the callback with setOnActionClickListener(). A tap on the entry
 * hands the stored project to the callback and closes the popup, and the cached measured size lets
 * the host work out where to place it.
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
import com.huawei.hms.videoeditor.sdk.HVEProject;

public class HomeClipSettingPopWindow extends PopupWindow {

    /**
     * The callback receives whatever project setPosition last stored, which is null if setPosition
     * was never called.
     */
    public interface ActionOnClickListener {
        /**
         * rename Click
         */
        void onRenameClick(HVEProject videoEdit);

    }

    private ActionOnClickListener mListener;

    /**
     * Passed unchanged to onRenameClick when the entry is tapped.
     */
    private HVEProject mPosition;

    private Activity mActivity;

    public HomeClipSettingPopWindow(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Set only by init(), so both getters return 0 until init has run.
     */
    private int homeClipSettingPopWidth = 0;
    private int homeClipSettingPopHeight = 0;

    @SuppressLint("ClickableViewAccessibility")
    public void init() {

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.activity_clip_popup_setting, null, false);
        // A spec value of 0 is UNSPECIFIED with size 0, so the view reports its natural size,
        // which is read into the cached width and height below.
        contentView.measure(0, 0);

        TextView mTvRename = (TextView) contentView.findViewById(R.id.clip_popup_setting);

        setContentView(contentView);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        homeClipSettingPopWidth = contentView.getMeasuredWidth();

        homeClipSettingPopHeight = contentView.getMeasuredHeight();

        setOutsideTouchable(true);

        // Focus on the window and focus-in-touch-mode on the content view let the key listener
        // below receive the back key.
        setFocusable(true);

        contentView.setFocusableInTouchMode(true);

        mTvRename.setOnClickListener(this::onClick);

        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    /**
     * The listener is notified before dismissing; with no listener set, a tap only closes the
     * popup.
     */
    private void onClick(View v) {
        if (mListener != null) {
            mListener.onRenameClick(mPosition);
        }
        dismiss();
    }

    public int getHomeClipSettingPopHeight() {
        return homeClipSettingPopHeight;
    }

    public int getHomeClipSettingPopWidth() {
        return homeClipSettingPopWidth;
    }

    public void setOnActionClickListener(ActionOnClickListener mListener) {
        this.mListener = mListener;
    }

    public void setPosition(HVEProject projectInfo) {
        this.mPosition = projectInfo;
    }
}
