// Stand-in for the phone framework's external-storage file input stream (com.huawei.libcore.io.a): a plain
// java.io.FileInputStream.
package com.huawei.libcore.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class a extends FileInputStream {
    public a(File file) throws FileNotFoundException {
        super(file);
    }

    public a(FileDescriptor fd) {
        super(fd);
    }

    public a(String path) throws FileNotFoundException {
        super(path);
    }
}
