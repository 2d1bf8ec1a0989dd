/*
 * Dialog for renaming a draft. onCreate, run on the first show(), fills the field with the
 * project's name, places the cursor at its end and wires the buttons. show() then sizes the window
 * and posts a delayed task on the name field. OK passes the trimmed name to the listener, and both
 * buttons dismiss the dialog.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.DispatchRunnable4;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

/**
 * Bottom dialog to rename a draft. It opens with the draft's name; the positive listener gets the
 * new name, and OK stays disabled while the name is blank.
 */
public class ClipRenameDialog extends Dialog {
    /**
     * Delay in milliseconds before the task posted in show() runs, which gives the window time to
     * appear.
     */
    private static final int SHOW_KEYBOARD_DELAY = 200;

    /**
     * Needed for the input method service and for the screen-size checks in show().
     */
    private final Activity mActivity;

    private final HVEProject mProject;

    private EditText mNameEdit;

    private TextView mCancelTv;

    private TextView mConfirmTv;

    private OnPositiveClickListener mPositiveClickListener;

    public ClipRenameDialog(@NonNull Activity activity, HVEProject project) {
        super(activity, R.style.DialogTheme);
        this.mActivity = activity;
        this.mProject = project;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick(String name);
    }

    /**
     * Runs from the handler after the dialog shows: focuses the name and opens the keyboard.
     */
    public static void focusNameAndShowKeyboard(ClipRenameDialog dialog) {
        dialog.mNameEdit.requestFocus();
        InputMethodManager imm =
            (InputMethodManager) dialog.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, hence this check.
        if (imm != null) {
            imm.showSoftInput(dialog.mNameEdit, 0);
        }
    }

    private void initView() {
        mNameEdit = findViewById(R.id.home_clip_rename_edit);
        mCancelTv = findViewById(R.id.home_clip_rename_dialog_cancel);
        mConfirmTv = findViewById(R.id.home_clip_rename_dialog_ok);
        // A null project gives an empty field. If getName() returns null, setSelection is skipped,
        // and TextUtils.isEmpty(null) is true, so OK is disabled and name.trim() is never reached.
        String name = mProject == null ? "" : mProject.getName();
        mNameEdit.setText(name);
        if (name != null) {
            mNameEdit.setSelection(name.length());
        }
        // OK starts enabled only when the name has text besides spaces. "Clip 1" enables it, but "
        // " is not empty, trims to "" and keeps it disabled.
        mConfirmTv.setEnabled(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim()));
    }

    private void initEvent() {
        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit with the same rule as initView, so clearing the
                // field or typing only spaces disables OK.
                mConfirmTv.setEnabled(s.toString().trim().length() > 0);
            }
        });
        mCancelTv.setOnClickListener(new OnClickRepeatedListener(view -> {
            dismiss();
            AutoTrackClick.onViewClick(view);
        }));
        mConfirmTv.setOnClickListener(new OnClickRepeatedListener(view -> {
            // Surrounding spaces are removed, so "  Trip  " is passed on as "Trip".
            String name = mNameEdit.getText().toString().trim();
            // The listener never gets an empty name; with no listener, OK just dismisses.
            if (mPositiveClickListener != null && !name.isEmpty()) {
                mPositiveClickListener.onPositiveClick(name);
            }
            dismiss();
            AutoTrackClick.onViewClick(view);
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clip_rename);
        initView();
        initEvent();
    }

    @Override
    public void show() {
        // super.show() runs first because on the first show it triggers onCreate, so mNameEdit
        // exists by the time postDelayed is called below.
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // ADJUST_RESIZE resizes the window when the keyboard opens, so the keyboard does not cover
        // the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setDimAmount(0.5F);
        WindowManager.LayoutParams lp = window.getAttributes();
        boolean isPad = PadUtil.isBigScreenExpand(mActivity);
        // Same rule as the delete dialog: centred and at most 328 dp wide on big screens,
        // otherwise at the bottom with 16 dp on each side. A 1080 px phone where 32 dp is 96 px
        // gets 984 px.
        window.setGravity(isPad ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int defaultWidth = ScreenBuilderUtil.getScreenWidth(mActivity) - SizeUtils.dp2Px(32.0F);
        lp.width = isPad ? Math.min(defaultWidth, SizeUtils.dp2Px(328.0F)) : defaultWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Posted through the name field, so the task runs on the UI thread after
        // SHOW_KEYBOARD_DELAY; every call to show() posts another one.
        mNameEdit.postDelayed(new DispatchRunnable4(this, 9), SHOW_KEYBOARD_DELAY);
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mPositiveClickListener = listener;
    }
}
