/*
 * Static helpers for the upload work: strong random bytes, hex-to-byte decoding, AES-CBC
 * encryption, lenient JSON field reads, a content URI's size lookup and null-safe trimming. None
 * of them lets a checked failure escape. Bad input or errors are logged and turned into neutral
 * results such as empty arrays, empty strings, null, 0 or -1. Callers must test for these values
 * instead of catching exceptions.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    public static byte[] generateSecureRandom(int length) {
        try {
            SecureRandom instanceStrong = SecureRandom.getInstanceStrong();
            byte[] bytes = new byte[length];
            instanceStrong.nextBytes(bytes);
            return bytes;
        } catch (Exception e) {
            // Any failure, including a negative length (NegativeArraySizeException) or no strong
            // algorithm being available, ends here and yields an empty array.
            SmartLog.e("EncryptUtils", LogMessageUtils.buildLogMessage("generate secure random error").append(e.getMessage()).toString(), true);
            return new byte[0];
        }
    }

    public static byte[] hexToBytes(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return new byte[0];
        }
        // Upper-casing makes lowercase digits decode the same way. Each pair of characters becomes
        // one byte, and an odd trailing character is dropped because length is half the string
        // length; for example "1f" gives "1F", and "ABC" gives one byte.
        String hexUpperString = hex.toUpperCase(Locale.ENGLISH);
        int length = hexUpperString.length() / 2;
        byte[] bytes = new byte[length];
        try {
            byte[] hexbytes = hexUpperString.getBytes("UTF-8");
            for (int i = 0; i < length; i++) {
                // Each character is decoded on its own as 0x0-0xF; the first is shifted left by 4
                // and XORed with the second. For "1F" that is (1 << 4) ^ 15 = 31, and "FF" gives
                // (byte) 240 = -16, then -16 ^ 15 = -1.
                bytes[i] = (byte) (((byte) (Byte.decode("0x" + new String(new byte[]{hexbytes[i * 2]}, "UTF-8")).byteValue() << 4)) ^ Byte.decode("0x" + new String(new byte[]{hexbytes[(i * 2) + 1]}, "UTF-8")).byteValue());
            }
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            Log.e("HexUtils", LogMessageUtils.buildLogMessage("hex string 2 byte UnsupportedEncodingException or NumberFormatException : ").append(e.getMessage()).toString());
        } catch (Exception e) {
            Log.e("HexUtils", LogMessageUtils.buildLogMessage("byte array 2 hex string exception : ").append(e.getMessage()).toString());
        }
        // After a non-hex character the loop stops: bytes decoded so far are kept, the rest stay
        // 0, and the full-length array is still returned.
        return bytes;
    }

    public static byte[] aesCbcEncrypt(byte[] data, byte[] key, byte[] iv) {
        // Data must be non-empty, and key and IV must each be at least 16 bytes; otherwise an
        // empty array is returned before any cipher is created.
        boolean invalidIv = true;
        boolean invalidData = data == null || data.length == 0;
        boolean invalidKey = key == null || key.length < 16;
        if (iv != null && iv.length >= 16) {
            invalidIv = false;
        }
        if (invalidData || invalidKey || invalidIv) {
            SmartLog.e("AesCbc", "cbc encrypt param is not right");
            return new byte[0];
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. The whole iv array is the IV, so an IV length or key
            // length AES rejects raises a GeneralSecurityException and gives an empty result.
            instance.init(1, secretKeySpec, new IvParameterSpec(iv));
            // PKCS5 padding always adds 1 to 16 bytes, so 20 bytes of data encrypt to 32 bytes and
            // 16 bytes also encrypt to 32.
            return instance.doFinal(data);
        } catch (GeneralSecurityException e) {
            SmartLog.e("AesCbc", LogMessageUtils.buildLogMessage(" cbc encrypt data error").append(e.getMessage()).toString());
            return new byte[0];
        }
    }

    /**
     * Returns "" when json or key is null, when the key is absent, or when the read throws
     * JSONException.
     */
    public static String getJsonString(JSONObject json, String key) {
        String result = "";
        try {
            if (json != null && key != null && json.has(key)) {
                result = json.getString(key);
            }
        } catch (JSONException jsonException) {
            SmartLog.e("JsonUtil", "getJsonFiled failed.JSONException");
        }
        return result;
    }

    /**
     * Returns 0 for an empty URI string or a null context, and -1 when the query gives no cursor,
     * no row or no "_size" column. Otherwise it returns the "_size" value of the first row. Query
     * exceptions are not caught.
     */
    public static long getUriFileSize(Context context, String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            SmartLog.e("UriFileInfoUtils", "uri is empty");
            return 0;
        }
        if (context == null) {
            SmartLog.e("UriFileInfoUtils", "context is null");
            return 0;
        }
        Uri uri = Uri.parse(uriString);
        Cursor cursor = null;
        long result = -1L;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return result;
            }
            int index = cursor.getColumnIndex("_size");
            if (cursor.moveToFirst() && index >= 0) {
                return cursor.getLong(index);
            }
            return result;
        } finally {
            // The cursor goes to DbHelper.closeCursor on every return path, including when it is
            // null.
            DbHelper.closeCursor(cursor);
        }
    }

    /**
     * Returns null when json is null, the key is empty or absent, or the value cannot be read as
     * an array; that last case is logged.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray result = null;
        if (json == null || TextUtils.isEmpty(key)) {
            return result;
        }
        try {
            if (json.has(key)) {
                result = json.getJSONArray(key);
            }
        } catch (JSONException jsonException) {
            SmartLog.e("JsonUtil", "GetJsonArray JSONException fieldName=" + key);
        }

        return result;
    }

    public static String trimString(String str) {
        return str == null ? "" : str.trim();
    }
}
