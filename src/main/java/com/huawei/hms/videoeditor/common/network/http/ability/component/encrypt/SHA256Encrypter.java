package com.huawei.hms.videoeditor.common.network.http.ability.component.encrypt;

import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;

/**
 * SHA-256 digests of request texts, used as cache keys.
 */
public final class SHA256Encrypter {
    private static final SHA256Encrypter INSTANCE = new SHA256Encrypter();

    private SHA256Encrypter() {
    }

    public static SHA256Encrypter getInstance() {
        return INSTANCE;
    }

    /**
     * The digest of the text's UTF-8 bytes in hex.
     */
    public String encrypt(String text) {
        return Sha256Utils.getSha256ByString(text);
    }
}
