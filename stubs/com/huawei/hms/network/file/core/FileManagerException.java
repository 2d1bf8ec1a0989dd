// Stand-in for the network kit file service's request error (com.huawei.hms.network.file.core.FileManagerException).
package com.huawei.hms.network.file.core;

public class FileManagerException extends Exception {
    public FileManagerException(String message) {
        super(message);
    }
}
