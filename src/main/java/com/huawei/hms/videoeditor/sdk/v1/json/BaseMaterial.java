package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * The "baseMaterial" part of a material's config: its name and the file it shows.
 */
@KeepOriginal
public class BaseMaterial {
    private String name;

    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
