/*
 * Adds a file or a folder tree to a zip. calculateTotalWork and executeTask gather the same file
 * list through collectFiles, so the progress total covers exactly the files that are added.
 * executeTask first stores a base path in the shared EncryptionParams and then hands the list to
 * addFilesToZip.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FileZipTask extends AbstractAddFileToZipTask {
    public FileZipTask(ZipModel zipModel, char[] cArr, HeaderWriter headerWriter, AsyncZipTask.AsyncTaskParameters taskParameters) {
        super(zipModel, cArr, headerWriter, taskParameters);
    }

    @Override
    public final long calculateTotalWork(Object obj) throws ZipException {
        FileTaskState fileTaskState = (FileTaskState) obj;
        List<File> files = collectFiles(fileTaskState);
        return calculateWorkForFiles(files, fileTaskState.params);
    }

    @Override
    public final void executeTask(Object obj, ProgressMonitor progressMonitor) throws IOException {
        FileTaskState fileTaskState = (FileTaskState) obj;
        List<File> files = collectFiles(fileTaskState);
        File file = fileTaskState.file;
        // With includeRootFolder, /data/photos gives /data, otherwise /data/photos; a root without
        // a parent falls back to its own path.
        String canonicalPath = fileTaskState.params.includeRootFolder ? file.getCanonicalFile().getParentFile() == null ? file.getCanonicalPath() : file.getCanonicalFile().getParentFile().getCanonicalPath() : file.getCanonicalPath();
        EncryptionParams encryptionParams = fileTaskState.params;
        // This writes into the caller's params object, so the base path persists after the task.
        encryptionParams.defaultFolderPath = canonicalPath;
        addFilesToZip(files, progressMonitor, encryptionParams, (Zip4jConfig) fileTaskState.zip4jConfig);
    }

    public final List<File> collectFiles(FileTaskState fileTaskState) throws ZipException {
        // The root is appended below through a cast to ArrayList, so the recursive listing must
        // return a mutable ArrayList.
        List<File> files = AnnotationUtils.getFilesInDirectoryRecursive(fileTaskState.file, fileTaskState.params);
        // The root itself is appended last, so it is both counted in the work total and added.
        if (fileTaskState.params.includeRootFolder) {
            ((ArrayList) files).add(fileTaskState.file);
        }
        return files;
    }

    /**
     * Task input: the source file or folder, its zip parameters and the zip configuration.
     */
    public static final class FileTaskState extends ZipTaskParameters {
        public final File file;
        public final EncryptionParams params;

        public FileTaskState(File file2, EncryptionParams encryptionParams, Zip4jConfig config) {
            super(config, 5);
            this.file = file2;
            this.params = encryptionParams;
        }
    }
}
