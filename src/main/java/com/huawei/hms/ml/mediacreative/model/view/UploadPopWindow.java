/*
 * A popup menu offering three upload choices, each forwarded to a host callback. init() inflates
 * and measures the layout and caches its size for placement. It wires the three rows through
 * OnClickRepeatedListener to one handler, which tells them apart by view id, calls the matching
 * callback if one is set, and dismisses. The back key also dismisses the popup. Until init() runs,
 * the size getters return 0 and there is no content view.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class UploadPopWindow extends PopupWindow {

    public interface UploadOnClickListener {
        /**
         * UploadPic click listener
         */
        void onUploadPic();

        /**
         * UploadVid Click
         */
        void onUploadVid();

        /**
         * UploadTur Click
         */
        void onUploadTur();
    }

    private UploadOnClickListener uploadOnClickListener;

    private Activity mActivity;

    public UploadPopWindow(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Set only by init(), and both stay 0 until then.
     */
    private int popWidth = 0;
    private int popHeight = 0;

    @SuppressLint("ClickableViewAccessibility")
    public void init() {

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.activity_upload_pop, null, false);

        // A spec value of 0 is UNSPECIFIED with size 0, so the measured size is the layout's
        // natural size, read below.
        contentView.measure(0, 0);

        LinearLayoutCompat uploadPic = contentView.findViewById(R.id.uploadpic);
        LinearLayoutCompat uploadVid = contentView.findViewById(R.id.uploadVid);
        LinearLayoutCompat uploadTur = contentView.findViewById(R.id.uploadTur);

        setContentView(contentView);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popWidth = contentView.getMeasuredWidth();

        popHeight = contentView.getMeasuredHeight();

        setOutsideTouchable(true);

        // Window focus plus focus-in-touch-mode on the content view let onKey receive the back
        // key.
        setFocusable(true);

        contentView.setFocusableInTouchMode(true);

        // All three rows share one handler, wrapped in OnClickRepeatedListener, and onClick
        // distinguishes them by view id.
        uploadPic.setOnClickListener(new OnClickRepeatedListener(this::onClick));
        uploadVid.setOnClickListener(new OnClickRepeatedListener(this::onClick));
        uploadTur.setOnClickListener(new OnClickRepeatedListener(this::onClick));
        contentView.setOnKeyListener(this::onKey);
    }

    /**
     * Only the back key is consumed; returning false leaves every other key to default handling.
     */
    private boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Each case notifies the callback before dismissing, so with no callback set a tap only closes
     * the popup. Ids other than the three rows reach default and leave the popup open.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.uploadpic:
                if (uploadOnClickListener != null) {
                    uploadOnClickListener.onUploadPic();
                }
                dismiss();
                break;
            case R.id.uploadVid:
                if (uploadOnClickListener != null) {
                    uploadOnClickListener.onUploadVid();
                }
                dismiss();
                break;
            case R.id.uploadTur:
                if (uploadOnClickListener != null) {
                    uploadOnClickListener.onUploadTur();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public int getPopHeight() {
        return popHeight;
    }

    public int getPopWidth() {
        return popWidth;
    }

    /**
     * Replaces any earlier callback; passing null turns the three actions into plain dismissals.
     */
    public void setOnActionClickListener(UploadOnClickListener uploadOnClickListener) {
        this.uploadOnClickListener = uploadOnClickListener;
    }

}
