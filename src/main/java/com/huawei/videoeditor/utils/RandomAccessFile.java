package com.huawei.videoeditor.utils;

import com.huawei.libcore.io.c;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * proxy of common random access file
 *
 */
public class RandomAccessFile extends c {
    /**
     * Constructor random acess file
     *
     * @param f the file
     * @param mode the mode
     * @throws FileNotFoundException file not find exception
     */
    public RandomAccessFile(File f, String mode) throws FileNotFoundException {
        // Both constructors only forward their arguments to the superclass; this type adds no
        // behavior of its own.
        super(f, mode);
    }

    /**
     * Constructor random acess file
     *
     * @param name the file name
     * @param mode the mode
     * @throws FileNotFoundException file not find exception
     */
    public RandomAccessFile(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }

}
