/*
 * Keeps a per-suffix work key in shared preferences, stored encrypted under a root key that is
 * rebuilt on demand. The root key comes from RootKeyExporter fed two random strings, an encoded
 * android_id and a salt. Each of these parts is persisted on first use, so later calls rebuild the
 * same key. getWorkKey either decrypts the stored key with that root key and its stored IV, or
 * creates, encrypts and stores a new one. Byte arrays are saved in Arrays.toString form.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.AnnotationUtils;
import com.huawei.hms.videoeditor.apk.support.DeviceIdUtil;
import com.huawei.hms.videoeditor.apk.support.KeyConverter;
import com.huawei.hms.videoeditor.apk.support.PbkdfUtil;
import com.huawei.hms.videoeditor.apk.support.RootKeyExporter;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.Arrays;

public final class SecretKeyManager {
    private Context context;
    private SharedPreferenceUtil ivConfig;
    private SharedPreferenceUtil keyConfig;
    private SharedPreferenceUtil rootIvConfig;
    private SharedPreferenceUtil rootKey1stConfig;
    private SharedPreferenceUtil rootKey2ndConfig;
    private SharedPreferenceUtil rootKey3rdConfig;

    /**
     * isLicense picks one of two base names for each of the six preference files, and suffix is
     * appended after an underscore, so each suffix gets an independent key set.
     */
    public SecretKeyManager(Context context, String suffix, boolean isLicense) {
        this.context = context;
        this.keyConfig = SharedPreferenceUtil.get(new StringBuilder().append(isLicense ? "com.huawei.hms.license.work_key_config" : "com.huawei.hms.work_key_config").append("_").append(suffix).toString());
        this.ivConfig = SharedPreferenceUtil.get(new StringBuilder().append(isLicense ? "com.huawei.hms.license.work_iv_config" : "com.huawei.hms.work_iv_config").append("_").append(suffix).toString());
        this.rootKey1stConfig = SharedPreferenceUtil.get(new StringBuilder().append(isLicense ? "com.huawei.hms.license.root_key_1st_config" : "com.huawei.hms.root_key_1st_config").append("_").append(suffix).toString());
        this.rootKey2ndConfig = SharedPreferenceUtil.get(new StringBuilder().append(isLicense ? "com.huawei.hms.license.root_key_2nd_config" : "com.huawei.hms.root_key_2nd_config").append("_").append(suffix).toString());
        this.rootKey3rdConfig = SharedPreferenceUtil.get(new StringBuilder().append(isLicense ? "com.huawei.hms.license.root_key_3rd_config" : "com.huawei.hms.root_key_3rd_config").append("_").append(suffix).toString());
        this.rootIvConfig = SharedPreferenceUtil.get(new StringBuilder().append(isLicense ? "com.huawei.hms.license.root_iv_config" : "com.huawei.hms.root_iv_config").append("_").append(suffix).toString());
    }

    /**
     * The same stored inputs and the same android_id give the same root key on every call. If
     * RootKeyExporter throws IllegalArgumentException, the error is logged and null is returned.
     */
    private byte[] buildRootKey() {
        String firstPart;
        String secondPart;
        SharedPreferenceUtil sharedPreferenceUtil = this.rootKey1stConfig;
        String string = sharedPreferenceUtil.getString("D", "");
        if (!string.isEmpty()) {
            firstPart = string;
        } else {
            String randomString = KeyConverter.randomString(16);
            sharedPreferenceUtil.put("D", randomString);
            firstPart = randomString;
        }
        SharedPreferenceUtil sharedPreferenceUtil2 = this.rootKey2ndConfig;
        String string2 = sharedPreferenceUtil2.getString("E", "");
        if (!string2.isEmpty()) {
            secondPart = string2;
        } else {
            String randomString2 = KeyConverter.randomString(16);
            sharedPreferenceUtil2.put("E", randomString2);
            secondPart = randomString2;
        }
        String encode = DeviceIdUtil.encode(Settings.System.getString(this.context.getContentResolver(), "android_id"));
        byte[] rootKey = null;
        SharedPreferenceUtil sharedPreferenceUtil3 = this.rootKey3rdConfig;
        String string3 = sharedPreferenceUtil3.getString("F", "");
        byte[] salt;
        // The salt is saved on first use, like the two string parts, so it stays fixed across
        // calls.
        if (string3.isEmpty()) {
            salt = KeyConverter.randomBytes(16);
            sharedPreferenceUtil3.put("F", Arrays.toString(salt));
        } else {
            salt = parseByteArray(string3);
        }
        try {
            rootKey = RootKeyExporter.export(firstPart, secondPart, encode, salt, 32, true);
        } catch (IllegalArgumentException e) {
            SmartLog.e("SecretKeyManager", StringBuilders.create("getRootKey(): BaseKeyUtil.exportRootKey() throw exception.").append(e.getMessage()).toString());
        }
        return rootKey;
    }

    /**
     * Read-only: returns an empty array when no root IV is stored, without creating one.
     */
    public final byte[] getRootIv() {
        String string = this.rootIvConfig.getString("C", "");
        return string.isEmpty() ? new byte[0] : parseByteArray(string);
    }

    /**
     * Creates and persists 16 random bytes on the first call; later calls return the same bytes.
     */
    public final byte[] getOrCreateRootIv() {
        SharedPreferenceUtil sharedPreferenceUtil = this.rootIvConfig;
        String string = sharedPreferenceUtil.getString("C", "");
        if (TextUtils.isEmpty(string)) {
            byte[] randomBytes = KeyConverter.randomBytes(16);
            sharedPreferenceUtil.put("C", Arrays.toString(randomBytes));
            return randomBytes;
        }
        return parseByteArray(string);
    }

    public final byte[] getWorkKey() {
        String string = this.keyConfig.getString("A", "");
        String string2 = this.ivConfig.getString("B", "");
        // Decryption needs both the encrypted key and its IV; if either is missing, a new key is
        // made and both are overwritten.
        if (!string.isEmpty() && !string2.isEmpty()) {
            byte[] rootKey = buildRootKey();
            return AnnotationUtils.decrypt(parseByteArray(string), rootKey, parseByteArray(string2));
        }
        byte[] randomBytes = KeyConverter.randomBytes(16);
        // A random 16-character string and 16 random bytes go into PbkdfUtil; a null result
        // becomes an empty array.
        byte[] derive = PbkdfUtil.derive(KeyConverter.randomString(16).toCharArray(), randomBytes, 10000, 256, true);
        if (derive == null) {
            derive = new byte[0];
        }
        byte[] iv = KeyConverter.randomBytes(16);
        // The new key is stored only in encrypted form, under a fresh 16-byte IV; the plain key
        // goes back to the caller.
        byte[] encrypt = AnnotationUtils.encrypt(derive, buildRootKey(), iv);
        this.keyConfig.put("A", Arrays.toString(encrypt));
        this.ivConfig.put("B", Arrays.toString(iv));
        return derive;
    }

    /**
     * Clears the stored work key and all three root-key parts but leaves both IV files, so the
     * next getWorkKey builds a new root key and a new work key.
     */
    public final void clearKeys() {
        this.keyConfig.clear();
        this.rootKey1stConfig.clear();
        this.rootKey2ndConfig.clear();
        this.rootKey3rdConfig.clear();
    }

    /**
     * Parses the Arrays.toString form by dropping the first and last characters and splitting the
     * rest on ", ", so "[12, -5, 0]" gives {12, -5, 0}.
     */
    private byte[] parseByteArray(String text) {
        String[] split = StringUtil.substring(text, 1, text.length() - 1).split(", ");
        byte[] bytes = new byte[split.length];
        for (int i = 0; i < split.length; i++) {
            bytes[i] = Byte.parseByte(split[i]);
        }
        return bytes;
    }
}
