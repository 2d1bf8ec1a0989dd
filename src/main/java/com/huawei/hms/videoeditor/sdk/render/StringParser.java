package com.huawei.hms.videoeditor.sdk.render;

/**
 * Reads a response body as a string (see ContentReader.readContent).
 */
public final class StringParser extends ContentReader<String> {
}
