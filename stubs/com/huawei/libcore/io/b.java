// Stand-in for the phone framework's external-storage file output stream (com.huawei.libcore.io.b): a plain
// java.io.FileOutputStream.
package com.huawei.libcore.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class b extends FileOutputStream {
    public b(File file) throws FileNotFoundException {
        super(file);
    }

    public b(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    public b(FileDescriptor fd) {
        super(fd);
    }

    public b(String path) throws FileNotFoundException {
        super(path);
    }

    public b(String path, boolean append) throws FileNotFoundException {
        super(path, append);
    }
}
