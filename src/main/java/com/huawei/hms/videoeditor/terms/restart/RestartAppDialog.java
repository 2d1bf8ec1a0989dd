/*
 * Shows a modal dialog that reports an account or country change, or that service is unavailable,
 * and on confirm either calls a caller-supplied listener or exits or restarts the app itself.
 * Callers set the type, and the country code for a country change, before the dialog is first
 * created, because onCreate reads them once to choose the title and button text. The confirm
 * button is the only way out: back presses and touches outside are ignored. On confirm the dialog
 * always dismisses first; a listener, if set, then replaces all built-in behaviour.
 */
package com.huawei.hms.videoeditor.terms.restart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.ExitAppUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.view.SafeClickListener;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

public class RestartAppDialog extends Dialog {
    /**
     * 账号变化
     */
    public static final int TYPE_ACCOUNT_CHANGE = 0;

    /**
     * 地区变化
     */
    public static final int TYPE_COUNTRY_CHANGE = 1;

    /**
     * Country not served: the button gets the exit text, and confirming exits the app unless a
     * listener is set.
     */
    public static final int TYPE_COUNTRY_NOT_SERVICE = 2;

    public static final int TYPE_ACCOUNT_NOT_SERVICE = 3;

    /**
     * Interval in milliseconds handed to SafeClickListener for the confirm button.
     */
    private static final long SAFE_CLICK_TIME = 3000L;

    private static final String TAG = "RestartAppDialog";

    private TextView mTvTitle;

    private TextView mTvConfirm;

    /**
     * Read only for TYPE_COUNTRY_CHANGE, where GrsForAppManager maps it to the name shown in the
     * title.
     */
    private String countryCode;

    /**
     * When non-null, the confirm click calls this and skips every built-in exit or restart action.
     */
    private View.OnClickListener onClickListener;

    /**
     * -1 matches no case, so the layout's default texts stay and confirm only dismisses (or calls
     * the listener).
     */
    private int type = -1;

    /**
     * Only an Activity context becomes the owner; centering in onCreate uses it, and any other
     * context leaves it unset.
     */
    public RestartAppDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    private void initView() {
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvTitle = findViewById(R.id.tv_title);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_restart_app);
        ScreenUtil.setDialogCenteredDisplay(getWindow(), getOwnerActivity());
        setCanceledOnTouchOutside(false);
        initView();
        // The type is read only here, so calling setType after the dialog is created does not
        // change the texts.
        switch (type) {
            case TYPE_COUNTRY_CHANGE:
                String countryName = GrsForAppManager.getInstance().getCountryNameByCode(countryCode);
                String countryChangedTips = String.format(getContext().getString(R.string.country_changed_tips), countryName);
                mTvTitle.setText(countryChangedTips);
                mTvConfirm.setText(getContext().getString(R.string.confirm));
                break;
            case TYPE_ACCOUNT_CHANGE:
                mTvTitle.setText(getContext().getString(R.string.account_changed_tips));
                mTvConfirm.setText(getContext().getString(R.string.confirm));
                break;
            case TYPE_COUNTRY_NOT_SERVICE:
                mTvTitle.setText(getContext().getString(R.string.country_not_service_tips));
                mTvConfirm.setText(getContext().getString(R.string.exit_kown));
                break;
            case TYPE_ACCOUNT_NOT_SERVICE:
                mTvTitle.setText(getContext().getString(R.string.account_country_not_service_tips));
                mTvConfirm.setText(getContext().getString(R.string.exit_kown));
                break;
            default:
                break;
        }

        mTvConfirm.setOnClickListener(new SafeClickListener(SAFE_CLICK_TIME) {
            @Override
            public void onSafeClick(View v) {
                // Dismiss runs before any branch, so the dialog closes even when the app then
                // exits.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                    return;
                }

                if (type == TYPE_COUNTRY_NOT_SERVICE || type == TYPE_ACCOUNT_NOT_SERVICE) {
                    ExitAppUtil.getInstance().exit(getContext());
                    return;
                }

                if (type == TYPE_COUNTRY_CHANGE) {
                    // When the app was entered from a third party, a country change only exits and
                    // skips the broadcast and the cache clear.
                    if (VideoEditorApplication.getInstance().isThirdPartyEnter) {
                        SmartLog.i(TAG, "third_party_enter only exit");
                        ExitAppUtil.getInstance().exit(getContext());
                        return;
                    }
                    ExitAppUtil.sendBroadcast(getContext().getApplicationContext());
                    MaterialsCloudDataManager.clearTemplateTimeKey();
                }
            }
        });
    }

    /**
     * Left empty so back does nothing; together with setCanceledOnTouchOutside(false), confirm is
     * the only way to close.
     */
    @Override
    public void onBackPressed() {
        // 关闭系统返回键
    }

    public void setOkClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Applies the same centering as onCreate, for callers to reapply later.
     */
    public void setDialogCenteredDisplay() {
        ScreenUtil.setDialogCenteredDisplay(getWindow(), getOwnerActivity());
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void show() {
        super.show();
    }
}
