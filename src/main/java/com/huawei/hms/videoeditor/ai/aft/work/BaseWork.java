package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftListener;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongContent;
import com.huawei.hms.videoeditor.ai.common.AIApplication;

import java.io.File;
import java.util.List;

/**
 * Base for upload work. The context comes from the AIApplication instance, which must exist before
 * construction.
 */
public class BaseWork {
    /**
     * application context
     */
    public Context context;
    public AftTaskParams taskParams;
    public LongContent task;
    public UploadFileInfo uploadInfo;
    public AIRemoteAftListener listener;

    public BaseWork() {
        context = AIApplication.getInstance().getAppContext();
    }

    /**
     * Cleans up expired tasks together with their cached files.
     */
    /**
     * One step of a task; 0 when it succeeded (or had nothing to do), -1 after reporting an error.
     */
    public int execute() {
        return 0;
    }

    public void clearAllTasks() {
        // getExpiredFiles must not return null, because isEmpty is called on it directly.
        List<UploadFileInfo> expiredFiles = UploadFileDao.getExpiredFiles();
        if (!expiredFiles.isEmpty()) {
            for (UploadFileInfo fileInfo : expiredFiles) {
                // Cache directories are named by task number under filesDir, matching
                // ShortAftCallable's layout.
                FileUtils2.deleteQuietly(new File(context.getFilesDir().getAbsolutePath() + File.separator + fileInfo.getTaskNum()));
                UploadFileDao.deleteByTaskNum(fileInfo.getTaskNum());
                SplitFileDao.deleteByTaskNum(fileInfo.getTaskNum());
            }
        }
    }

    /**
     * Removes the cache directory first, then the upload record and the slice records for taskId.
     */
    public void clearTask(String taskId) {
        //Delete the cache directory of this task
        FileUtils2.deleteQuietly(new File(context.getFilesDir().getAbsolutePath()+ File.separator+taskId));
        //Delete task item
        UploadFileDao.deleteByTaskNum(taskId);
        //Delete slice list
        SplitFileDao.deleteByTaskNum(taskId);
    }
}
