package com.huawei.hms.videoeditor.ui.mediaexport.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportSuccessFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.model.ExportResult;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * The export screen: the settings and progress page (ExportFragment) first, then, once the video
 * is written, the result page (ExportSuccessFragment) with its upload step. The extras of the starting intent
 * (editor_uuid, coverUrl, exportType, export_o&m_type, templateId, templateName, source and the
 * calling app's package, action and class) are handed to the settings page as its arguments. When
 * a calling app and class were given, the finished video is handed over to that app.
 */
public class ExportActivity extends BaseUiActivity {
    private static final String TAG = "ExportActivity";

    private Bundle mExportArguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export, R.id.fragment_container_export);
        SafeIntent intent = new SafeIntent(getIntent());
        mExportArguments = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        if (savedInstanceState == null) {
            showFragment(ExportFragment.newInstance(mExportArguments));
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container_export, fragment)
            .commitAllowingStateLoss();
    }

    /**
     * Called by the settings page when the export has finished well.
     */
    public void showExportSuccess(ExportResult result) {
        if (result == null || !isValidActivity()) {
            return;
        }
        if (handOverToCaller(result)) {
            return;
        }
        showFragment(ExportSuccessFragment.newInstance(result.getVideoPath(), result.getUri(),
            mExportArguments.getString("templateId"), mExportArguments.getString("source"),
            mExportArguments.getString("editor_uuid")));
    }

    private boolean handOverToCaller(ExportResult result) {
        String callingPackage = mExportArguments.getString("callingPackage");
        String callingClassName = mExportArguments.getString("callingClassName");
        if (TextUtils.isEmpty(callingPackage) || TextUtils.isEmpty(callingClassName) || result.getUri() == null
            || getPackageName().equals(callingPackage)) {
            return false;
        }
        Intent intent = new Intent();
        String callingAction = mExportArguments.getString("callingAction");
        if (!TextUtils.isEmpty(callingAction)) {
            intent.setAction(callingAction);
        }
        intent.setComponent(new ComponentName(callingPackage, callingClassName));
        intent.setDataAndType(result.getUri(), "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "hand over to the calling app failed: " + e.getMessage());
            return false;
        }
        setResult(RESULT_OK, new Intent().setData(result.getUri()));
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_export);
        if (fragment instanceof ExportFragment && ((ExportFragment) fragment).cancelExportIfRunning()) {
            return;
        }
        super.onBackPressed();
    }
}
