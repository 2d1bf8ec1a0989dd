/*
 * Declares a final subclass of FutureUtilsBase that adds no members.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class MetadataRenderer extends FutureUtilsBase {
}
