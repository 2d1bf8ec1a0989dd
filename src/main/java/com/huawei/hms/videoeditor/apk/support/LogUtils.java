/*
 * Static helpers for parsing JSON, building strings, logging through several loggers, setting up
 * menu items, checking files, and mapping small integer codes to values. Each helper stands alone
 * with no shared state. The singleton also acts as a MediaCodecSelector that passes decoder
 * queries straight to MediaCodecUtil.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.gson.Gson;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLoggerWithPrefix;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class LogUtils implements MediaCodecSelector {
    public static final LogUtils INSTANCE = new LogUtils();

    /**
     * Builds a new Gson on every call, so no configuration carries over between calls.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    public static StringBuffer toStringBuffer(String text) {
        return new StringBuffer().append(text);
    }

    public static StringBuilder buildString(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    public static void logWarning(int capacity, String message, int value, String tag) {
        // capacity only sizes the builder. It is not part of the message.
        Log.w(tag, new StringBuilder(capacity).append(message).append(value).toString());
    }

    public static void configureMenuItem(MenuItem menuItem, int icon, String menuCode, String haMainMenu, String haActionMenu) {
        menuItem.setDefaultIcon(icon);
        menuItem.setMenuCode(menuCode);
        menuItem.setHaMainMenu(haMainMenu);
        menuItem.setHaActionMenu(haActionMenu);
    }

    public static void logIoError(IOException exception, String suffix, String tag) {
        // Passes a fresh empty builder, so the logged text starts with nothing before the suffix.
        IoExceptionLoggerWithPrefix.logIoExceptionWithPrefix(exception, new StringBuilder(), suffix, tag);
    }

    public static void logException(Exception exception, StringBuilder sb, String tag) {
        // A null exception message is appended as the text "null".
        sb.append(exception.getMessage());
        SafeLog.error(tag, sb.toString());
    }

    public static void logDebugLong(String message, long value, String tag) {
        SmartLog.d(tag, message + value);
    }

    public static void logWarnMessage(String message, String detail, String tag) {
        Logger.w(tag, message + detail);
    }

    public static void logDebugInt(StringBuilder sb, int value, String tag) {
        sb.append(value);
        SmartLog.d(tag, sb.toString());
    }

    public static void appendAll(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    public static boolean isFile2(String path) {
        return new File(path).isFile();
    }

    /**
     * Maps 1, 2 and 3 to 16, 24 and 32. Any other code throws a NullPointerException through throw
     * null, as do the mappers below.
     */
    public static int aesKeyLength(int code) {
        if (code == 1) {
            return 16;
        }
        if (code == 2) {
            return 24;
        }
        if (code != 3) {
            throw null;
        }
        return 32;
    }

    /**
     * Returns the same values as aesKeyLength for the same codes.
     */
    public static int aesKeyLengthBits(int code) {
        if (code == 1) {
            return 16;
        }
        if (code == 2) {
            return 24;
        }
        if (code != 3) {
            throw null;
        }
        return 32;
    }

    public static int channelCount(int code) {
        if (code == 1) {
            return 1;
        }
        if (code == 2) {
            return 2;
        }
        if (code != 3) {
            throw null;
        }
        return 3;
    }

    /**
     * Maps 1, 2 and 3 to 8, 12 and 16.
     */
    public static int bitsPerSampleCode(int code) {
        if (code == 1) {
            return 8;
        }
        if (code == 2) {
            return 12;
        }
        if (code != 3) {
            throw null;
        }
        return 16;
    }

    /**
     * Maps 1 through 5 to 0, 2, 3, 4 and 6; code 2 jumps from 0 to 2.
     */
    public static int mapLevel(int code) {
        if (code == 1) {
            return 0;
        }
        if (code == 2) {
            return 2;
        }
        if (code == 3) {
            return 3;
        }
        if (code == 4) {
            return 4;
        }
        if (code != 5) {
            throw null;
        }
        return 6;
    }

    /**
     * Returns f4 minus f3 / (f - f2); for example (3, 1, 4, 10) gives 10 - 4/2 = 8. When f equals
     * f2 the float division gives an infinity, or NaN if f3 is also zero.
     */
    public static float solveLinear(float f, float f2, float f3, float f4) {
        return f4 - (f3 / (f - f2));
    }

    public static int hashMix(String str, int i, int i2) {
        // The int sum and product wrap on overflow rather than failing.
        return (str.hashCode() + i) * i2;
    }

    public static String messageTypeName(int code) {
        if (code == 1) {
            return "INITIALIZE";
        }
        if (code == 2) {
            return "SWITCH_TO_SOURCE_SERVICE";
        }
        if (code == 3) {
            return "DECODE_DATA";
        }
        // Unknown codes return the four-letter string "null", not a null reference; eventTypeName
        // does the same.
        return "null";
    }

    public static String eventTypeName(int code) {
        if (code == 1) {
            return "ERROR";
        }
        if (code == 2) {
            return "PROGRESS";
        }
        return "null";
    }

    @Override
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }
}
