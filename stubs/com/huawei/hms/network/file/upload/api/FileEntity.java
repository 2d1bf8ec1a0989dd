// Stand-in for the network kit file service's upload part (com.huawei.hms.network.file.upload.api.FileEntity): length
// bytes of a file from offset, sent under a form name.
package com.huawei.hms.network.file.upload.api;

import java.io.File;

public class FileEntity {
    private final String name;

    private final String fileName;

    private final File file;

    private final long offset;

    private final long length;

    public FileEntity(String name, String fileName, File file, long offset, long length) {
        this.name = name;
        this.fileName = fileName;
        this.file = file;
        this.offset = offset;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }
}
