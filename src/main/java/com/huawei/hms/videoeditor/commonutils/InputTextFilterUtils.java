/*
 * Caps a text field at maxLength chars: for each edit it works out how much of the incoming text
 * still fits, lets everything through when it fits, and otherwise notifies the listener and keeps
 * only the leading part that fits.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a text field to a number of characters and tells the listener when input is cut off.
 */
public class InputTextFilterUtils implements InputFilter {
    private final int maxLength;

    private final OnTextExceedListener listener;

    public InputTextFilterUtils(int maxLength, OnTextExceedListener listener) {
        this.maxLength = maxLength;
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is taken out. Example: max 10, field holds 8 and
        // nothing is replaced, so keep is 2 and pasting 5 chars keeps only the first 2.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        if (listener != null) {
            listener.onTextExceed();
        }
        // With no room at all the insertion is dropped, but the listener has already been told.
        if (keep <= 0) {
            return "";
        }
        // keep turns from a count into an end index within source.
        keep += start;
        // Keeps a surrogate pair whole.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }

    public interface OnTextExceedListener {
        void onTextExceed();
    }
}
