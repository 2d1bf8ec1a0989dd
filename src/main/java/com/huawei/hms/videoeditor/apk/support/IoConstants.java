/*
 * Shared I/O constants: the platform path separator and UTF-8, which DEFAULT_CHARSET reuses as the
 * same Charset instance.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.File;
import java.nio.charset.Charset;

public final class IoConstants {
    public static final String SEPARATOR = File.separator;
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset DEFAULT_CHARSET = IoConstants.UTF_8;
}
