package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a device id into a fixed-length key part.
 */
public final class DeviceIdUtil {
    private DeviceIdUtil() {
    }

    /**
     * The lower-case hex SHA-256 of the id (an empty id when it is null); empty when SHA-256 is missing.
     */
    public static String encode(String deviceId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((deviceId == null ? "" : deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e("DeviceIdUtil", e.getMessage());
            return "";
        }
    }
}
