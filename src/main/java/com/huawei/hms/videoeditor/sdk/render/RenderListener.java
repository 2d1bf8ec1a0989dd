/*
 * Empty marker interface with no methods to implement.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface RenderListener {

}
