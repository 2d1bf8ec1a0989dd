/*
 * Uploads crash log files in the background on a repeating timer. One CrashLogEvent carries device
 * and version details, and each timer run collects the files in two crash directories, attaches
 * their paths and passes the event to TemplateOperationDataManager.crashLog. The loadingState map,
 * keyed by the path list, stops a run from re-sending a batch whose upload has started and not yet
 * failed or finished. Files are deleted once the server reports them uploaded, or after the shared
 * failure count reaches RETRY_COUNT.
 */
package com.huawei.hms.ml.mediacreative.utils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.videoeditor.materials.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.operation.request.CrashLogEvent;
import com.huawei.videoeditor.materials.operation.response.CrashLogUploadResp;
import com.huawei.videoeditor.materials.operation.response.UploadProgressResp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CrashUploadUtil {
    public static final String TAG = "CrashUploadUtil";
    public static final int RETRY_COUNT = 3;
    /**
     * Static failure counter shared by all runs and batches; it is reset only when it reaches
     * RETRY_COUNT, so failures of different batches add up together.
     */
    public static int count = 0;

    public static void uploadCrashThread() {
        CrashLogEvent crashLogEvent = new CrashLogEvent();
        crashLogEvent.setAppVersion("12.0.1.331");
        crashLogEvent.setSdkVersion("1.0.1.330");
        crashLogEvent.setDeviceId(DeviceUtils.getDeviceId());
        crashLogEvent.setOsType(SystemUtils.getDeviceBrand());
        crashLogEvent.setOsVersion(SystemUtils.getSystemVersion());
        crashLogEvent.setTerminalType("Android");
        SmartLog.i(TAG, crashLogEvent.toString());
        // Keys are ArrayLists, which compare by content, so a later run listing the same paths in
        // the same order finds the entry; true means the upload has started, false that it failed.
        Map<ArrayList<String>,Boolean> loadingState = new HashMap<>();
        // The first run comes 2000 ms after the call and then one every 60000 ms; each call to
        // uploadCrashThread starts its own Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                File externalFiles = HVEEditorLibraryApplication.getContext().getExternalFilesDir("");
                // A folder named crash in the parent of the external files dir, or null when no
                // external files dir is available.
                File externalCrashFile = externalFiles == null ? null : new File(externalFiles.getParentFile().getAbsoluteFile() + File.separator + "crash");
                // A folder named crash in the parent of getFilesDir().
                File externalSdcardFile = new File(HVEEditorLibraryApplication.getContext().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "crash");
                // listFiles returns null when the directory does not exist, which the checks below
                // treat like an empty directory.
                File[] externalCrashFiles = externalCrashFile == null ? null : externalCrashFile.listFiles();
                File[] internalCrashFile = externalSdcardFile.listFiles();
                ArrayList<String> crashPaths = new ArrayList<>();
                if (null != externalCrashFiles && externalCrashFiles.length > 0) {
                    for (File value : externalCrashFiles) {
                        if (value.exists() && value.isFile()) {
                            try {
                                crashPaths.add(value.getCanonicalPath());
                            } catch (IOException e) {
                                SmartLog.e(TAG, e.getMessage());
                            }
                        }
                    }
                }

                if (null != internalCrashFile && internalCrashFile.length > 0) {
                    for (File value : internalCrashFile) {
                        if (value.exists() && value.isFile()) {
                            try {
                                crashPaths.add(value.getCanonicalPath());
                            } catch (IOException e) {
                                SmartLog.e(TAG, e.getMessage());
                            }
                        }
                    }
                } else {
                    SmartLog.d(TAG, "internalCrashFile has no files!");
                }
                if (crashPaths.size() > 0) {
                    SmartLog.i(TAG, crashPaths.toString());
                    // The same event object is reused by every run; its path list is replaced each
                    // time.
                    crashLogEvent.setCrashFilePath(crashPaths);
                    // Example: a run lists [a, b] and onStart marks it true; a minute later the
                    // same [a, b] returns here without uploading, but if a new file c appears, [a,
                    // b, c] is no key and is sent again in full.
                    if (loadingState.containsKey(crashPaths)) {
                        boolean crashLogState = loadingState.get(crashPaths);
                        if (crashLogState){
                            return;
                        }
                    }
                    TemplateOperationDataManager.crashLog(crashLogEvent, new TemplateOperationListener<CrashLogUploadResp>() {
                        @Override
                        public void onFailed(MaterialsException exceptionMessage) {
                            loadingState.put(crashPaths, false);
                            count++;
                            // With RETRY_COUNT 3, the first two failures keep the files for later
                            // runs; the third deletes every file of this batch, clears the map and
                            // resets the count.
                            if (count == RETRY_COUNT) {
                                for (String value : crashPaths) {
                                    File uploaded = new File(value);
                                    if (uploaded.exists() && uploaded.isFile()) {
                                        boolean deleteUploaded = uploaded.delete();
                                        if (!deleteUploaded) {
                                            SmartLog.e(TAG, "fail to delete uploaded with crash log.");
                                        }
                                        SmartLog.d(TAG, "success to delete uploaded crash log.");
                                    }
                                }
                                loadingState.clear();
                                count = 0;
                            }
                            SmartLog.e(TAG, "crash log upload failed." + exceptionMessage.getMaterialErrorMessage());
                        }

                        @Override
                        public void onProgress(UploadProgressResp progressResp) {
                            SmartLog.i(TAG, "crash log upload progress is: " + progressResp.getProgress());
                        }

                        @Override
                        public void onStart() {
                            loadingState.put(crashPaths, true);
                            SmartLog.i(TAG, "crash log begin upload.");
                        }

                        @Override
                        public void onSuccess(CrashLogUploadResp packageInfoList) {
                            // Deletion follows the file list in the server response rather than
                            // crashPaths, so only the paths it returns are removed.
                            for (String value : packageInfoList.getFiles()) {
                                File uploaded = new File(value);
                                if (uploaded.exists() && uploaded.isFile()) {
                                    boolean deleteUploaded = uploaded.delete();
                                    if (!deleteUploaded) {
                                        SmartLog.e(TAG, "fail to delete uploaded with crash log.");
                                    }
                                    SmartLog.d(TAG, "success to delete uploaded crash log.");
                                }
                            }
                            // Clearing the map lets any later batch, including one with the same
                            // paths, be uploaded again.
                            loadingState.clear();
                        }
                    });
                }
            }
        },2000,1000*60);
    }
}
