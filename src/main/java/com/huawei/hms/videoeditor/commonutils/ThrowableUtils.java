/*
 * Builds one string holding a throwable's stack trace, followed by the full trace of each cause in
 * its chain. The result is capped at MAX_EXP_LOG_SIZE bytes in the platform default charset. A
 * null throwable is logged and gives an empty string.
 */
package com.huawei.hms.videoeditor.commonutils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ThrowableUtils {
    private static final String TAG = "ThrowableUtils";
    private static final int MAX_EXP_LOG_SIZE = 10017;

    /**
     * 获取异常消息
     * @param throwable 异常对象
     * @return 异常消息字符串
     */
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            SmartLog.e(TAG, "upload crash: throwable is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        try (Writer writer = new StringWriter();
             PrintWriter printWriter = new PrintWriter(writer)) {
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            // Each cause's full trace is written after the outer one, on top of the "Caused by"
            // sections that printStackTrace already writes.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            String stacks = writer.toString();
            byte[] stackBytes = stacks.getBytes(Charset.defaultCharset());
            int logLen = stackBytes.length;
            SmartLog.e(TAG, "logLen is " + logLen);
            // The cut is made by bytes, not characters, so a multi-byte character split at the
            // edge decodes to a replacement character. For example, a 12000-byte trace keeps only
            // its first 10017 bytes.
            stringBuilder.append((logLen > MAX_EXP_LOG_SIZE) ? new String(Arrays.copyOfRange(stackBytes, 0, MAX_EXP_LOG_SIZE), Charset.defaultCharset()) : stacks);
        } catch (IOException e) {
            SmartLog.e(TAG, CommonUtils.builderOf("getStackTrace is failed：").append(e.getMessage()).toString());
        }
        return stringBuilder.toString();
    }
}
