package com.huawei.videoeditor.utils;

import com.huawei.libcore.io.b;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * The file output stream.
 */
public class FileOutputStream extends b {

    /**
     * Constructs a new {@code FileOutputStream} to write to {@code file}.
     *
     * @param file the file to write to.
     * @throws FileNotFoundException if {@code file} is a directory or cannot be opened.
     */
    public FileOutputStream(java.io.File file) throws FileNotFoundException {
        // Every constructor forwards unchanged to the superclass and adds no state.
        // File.renameFile opens its destination through this single-File form, without an append
        // flag.
        super(file);
    }

    /**
     * Constructs a new {@code FileOutputStream} to write to {@code file}.
     *
     * @param file the file to write to.
     * @param append true if the data should be appended to any existing data.
     * @throws FileNotFoundException if {@code file} is a directory or cannot be opened.
     */
    public FileOutputStream(java.io.File file, boolean append)throws FileNotFoundException {
        super(file, append);
    }

    /**
     * Constructs a new {@code FileOutputStream} to write to {@code fd}.
     *
     * @param fd the FileDescriptor to write to.
     */
    public FileOutputStream(FileDescriptor fd) {
        super(fd);
    }

    /**
     * Constructs a new {@code FileOutputStream} to write to the file with the given filename.
     *
     * @param path the path of the file to write to.
     * @throws FileNotFoundException if {@code file} is a directory or cannot be opened.
     */
    public FileOutputStream(String path) throws FileNotFoundException {
        super(path);
    }

    /**
     * Constructs a new {@code FileOutputStream} to write to the file with the given filename.
     *
     * @param path the path of the file to write to.
     * @param append true if the data should be appended to any existing data.
     * @throws FileNotFoundException if {@code file} is a directory or cannot be opened.
     */
    public FileOutputStream(String path, boolean append) throws FileNotFoundException {
        super(path, append);
    }
}
