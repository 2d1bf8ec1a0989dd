/*
 * Checks a task's source audio, copies it into the task's local directory and saves an upload
 * record for it. execute() returns 0 at once for a finished task; otherwise it clears earlier work
 * and drops any pending records for the same URI. It then makes a per-task folder and resolves a
 * plain path for file or scheme-less URIs. Next it checks that the file exists, that free space is
 * at least three times its size, the size cap, the audio properties and the five-hour duration
 * cap. Passing files are copied, their local path is stored on the task and a new UploadFileInfo
 * is saved. checkRet gates each stage, so any failure reports a code to the listener and returns
 * -1.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class ConvertWork extends BaseWork {
    private static final String TAG = "ConvertWork";

    /**
     * 600 MiB, which is 629,145,600 bytes; the product is computed in int but stays below
     * Integer.MAX_VALUE, so it does not overflow before widening to long.
     */
    private static final long MAX_FILE_SIZE = 600 * 1024 * 1024;

    //最大长度5小时
    private static final long MAX_AUDIO_LENGTH = 5 * 60 * 60;

    /**
     * Plain filesystem path of the source audio, set only for URIs with no scheme or the file
     * scheme; it stays null for other schemes such as content, and that null sends the later size,
     * naming and copy steps down their URI branches.
     */
    private String filePath = null;

    /**
     * Destination of the copy inside task.getLocalDir(); it is stored on the task only after the
     * copy succeeds.
     */
    private String localPath;

    @Override
    public int execute() {
        SmartLog.i(TAG, "work: ");

        // A finished task skips every step, including saving a new upload record.
        if (task.isFinished()) {
            return 0;
        }

        clearAllTasks();

        // Pending records for the same URI are discarded together with their task-number folders
        // and split records, so no earlier upload state for this source survives into the new run.
        List<UploadFileInfo> uploadFiles = UploadFileDao.getPendingByUri(task.getUri());
        if (!uploadFiles.isEmpty()) {
            for (UploadFileInfo it : uploadFiles) {
                FileUtils2.deleteQuietly(new File(context.getFilesDir().getAbsolutePath() +
                        File.separator + it.getTaskNum()));
                UploadFileDao.deleteByTaskNum(it.getTaskNum());
                SplitFileDao.deleteByTaskNum(it.getTaskNum());
            }
        }

        int checkRet = 0;
        // This local variable shadows the field: it is the task's working folder,
        // filesDir/<taskNum>, while this.filePath is the source audio.
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + task.getTaskNum();
        task.setFilePath(filePath);

        Uri uri = null;
        // A non-zero result means the folder could not be created, which is reported as 11112
        // before any source checks run.
        int ret = FileUtils2.forceMkdir(filePath);
        if (ret != 0) {
            checkRet = -1;
            if (listener != null) {
                listener.onError(task.getTaskNum(), 11112,
                        AftErrorsMessage.getErrorMessage(11112));
            }
            UploadFileDao.deleteByTaskNum(task.getTaskNum());
        } else {
            uri = Uri.parse(task.getUri());
            // A bare path such as "/sdcard/a.mp3" has no scheme and is used as is; a content URI
            // falls to the last branch, where the logged value is still null.
            String scheme = uri.getScheme();
            if (scheme == null) {
                this.filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                this.filePath = uri.getPath();
                SmartLog.i(TAG, "path: " + this.filePath);
            } else {
                SmartLog.i(TAG, "scheme: " + this.filePath);
            }


            long fileLength = 0;
            //检查文件是否存在
            if (this.filePath != null && !FileUtils2.isUnsafePath(this.filePath)) {
                File file = new File(this.filePath);
                if (!file.exists()) {
                    checkRet = -1;
                    if (listener != null) {
                        listener.onError(task.getTaskNum(), 11105,
                                AftErrorsMessage.getErrorMessage(11105));
                    }
                    UploadFileDao.deleteByTaskNum(task.getTaskNum());
                } else {
                    fileLength = file.length();
                }
            } else {
                fileLength = CommonUtils.getUriFileSize(context, task.getUri());
                if (fileLength == -1) {
                    checkRet = -1;
                    if (listener != null) {
                        listener.onError(task.getTaskNum(), 11105,
                                AftErrorsMessage.getErrorMessage(11105));
                    }
                    UploadFileDao.deleteByTaskNum(task.getTaskNum());
                }
            }

            if (checkRet == 0) {
                long availStorageSize = 0;

                // availStorageSize stays 0 when external storage is not mounted, so any non-empty
                // file then fails the space check with 11115. For example, a 200 MB file needs at
                // least 600 MB free, while an empty file passes because 0 < 0 is false.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File data = Environment.getExternalStorageDirectory();
                    StatFs statFs = new StatFs(data.getPath());
                    availStorageSize = statFs.getAvailableBytes();
                    SmartLog.d(TAG, " avail storage:" +
                            availStorageSize / 1024 / 1024 + "MB");
                }

                //检查存储空间是否足够，需为文件大小的3倍
                if (availStorageSize < 3 * fileLength) {
                    checkRet = -1;
                    if (listener != null) {
                        listener.onError(task.getTaskNum(), 11115,
                                AftErrorsMessage.getErrorMessage(11115));
                    }
                    UploadFileDao.deleteByTaskNum(task.getTaskNum());
                } else {
                    //检查文件大小
                    if (fileLength > MAX_FILE_SIZE) {
                        // Reached only when space suffices; a file of 629,145,601 bytes or more
                        // fails here with 11103.
                        checkRet = -1;
                        if (listener != null) {
                            listener.onError(task.getTaskNum(), 11103,
                                    AftErrorsMessage.getErrorMessage(11103));
                        }
                        UploadFileDao.deleteByTaskNum(task.getTaskNum());
                    }

                }
            }
        }
        // The properties are read as four strings: a "-1" in slot 0 marks failure, slot 1 is the
        // duration in microseconds, slot 2 the sample rate and slot 3 the encoding. Any other
        // array length leaves audioLength at 0 and fileProp true, so the check passes without
        // setting encoding or sample rate.
        if (checkRet == 0) {
            //获取文件属性
            String[] audioProp = FileUtils2.getAudioConfig(context, uri);
            boolean fileProp = true;
            try {
                long audioLength = 0;
                if (audioProp.length == 4) {
                    if ("-1".equals(audioProp[0])) {
                        fileProp = false;
                    } else {
                        task.setEncoding(audioProp[3]);
                        task.setSampleRate(Integer.parseInt(audioProp[2]));
                        //duration单位为微秒
                        long duration = Long.parseLong(audioProp[1]);
                        //向上取整
                        if (duration % 1000000 == 0) {
                            // Rounds up to whole seconds: 5,000,000 µs gives 5, while 3,500,000 µs
                            // gives 3 and then 4 through the branch below.
                            audioLength = duration / 1000000;
                        } else {
                            audioLength = duration / 1000000 + 1;
                        }
                        task.setAudioLength(audioLength);
                    }
                }
                // The limit is 18,000 seconds; exceeding it also clears fileProp, so the block
                // below reports 11101 after 11104 and deletes the record a second time.
                if (audioLength > MAX_AUDIO_LENGTH) {
                    fileProp = false;
                    SmartLog.e(TAG, " Audio length too long ");
                    if (listener != null) {
                        listener.onError(task.getTaskNum(), 11104,
                                AftErrorsMessage.getErrorMessage(11104));
                    }
                    UploadFileDao.deleteByTaskNum(task.getTaskNum());
                }
            } catch (NumberFormatException e) {
                // A duration or sample rate that fails to parse counts as bad properties; the
                // encoding may already be set on the task by then.
                fileProp = false;
                SmartLog.e(TAG, "asyncShortRecognize Error:" + e.getMessage());
            }

            if (!fileProp) {
                SmartLog.e(TAG, "getFileProp failed fileProp: " + fileProp);
                checkRet = -1;
                if (listener != null) {
                    listener.onError(task.getTaskNum(), 11101,
                            AftErrorsMessage.getErrorMessage(11101));
                }
                UploadFileDao.deleteByTaskNum(task.getTaskNum());
            }
        }

        //拷贝文件到本地
        boolean copyRet = false;
        if (checkRet == 0) {
            // 本地文件路径
            if (this.filePath != null) {
                // A source name with no extension gets "." plus the task encoding appended; a name
                // that already has one is copied unchanged.
                String extName = FileUtils2.getExtension(this.filePath);
                if (extName == null) {
                    localPath = task.getLocalDir() + File.separator + FileUtils2.getFileName(this.filePath)
                            + "." + task.getEncoding();
                } else {
                    localPath = task.getLocalDir() + File.separator + FileUtils2.getFileName(this.filePath);
                }
            } else {
                String extName = null;
                String uriPath = task.getUri();
                String path = null;
                // 通过ContentResolver查询uri对应的文件路径
                if (TextUtils.isEmpty(uriPath)) {
                    SmartLog.e("UriFileInfoUtils", "uri is empty");
                } else if (context == null) {
                    SmartLog.e("UriFileInfoUtils", "context is null");
                } else {
                    Cursor cursor = null;
                    try {
                        // The _data column is read only to learn the real file's extension; the
                        // cursor is closed in finally even if the query or read throws.
                        cursor = context.getContentResolver().query(Uri.parse(uriPath), null, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex("_data");
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                path = cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        CloseUtils.close(cursor);
                    }
                }
                if (path != null) {
                    extName = FileUtils2.getExtension(path);
                }
                if (extName == null) {
                    // The file name comes from the URI's encoded path with any extension removed.
                    // For example, a last segment "123" with no usable _data path becomes "123."
                    // plus the encoding, and with a _data path ending ".m4a" it becomes "123.m4a".
                    localPath = task.getLocalDir() + File.separator +
                            FileUtils2.removeExtension(FileUtils2.getFileName(uri.getEncodedPath())) + "." +
                            task.getEncoding();
                } else {
                    localPath = task.getLocalDir() + File.separator +
                            FileUtils2.removeExtension(FileUtils2.getFileName(uri.getEncodedPath())) + "." + extName;
                }
            }
            if (this.filePath != null) {
                if (!FileUtils2.isUnsafePath(localPath)) {
                    File localFile = new File(localPath);
                    // An existing destination must be deleted first; if that delete fails, nothing
                    // is copied and copyRet stays false, which reports 11112.
                    if (!localFile.exists() || localFile.delete()) {
                        boolean canCopy = true;
                        try {
                            // createNewFile returning false skips the copy, but an IOException is
                            // only logged, so canCopy stays true and the copy is still attempted.
                            if (!localFile.createNewFile()) {
                                canCopy = false;
                            }
                        } catch (IOException e) {
                            SmartLog.e("FileUtils", "e:" + e.getMessage());
                        }
                        if (canCopy) {
                            //拷贝文件
                            FileChannel inputChannel = null;
                            FileChannel outputChannel = null;
                            try {
                                inputChannel = new FileInputStream(this.filePath).getChannel();
                                outputChannel = FileUtils2.openOutputStream(localFile, false).getChannel();
                                // The whole source is transferred in one call from offset 0; a
                                // count of zero or less is only logged and still counts as
                                // success.
                                long size = inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                                if (size <= 0) {
                                    SmartLog.w("FileUtils", "copyFileToLocal transferTo size is :" + size);
                                }
                                copyRet = true;
                            } catch (FileNotFoundException e) {
                                SmartLog.e("FileUtils", "e:" + e.getMessage());
                                copyRet = false;
                            } catch (IOException e) {
                                SmartLog.e("FileUtils", "e:" + e.getMessage());
                                copyRet = false;
                            } finally {
                                // Both channels are closed here on success and failure alike; an
                                // error while closing is logged and does not change copyRet.
                                try {
                                    if (inputChannel != null) {
                                        inputChannel.close();
                                    }
                                    if (outputChannel != null) {
                                        outputChannel.close();
                                    }
                                } catch (IOException e) {
                                    SmartLog.e("FileUtils", "e:" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            } else {
                // Content URIs are copied through FileUtils2, whose boolean result alone decides
                // success.
                copyRet = FileUtils2.copyUriToFile(task.getUri(), localPath);
            }

            if (copyRet) {
                //保存本地文件路径
                task.setLocalPath(localPath);
            } else {
                // A failed copy reports 11112 but, unlike the earlier checks, does not delete the
                // upload record.
                checkRet = -1;
                SmartLog.e(TAG, "copyUriFileToLocal failed copyRet: " + copyRet);
                if (listener != null) {
                    listener.onError(task.getTaskNum(), 11112,
                            AftErrorsMessage.getErrorMessage(11112));
                }
            }
        }
        // Any failure returns -1 before a record is saved, so only sources that pass every check
        // get one.
        if (checkRet != 0) {
            return checkRet;
        }
        //保存文件记录
        uploadInfo = new UploadFileInfo();
        // The saved record holds the URI, task number, duration in whole seconds and creation time
        // in milliseconds; GetTaskIdWork later loads it by task number and fills in the cloud
        // fields.
        uploadInfo.setUri(task.getUri());
        uploadInfo.setTaskNum(task.getTaskNum());
        uploadInfo.setAudioLength(task.getAudioLength());
        uploadInfo.setCreateTime(System.currentTimeMillis());
        UploadFileDao.saveUploadFile(uploadInfo);

        return 0;
    }
}
