package com.huawei.videoeditor.utils;

import com.huawei.libcore.io.a;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * The file input stream.
 */
public class FileInputStream extends a {

    /**
     * Creates a new {@code FileInputStream} to read from the given File.
     * @param file the file to read from.
     * @throws FileNotFoundException if the file doesn't exist or can't be read.
     */
    public FileInputStream(java.io.File file) throws FileNotFoundException {
        // Every constructor forwards its argument unchanged to the superclass and adds no state.
        // File.renameFile reads its source through the File form.
        super(file);
    }

    /**
     * Creates a new {@code FileInputStream} to read from the given FileDescriptor.
     * @param fd the file descriptor to read from.
     */
    public FileInputStream(FileDescriptor fd) {
        super(fd);
    }

    /**
     * Creates a new {@code FileInputStream} to read from the named path.
     * @param path the path of the file to read from.
     * @throws FileNotFoundException if the file doesn't exist or can't be read.
     */
    public FileInputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
