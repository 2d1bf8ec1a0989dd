package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads a {@link Number} from a {@link JsonReader}.
 */
public interface NumberParser {
    /**
     * Throws IOException when reading from the reader fails.
     */
    Number parse(JsonReader reader) throws IOException;
}
