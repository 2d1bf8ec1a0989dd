/*
 * Shows a wrap-content popup from creator_more_pop that has one row, which triggers the delete
 * callback, and closes on the back key. The constructor only stores the activity. init must run
 * before the popup is shown, because it builds the content, records the measured size and installs
 * the listeners. The static handle methods let outside listener classes reach the private click
 * and key handlers, and both handlers dismiss the popup.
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
import com.huawei.hms.videoeditor.apk.support.PopWindowKeyListener;
import com.huawei.hms.videoeditor.apk.support.BackClickListener;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * Creator Pop Window
 *
 */
public class CreatorPopWindow extends PopupWindow {
    private Activity activity;

    /**
     * Natural width measured in init and read through getPopWidth; it is 0 until init runs.
     */
    private int popWidth = 0;

    private int popHeight = 0;

    private DeleteOnClickListener deleteOnClickListener;

    /**
     * Held only for callers through the getter and setter; the popup itself never reads it.
     */
    private UserMaterialsCutContent userMaterialsCutContent;

    /**
     * CreatorPopWindow
     *
     * @param activity activity
     */
    public CreatorPopWindow(Activity activity) {
        this.activity = activity;
    }

    /**
     * init
     */
    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.creator_more_pop, null, false);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size with no parent constraint.
        popupView.measure(0, 0);

        LinearLayoutCompat line3ClipPopup = popupView.findViewById(R.id.line3_clip_popup);

        this.setContentView(popupView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popWidth = popupView.getMeasuredWidth();
        popHeight = popupView.getMeasuredHeight();
        this.setOutsideTouchable(true);
        // Being focusable and outside-touchable lets the popup receive the back key and close when
        // the user touches outside it.
        this.setFocusable(true);

        // Lets the content view hold focus in touch mode so that its key listener receives the
        // back key.
        popupView.setFocusableInTouchMode(true);

        line3ClipPopup.setOnClickListener(new OnClickRepeatedListener(new BackClickListener(this, 6)));
        popupView.setOnKeyListener(new PopWindowKeyListener(this, 0));
    }

    /**
     * Notifies the listener when one is set, then dismisses the popup either way.
     */
    private void onDeleteClick(View view) {
        if (deleteOnClickListener != null) {
            deleteOnClickListener.onDelete();
        }
        dismiss();
    }

    /**
     * Only the back key is consumed; every other key returns false and is handled normally.
     */
    private boolean onBackKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true; // true: the key event is consumed
        }
        return false;
    }

    public int getPopHeight() {
        return popHeight;
    }

    public int getPopWidth() {
        return popWidth;
    }

    public UserMaterialsCutContent getUserMaterialsCutContent() {
        return userMaterialsCutContent;
    }

    public static boolean handleBackKey(CreatorPopWindow studioSelectPopWindow, View v, int keyCode,
        KeyEvent event) {
        return studioSelectPopWindow.onBackKey(v, keyCode, event);
    }

    public static void handleDeleteClick(CreatorPopWindow studioSelectPopWindow, View v) {
        studioSelectPopWindow.onDeleteClick(v);
    }

    public void setOnActionClickListener(DeleteOnClickListener deleteOnClickListener) {
        this.deleteOnClickListener = deleteOnClickListener;
    }

    public void setUserMaterialsCutContent(UserMaterialsCutContent userMaterialsCutContent) {
        this.userMaterialsCutContent = userMaterialsCutContent;
    }

    /**
     * Delete OnClick Listener
     *
     */
    public interface DeleteOnClickListener {
        /**
         * onDelete
         */
        void onDelete();
    }
}
