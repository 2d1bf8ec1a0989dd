/*
 * Describes one image resource by name, type and path, each starting as an empty string instead of
 * null.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ImageResourceConfig {
    public String name;
    public String type;
    public String path;

    public ImageResourceConfig() {
        name = "";
        type = "";
        path = "";
    }
}
