/*
 * Builds the File for a req directory under the app files path, without creating it on disk.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;

import java.io.File;

public final class RequestCacheDirs {
    public static File getReqDir() {
        String cacheDir = AppContext.getFilesPath() + File.separator + "req";
        return new File(cacheDir);
    }
}
