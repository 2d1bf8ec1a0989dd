/*
 * Returns its input unchanged after the cast to Result, so any non-null input of another type
 * throws ClassCastException.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class IdentityMapper implements ka0 {
    public static final IdentityMapper INSTANCE = new IdentityMapper();

    @Override
    public final Object apply(Object input) {
        Result earlierInputFailure = (Result) input;
        int i = ResultSource.STATE;
        return earlierInputFailure;
    }
}
