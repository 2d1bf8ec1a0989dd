/*
 * Stores the "oaid" value through SettingsStore's string storage. On write it passes the value
 * through AesEncrypter; on read it uses AesStringDecrypter.decryptHexString. Both use bytes from
 * ByteArrayProvider, so the two sides must agree on that source. An OaidStore holder is created
 * lazily under a lock before either step.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Objects;

public abstract class OaidManager extends SettingsStore {

    private final Object lock = new Object();

    private OaidHolder holder;

    public final void setOaid(String param) {
        Objects.requireNonNull((OaidStore) getOrCreateHolder());
        putString("oaid", AesEncrypter.encrypt(param, ByteArrayProvider.getBytes()));
    }

    public final String getOaid() {
        OaidHolder current = getOrCreateHolder();
        String stored = getString("oaid");
        Objects.requireNonNull((OaidStore) current);
        return AesStringDecrypter.decryptHexString(stored, ByteArrayProvider.getBytes());
    }

    private OaidHolder getOrCreateHolder() {
        synchronized (lock) {
            if (holder == null) {
                holder = new OaidStore();
            }
            return holder;
        }
    }

    public static final class OaidStore implements OaidHolder {

        /**
         * Private, so only OaidManager can create it.
         */
        private OaidStore() {}
    }
}
