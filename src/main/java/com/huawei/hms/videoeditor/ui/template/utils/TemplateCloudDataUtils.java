/*
 * Fetches template material details from the cloud, downloads and unpacks any material whose local
 * copy is missing or stale, and rewrites a template's data project so its assets, effects,
 * stickers and animations point at local files. A download run goes from
 * downloadDataProjectResource through the asynchronous detail request in getTemplateMaterialsById,
 * then initMaterialsCutContentResp, which compares each item with the local material database,
 * then initMaterialsDownLoadUrlResp, which records the unpacked path in that database.
 * writeElementPathToProject later reads those stored paths back and applies them through
 * setDataProjectResource and setIdToDataLane. updateDataProject and setEmptyCloudIdToAsset adjust
 * bundled relative paths and cloud ids, and templateResourceDispose checks, decrypts and unzips a
 * downloaded template file. The only shared static state is the log tag; each public entry point
 * creates its own MaterialsLocalDataManager.
 */
package com.huawei.hms.videoeditor.ui.template.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FileSignatureException;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.utils.SignatureUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.engine.word.FontFileManager;
import com.huawei.hms.videoeditor.sdk.error.EditorRuntimeException;
import com.huawei.hms.videoeditor.sdk.error.ErrorCodeUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailReq;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail.ContentDetailResp;
import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentDetailsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * tool of update data project
 */
public class TemplateCloudDataUtils {
    private static final String TAG = "TemplateCloudDataUtils";

