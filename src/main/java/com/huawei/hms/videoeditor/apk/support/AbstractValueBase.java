/*
 * Declares an abstract class with no members or behavior of its own.
 */
package com.huawei.hms.videoeditor.apk.support;

public abstract class AbstractValueBase
{
}
