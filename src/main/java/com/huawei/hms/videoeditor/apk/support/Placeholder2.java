package com.huawei.hms.videoeditor.apk.support;

/**
 * Declares no fields or methods, so it carries no state or behavior.
 */
public final class Placeholder2 {}
