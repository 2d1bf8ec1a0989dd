package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

/**
 * Callback that writes to a JsonWriter given an int, and may throw IOException.
 */
public interface ValueWriter {
    void write(JsonWriter jsonWriter, int i) throws IOException;
}
