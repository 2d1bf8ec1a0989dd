/*
 * A dialog with cancel and confirm buttons and a switch whose state is kept through SPGuideUtils.
 * onCreate inflates the layout and centres the window on the owner activity. It then finds the
 * views, upper-cases the button labels and attaches the click handlers. The static dispatch
 * methods are the outside route into the private click handlers, which forward to the optional
 * callback; confirm also saves the switch state.
 */
package com.huawei.hms.videoeditor.terms.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.huawei.hms.videoeditor.apk.support.AccretionSureAction;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.Locale;

/**
 * There are two buttons, OK and Cancel, in the Dialog.
 */
public class AccretionServiceDialog extends Dialog {


    private static final String TAG = "AccretionServiceDialog";

    private Button btCancel;
    private Button btSure;
    private SwitchCompat tvControl;
    /**
     * This may stay null, and each click handler checks it. Without a callback, cancel does
     * nothing and confirm only saves the switch state.
     */
    private AccretionServiceCallBack mPrivacyAuthCallBack;

    public AccretionServiceDialog(@NonNull Context context) {
        this(context,null);
    }

    /**
     * The owner activity is set only for an Activity context. With any other context,
     * getOwnerActivity stays null when the window is centred.
     */
    public AccretionServiceDialog(@NonNull Context context, AccretionServiceCallBack privacyAuthCallBack) {
        super(context, R.style.LaunchDialog);
        mPrivacyAuthCallBack = privacyAuthCallBack;
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    /**
     * Locale.ROOT keeps the case mapping the same in every device language, so "Cancel" always
     * becomes "CANCEL".
     */
    private void initData() {
        if (btCancel != null) {
            String tvTitle = btCancel.getText().toString();
            btCancel.setText(tvTitle.toUpperCase(Locale.ROOT));
        }
        if (btSure != null) {
            String tvTitle = btSure.getText().toString();
            btSure.setText(tvTitle.toUpperCase(Locale.ROOT));
        }
    }

    private void initEvent() {
        if (btCancel != null) {
            btCancel.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler2(this, 17)));
        }
        if (btSure != null) {
            btSure.setOnClickListener(new OnClickRepeatedListener(new AccretionSureAction(this, 14)));
        }
    }

    private void initView() {
        btCancel = findViewById(R.id.bt_dialog_cancel);
        btSure = findViewById(R.id.bt_dialog_sure);
        tvControl = findViewById(R.id.tv_dialog_control);
        // The switch is not null-checked, so the layout must contain tv_dialog_control. The switch
        // starts from the stored experience state.
        tvControl.setChecked(SPGuideUtils.getInstance().getExperienceState());
    }

    private void onCancelClick(View view) {
        if (mPrivacyAuthCallBack != null) {
            mPrivacyAuthCallBack.onCancel(this);
        }
    }

    /**
     * The callback runs before the switch state is saved, so inside onConfirm SPGuideUtils still
     * reports the previous value.
     */
    private void onConfirmClick(View view) {
        if (mPrivacyAuthCallBack != null) {
            mPrivacyAuthCallBack.onConfirm(this);
        }
        SPGuideUtils.getInstance().saveExperienceState(tvControl.isChecked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run first, because findViewById only finds views once the layout is
        // set. initView must also come before initData and initEvent, which read the fields it
        // fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_accretion_service);
        ScreenUtil.setDialogCenteredDisplay(getWindow(), getOwnerActivity());
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    /**
     * Centring is skipped only when the context is an Activity that is finishing or destroyed. A
     * non-Activity context always goes through.
     */
    public void setDialogCenteredDisplay() {
        Context context = getContext();
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                SmartLog.w(TAG, "setDialogCenteredDisplay, Activity is null");
                return;
            }
        }
        ScreenUtil.setDialogCenteredDisplay(getWindow(), getOwnerActivity());
    }

    // Entry points used by the click handlers
    public static void dispatchConfirmClick(AccretionServiceDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public static void dispatchCancelClick(AccretionServiceDialog dialog, View view) {
        dialog.onCancelClick(view);
    }

    public interface AccretionServiceCallBack {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    /**
     * This replaces any callback given to the constructor, and passing null makes the cancel
     * button do nothing.
     */
    public void setIExportCallBack(AccretionServiceCallBack mCallBack) {
        mPrivacyAuthCallBack = mCallBack;
    }

    public void showDialog() {
        show();
    }
}
