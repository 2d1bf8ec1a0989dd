/*
 * Shows a confirmation dialog when leaving the editor, with a checkbox whose starting state is
 * read from the shared preference "ShortcutHasCheck". Callers set a listener and then call
 * showDialog. That call shows the window, which runs onCreate to find the views and wire the
 * listeners. It then picks the hint text and image and dismisses the dialog on the given
 * Lifecycle's ON_DESTROY. Confirm and cancel both report the checkbox state to the listener and
 * dismiss. Confirming with the box checked, while showDialog found no existing shortcut, first
 * adds a shortcut and delays the callback by one second.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.BaseDialog;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class EditorExitDialog extends BaseDialog {
    private static final String TAG = "EditorExitDialog";

    /**
     * Set only by showDialog. It is true when the icon is hidden and ShortcutUtils reports no
     * matching shortcut, which enables the add-shortcut path in confirmAllowClick.
     */
    private boolean isAddShortcuts = false;

    private ConstraintLayout clParent;

    private ConstraintLayout clImageParent;

    private AppCompatCheckBox cbChoich;

    private HwTextView tvEditorHint;

    private ImageView ivEditorHint;

    /**
     * 取消按钮
     */
    private HwTextView tvEditorCancel;

    /**
     * 确定按钮
     */
    private HwTextView tvEditorAllow;

    /**
     * Called by both the confirm and cancel buttons, so it has to be set before either is clicked.
     */
    private OnEditorClickLister onEditorClickLister;
    private LifecycleEventObserver observer;

    /**
     * The lifecycle that currently holds observer, kept so that a later showDialog call can detach
     * it before attaching to another.
     */
    private Lifecycle mLifecycle;

    public EditorExitDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_editor_hint_exit);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // This gravity is replaced by the context-dependent branch below.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setDimAmount(0.5f);
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            Context context = getContext();
            if(context != null){
                boolean isBigScreenExpand = PadUtil.isBigScreenExpand(context);
                window.setGravity(isBigScreenExpand ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // The width is the screen width minus 32dp of margin. For example, a 1200px screen
                // at density 3 gives 1104px, which on an expanded large screen is capped at 328dp
                // (984px).
                int width = ScreenBuilderUtil.getScreenWidth(context) - SizeUtils.dp2Px(32);
                layoutParams.width = isBigScreenExpand ? Math.min(width, SizeUtils.dp2Px(328)) : width;
            }
            else{
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            }

            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // Outside taps do not dismiss the dialog, but the back key still cancels it, and no
            // listener callback runs on that path.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        }
        // The views must be found before initEvent attaches listeners to them.
        initView();
        initEvent();
    }

    private void initEvent() {
        // This is posted so the image has been laid out first; before layout its height is 0,
        // which would give the image container zero height.
        ivEditorHint.post(this::updateHintLayout);
        tvEditorAllow.setOnClickListener(this::confirmAllowClick);
        tvEditorCancel.setOnClickListener(this::cancelEditor);
        cbChoich.setOnCheckedChangeListener(this::updateChoice);
        tvEditorHint.setOnClickListener(this::toggleChecked);
    }

    private void initView() {
        cbChoich = findViewById(R.id.cb_choice);
        tvEditorHint = findViewById(R.id.tv_editor_exit_hint);
        tvEditorCancel = findViewById(R.id.tv_cancel);
        tvEditorAllow = findViewById(R.id.tv_allow);
        ivEditorHint = findViewById(R.id.iv_shortcut_hint);
        clParent = findViewById(R.id.cl_parent);
        clImageParent = findViewById(R.id.cl_img_parent);
    }

    private void updateHintLayout() {
        int imageWidth = ivEditorHint.getHeight();
        // The image's measured height is used as the container height, at full parent width.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, imageWidth);
        clImageParent.setLayoutParams(layoutParams);
        // Restores the stored checkbox state, defaulting to unchecked; setChecked also fires
        // updateChoice.
        boolean isBooleanSwitch = SharedPreferenceUtil.get(null).getBoolean("ShortcutHasCheck", false);
        cbChoich.setChecked(isBooleanSwitch);
        ivEditorHint.setVisibility(isBooleanSwitch ? View.VISIBLE : View.INVISIBLE);
        clParent.setBackgroundResource(isBooleanSwitch ? R.drawable.advance_export_dialog_bg : R.color.transparent);
    }

    private void allowEditor() {
        if (onEditorClickLister != null) {
            onEditorClickLister.onEditorAllow(true);
        }
        dismiss();
    }

    private void confirmAllowClick(View v) {
        boolean checked = cbChoich.isChecked();
        FrameworkDrmFactory.logInfoBoolean("checked = ", checked, TAG);
        // The shortcut path needs both showDialog to have set isAddShortcuts and the box to be
        // checked; otherwise the listener gets the checkbox state at once.
        if (isAddShortcuts && checked) {
            ShortcutUtils.addShortCut(getContext());
            // Waits 1000 ms on the current thread's looper, then reports true and dismisses.
            new Handler().postDelayed(this::allowEditor, 1000);
        } else {
            onEditorClickLister.onEditorAllow(checked);
            dismiss();
        }

    }

    private void cancelEditor(View v) {
        // The checkbox state is reported on cancel too, so the caller can act on it either way.
        onEditorClickLister.onEditorCancel(cbChoich.isChecked());
        dismiss();
    }

    private void updateChoice(CompoundButton buttonView, boolean isChecked) {
        // When checked, the hint image and the dialog background drawable are shown. When
        // unchecked, the image is hidden but keeps its space, and the background turns
        // transparent.
        ivEditorHint.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        clParent.setBackgroundResource(isChecked ? R.drawable.advance_export_dialog_bg : R.color.transparent);
        cbChoich.setChecked(isChecked);
    }

    private void toggleChecked(View view) {
        // Tapping the hint text flips the box, which in turn runs updateChoice.
        cbChoich.setChecked(!cbChoich.isChecked());
    }

    public void showDialog(Lifecycle lifecycle) {
        // show() runs onCreate on first display, so the views used below exist only after this
        // call.
        if (!isShowing())
            this.show();

        String hint = "";
        // When isShowIcon() is false, the text depends on whether a shortcut already exists.
        // Otherwise a fixed icon hint is used, and isAddShortcuts keeps its previous value.
        if (!MediaApplication.isShowIcon()) {
            ivEditorHint.setImageResource(R.drawable.icon_editor_shortcut_state);
            if (!ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost")) {
                hint = getContext().getString(R.string.is_editor_exit_have_shortcut);
                isAddShortcuts = true;
            } else {
                isAddShortcuts = false;
                hint = getContext().getString(R.string.is_editor_exit_no_shortcut);
            }
        } else {
            ivEditorHint.setImageResource(R.drawable.icon_editor_shortcut_icon);
            hint = getContext().getString(R.string.editor_icon_hint);
        }

        if (!TextUtils.isEmpty(hint)) {
            tvEditorHint.setText(hint);
        }
        registerLifecycle(lifecycle);
    }

    public void setOnEditorClickLister(OnEditorClickLister onEditorClickLister) {
        this.onEditorClickLister = onEditorClickLister;
    }

    private void registerLifecycle(Lifecycle lifecycle) {
        // Detaches from the previously registered lifecycle, so repeated showDialog calls leave
        // one observer, on the latest lifecycle only.
        if (mLifecycle != null) {
            mLifecycle.removeObserver(observer);
            observer = null;
        }
        if (observer == null) {
            observer = (source, event) -> {
                // Dismisses the dialog when its owner is destroyed, so the dialog does not outlive
                // it.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dismiss();
                }
            };
            lifecycle.addObserver(observer);
            mLifecycle = lifecycle;
        }
    }


    /**
     * Each callback receives the checkbox state at click time, except the delayed shortcut path,
     * which always passes true.
     */
    public interface OnEditorClickLister {
        void onEditorAllow(boolean isShowExit);

        void onEditorCancel(boolean isShowExit);
    }
}
