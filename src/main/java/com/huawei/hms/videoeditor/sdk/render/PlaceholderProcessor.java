package com.huawei.hms.videoeditor.sdk.render;

/**
 * Declares no members and behaves exactly as KeyValuePair.
 */
public final class PlaceholderProcessor
        extends KeyValuePair {
}
