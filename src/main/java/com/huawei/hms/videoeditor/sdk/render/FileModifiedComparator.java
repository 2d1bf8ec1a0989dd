/*
 * Sorts files by last-modified time in descending order, so the most recently changed file comes
 * first.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modification time, newest first.
 */
final class FileModifiedComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        // The newer file gets -1 and the older gets 1, which reverses natural order. Equal times
        // give 0, and each argument must be a File.
        return ((File) obj1).lastModified() < ((File) obj2).lastModified() ? 1
            : ((File) obj1).lastModified() == ((File) obj2).lastModified() ? 0 : -1;
    }

    public FileModifiedComparator() {}
}
