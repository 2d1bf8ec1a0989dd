/*
 * Lists the purposes a key may be tagged with, including ANY.
 */
package com.huawei.hms.videoeditor.apk.support;

public enum KeyPurpose {
    AGREEMENT,
    ENCRYPTION,
    DECRYPTION,
    KEYGEN,
    SIGNING,
    VERIFYING,
    AUTHENTICATION,
    VERIFICATION,
    PRF,
    ANY
}
