package com.huawei.videoeditor.generate.materialupload;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;

import java.util.Locale;

class MaterialUploadActivity$3 implements TextWatcher {
    public final MaterialUploadActivity this$0;

    public MaterialUploadActivity$3(MaterialUploadActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void afterTextChanged(Editable s) {
        // A null result from cutSelection means the text is left as is and no toast is shown.
        s = this.this$0.cutSelection(s, this.this$0.tagEdit.getSelectionEnd());
        if (s == null) {
            return;
        }
        // setText notifies this watcher again, so afterTextChanged runs once more with the trimmed
        // text.
        this.this$0.tagEdit.setText(s.toString().trim());
        // Puts the cursor at the end of the trimmed text.
        this.this$0.tagEdit.setSelection(s.toString().trim().length());
        // The too-long toast is shown each time the text was cut.
        this.this$0.runOnUiThread(new TagTooLongRunnable(this, 0));
    }

    void showTagTooLongToast() {
        ToastWrapper.makeText(this.this$0, String.format(Locale.ROOT, this.this$0.getResources().getString(R.string.label_text_too_long))).show();
    }
}
