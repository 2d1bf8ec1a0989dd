package com.huawei.hms.videoeditor.ui.menu.ai.tts;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseDialog;

/**
 * Shown while the text is being turned into speech; it cannot be cancelled by the user.
 */
public class AiDubbingLoadingDialog extends BaseDialog {
    public AiDubbingLoadingDialog(@NonNull Activity activity) {
        super(activity, R.style.LaunchDialog);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ai_dubbing_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
