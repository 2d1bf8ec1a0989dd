/*
 * TextWatcher whose three callbacks do nothing. The class is left open, so a subclass can override
 * only the callbacks it uses.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * TextWatcher with empty callbacks.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class EmptyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(@NonNull CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
    }
}
