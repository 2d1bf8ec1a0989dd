/*
 * Cuts the task's cached file into numbered block files and records each one in SplitFileDao. It
 * then updates the task's upload record with the block count and deletes the cached source. work
 * drives the loop, and writeChunk copies one byte range per call and returns the offset where the
 * next block begins, so blocks must be written in order. On failure the listener gets error 11112
 * and the task is cleared.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SplitWork extends BaseWork {

    /**
     * 切片
     */
    public int work() {
        SmartLog.i("SplitWork", "work: ");

        // Resumable tasks skip splitting and report success straight away.
        if (!taskParams.getResumable()) {
            int result = 0;
            File file = new File(taskParams.getCacheDir());
            long blockSize = taskParams.getMaxBlockSize();
            // Ceiling division: a 70 MiB file with the 30 MiB default leaves 10 MiB over, so 70/30
            // + 1 = 3 blocks; an empty file gives 0.
            int blockCount = (int) (file.length() % blockSize == 0 ? file.length() / blockSize
                    : file.length() / blockSize + 1);

            RandomAccessFile actualFile = null;
            try {
                // Zero blocks means a zero-length file; throwing here sends it down the shared
                // failure path below.
                if (blockCount == 0) {
                    throw new IOException("file is empty");
                }
                actualFile = new RandomAccessFile(file, "r");
                long length = actualFile.length();
                // Blocks are cut evenly, not at maxBlockSize: in the 70 MiB example each block
                // targets about 23.3 MiB.
                long range = length / blockCount;
                long start = 0;
                long end = 0;
                // Cuts every block except the last. Each call continues from the offset the
                // previous one returned, while end advances by whole ranges, so the last block
                // absorbs any shortfall.
                for (int i = 0; i < blockCount - 1; i++) {
                    end += range;
                    start = writeChunk(file.getCanonicalPath(), i, start, end);
                    if (start == -1) {
                        result = -1;
                        break;
                    }
                }

                // The last block runs to the real file length so no tail bytes are lost.
                if (result == 0 && length - start > 0) {
                    start = writeChunk(file.getCanonicalPath(), blockCount - 1, start,
                            length);
                    if (start == -1) {
                        result = -1;
                    }
                }
            } catch (FileNotFoundException ex) {
                result = -1;
                SmartLog.e("SplitWork", LogMessageUtils.buildLogMessage("e:").append(ex.getMessage()).toString());
            } catch (IOException ex) {
                result = -1;
                SmartLog.e("SplitWork", LogMessageUtils.buildLogMessage("e:").append(ex.getMessage()).toString());
            } finally {
                if (actualFile != null) {
                    try {
                        actualFile.close();
                    } catch (IOException ex) {
                        LogMessageUtils.appendIoError(ex, LogMessageUtils.buildLogMessage("e:"), "SplitWork");
                    }
                }
            }

            if (result == -1) {
                SmartLog.e("SplitWork", "splitFile failed ");
                if (listener != null) {
                    listener.onError(taskParams.getFilePath(), 11112,
                            AftErrorsMessage.getErrorMessage(11112));
                }

                clearTask(taskParams.getFilePath());
                return -1;
            }

            // threadCount is reused as the total block count that UploadWork divides by for
            // progress.
            taskParams.setThreadCount(blockCount);
            uploadInfo = UploadFileDao.getByTaskNum(taskParams.getFilePath());
            if (uploadInfo != null) {
                uploadInfo.setSplitCounts(blockCount);
                // Status 1 marks the task as split; UploadWork later sets 2.
                uploadInfo.setStatus(1);
                UploadFileDao.saveUploadFile(uploadInfo);
            }

            // The source is removed only after every block has been written.
            FileUtils2.deleteQuietly(new File(taskParams.getCacheDir()));
        }
        return 0;
    }

    /**
     * Copies bytes from start up to end into a numbered block file in 8 KiB reads and inserts a
     * block record with status 0. Returns the offset where the next block should start, or -1 on
     * an I/O error.
     */
    private long writeChunk(String canonicalPath, int index, long start, long end) {
        long actualRes = 0L;
        String path = FileUtils2.removeExtension(canonicalPath);
        RandomAccessFile actualFile = null;
        RandomAccessFile randomAccessFile = null;
        try {
            actualFile = new RandomAccessFile(new File(canonicalPath), "r");
            // Block numbers are 1-based; the encrypted path and the plain block path differ only
            // in the infix before the number.
            String encryptPath = path + "encrypt_" + (index + 1) + "." + FileUtils2.getExtension(canonicalPath);
            String blockPath = path + "_" + (index + 1) + "." + FileUtils2.getExtension(canonicalPath);
            File temp = new File(blockPath);
            // A leftover block file from an earlier run is deleted so the copy starts from an
            // empty file.
            if (temp.exists()) {
                FileUtils2.deleteQuietly(temp);
            }
            if (!temp.exists()) {
                randomAccessFile = new RandomAccessFile(temp, "rw");
                int minute = 1024 * 8;
                byte[] buffer = new byte[minute];
                actualFile.seek(start);
                int len;
                while ((len = actualFile.read(buffer)) != -1) {
                    // A read that carries the pointer past end is not written. With start 0 and
                    // end 20000, the reads ending at 8192 and 16384 are written and the one ending
                    // at 24576 is dropped.
                    if ((actualFile.getFilePointer()) > end) {
                        break;
                    }
                    randomAccessFile.write(buffer, 0, len);

                }
                actualRes = actualFile.getFilePointer();

                actualFile.close();
                randomAccessFile.close();

                SplitFileInfo block = new SplitFileInfo(taskParams.getAppKey(), taskParams.getFilePath(),
                        taskParams.getUploadUrl(),
                        0, index + 1, blockPath, encryptPath);

                SplitFileDao.insertBlock(block);
            }
        } catch (FileNotFoundException ex) {
            SmartLog.e("SplitWork", LogMessageUtils.buildLogMessage("e:").append(ex.getMessage()).toString());
            return -1L;
        } catch (IOException ex) {
            LogMessageUtils.appendIoError(ex, LogMessageUtils.buildLogMessage("e:"), "SplitWork");
            return -1L;
        } finally {
            FileUtils2.closeQuietly(actualFile);
            FileUtils2.closeQuietly(randomAccessFile);
        }
        // Steps back one buffer to the first byte not written: in the example 24576 - 8192 =
        // 16384, where the next block begins.
        return actualRes - 8L * 1024;
    }

}
