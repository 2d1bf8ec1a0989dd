/*
 * Lets the user pick a template adapting mode with two radio buttons and saves it as an int under
 * TEMPLATE_ADAPTER_MODE_KEY in the template_data_sp preferences: 0 for match to cut, 1 for use
 * complete. onCreate runs initView first because initObject and initEvent use the views it finds.
 * When the intent's USE_MASK extra is true, mode 1 is refused: the complete button gets a gray
 * background and match to cut stays checked. The back button sets RESULT_OK and finishes.
 */
package com.huawei.videoeditor.generate.materialupload.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

public class TemplateAdapterSelectActivity extends BaseUiActivity {
    private static final String TAG = "TemplateAdapterSelectActivity";

    private Context mContext;

    private RadioButton mRbMatchToCut;

    private RadioButton mRbUseComplete;

    private ImageView mImgBack;

    private ImageView mImgRow;

    private ImageView mImgRowComplete;

    private int mTemplateMode;

    private boolean mIsUseMask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_adapter_select, R.id.root_content);
        mContext = this;
        initView();
        initObject();
        initEvent();
    }

    private void initView() {
        mImgBack = findViewById(R.id.iv_back_template_select);
        mRbMatchToCut = findViewById(R.id.rb_match_cut);
        mRbUseComplete = findViewById(R.id.rb_use_complete);
        mImgRow = findViewById(R.id.img_row);
        mImgRowComplete = findViewById(R.id.img_row_complete);
        // Mirrors both arrow images horizontally for right-to-left layouts and resets them to
        // normal otherwise.
        if (ScreenBuilderUtil.isRTL()) {
            mImgRow.setScaleX(-1);
            mImgRowComplete.setScaleX(-1);
        } else {
            mImgRow.setScaleX(1);
            mImgRowComplete.setScaleX(1);
        }
    }

    private void initObject() {
        Intent intent = getIntent();
        // If reading the extra throws, the exception is only logged and the mask flag stays false.
        try {
            mIsUseMask = intent.getBooleanExtra("USE_MASK", false);
        } catch (Exception e) {
            SmartLog.w(TAG, "intent get Mask exception");
        }
        if (mIsUseMask) {
            mRbUseComplete.setBackgroundResource(R.drawable.gray_complete_use);
        }
        // The mode is read once here, with -1 as the default when nothing is stored; the field is
        // not updated when 0 is stored below.
        mTemplateMode = SharedPreferenceUtil.get("template_data_sp")
            .getInt("TEMPLATE_ADAPTER_MODE_KEY", -1);
        // -1 means no mode is stored yet, and with a mask mode 1 is not allowed. Store 0, which
        // matches the match to cut button checked below.
        if (mTemplateMode == -1 || (mIsUseMask && mTemplateMode == 1)) {
            SharedPreferenceUtil.get("template_data_sp").put("TEMPLATE_ADAPTER_MODE_KEY", 0);
        }
        // Any stored value other than 1, or any value with a mask, checks match to cut.
        if (mTemplateMode == 1 && !mIsUseMask) {
            mRbMatchToCut.setChecked(false);
            mRbUseComplete.setChecked(true);
        } else {
            mRbMatchToCut.setChecked(true);
            mRbUseComplete.setChecked(false);
        }
    }

    private void initEvent() {
        mImgBack.setOnClickListener(new OnClickRepeatedListener(v -> {
            setResult(RESULT_OK);
            finish();
            AutoTrackClick.onViewClick(v);
        }));
        // Checking stores mode 0. Without a mask, setting the other button to the opposite state
        // keeps exactly one checked, and that button's listener stores 1 when it becomes checked.
        // With a mask, 0 is stored on every change.
        mRbMatchToCut.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SharedPreferenceUtil.get("template_data_sp")
                    .put("TEMPLATE_ADAPTER_MODE_KEY", 0);
            }
            if (mIsUseMask) {
                SharedPreferenceUtil.get("template_data_sp")
                    .put("TEMPLATE_ADAPTER_MODE_KEY", 0);
            } else {
                // setChecked fires the other listener only when the state actually changes, so the
                // two listeners stop after one round. Checking this sets complete to false, and
                // complete's listener sets this to true, which it already is.
                mRbUseComplete.setChecked(!isChecked);
            }
        });
        mRbUseComplete.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // With a mask, any change to this button shows the toast and forces match to cut back
            // on, so mode 1 is never stored.
            if (mIsUseMask) {
                ToastUtils.getInstance().showToast(mContext, getString(
                    R.string.template_use_mask_toast));
                mRbUseComplete.setChecked(false);
                mRbMatchToCut.setChecked(true);
            } else {
                if (isChecked) {
                    SharedPreferenceUtil.get("template_data_sp")
                        .put("TEMPLATE_ADAPTER_MODE_KEY", 1);
                }
                mRbMatchToCut.setChecked(!isChecked);
            }
        });
    }
}
