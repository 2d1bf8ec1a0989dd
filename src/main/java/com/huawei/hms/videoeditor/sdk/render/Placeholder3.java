/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class Placeholder3 {
}
