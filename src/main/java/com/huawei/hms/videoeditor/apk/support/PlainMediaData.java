/*
 * MediaData subtype that adds no fields or behavior of its own.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class PlainMediaData extends MediaData {
}
