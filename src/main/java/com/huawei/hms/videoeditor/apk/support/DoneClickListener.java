package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.phoneservice.feedback.photolibrary.internal.ui.MatisseActivity;

import java.util.ArrayList;

/**
 * The picker's done button: hands the selection and the original flag back to the caller and closes the picker.
 */
public final class DoneClickListener implements View.OnClickListener {
    private final MatisseActivity activity;

    public DoneClickListener(MatisseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("extra_result_selection",
            new ArrayList<>(activity.selectedItemCollection.items));
        result.putExtra("extra_result_original_enable", activity.originalEnabled);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
