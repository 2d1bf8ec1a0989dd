/*
 * Bottom-anchored dialog that offers to delete a clip together with its paired text or audio, to
 * delete only one of them, or to cancel. assetType is chosen at construction: word (1) or audio
 * (2, the default). It sets both button labels and decides which code the single-item button
 * reports. Each delete button logs a tracking event, passes a code to the OnPositiveClickListener
 * and dismisses the dialog. The listener must be set through setDelTextOrAudioCallBack before a
 * delete button is pressed.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.tts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.CertainClickAction2;
import com.huawei.hms.videoeditor.apk.support.ErrorRetryClickAction;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

public class TextClipDeleteDialog extends Dialog {
    /**
     * audio and word are asset types, while the click codes below are what the listener receives.
     * The word value equals clickWordDel and the audio value equals clickAudioDel.
     */
    public static int audio=2;
    public static int word=1;
    public static int clickAudioWordDel=0;
    public static int clickWordDel=1;
    public static int clickAudioDel=2;
    private OnPositiveClickListener onPositiveClickListener;
    private TextView mDelCancel;
    private TextView mDelAudioAndText;
    private TextView mDelTextOrAudio;
    private int assetType = 2;

    public TextClipDeleteDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    public TextClipDeleteDialog(@NonNull Context context, int assetType) {
        super(context, R.style.DialogTheme);
        this.assetType = assetType;
    }

    private void initEvent() {
        mDelCancel.setOnClickListener(new CertainClickAction2(this, 11));
        mDelAudioAndText.setOnClickListener(new ErrorRetryClickAction(this, 3));
        mDelTextOrAudio.setOnClickListener(view -> TextClipDeleteDialog.performDeleteTextOrAudioClick(this, view));
    }

    private void initView() {
        mDelCancel = (TextView) findViewById(R.id.del_cancel);
        mDelAudioAndText = (TextView) findViewById(R.id.del_audio_text);
        mDelTextOrAudio = (TextView) findViewById(R.id.del_text_or_audio);
        // Any other asset type keeps the labels from the layout.
        if (assetType == word){
            mDelAudioAndText.setText(R.string.text_delete_menu_1);
            mDelTextOrAudio.setText(R.string.text_delete_menu_2);
        }else if(assetType == audio){
            mDelAudioAndText.setText(R.string.audio_delete_menu_1);
            mDelTextOrAudio.setText(R.string.audio_delete_menu_2);
        }
    }

    private void handleDeleteTextAndAudioClick(View view) {
        TrackingManagementData.logEvent("300202105002", "del_text_and_audio", null);
        // Reports clickAudioWordDel (0) whatever the asset type.
        onPositiveClickListener.onPositiveClick(clickAudioWordDel);
        dismiss();
    }

    private void handleDeleteTextOrAudioClick(View view) {
        // Any type other than word, not just audio, reports clickAudioDel (2).
        if (assetType == word) {
            TrackingManagementData.logEvent("300202105001", "del_text", null);
            onPositiveClickListener.onPositiveClick(clickWordDel);
        }else {
            TrackingManagementData.logEvent("300202105003", "del_audio", null);
            onPositiveClickListener.onPositiveClick(clickAudioDel);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_audio_delete_fragment);
        // initView must follow setContentView and come before initEvent, since initEvent uses the
        // views it finds.
        initView();
        initEvent();
    }

    // Entry points used by the click handlers to reach the private click logic
    public static void performCancelClick(TextClipDeleteDialog dialog, View view) {
        dialog.handleCancelClick(view);
    }

    public static void performDeleteTextAndAudioClick(TextClipDeleteDialog dialog, View view) {
        dialog.handleDeleteTextAndAudioClick(view);
    }

    public static void performDeleteTextOrAudioClick(TextClipDeleteDialog dialog, View view) {
        dialog.handleDeleteTextOrAudioClick(view);
    }

    private void handleCancelClick(View view) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show() so the window already exists. The dialog sits
        // at the bottom, spans the full width and takes its content height, and the decor padding
        // is cleared so it reaches the screen edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPaddingRelative(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnPositiveClickListener {
        void onPositiveClick(int type);
    }

    public void setDelTextOrAudioCallBack(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
