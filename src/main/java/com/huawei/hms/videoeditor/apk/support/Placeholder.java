/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class Placeholder
{
}
