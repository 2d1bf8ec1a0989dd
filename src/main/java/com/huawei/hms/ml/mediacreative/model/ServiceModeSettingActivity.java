/*
 * Lets the user switch between basic and full service mode with two radio buttons. The
 * "baseService" intent extra preselects basic mode. Moving to the other mode opens a confirmation
 * dialog. Confirming writes base_service_key to shared preferences and restarts through
 * PetalServiceManager.reboot. Cancelling puts the buttons back. initView must run before
 * initEvent, because initEvent uses the views and the bottom dialog that initView creates.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.utils.PetalServiceManager;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.terms.privacy.BaseServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.FullServiceDialog;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

public class ServiceModeSettingActivity extends BaseUiActivity {
    /**
     * 基础版
     */
    private RadioButton baseModeBtn;

    /**
     * 增值版
     */
    private RadioButton fullModeBtn;

    private ImageView mBack;
    private TextView mTitle;
    /**
     * Read from the intent; it decides which direction of change asks for confirmation.
     */
    private boolean basicMode;
    /**
     * Built once in initView and reused for every switch to basic mode; its cancel listener is
     * attached once in initEvent.
     */
    private CommonBottomDialog commonBottomDialog;
    /**
     * Built again each time full mode is chosen from basic mode; kept in a field so
     * onConfigurationChanged can show it again.
     */
    private FullServiceDialog fullServiceDialog;

    private void initView() {
        mBack = findViewById(R.id.title_back);
        mTitle = findViewById(R.id.title_text);
        fullModeBtn = findViewById(R.id.full_mode_check);
        baseModeBtn = findViewById(R.id.basic_mode_check);
        commonBottomDialog = new CommonBottomDialog(this);
    }

    private void initEvent() {
        // Defaults to false when the extra is absent, which leaves both buttons in their layout
        // state.
        basicMode = getIntent().getBooleanExtra("baseService", false);
        mBack.setOnClickListener(new OnClickRepeatedListener(view -> finish()));

        if (basicMode) {
            mTitle.setText(getResources().getString(R.string.base_service_change));
            baseModeBtn.setChecked(true);
            fullModeBtn.setChecked(false);
        }
        // Snapshot of the states after preselection, which the two cancel listeners restore; note
        // that full holds the basic button's state and checked holds the full button's.
        boolean full = baseModeBtn.isChecked();
        boolean checked = fullModeBtn.isChecked();
        fullModeBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TrackingManagementData.logEvent("601000003002", "setting_full_service_checked", null);
            // Every check change is logged, but only a move from basic to full opens the dialog;
            // the listener also fires when the code itself unchecks the button, and isChecked is
            // false then, so nothing happens.
            if (isChecked && basicMode) {
                // The basic button is cleared by hand so that only full shows as checked while the
                // dialog is open.
                baseModeBtn.setChecked(false);
                fullServiceDialog = new FullServiceDialog(this, new BaseServiceDialog.AccretionServiceCallBack() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        TrackingManagementData.logEvent("601000004000", "SETTING_FULL_SERVICE_CHECKED_CANCEL", null);
                        // Cancel inside the dialog sets the buttons back to basic mode.
                        baseModeBtn.setChecked(true);
                        fullModeBtn.setChecked(false);
                    }
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        TrackingManagementData.logEvent("601000004001", "SETTING_FULL_SERVICE_CHECKED_OK", null);
                        // Writing false to base_service_key records full mode, and the reboot that
                        // follows applies it.
                        SharedPreferenceUtil.get(
                                "base_service_name").put("base_service_key",false);
                        PetalServiceManager.reboot(getApplicationContext());
                    }

                    @Override
                    public void onBaseService(DialogInterface dialog) {

                    }
                });
                fullServiceDialog.showDialog();
                // Cancelling the dialog itself, rather than using its cancel action, restores the
                // snapshot taken above.
                fullServiceDialog.setOnCancelListener(dialog -> {
                    baseModeBtn.setChecked(full);
                    fullModeBtn.setChecked(checked);
                });
            }
        });
        baseModeBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TrackingManagementData.logEvent("601000003001", "setting_base_service_checked", null);
            // The reverse case: only a move from full to basic asks for confirmation.
            if (isChecked &&  !basicMode) {
                baseModeBtn.setChecked(true);
                fullModeBtn.setChecked(false);
                // The arguments are the message, the confirm label and the cancel label.
                commonBottomDialog.show(getResources().getString(R.string.chage_base_service_info),
                        getResources().getString(R.string.action_23),
                        getResources().getString(R.string.app_cancel));
                commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
                    @Override
                    public void onAllowClick() {
                        TrackingManagementData.logEvent("601000003004", "SETTING_BASE_SERVICE_CHECKED_OK", null);
                        // Basic mode is stored both under base_service_key and through
                        // SPGuideUtils before the reboot with the true flag.
                        SharedPreferenceUtil.get(
                                "base_service_name").put("base_service_key",true);
                        SPGuideUtils.getInstance().saveBaseMode(true);
                        PetalServiceManager.reboot(getApplicationContext(), true);
                    }

                    @Override
                    public void onCancelClick() {
                        TrackingManagementData.logEvent("601000003003", "SETTING_BASE_SERVICE_CHECKED_CANCEL", null);
                        // Declining returns the buttons to full mode.
                        baseModeBtn.setChecked(false);
                        fullModeBtn.setChecked(true);
                    }
                });
                commonBottomDialog.show();
            }
        });
        // Attached once for the shared bottom dialog; cancelling it restores the snapshot.
        commonBottomDialog.setOnCancelListener(dialog -> {
            baseModeBtn.setChecked(full);
            fullModeBtn.setChecked(checked);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls showDialog again if the full-service dialog is open during a configuration change,
        // so it stays displayed.
        if (fullServiceDialog != null && fullServiceDialog.isShowing()) {
            fullServiceDialog.showDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initEvent reads the views and dialog that initView sets up.
        setContentView(R.layout.activity_service_setting, R.id.root_content);
        initView();
        initEvent();
    }
}
