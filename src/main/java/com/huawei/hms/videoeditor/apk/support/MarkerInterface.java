/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface MarkerInterface
{
}