    /**
     * Maps the code returned when the asynchronous request is started. Zero means the request was
     * accepted and nothing is reported. Code 9 becomes a permission error with code 9, and any
     * other nonzero value becomes a generic error with code -1. For example, a start code of 3
     * reports "inner failed" with -1. Each failure is also posted as an analytics event with the
     * same code.
     */
    private static void dealRequestState(int responseCode, MaterialsCallBackListener<MaterialsCutContentResp> mtsCallBack) {
        if (responseCode != 0) {
            if (responseCode == 9) {
                mtsCallBack.onError(new MaterialsException("app has no necessary permission", 9L));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
            } else {
                mtsCallBack.onError(new MaterialsException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
            }
        }
    }
    /**
     * check the template detail's resource in default db
     */
    public static int getMaterialsExitInDB(List<String> resList, Context context) {
        // Counts how many ids already have a non-empty local path in the material database. For
        // example, three ids of which two have been unpacked give 2. A duplicate id is counted
        // once per occurrence. The query result is used without a null check, so it must return a
        // record for every id.
        MaterialsLocalDataManager templateMaterialsLocalDataManager = new MaterialsLocalDataManager();
        int exitResId = 0;
        for (String id : resList) {
            MaterialsCutContent contentFromDB = templateMaterialsLocalDataManager.queryMaterialsCutContentById(id);
            if (!TextUtils.isEmpty(contentFromDB.getLocalPath())) {
                exitResId++;
            }
        }
        return exitResId;
    }

    /**
     * get materials from cloud
     */
    public static void downloadDataProjectResource(List<String> resList, Context context,
        DownloadDataResourceListener resourceListener) {
        // A single database manager is created per call and captured by every callback of this
        // download run.
        MaterialsLocalDataManager templateMaterialsLocalDataManager = new MaterialsLocalDataManager();
        // An empty id list starts no request, and the listener is never called.
        if (resList.size() > 0) {
            MaterialsCutContentDetailsEvent mtsCutContentDetailsEvent = new MaterialsCutContentDetailsEvent();
            mtsCutContentDetailsEvent.setMaterialsId(resList);
            getTemplateMaterialsById(mtsCutContentDetailsEvent, new MaterialsCallBackListener<MaterialsCutContentResp>() {
                @Override
                public void onError(Exception e) {
                    String errorMsg = e.getMessage();
                    SmartLog.e(TAG, errorMsg);
                    // The listener is optional. Without one, the error is only logged.
                    if (resourceListener == null) {
                        return;
                    }
                    resourceListener.onFailDownload(errorMsg);
                }

                @Override
                public void onUpdate(MaterialsCutContentResp materialsCutContentResp) {
                    // Intermediate results are handled exactly like final ones, so either callback
                    // starts the downloads for the contents received.
                    initMaterialsCutContentResp(materialsCutContentResp, context, templateMaterialsLocalDataManager, resourceListener);
                }

                @Override
                public void onFinish(MaterialsCutContentResp materialsCutContentResp) {
                    SmartLog.i(TAG, "getMaterialsById success");
                    initMaterialsCutContentResp(materialsCutContentResp, context, templateMaterialsLocalDataManager,
                        resourceListener);
                }
            });
        }
    }
    /**
     * Queries the cloud for the single material id and decides whether its detail page can be
     * opened. A non-empty content list in the final result allows the jump. An empty or null list,
     * or any intermediate update, reports that it cannot be opened. A request error is logged but
     * still reports that the jump is allowed.
     */
    public static void getTemplateDetailFromDeepLink(String materialId, DeepLinkToTemplateDetailCallBack mCallBack) {
        List<String> idList = LogMessageBuilder2.toIdList(materialId);
        MaterialsCutContentDetailsEvent mtsCutContentDetailsEvent = new MaterialsCutContentDetailsEvent();
        mtsCutContentDetailsEvent.setMaterialsId(idList);
        MaterialsCloudDataManager.getMaterialsById(mtsCutContentDetailsEvent, new MaterialsCallBackListener() {
            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, e.getMessage());
                mCallBack.canJumpTemplateDetail();
            }

            @Override
            public void onUpdate(Object result) {
                mCallBack.noJumpTemplateDetail();
            }

            @Override
            public void onFinish(Object result) {
                // The final result is cast without a type check, so the manager must deliver a
                // MaterialsCutContentResp here.
                List<MaterialsCutContent> materialList = ((MaterialsCutContentResp) result).getContentList();
                if (materialList != null && !materialList.isEmpty()) {
                    mCallBack.canJumpTemplateDetail();
                } else {
                    mCallBack.noJumpTemplateDetail();
                }
            }
        });
    }
    /**
     * Sends one uncached content-detail request for all given ids and reports the result through
     * the material callback. A null or empty id list fails at once with code 5, and nothing is
     * sent. A null response reports code 14. An HTTP error reports code 2, and the analytics event
     * carries the converted HTTP code. A successful response is converted into a single page of
     * contents and passed to onFinish.
     */
    private static void getTemplateMaterialsById(MaterialsCutContentDetailsEvent mtsCutContentDetailsEvent,
        MaterialsCallBackListener<MaterialsCutContentResp> mtsCallBack) {
        SmartLog.d(TAG, "getMaterialsById");
        if (mtsCutContentDetailsEvent.getMaterialsId() == null || mtsCutContentDetailsEvent.getMaterialsId().size() <= 0) {
            SmartLog.e(TAG, "materials id is null");
            mtsCallBack.onError(new MaterialsException("materials id is null", 5L));
            HianalyticsEvent10000.postEvent(String.valueOf(5));
            return;
        }
        ContentDetailEvent contentDetailEvent = new ContentDetailEvent();
        contentDetailEvent.setIdList(mtsCutContentDetailsEvent.getMaterialsId());
        contentDetailEvent.setDataFrom(1003);
        contentDetailEvent.setNeedCache(false);
        ContentDetailReq contentDetailReq = new ContentDetailReq(null);
        // The listener must be attached before the asynchronous call below, otherwise a quick
        // response would have nowhere to go.
        contentDetailReq.setListener(new HttpCallBackListener<ContentDetailEvent, ContentDetailResp>() {
            @Override
            public void onComplete(ContentDetailEvent event, ContentDetailResp response) {
                SmartLog.i(TAG, "get materials return");
                SmartLog.d(TAG, "cutContent value is : " + event);
                SmartLog.d(TAG, "cutContentResp value is : " + response);
                if (response == null) {
                    SmartLog.e(TAG, "response is null");
                    LogMessageBuilder2.notifyError("cutContent is null", 14L, mtsCallBack);
                    HianalyticsEvent10000.postEvent(1106L);
                    return;
                }
                MaterialsCutContentResp mtsCutContentResp = new MaterialsCutContentResp();
                mtsCutContentResp.setContentList(DataConvert.contentResp2MTSContents(response));
                // All requested ids come back in this one response, so no further page is flagged.
                mtsCutContentResp.setHasNextPage(0);
                mtsCallBack.onFinish(mtsCutContentResp);
                SmartLog.i(TAG, "response return success");
            }

            @Override
            public void onError(ContentDetailEvent event, long errorCode, String errorMessage) {
                SmartLog.e(TAG, "get materials failed: " + errorCode);
                LogMessageBuilder2.notifyError(errorMessage, 2L, mtsCallBack);
                HianalyticsEvent10000.postEvent(ErrorCodeUtil.convertHttpErrorCode(errorCode));
            }
        });
        // The return value only tells whether the request could be started. The actual result
        // arrives later in the listener above.
        dealRequestState(contentDetailReq.columnDetailReqAsync(contentDetailEvent), mtsCallBack);
    }
    /**
     * For each returned content, looks up its database record and decides whether to download it.
     * The content is skipped only when the recorded local file exists and its stored update time
     * equals the cloud one. For example, stored "A" against cloud "A" skips it, while cloud "B"
     * deletes the old record and downloads again. A record without a local file is downloaded
     * without deleting anything. A signed download URL is requested per content, and the
     * listener's onStartDownload runs once after all requests have been issued, before they
     * complete.
     */
    private static void initMaterialsCutContentResp(MaterialsCutContentResp mtsCutContentResp, Context context,
        MaterialsLocalDataManager mtsTemplateLocalDataManager, DownloadDataResourceListener mResourceListener) {
        SmartLog.i(TAG, "initMaterialsCutContentResp");
        List<MaterialsCutContent> mtsContentList = mtsCutContentResp.getContentList();
        // A null or empty content list returns without calling the resource listener at all.
        if (mtsContentList != null && !mtsContentList.isEmpty()) {
            for (MaterialsCutContent content : mtsContentList) {
                MaterialsCutContent contentFromDB =
                    mtsTemplateLocalDataManager.queryMaterialsCutContentById(content.getContentId());

                String oldLocalPath = contentFromDB.getLocalPath();
                SmartLog.d(TAG, "getNotDownloadResource localPath is " + oldLocalPath);
                boolean isOldFileExists = false;
                // An empty stored path counts as a missing file, so the item is downloaded.
                if (!StringUtil.isEmpty(oldLocalPath)) {
                    isOldFileExists = CommonUtils.fileExists(oldLocalPath);
                }

                String oldUpdateTime = contentFromDB.getUpdateTime();

                if (isOldFileExists && !StringUtil.isEmpty(oldUpdateTime)
                    && oldUpdateTime.equals(content.getUpdateTime())) {
                    SmartLog.i(TAG,
                        CommonUtils.newBuilderWith("[initMaterialsCutContentResp] ")
                            .append(contentFromDB.getContentName())
                            .append("is exists no need update")
                            .toString());
                    continue;
                }

                // The stale record is removed before the new download writes a fresh path for the
                // same content id.
                if (isOldFileExists) {
                    mtsTemplateLocalDataManager.deleteMaterialsCutContent(content.getContentId(), false);
                    SmartLog.d("dev_user", "updateMaterial  content: " + content);
                }

                SmartLog.i(TAG, "[initMaterialsCutContentResp] getDowLoadUrlByCouldSign download");
                // The error and auth callbacks do nothing, so a failed URL request is not reported
                // to the resource listener.
                MaterialsCloudDataManager.getDowLoadUrlByCouldSign(content, false, new IMaterialsAuthCallBackListener() {
                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onUpdate(Object result) {
                        SmartLog.i(TAG, "getDownLoadUrlById onUpdate");
                        // onUpdate casts directly, while onFinish below checks the type first.
                        // Both pass the same content object on to be filled in and downloaded.
                        initMaterialsDownLoadUrlResp((MaterialsDownLoadUrlResp)result, content, context,
                            mtsTemplateLocalDataManager);
                    }

                    @Override
                    public void onFinish(Object result) {
                        SmartLog.i(TAG, "getDownLoadUrlById onFinish");
                        if (result instanceof MaterialsDownLoadUrlResp) {
                            initMaterialsDownLoadUrlResp((MaterialsDownLoadUrlResp)result, content, context,
                                mtsTemplateLocalDataManager);
                        }
                    }

                    @Override
                    public void onAuthError(Exception e) {
                    }

                    @Override
                    public void onAuthFinish(Object result) {
                    }
                });
            }
        } else {
            return;
        }
        if (mResourceListener == null) {
            return;
        }
        mResourceListener.onStartDownload();
    }

    /**
     * Copies the signed URL and encryption key onto the content. Update time and checksum are
     * replaced only when the response carries non-empty values; otherwise the values from the
     * detail response are kept. It then starts the resource download. The content object is the
     * one from the response list and is changed in place, so the values written here are what end
     * up in the database.
     */
    private static void initMaterialsDownLoadUrlResp(MaterialsDownLoadUrlResp urlResp, MaterialsCutContent content,
        Context context, MaterialsLocalDataManager mtsTemplateLocalDataManager) {
        SmartLog.i(TAG, "initMaterialsDownLoadUrlResp");

        content.setDownloadUrl(urlResp.getDownloadUrl());
        content.setEncryptionKey(urlResp.getEncryptionKey());
        if (!TextUtils.isEmpty(urlResp.getUpdateTime())) {
            content.setUpdateTime(urlResp.getUpdateTime());
        }
        if (!TextUtils.isEmpty(urlResp.getChecksum())) {
            content.setChecksum(urlResp.getChecksum());
        }
        MaterialsDownloadResourceEvent materialsDownloadResourceEvent = new MaterialsDownloadResourceEvent();
        materialsDownloadResourceEvent.setContentType(content.getType());
        materialsDownloadResourceEvent.setContext(context);
        materialsDownloadResourceEvent.setUrl(content.getDownloadUrl());
        materialsDownloadResourceEvent.setContentId(content.getContentId());
        materialsDownloadResourceEvent.setCategoryId(content.getCategoryId());
        materialsDownloadResourceEvent.setContentName(content.getContentName());
        materialsDownloadResourceEvent.setCategoryName(content.getCategoryName());
        materialsDownloadResourceEvent.setChecksum(content.getChecksum());
        materialsDownloadResourceEvent.setEncryptionKey(content.getEncryptionKey());
        // Progress and failure are ignored. The database is updated only when the resource already
        // exists or has been unpacked, and these are the states that getMaterialsExitInDB and
        // writeElementPathToProject later detect through a non-empty local path.
        MaterialsCloudDataManager.downloadResource(materialsDownloadResourceEvent, new MaterialsDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                SmartLog.i(TAG,
                    CommonUtils.newBuilderWith("materials onDownloadSuccess, file:")
                        .append(file.getPath())
                        .toString());
                // The zip path is kept only on the in-memory object and is not written to the
                // database here.
                content.setLocalZipPath(file.getPath());
            }

            @Override
            public void onDownloadExists(File file) {
                content.setLocalPath(file.getPath());
                mtsTemplateLocalDataManager.updateMaterialsCutContent(content);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDecompressionSuccess(String unzippedPath) {
                // The unpacked folder becomes the material's local path, which is the value that
                // later project rewriting uses.
                content.setLocalPath(unzippedPath);
                mtsTemplateLocalDataManager.updateMaterialsCutContent(content);
            }

            @Override
            public void onDownloadFailed(Exception e) {
            }
        });
    }
    /**
     * Turns bundled relative paths into full paths by prefixing the template folder and a
     * separator. An asset URI is prefixed only when the asset has no cloud id and the URI starts
     * with "asset". For example, folder "/data/t1" and URI "asset/a.mp4" give
     * "/data/t1/asset/a.mp4". Unlike URIs, canvas image paths are not checked for the "asset"
     * prefix, so every non-empty one on a canvas without a cloud id is prefixed. An empty folder
     * or a null project returns the input unchanged.
     */
    public static HVEDataProject updateDataProject(HVEDataProject dataProject, String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            SmartLog.e(TAG, "assetPath is null");
            return dataProject;
        }
        if (dataProject == null) {
            SmartLog.w(TAG, "updateDataProject , dataProject is null");
            return dataProject;
        }
        List<HVEDataLane> assetLaneList = dataProject.getTimeline().getAssetLaneList();
        for (int i = 0; i < assetLaneList.size(); i++) {
            HVEDataLane assetLane = assetLaneList.get(i);
            // A lane without an asset list is skipped instead of failing.
            if (assetLane.getAssetList() == null) {
                continue;
            }
            for (int j = 0; j < assetLane.getAssetList().size(); j++) {
                HVEDataAsset asset = assetLane.getAssetList().get(j);
                HVECanvas canvas = asset.getCanvas();
                if (canvas != null && TextUtils.isEmpty(canvas.getCloudId())
                    && !TextUtils.isEmpty(canvas.getImagePath())) {
                    canvas.setImagePath(CommonUtils.newBuilderWith(assetPath)
                        .append(File.separator)
                        .append(canvas.getImagePath())
                        .toString());
                }
                String path = asset.getUri();
                if (TextUtils.isEmpty(path)) {
                    // An empty URI is only logged, with the lane index and asset index, and left
                    // as it is.
                    SmartLog.e(TAG, "asset path is null. " + i + ":" + j);
                } else {
                    if (TextUtils.isEmpty(asset.getCloudId()) && path.startsWith("asset")) {
                        asset.setUri(CommonUtils.newBuilderWith(assetPath)
                            .append(File.separator)
                            .append(asset.getUri())
                            .toString());
                    }
                }
            }
        }
        // The video cover lane follows the same URI rule. A missing or empty lane simply ends the
        // method, since it is the last step.
        HVEDataLane videoLane = dataProject.getTimeline().getVideoCoverLane();
        if (videoLane == null) {
            return dataProject;
        }
        if (videoLane.getAssetList() == null || videoLane.getAssetList().size() == 0) {
            return dataProject;
        }
        for (int i = 0; i < videoLane.getAssetList().size(); i++) {
            String path = videoLane.getAssetList().get(i).getUri();
            if (TextUtils.isEmpty(path)) {
                StringFormatter.logErrorWithIndex("asset path is null. ", i, TAG);
            } else if (TextUtils.isEmpty(videoLane.getAssetList().get(i).getCloudId())
                && path.startsWith("asset")) {
                videoLane.getAssetList()
                    .get(i)
                    .setUri(CommonUtils.newBuilderWith(assetPath)
                        .append(File.separator)
                        .append(videoLane.getAssetList().get(i).getUri())
                        .toString());
            }
        }
        return dataProject;
    }

    /**
     * Removes duplicate ids (a TreeSet also sorts them, and it rejects a null id), then writes
     * each material's stored local path into the template project. For example, ids [b, a, b] are
     * handled as [a, b]. It returns false at the first id whose database record has no local path;
     * ids handled before that have already been written into the project. An empty list returns
     * true.
     */
    public static boolean writeElementPathToProject(List<String> resIdList, TemplateResource resourceBean, Context context) {
        //去重
        ArrayList<String> elementList = new ArrayList<>(new TreeSet<>(resIdList));

        MaterialsLocalDataManager mtsTemplateLocalDataManager = new MaterialsLocalDataManager();
        for (String id : elementList) {
            MaterialsCutContent contentFromDB = mtsTemplateLocalDataManager.queryMaterialsCutContentById(id);
            String localPath = contentFromDB.getLocalPath();
            if (TextUtils.isEmpty(localPath)) {
                CommonUtils.logError("the element is not in db, id is :", id, TAG);
                return false;
            }
            // The project object inside the resource bean is changed in place. The return value is
            // not needed.
            setDataProjectResource(resourceBean.getProject(), id, localPath);
        }
        return true;
    }

    /**
     * Clears cloud ids and effect ids on the asset lanes and effect lanes so that the project no
     * longer refers to cloud materials. Asset cloud ids and the ids of asset effects are cleared
     * unconditionally, while style, canvas and lane effect ids are cleared only when set. An asset
     * with an empty cloud id then qualifies for the relative-path prefixing in updateDataProject.
     * Sticker and cover lanes are not touched. The effect lists of assets and effect lanes are
     * iterated without null checks, so they must be present.
     */
    public static HVEDataProject setEmptyCloudIdToAsset(HVEDataProject project) {
        if (project == null) {
            SmartLog.e(TAG, "input dataProject is null");
            return null;
        }
        List<HVEDataLane> assetLaneList = project.getTimeline().getAssetLaneList();
        for (int i = 0; i < assetLaneList.size(); i++) {
            HVEDataLane assetLane = assetLaneList.get(i);
            if (assetLane.getAssetList() != null) {
                for (HVEDataAsset asset : assetLane.getAssetList()) {
                    for (HVEDataEffect effectAsset : asset.getEffectList()) {
                        effectAsset.getOptions().setEffectId("");
                    }
                    asset.setCloudId("");
                    if (asset.getStyle() != null && !TextUtils.isEmpty(asset.getStyle().getCloudId())) {
                        asset.getStyle().setCloudId("");
                    }
                    if (asset.getCanvas() != null && !TextUtils.isEmpty(asset.getCanvas().getCloudId())) {
                        asset.getCanvas().setCloudId("");
                    }
                }
            }
            if (assetLane.getEffectList()!= null) {
                for (HVEDataEffect effect : assetLane.getEffectList()) {
                    if (!TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                        effect.getOptions().setEffectId("");
                    }
                }
            }
        }
        if (project.getTimeline().getEffectLaneList() != null) {
            for (HVEDataLane lane : project.getTimeline().getEffectLaneList()) {
                for (HVEDataEffect effectLane : lane.getEffectList()) {
                    if (!TextUtils.isEmpty(effectLane.getOptions().getEffectId())) {
                        effectLane.getOptions().setEffectId("");
                    }
                }
            }
        }
        return project;
    }

    /**
     * Applies one material id and its local path across the project's lanes: sticker cover,
     * sticker animation tail, sticker tail, video cover, every asset lane, and every effect lane.
     * The optional lanes are skipped when absent, but the asset lane list is iterated directly and
     * must not be null. Every matching reference gets the path, so one id shared by several lanes
     * updates all of them.
     */
    public static HVEDataProject setDataProjectResource(HVEDataProject dataProject, String id, String resPath) {
        if (dataProject == null) {
            SmartLog.e(TAG, "input dataProject is null");
            return null;
        }
        // sticker cover lane
        if (dataProject.getTimeline().getStickerCoverLane() != null) {
            setIdToDataLane(dataProject.getTimeline().getStickerCoverLane(), id, resPath);
        }
        // sticker animation tail lane
        if (dataProject.getTimeline().getStickerAnimationTailLane() != null) {
            setIdToDataLane(dataProject.getTimeline().getStickerAnimationTailLane(), id, resPath);
        }
        // sticker tail lane
        if (dataProject.getTimeline().getStickerTailLane() != null) {
            setIdToDataLane(dataProject.getTimeline().getStickerTailLane(), id, resPath);
        }
        // video cover lane
        if (dataProject.getTimeline().getVideoCoverLane() != null) {
            setIdToDataLane(dataProject.getTimeline().getVideoCoverLane(), id, resPath);
        }
        // asset lanes
        for (HVEDataLane lane : dataProject.getTimeline().getAssetLaneList()) {
            setIdToDataLane(lane, id, resPath);
        }
        if (dataProject.getTimeline().getEffectLaneList() != null) {
            // Only the effects held directly by effect lanes are handled here. Assets inside lanes
            // go through setIdToDataLane.
            for (HVEDataLane lane : dataProject.getTimeline().getEffectLaneList()) {
                for (HVEDataEffect effectLane : lane.getEffectList()) {
                    if (!TextUtils.isEmpty(effectLane.getOptions().getEffectId())
                        && id.equals(effectLane.getOptions().getEffectId())) {
                        effectLane.getOptions().setEffectPath(resPath);
                    }
                }
            }
        }
        return dataProject;
    }

    /**
     * Replaces every reference to the id in one lane with the local path. This covers asset
     * effects, the asset itself, its text style, canvas, enter, leave and loop animations, bubble,
     * flower, template, and the lane's own effects. One asset can match several fields, and each
     * one is set. The loops run over copied lists, so a change to list membership during the loop
     * does not affect it. An asset's effect list must not be null, because copying a null list
     * throws.
     */
    private static HVEDataLane setIdToDataLane(HVEDataLane lane, String id, String resPath) {
        if (lane.getAssetList() != null) {
            for (HVEDataAsset asset : new ArrayList<HVEDataAsset>(lane.getAssetList())) {
                for (HVEDataEffect effectAsset : new ArrayList<HVEDataEffect>(asset.getEffectList())) {
                    if (!TextUtils.isEmpty(effectAsset.getOptions().getEffectId())
                        && id.equals(effectAsset.getOptions().getEffectId())) {
                        effectAsset.getOptions().setEffectPath(resPath);
                    }
                }
                if (!TextUtils.isEmpty(asset.getCloudId()) && id.equals(asset.getCloudId())) {
                    asset.setUri(resPath);
                }
                if (asset.getStyle() != null && !TextUtils.isEmpty(asset.getStyle().getCloudId())
                    && id.equals(asset.getStyle().getCloudId())) {
                    // A style stores a font file, so the material folder is resolved to its font
                    // file rather than used as it is.
                    asset.getStyle().setFontPath(FontFileManager.locateFontFile(resPath));
                }
                if (asset.getCanvas() != null && !TextUtils.isEmpty(asset.getCanvas().getCloudId())
                    && id.equals(asset.getCanvas().getCloudId())) {
                    asset.getCanvas().setImagePath(resPath);
                }
                if (id.equals(asset.getEnterAnimationCloudId())) {
                    asset.setEnterAnimationPath(resPath);
                }
                if (id.equals(asset.getLeaveAnimationCloudId())) {
                    asset.setLeaveAnimationPath(resPath);
                }
                if (id.equals(asset.getLoopAnimationCloudId())) {
                    asset.setLoopAnimationPath(resPath);
                }
                if (id.equals(asset.getBubbleCloudId())) {
                    asset.setBubblePath(resPath);
                }
                if (id.equals(asset.getFlowerCloudId())) {
                    asset.setFlowerPath(resPath);
                }
                if (id.equals(asset.getTemplateCloudId())) {
                    asset.setTemplatePath(resPath);
                }
            }
        }
        if (lane.getEffectList() != null) {
            for (HVEDataEffect effect : new ArrayList<HVEDataEffect>(lane.getEffectList())) {
                if (!TextUtils.isEmpty(effect.getOptions().getEffectId())
                    && id.equals(effect.getOptions().getEffectId())) {
                    effect.getOptions().setEffectPath(resPath);
                }
            }
        }
        return lane;
    }

    /**
     * Turns a downloaded template file into a usable folder and reports the outcome to the
     * listener. Without a network connection, checksums and decryption are skipped. Otherwise the
     * SHA-256 of the file must equal the expected checksum; the file is then decrypted when a key
     * is set, unzipped when the postfix is "zip", and the resulting path is reported through
     * onDecompressionSuccess. Failures report a MaterialsException with code 18 for a hash
     * mismatch and code 2 for the other cases. An empty computed hash returns without notifying
     * the listener.
     */
    public static void templateResourceDispose(String filePostfix, String unzipPostfix,File sourceFile, DownloadTemplateEvent event,
                                               TemplateDownloadListener offlineDownloadTemplateListener,boolean isConnectedNetWorkSuccess) {
        if (offlineDownloadTemplateListener == null) {
            // A null listener is replaced by a no-op one, so the steps below can call it without
            // checks.
            offlineDownloadTemplateListener = createTemplateDownLister();
        }
        File decryptFile = sourceFile;
        try {
            //如果沒有联网，那么将不进行校验
            if(!isConnectedNetWorkSuccess){
                // In the offline case, the name is taken from the download URL between its last
                // "/" and last ".", and the source file is used only for its parent directory. For
                // example, ".../abc.zip" gives "abc", so with postfix ".zip" the file "abc.zip" is
                // unzipped into the folder "abc", and ".../abc" is reported.
                String lastUrlName = event.getDownloadUrl();
                String fileName = StringUtil.substring(event.getDownloadUrl(),lastUrlName.lastIndexOf("/")+1,lastUrlName.lastIndexOf("."));
                File destFile = new File(decryptFile.getParentFile().getCanonicalPath(), fileName + unzipPostfix);
                if (filePostfix.equals("zip")) {
                    // A canonical path resolves "." and ".." segments and symbolic links. Any
                    // difference from the absolute path rejects the file before unzipping.
                    if (!destFile.getAbsolutePath().equals(destFile.getCanonicalPath())) {
                        offlineDownloadTemplateListener.onDownloadFailed(new MaterialsException("invalid file path failed.",
                            2L));
                        SmartLog.e(TAG, "invalid file path failed.");
                        return;
                    }
                    /*通过destFile的名字，找出 不包括后缀的文件名 */
                    File fileUnzip = new File(destFile.getParent(),
                        StringUtil.substring(destFile.getName(),0,destFile.getName().lastIndexOf(".")));

                    ZipUtils.unzipFile(destFile.getCanonicalPath(), fileUnzip.getCanonicalPath());
                    offlineDownloadTemplateListener
                        .onDecompressionSuccess(new File(destFile.getParent(), fileName).getCanonicalPath());
                }else {
                    SmartLog.w(TAG, "the materials is not zip. " + destFile.getName());
                    // A non-zip file is reported as the final path without unpacking.
                    offlineDownloadTemplateListener.onDecompressionSuccess(destFile.getCanonicalPath());
                }
                //跳出本次校验
                return;
            }

            if (!TextUtils.isEmpty(event.getChecksum())) {
                // The whole downloaded file is hashed with SHA-256 and compared as a string with
                // the expected checksum.
                String checksum = SignatureUtils.getFileSignature(sourceFile, SignatureUtils.TypeEnum.SHA256);
                if (TextUtils.isEmpty(checksum)) {
                    SmartLog.e(TAG, "templateResourceDispose contentHash is null");
                    return;
                } else if (checksum.equals(event.getChecksum())) {
                    boolean decryptSuccess = true;
                    if (!StringUtil.isEmpty(event.getEncryptionKey())) {
                        // With a key, the decrypted copy, named after the template id plus the
                        // postfix, replaces the source for the remaining steps. Without a key, the
                        // downloaded file itself is unzipped.
                        decryptFile = new File(sourceFile.getParentFile().getCanonicalPath(),
                            event.getTemplateId() + unzipPostfix);
                        if (!com.huawei.hms.videoeditor.sdk.util.FileUtil.decryptFile(sourceFile, decryptFile,
                            event.getEncryptionKey())) {
                            offlineDownloadTemplateListener.onDownloadFailed(new MaterialsException("decryption failed.",
                                2L));
                            SmartLog.e(TAG, "decryption failed.");
                            // The encrypted source is deleted whether or not decryption worked, so
                            // on failure no file remains.
                            SmartLog.d(TAG, "Delete File :" + sourceFile.delete());
                            decryptSuccess = false;
                        } else {
                            SmartLog.i(TAG, "Delete File :" + sourceFile.delete());
                        }
                    }
                    if (decryptSuccess) {
                        //unzip template
                        if (filePostfix.equals("zip")) {
                            if (!decryptFile.getAbsolutePath().equals(decryptFile.getCanonicalPath())) {
                                offlineDownloadTemplateListener.onDownloadFailed(new MaterialsException("invalid file path failed.",
                                    2L));
                                SmartLog.e(TAG, "invalid file path failed.");
                                return;
                            }
                            /*通过decryptFile的名字，找出 不包括后缀的文件名 */
                            File fileUnzip = new File(decryptFile.getParent(),
                                StringUtil.substring(decryptFile.getName(),0,decryptFile.getName().lastIndexOf(".")));

                            ZipUtils.unzipFile(decryptFile.getCanonicalPath(), fileUnzip.getCanonicalPath());
                            offlineDownloadTemplateListener
                                .onDecompressionSuccess(new File(decryptFile.getParent(), event.getTemplateId()).getCanonicalPath());
                        }else {
                            SmartLog.w(TAG, "the materials is not zip. " + decryptFile.getName());
                            offlineDownloadTemplateListener.onDecompressionSuccess(decryptFile.getCanonicalPath());
                        }
                    }
                } else {
                    SmartLog.e(TAG, "contentHash is not match");
                    offlineDownloadTemplateListener
                        .onDownloadFailed(new MaterialsException("contentHash is not match", 18L));
                }
            } else {
                // A missing expected checksum is treated as a failure even though no decryption
                // was tried.
                SmartLog.e(TAG, "decrypt failed");
                offlineDownloadTemplateListener.onDownloadFailed(new MaterialsException("decrypt failed", 2L));
            }
        } catch (IOException | FileSignatureException | EditorRuntimeException exp) {
            SmartLog.e(TAG, exp.getMessage());
            offlineDownloadTemplateListener.onDownloadFailed(new MaterialsException("getChecksum failed", 2L));
        } catch (Exception ex) {
            SmartLog.e(TAG, ex.getMessage());
            offlineDownloadTemplateListener.onDownloadFailed(new MaterialsException(ex.getMessage(), 2L));
        }
    }

    /**
     * Builds a listener that ignores every event. It is used when the caller passes none.
     */
    private static TemplateDownloadListener createTemplateDownLister() {
        return new TemplateDownloadListener() {
            @Override
            public void onDownloadSuccess(Object object) throws IOException {
            }
            @Override
            public void onDownloadExists(Object object) {
            }
            @Override
            public void onDecompressionSuccess(String storageRootPath) {
            }
            @Override
            public void onDownloading(int progress) {
            }
            @Override
            public void onDownloadFailed(MaterialsException mTemplateException) {
            }
            @Override
            public void onStartDownload() {
            }
        };
    }
    /**
     * Receives onStartDownload once after the download requests have been issued, not when they
     * finish, and onFailDownload with the message when the detail request fails.
     */
    public interface DownloadDataResourceListener {
        void onStartDownload();

        void onFailDownload(String errorMsg);
    }
    /**
     * Receives the outcome of the deep-link check: canJumpTemplateDetail when the material was
     * found or the request failed, and noJumpTemplateDetail otherwise.
     */
    public interface DeepLinkToTemplateDetailCallBack{
        void noJumpTemplateDetail();
        void canJumpTemplateDetail();
    }
}
