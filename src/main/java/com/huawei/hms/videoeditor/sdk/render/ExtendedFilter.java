/*
 * BaseEffect subclass that adds no members; all of its behaviour is inherited.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class ExtendedFilter extends BaseEffect {
}
