/*
 * Empty marker interface implemented by OaidManager's nested OaidStore.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface OaidHolder {
}
