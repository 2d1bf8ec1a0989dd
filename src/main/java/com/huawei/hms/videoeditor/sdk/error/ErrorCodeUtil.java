package com.huawei.hms.videoeditor.sdk.error;

import com.huawei.hms.videoeditor.sdk.HVEErrorCode;
import com.huawei.hms.videoeditor.sdk.render.FieldKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Error codes of the network layer turned into the editor's codes, and the message each editor code is declared with.
 */
public final class ErrorCodeUtil {
    private static final int HTTP_UNAUTHORIZED = 401;

    private static final int HTTP_FORBIDDEN = 403;

    private static final int HTTP_TIMEOUT = 408;

    private static final int HTTP_GATEWAY_TIMEOUT = 504;

    private static final int HTTP_FIRST_ERROR = 400;

    private static final int HTTP_LAST_ERROR = 599;

    private ErrorCodeUtil() {
    }

    /**
     * An HTTP status becomes the editor's network error of its kind; a code already in the editor's ranges is kept.
     */
    public static long convertHttpErrorCode(long code) {
        if (code == HTTP_UNAUTHORIZED || code == HTTP_FORBIDDEN) {
            return HVEErrorCode.NETWORK_NO_PERMISSION;
        }
        if (code == HTTP_TIMEOUT || code == HTTP_GATEWAY_TIMEOUT) {
            return HVEErrorCode.NETWORK_SESSION_TIMEOUT;
        }
        if (code >= HTTP_FIRST_ERROR && code <= HTTP_LAST_ERROR) {
            return HVEErrorCode.NETWORK_CONNECTION_ERROR;
        }
        if (code >= HVEErrorCode.SECT_NETWORK) {
            return code;
        }
        return HVEErrorCode.NETWORK_UNKNOWN;
    }

    /**
     * The message HVEErrorCode declares for the code, or "" when none does.
     */
    public static String getMsg(int code) {
        for (Field field : HVEErrorCode.class.getFields()) {
            FieldKey key = field.getAnnotation(FieldKey.class);
            if (key == null || !Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                continue;
            }
            try {
                if (field.getInt(null) == code) {
                    return key.value();
                }
            } catch (IllegalAccessException e) {
                return "";
            }
        }
        return "";
    }
}
