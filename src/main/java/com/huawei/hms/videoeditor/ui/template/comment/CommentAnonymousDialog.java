/*
 * Shows a dialog fragment with a title and allow and cancel buttons. It reports the tapped button
 * to an optional listener and then dismisses itself. Callers set the texts and show the dialog
 * through the four-argument show, which stores the texts for onCreateView to apply after
 * inflation. setDialog styles, sizes and places the window: centered on big screens, pinned near
 * the bottom otherwise, with a capped width. It runs again on every configuration change.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class CommentAnonymousDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String TAG = "CommentAnonymousDialog";

    /**
     * These views are set only in onCreateView, so they stay null until the dialog's view exists;
     * show checks tvTitle for that reason.
     */
    private TextView tvTitle;

    private TextView tvAllow;

    private TextView tvCancel;

    private OnDialogClickLister onDialogClickLister;

    /**
     * Caller-supplied texts. A null or empty value leaves the layout's own text in place.
     */
    private String titleText;

    private String allowText;

    private String cancelText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window styling can run before inflation because DialogFragment creates its dialog before
        // onCreateView is called.
        setDialog();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Taps outside the window do not close the dialog.
            dialog.setCanceledOnTouchOutside(false);
        }

        // The view is inflated without a parent, so the root layout params from the XML are
        // dropped; setDialog sets the window size instead.
        View view = inflater.inflate(R.layout.dialog_comment_anonymous, null);

        tvTitle = view.findViewById(R.id.tv_title_hint);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvAllow = view.findViewById(R.id.tv_allow);
        // Must come after the findViewById calls, since applyTexts writes into these views.
        applyTexts();

        initEvent();
        return view;
    }

    private void applyTexts() {
        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.setText(titleText);
        }
        if (!TextUtils.isEmpty(allowText)) {
            tvAllow.setText(allowText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }
    }

    private void initEvent() {
        tvCancel.setOnClickListener(new OnClickRepeatedListener(this::onCancelClicked));
        tvAllow.setOnClickListener(new OnClickRepeatedListener(this::onAllowClicked));
    }

    /**
     * The listener is notified before the dialog dismisses. Dismiss is skipped when the fragment
     * is not currently added.
     */
    private void onCancelClicked(View v) {
        if (onDialogClickLister != null) {
            onDialogClickLister.onCancelClick();
        }
        if (isAdded()) {
            dismiss();
        }
    }

    private void onAllowClicked(View v) {
        if (onDialogClickLister != null) {
            onDialogClickLister.onAllowClick();
        }
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Does nothing unless both a context and a dialog exist.
     */
    private void setDialog() {
        Context context = getContext();
        Dialog dialog = getDialog();
        if (context != null && dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            boolean isBigScreen = PadUtil.isBigScreenExpand(context);
            boolean isFoldPad = PadUtil.isHwMagic(context);
            if (isBigScreen) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }

            // Dims whatever lies behind the dialog to half.
            window.setDimAmount(0.5f);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int windowWidth = ScreenBuilderUtil.getScreenWidth(getContext());
            // The width is the screen width less 16dp on each side, capped at 328dp on big screens
            // and on devices PadUtil.isHwMagic reports. For example, a 600dp-wide big screen gets
            // min(568, 328) = 328dp, and a 360dp phone gets 328dp from the margin rule alone.
            int maxWidth = windowWidth - SizeUtils.dp2Px(32f);
            if (isBigScreen) {
                maxWidth = Math.min(maxWidth, SizeUtils.dp2Px(328f));
            } else if (isFoldPad) {
                maxWidth = Math.min(maxWidth, SizeUtils.dp2Px(328f));
            }
            layoutParams.width = maxWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With bottom gravity, y lifts the window 16dp above the bottom edge; centered dialogs
            // get no offset.
            layoutParams.y = SizeUtils.dp2Px(isBigScreen ? 0 : 16f);

            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SmartLog.i(TAG, "dismiss");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes gravity and width, since the screen width and the big-screen state can change
        // on rotation or folding.
        reSizeDialog();
    }

    public void reSizeDialog() {
        setDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The listener is optional; with null, the buttons only dismiss the dialog.
     */
    public void setOnDialogClickLister(OnDialogClickLister onDialogClickLister) {
        this.onDialogClickLister = onDialogClickLister;
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }

    public void show(FragmentManager fragmentManager, String title, String allow, String cancel) {
        // Each text replaces the layout default only when it is non-empty. Texts are kept and
        // applied when the views are inflated, and applied at once to views that already exist.
        titleText = title;
        allowText = allow;
        cancelText = cancel;
        show(fragmentManager, TAG);
        if (tvTitle != null) {
            applyTexts();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

    /**
     * Exactly one callback fires per button tap, before the dialog dismisses.
     */
    public interface OnDialogClickLister {
        void onCancelClick();

        void onAllowClick();
    }

}
