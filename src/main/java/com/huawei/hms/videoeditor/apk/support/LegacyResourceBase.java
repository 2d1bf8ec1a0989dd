/*
 * Empty deprecated abstract base that only declares the Target type for its subclasses.
 */
package com.huawei.hms.videoeditor.apk.support;

@Deprecated
public abstract class LegacyResourceBase<ResourceT> implements Target<ResourceT> {
}
