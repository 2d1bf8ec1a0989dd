/*
 * A predicate whose test depends on kind. Kind 0 accepts AbsoluteSizeSpan or RelativeSizeSpan.
 * Every other kind accepts any non-null object.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;

public final class TextSpanFilter implements ValuePredicate {
    /**
     * Kind 1 takes the default branch, so this is a plain non-null check.
     */
    public static final TextSpanFilter NON_NULL_STRING = new TextSpanFilter(1);

    public final int kind;

    @Override
    public final boolean apply(Object obj) {
        switch (this.kind) {
            case 0:
                return obj instanceof AbsoluteSizeSpan || obj instanceof RelativeSizeSpan;
            default:
                return obj != null;
        }
    }

    public TextSpanFilter(int kind) {
        this.kind = kind;
    }
}
