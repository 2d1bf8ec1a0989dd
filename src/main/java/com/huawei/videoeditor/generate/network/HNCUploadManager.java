/*
 * Uploads one chunk of a file as a POST to a fixed gateway path and passes the upload's progress
 * and outcome to a MaterialUploadListener. uploadHncFile builds the headers, form fields and file
 * map from the HncPartUpLoadEvent, stores the headers back on the event, and looks up the host by
 * name. It then hands everything to a new HNCUploadUtil and turns that util's callbacks into
 * listener calls. The util is kept in a static field that cancelRequest also reads, so each call
 * replaces the previous instance and cancelRequest reaches only the most recently started upload.
 */
package com.huawei.videoeditor.generate.network;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.upload.HNCUploadUtil;
import com.huawei.hms.videoeditor.common.network.upload.UpLoadEventListener;
import com.huawei.hms.videoeditor.common.network.upload.UploadInfo;
import com.huawei.hms.videoeditor.common.network.upload.UploadProgress;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;
import com.huawei.videoeditor.generate.hnc.partupload.HncPartUpLoadEvent;
import com.huawei.videoeditor.generate.network.response.MaterialUploadResp;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * callout http to upload HNC file chunks.
 */
public class HNCUploadManager {
    private static final String TAG = "MaterialUploadManager";

    /**
     * Holds the util from the latest uploadHncFile call; it is null until the first upload and
     * replaced on every later call, shared by all callers of this class.
     */
    private static HNCUploadUtil mUploadUtil;

    private static final String LIVE_NETWORK_URL = "/hncgateway/v1/uploadchunkfile";

    /**
     * request cancel.
     */
    public static void cancelRequest() {
        // The null check covers a cancel made before any upload has started; otherwise it cancels
        // whichever util was created last.
        if (mUploadUtil != null) {
            mUploadUtil.cancelRequests();
        }
    }

    public static void uploadHncFile(Context context, HncPartUpLoadEvent event,
                                     MaterialUploadListener<MaterialUploadResp> listener) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, List<String>> files = new HashMap<>();
        // A new random UUID is made on each call, so two chunks of the same file send different
        // values in this header.
        headers.put("X-HW-BS-UDID", String.valueOf(UUID.randomUUID()));
        headers.put("X-HW-BS-UDIDTYPE", String.valueOf(0));
        headers.put("X-HW-BS-AppID", "com.huawei.browser");
        // The token is read at call time, so a token refreshed between chunks is used from the
        // next chunk on.
        headers.put("X-HW-AT", MemberSPUtils.getInstance().getAccountTokenValue());
        // The headers are stored on the event and read back through getHeaders below, so the event
        // holds the headers that were actually sent.
        event.setHeaders(headers);

        // All chunk metadata is sent as string form fields taken from the event as they are;
        // nothing here checks chunkNumber against totalChunks.
        params.put("requestId", event.getRequestId());
        params.put("uploadAuthCode", event.getUploadAuthCode());
        params.put("chunkNumber", event.getChunkNumber());
        params.put("totalChunks", event.getTotalChunks());
        params.put("currentChunkSize", event.getCurrentChunkSize());
        params.put("fileId", event.getFileId());

        files.put("chunkFile", event.getFilePath());

        // This count is used only for the log line below: a list of one path logs 1, and a null
        // list logs 0 because the null check skips size().
        int imageVideoCount = 0;
        if (event.getFilePath() != null) {
            imageVideoCount += event.getFilePath().size();
        }
        // The host is looked up by name on every call and then joined with the fixed path.
        String domain = GrsForAppManager.getInstance().getDomainByName("HNCUploadUrl");
        String url = LogMessageBuilder2.buildUrl(domain, LIVE_NETWORK_URL).toString();
        SmartLog.i(TAG, "feedback message contains image/video. Size is : " + imageVideoCount);
        mUploadUtil = new HNCUploadUtil(event.getHeaders(), params, files);
        mUploadUtil.setMethod("POST");
        // This listener turns the util's callbacks into MaterialUploadListener calls; in each
        // callback the listener is called before the log line.
        mUploadUtil.uploadHNC(url, new UpLoadEventListener<MaterialsException>() {
            @Override
            public void onStart() {
                listener.onStart();
                SmartLog.i(TAG, "feedback upload start.");
            }

            @Override
            public void onUploadSuccess(UploadInfo uploadInfo) {
                // Only the return code and the message are copied from UploadInfo into the
                // response passed to onSuccess.
                MaterialUploadResp uploadResp = new MaterialUploadResp();
                uploadResp.setRetCode(uploadInfo.getRetCode());
                uploadResp.setRetMsg(uploadInfo.getMessage());
                listener.onSuccess(uploadResp);
                SmartLog.i(TAG, "feedback upload success");
            }

            @Override
            public void onUploading(UploadProgress progress) {
                // Each progress update is copied field by field into a new ProgressResp, so the
                // listener gets a fresh object on every update.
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
