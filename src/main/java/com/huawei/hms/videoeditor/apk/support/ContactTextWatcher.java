/*
 * Keeps a feedback screen's contact field in sync. After each edit it trims the text, shows a
 * limit background once the text reaches 100 characters, and stores the trimmed value through
 * activity.k.setContact.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity;

public final class ContactTextWatcher implements TextWatcher {

    public final ProblemSuggestActivity activity;

    public ContactTextWatcher(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // When k is null the edit changes neither the background nor the stored contact.
        if (this.activity.k != null) {
            String contact = this.activity.C.getText().toString().trim();
            // For example, 100 trimmed characters switches to the max-num background, while 99
            // restores the normal one.
            if (contact.length() >= 100) {
                this.activity.C.setBackgroundResource(R.drawable.feedback_sdk_problem_max_num_rectangle_bg);
            } else {
                this.activity.C.setBackgroundResource(R.drawable.feedback_sdk_problem_rectangle_bg);
            }
            this.activity.k.setContact(contact);
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
