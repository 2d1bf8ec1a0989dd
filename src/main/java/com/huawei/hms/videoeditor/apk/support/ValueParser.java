package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads one value from JSON, scaled where the value is a size.
 */
public interface ValueParser {
    Object parse(JsonReader reader, float scale) throws IOException;
}
