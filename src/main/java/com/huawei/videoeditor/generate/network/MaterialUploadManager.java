/*
 * Uploads material files to a URL carried by the event and passes the upload's progress and
 * outcome to a MaterialUploadListener. uploadMaterials rejects an empty URL at once. Otherwise it
 * builds a fileId field and a file map, creates a new UploadUtil with the event's headers and HTTP
 * method, and turns its callbacks into listener calls. The util lives in a static field that
 * cancelRequest reads, so starting an upload replaces the one cancelRequest can reach.
 */
package com.huawei.videoeditor.generate.network;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.upload.UpLoadEventListener;
import com.huawei.hms.videoeditor.common.network.upload.UploadInfo;
import com.huawei.hms.videoeditor.common.network.upload.UploadProgress;
import com.huawei.hms.videoeditor.common.network.upload.UploadUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;
import com.huawei.videoeditor.generate.network.request.MaterialUploadEvent;
import com.huawei.videoeditor.generate.network.response.MaterialUploadResp;

import java.util.HashMap;
import java.util.List;

/**
 * callout http to upload materials.
 */
public class MaterialUploadManager {
    private static final String TAG = "MaterialUploadManager";

    /**
     * Holds the util from the latest uploadMaterials call that passed the URL check; it is null
     * until then.
     */
    private static UploadUtil mUploadUtil;

    /**
     * request cancel.
     */
    public static void cancelRequest() {
        if (mUploadUtil != null) {
            mUploadUtil.cancelRequest();
        }
    }

    /**
     * upload materials.
     *
     * @param event    event
     * @param listener listener
     */
    public static void uploadMaterials(MaterialUploadEvent event, final MaterialUploadListener<MaterialUploadResp> listener) {
        // TextUtils.isEmpty is true for both a null and an empty URL; in that case the listener
        // gets a MaterialsException with code 2, no UploadUtil is created, and mUploadUtil keeps
        // its previous value.
        if (TextUtils.isEmpty(event.getUrl())) {
            SmartLog.e(TAG, "uploadMaterials template domain is empty");
            if (listener != null) {
                listener.onFailed(new MaterialsException("template domain is empty", 2L));
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, List<String>> files = new HashMap<>();
        params.put("fileId", event.getFileId());
        // The whole path list goes under the single form key file; fileId is the only plain form
        // field.
        files.put("file", event.getMaterialsPath());

        // This count is used only for logging: three paths log 3, and a null list logs 0.
        int imageVideoCount = 0;
        if (event.getMaterialsPath() != null) {
            imageVideoCount += event.getMaterialsPath().size();
        }
        SmartLog.i(TAG, "feedback message contains image/video. Size is : " + imageVideoCount);
        mUploadUtil = new UploadUtil(event.getHeaders(), params, files);
        // Unlike HNCUploadManager, the HTTP method here comes from the event instead of being
        // fixed.
        mUploadUtil.setMethod(event.getMethod());
        mUploadUtil.upload(event.getUrl(), new UpLoadEventListener<MaterialsException>() {
            @Override
            public void onStart() {
                listener.onStart();
                SmartLog.i(TAG, "feedback upload start.");
            }

            @Override
            public void onUploadSuccess(UploadInfo uploadInfo) {
                // The success response carries only the return code and the message from
                // UploadInfo.
                MaterialUploadResp uploadResp = new MaterialUploadResp();
                uploadResp.setRetCode(uploadInfo.getRetCode());
                uploadResp.setRetMsg(uploadInfo.getMessage());
                listener.onSuccess(uploadResp);
                SmartLog.i(TAG, "feedback upload success");
            }

            @Override
            public void onUploading(UploadProgress progress) {
                // Progress is copied into a new ProgressResp on every update before it reaches the
                // listener.
                ProgressResp progressResp = new ProgressResp();
                progressResp.setFinishedSize(progress.getFinishedSize());
                progressResp.setProgress(progress.getProgress());
                progressResp.setSpeed(progress.getSpeed());
                progressResp.setTotalSize(progress.getTotalSize());
                listener.onProgress(progressResp);
                SmartLog.i(TAG, "feedback uploading, progress is:" + progressResp.getProgress());
            }

            @Override
            public void onUploadFailed(MaterialsException e) {
                listener.onFailed(e);
                SmartLog.e(TAG, "feedback upload failed, " + e.getMessage());
            }
        });
    }
}
