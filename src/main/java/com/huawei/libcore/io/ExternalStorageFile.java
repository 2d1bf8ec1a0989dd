/*
 * Extends File with the same three constructors, each passing its arguments straight to File,
 * while getInternalFile always returns null, so callers never get a file from it.
 */
package com.huawei.libcore.io;

import com.huawei.videoeditor.proguard.Keep;

import java.io.File;

public class ExternalStorageFile extends File {
    public ExternalStorageFile(File parent, String child) {
        super(parent, child);
    }

    public ExternalStorageFile(String path) {
        super(path);
    }

    public ExternalStorageFile(String dirPath, String fileName) {
        super(dirPath, fileName);
    }

    @Keep
    public File getInternalFile() {
        return null;
    }
}
