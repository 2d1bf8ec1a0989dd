package com.huawei.hms.videoeditor.sdk.render;

/**
 * Unchecked exception with no extra state, so callers need not declare it.
 */
public final class RenderException extends RuntimeException {
}
