// Stand-in for the phone framework's external-storage random access file (com.huawei.libcore.io.c): a plain
// java.io.RandomAccessFile.
package com.huawei.libcore.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class c extends RandomAccessFile {
    public c(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public c(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }
}
