/*
 * Empty final class with no members or behavior.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class Placeholder2 {
}
