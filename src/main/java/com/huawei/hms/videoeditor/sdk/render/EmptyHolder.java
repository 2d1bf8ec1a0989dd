package com.huawei.hms.videoeditor.sdk.render;

/**
 * It has no fields or methods, so every instance is alike.
 */
public final class EmptyHolder {}
