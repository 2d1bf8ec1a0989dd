/*
 * Shows a settings list with two entries, both launched with the "baseService" extra set to true:
 * an about item that opens AboutActivity, and a service mode item that opens
 * ServiceModeSettingActivity for a result. When that result is RESULT_OK, this activity passes
 * RESULT_OK to its own caller and finishes.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.view.mine.ItemView;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class BaseSettingActivity extends BaseUiActivity {
    /**
     * Request code that onActivityResult matches to recognize the result of the service mode
     * screen.
     */
    private static final int REQUEST_COED_SERVICE_MODE = 4674;
    private ImageView mBack;
    private ItemView mItemAbout;
    private ItemView mServiceMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_setting, R.id.root_content);
        initView();
        initEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves this screen open.
        if (requestCode == REQUEST_COED_SERVICE_MODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initView() {
        mBack = findViewById(R.id.title_back);
        mItemAbout = findViewById(R.id.item_about);
        mServiceMode = findViewById(R.id.item_service_mode);
        mServiceMode.setRightText(getResources().getString(R.string.base_service_mode_setting), true, false);
    }

    private void initEvent() {
        mBack.setOnClickListener(new OnClickRepeatedListener(v -> finish()));
        mItemAbout.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent(this, AboutActivity.class);
            intent.putExtra("baseService", true);
            startActivity(intent);
        }));
        mServiceMode.setOnClickListener(v -> {
            Intent intent = new Intent(this, ServiceModeSettingActivity.class);
            intent.putExtra("baseService", true);
            startActivityForResult(intent, REQUEST_COED_SERVICE_MODE);
        });
    }
}
