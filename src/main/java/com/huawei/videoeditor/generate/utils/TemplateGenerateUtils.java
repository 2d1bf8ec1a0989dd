/*
 * Builds a template from an editing project and answers questions about projects for template use.
 * getTemplateResource deep-copies the project and the user's selection beans, then walks the
 * beans. Chosen editable assets become HVEEditableElement entries. Other local media are copied,
 * when copying is enabled, under asset/image, asset/video or asset/audio below the target root,
 * and the copied project's URIs are rewritten to those relative paths. Trimmed video and audio are
 * cut through HVEDownSamplingManager.trimMedia, HDR video is first down-sampled with
 * startDownSampling, and the calling thread waits on CountDownLatch fields until each callback
 * finishes; the instance fields carry the state of the asset in progress, so getDownSamplingPath
 * depends on getTemplateResource having set them. The static helpers compute a minimum template
 * version string from a live editor, split and sort selection lists, and build MediaData for a
 * path.
 */
package com.huawei.videoeditor.generate.utils;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.utils.ColorSpaceHelper;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEKeyFrameAbilityAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.downsampling.DownSamplingConfig;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.HVEKeyFrameAbilityEffect;
import com.huawei.hms.videoeditor.sdk.engine.audio.SoundType;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.videoeditor.generate.bean.TemplateListBean;
import com.huawei.videoeditor.generate.viewmodel.Hdr2SdrViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

public class TemplateGenerateUtils {
    /**
     * Name that changeDataLaneChromaName writes into every chroma key effect's options before the
     * project copy is stored in the template.
     */
    private static final String CHROMA_NAME = "色度抠图";

    private static final String TAG = "TemplateGenerateUtils";
    /**
     * Latch of count one for the trimMedia call in flight. It is recreated before each cut and
     * counted down in that cut's onFinished, so the thread that started the cut can await it.
     */
    private CountDownLatch mCountDownLatch;

    // 生成文件时的资源路径
    private String videoPath;
    // 模板生成时生成路径
    private String videoAssetPath;
    /**
     * Copied from the isCopyAssets argument at the start of getTemplateResource. When false,
     * copyFile does nothing, yet URIs are still rewritten to the relative asset paths.
     */
    private boolean isCopyAsset;
    /**
     * Gson deep copy of the caller's project. Every path, trim, mute and chroma name edit goes to
     * this copy, which becomes the template's project.
     */
    private HVEDataProject hveDataProject ;
    /**
     * Bean of the loop iteration in progress, read by getDownSamplingPath and its callback to
     * locate the asset to rewrite.
     */
    private TemplateListBean templateListBean ;
    /**
     * File name chosen for the current video asset. The type 104 branch writes this field while
     * the other branches use a local of the same name, and getDownSamplingPath both reads it and
     * may replace it on a name clash.
     */
    private String assetName;

    /**
     * Latch of count one guarding an HDR conversion. getTemplateResource awaits it and
     * getDownSamplingPath counts it down when isHDR is true, so it has to exist before that method
     * is called with isHDR true.
     */
    public CountDownLatch mTransferCountDownLatch;
    /**
     * Reads the file's format through HVEUtil and copies it into a MediaData. Returns null when
     * the property cannot be read, and createMediaData passes that null on to its caller.
     */
    private static MediaData getVideoProperty(String path) {
        MediaData mediaData = new MediaData();

        HVEVisibleFormatBean visibleFormatBean = HVEUtil.getVideoProperty(path);
        if (visibleFormatBean == null) {
            return null;
        }
        mediaData.setPath(path);
        mediaData.setWidth(visibleFormatBean.getWidth());
        mediaData.setHeight(visibleFormatBean.getHeight());
        // Type 1 is used for media read through video properties; createMediaData uses 0 for
        // decodable images.
        mediaData.setType(1);
        mediaData.setDuration(visibleFormatBean.getDuration());
        mediaData.setFrameRate(visibleFormatBean.getFrameRate());
        mediaData.setBitRate(visibleFormatBean.getBitRate());
        mediaData.setSampleRate(visibleFormatBean.getSampleRate());
        mediaData.setChannelCount(visibleFormatBean.getChannelCount());
        mediaData.setBitDepth(visibleFormatBean.getBitDepth());
        mediaData.setMime(visibleFormatBean.getMime());
        mediaData.setVideoFormat(visibleFormatBean.getVideoFormat());
        return mediaData;
    }

    /**
     * Points one asset of the copied project at a new URI and clears its cloud id. The asset is
     * found by the bean's lane index into the timeline's asset lanes, then by its order in that
     * lane; if either index is at or beyond the list size, nothing changes and nothing is logged.
     * Trim values and key frames stay as they are.
     */
    private static void changeAssetPath(HVEDataProject hveDataProject, TemplateListBean templateListBean,
        String trimFilePath) {
        if (hveDataProject == null || hveDataProject.getTimeline() == null) {
            SmartLog.e(TAG, "input data is null");
            return;
        }

        List<HVEDataLane> hveDataLaneList = hveDataProject.getTimeline().getAssetLaneList();

        int laneIndex = templateListBean.getLaneIndex();
        if (laneIndex < hveDataLaneList.size()) {
            List<HVEDataAsset> hveDataAssetList = hveDataLaneList.get(laneIndex).getAssetList();
            int order = templateListBean.getOrder();
            if (order < hveDataAssetList.size()) {
                HVEDataAsset hveDataAsset = hveDataAssetList.get(order);
                hveDataAsset.setUri(trimFilePath);
                hveDataAsset.setCloudId(null);
            }
        }
    }

    /**
     * Same lookup as the three-argument overload, but also sets new trims and shifts key frames by
     * the change in trim-in. After a successful cut both trims are passed as 0. An asset that had
     * trimIn 1500 therefore gets offset 0 - 1500 = -1500, and a key frame at 4000 moves to 2500.
     */
    private static void changeAssetPath(HVEDataProject hveDataProject, TemplateListBean templateListBean,
        String trimFilePath, int trimIn, int trimOut) {
        if (hveDataProject == null || hveDataProject.getTimeline() == null) {
            SmartLog.e(TAG, "input data is null");
            return;
        }

        List<HVEDataLane> hveDataLaneList = hveDataProject.getTimeline().getAssetLaneList();

        int laneIndex = templateListBean.getLaneIndex();
        if (laneIndex < hveDataLaneList.size()) {
            List<HVEDataAsset> hveDataAssetList = hveDataLaneList.get(laneIndex).getAssetList();
            int order = templateListBean.getOrder();
            if (order < hveDataAssetList.size()) {
                HVEDataAsset hveDataAsset = hveDataAssetList.get(order);
                long oldTrimIn = hveDataAsset.getTrimIn();
                hveDataAsset.setUri(trimFilePath);
                hveDataAsset.setCloudId(null);
                hveDataAsset.setTrimIn(trimIn);
                hveDataAsset.setTrimOut(trimOut);
                offsetKeyFrame(hveDataAsset, hveDataAsset.getTrimIn() - oldTrimIn);

            }
        }
    }

    /**
     * Sets the located asset's canvas image path to the cover's relative path and clears the cloud
     * ids of both canvas and asset. It uses the same lane index and order lookup, and the same
     * silent out-of-range skip, as changeAssetPath.
     */
    private static void changeAssetCoverPath(HVEDataProject hveDataProject, TemplateListBean templateListBean,
        String trimFilePath) {
        if (hveDataProject == null || hveDataProject.getTimeline() == null) {
            SmartLog.e(TAG, "input data is null");
            return;
        }

        List<HVEDataLane> hveDataLaneList = hveDataProject.getTimeline().getAssetLaneList();

        int laneIndex = templateListBean.getLaneIndex();
        if (laneIndex < hveDataLaneList.size()) {
            List<HVEDataAsset> hveDataAssetList = hveDataLaneList.get(laneIndex).getAssetList();
            int order = templateListBean.getOrder();
            if (order < hveDataAssetList.size()) {
                HVEDataAsset hveDataAsset = hveDataAssetList.get(order);

                HVECanvas canvas = hveDataAsset.getCanvas();
                canvas.setImagePath(trimFilePath);
                canvas.setCloudId(null);
                hveDataAsset.setCloudId(null);

            }
        }
    }

    /**
     * Places one video file into the template's video folder and rewrites the asset's path. It is
     * called directly for SDR video, and from the HDR callback with the down-sampled file. It
     * reads the copy flag, folders, project copy, current bean and assetName fields that
     * getTemplateResource sets. When copying is on and the asset has a trim, the file is cut and
     * this thread waits; otherwise the whole file is copied. With isHDR true, each completed path
     * counts down mTransferCountDownLatch.
     */
    public void getDownSamplingPath(String downSamplingPath, boolean isHDR, HVEDataAsset hveDataAsset) {
        final String finalAssetName;
        /**
         * 剪切操作,更改新的路径图
         * 仅复制时裁剪，或者素材本身存在裁切情况下才进行裁切操作
         */

        if (isCopyAsset && (hveDataAsset.getTrimIn() != 0 || hveDataAsset.getTrimOut() != 0)) {
            // A fresh latch for each cut, since a CountDownLatch that has reached zero cannot be
            // reset.
            mCountDownLatch = new CountDownLatch(1);

            SmartLog.d(TAG, "trimMedia start1111." + downSamplingPath);
            // The duration read here belongs to the file being cut, which for HDR is the
            // down-sampled copy; it is needed to turn trimOut into an end time.
            HVEVisibleFormatBean visibleFormatBean = HVEUtil.getVideoProperty(downSamplingPath);
            // Leaving early still counts down the HDR latch, so getTemplateResource stops waiting;
            // the bean's URI is then left unchanged.
            if (visibleFormatBean == null) {
                SmartLog.e(TAG, "getVideoProperty failed: " + videoAssetPath + assetName);
                if (isHDR) {
                    mTransferCountDownLatch.countDown();
                }
                return;
            }
            final long duration = visibleFormatBean.getDuration();

            // trimOut is the length cut from the end, so the end position is duration minus
            // trimOut. A 10000 ms file with trimIn 1000 and trimOut 2000 is cut from 1000 to 8000.
            long newTrimOut = duration - hveDataAsset.getTrimOut();
            long newTrimIn = hveDataAsset.getTrimIn();

            // On a name clash the name becomes the current milliseconds followed by
            // StringUtil.substring of the old name from one index before its last dot. The output
            // path, the callback and the final URI all use this rebuilt name.
            if (FileUtils.isFileExists(videoAssetPath + assetName)) {
                assetName = System.currentTimeMillis()
                        + StringUtil.substring(assetName, assetName.lastIndexOf(".") - 1);
            }
            // Snapshots of the name and project for the callback, fixed at this point even if the
            // fields are reassigned later.
            finalAssetName = assetName;
            final HVEDataProject finalHveDataProject = hveDataProject;
            DownSamplingConfig downSamplingConfig = new DownSamplingConfig();
            downSamplingConfig.inputFilePath = downSamplingPath;
            downSamplingConfig.outputFilePath = videoAssetPath + assetName;
            downSamplingConfig.endPtsMs = newTrimOut;
            downSamplingConfig.startPtsMs = newTrimIn;
            HVEDownSamplingManager.HVEDownSamplingCallback richCallback =
                    new HVEDownSamplingManager.HVEDownSamplingCallback() {
                        @Override
                        public void onProgress(int progress) { }

                        @Override
                        public void onFinished(int result) {
                            FrameworkDrmFactory.logIntValue("Upload trimMedia onFinished result value is : ", result, TAG);
                            // Result 0 counts as success: the project asset gets the cut file, its
                            // trims are reset to 0 and its key frames are shifted. Any other
                            // result copies the uncut file and rewrites only the URI and cloud id,
                            // so the original trims remain.
                            if (result == 0) {
                                changeAssetPath(finalHveDataProject, templateListBean, videoPath + finalAssetName, 0, 0);
                                if (isHDR) {
                                    mTransferCountDownLatch.countDown();
                                }
                            } else {
                                copyFile(isCopyAsset, downSamplingPath, videoAssetPath + finalAssetName);
                                changeAssetPath(finalHveDataProject, templateListBean, videoPath + finalAssetName);
                                if (isHDR) {
                                    mTransferCountDownLatch.countDown();
                                }
                                SmartLog.e(TAG, "Upload trimMedia video onFinished resultError");
                            }
                            // Counted down on both outcomes, so the await below returns once the
                            // callback has run.
                            mCountDownLatch.countDown();
                        }
                    };
            HVEDownSamplingManager.trimMedia(downSamplingConfig, richCallback);
            try {
                // Blocks until onFinished, so the final setUri below runs only after the callback
                // has rewritten the project copy.
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                SmartLog.i(TAG, "Upload mCountDownLatch.await is InterruptedException.");
                // Restores the interrupt flag for the caller and leaves without updating the
                // bean's URI.
                Thread.currentThread().interrupt();
                return;
            }
            SmartLog.i(TAG, "Upload mCountDownLatch.await end.");
        } else {
            SmartLog.i(TAG, "trimMedia");
            // With no trim, or with copying off, the whole file is copied and only the URI and
            // cloud id change.
            copyFile(isCopyAsset, downSamplingPath, videoAssetPath + assetName);
            changeAssetPath(hveDataProject, templateListBean, videoPath + assetName);
            if (isHDR) {
                mTransferCountDownLatch.countDown();
            }
        }
        // Updates the bean copy's asset, which is separate from the project copy changed above.
        // Both end up with asset/video/ followed by the final name.
        hveDataAsset.setUri(videoPath + assetName);
        SmartLog.d(TAG, "Upload current video edit element is selected so change path " + hveDataAsset.getUri());

    }

    /**
     * handle source project and difference items chosen by user.
     * and return a project which can used as template.
     *
     * @param isCopyAssets copy assets when generating template?
     * @param dataProject original data project.
     * @param templateListBeans contains options of differences between data project and template.
     * @param targetRootPath target directory stored template's resources.
     * @return template resource, or null if a selected video's property cannot be read.
     */
    public TemplateResource getTemplateResource(boolean isResVideoSelect,
        boolean isDisableOriginalSound, boolean isCopyAssets, HVEDataProject dataProject,
        List<TemplateListBean> templateListBeans, String targetRootPath, Hdr2SdrViewModel hdr2SdrViewModel)
            throws InterruptedException {

        // Kept in a field because getDownSamplingPath and the trim callbacks read it.
        isCopyAsset = isCopyAssets;

        TemplateResource hveTemplate = new TemplateResource();

        HVEDataTemplateProperty templateProperty = new HVEDataTemplateProperty();

        // templateProperty list.
        List<HVEEditableElement> hveEditableElementList = new ArrayList<>();

        // The list is attached now and filled as the loop runs; it is set again at the end.
        templateProperty.setEditableElements(hveEditableElementList);

        hveTemplate.setTemplateProperty(templateProperty);

        Gson gson = new Gson();
        // A round trip through JSON with Gson yields an independent copy, so rewriting paths,
        // trims and mute states never alters the caller's project.
        hveDataProject = gson.fromJson(gson.toJson(dataProject), HVEDataProject.class);

        List<TemplateListBean> templateListBeanList = new ArrayList<>();
        for (TemplateListBean listBean : templateListBeans) {
            Gson gsonCopy = new Gson();
            // Each bean is copied the same way. With isResVideoSelect set, every copy is
            // unselected, so no type 104, 102 or 105 asset becomes an editable element, and
            // editable 104 and 102 assets are copied instead.
            TemplateListBean virtualCopyListBean = gsonCopy.fromJson(gsonCopy.toJson(listBean), TemplateListBean.class);
            if (isResVideoSelect) {
                virtualCopyListBean.setSelect(false);
            }
            templateListBeanList.add(virtualCopyListBean);
        }

        // 目标目录路径
        videoPath = "asset/video/";
        // Absolute target folders are built as the root, a separator, then the relative folder.
        // The relative forms are what go into the project, and videoPath is also kept in a field
        // for getDownSamplingPath.
        String imagePath = new StringBuilder(targetRootPath)
                .append(File.separator).append("asset/image/").toString();
        videoAssetPath = new StringBuilder(targetRootPath)
                .append(File.separator).append(videoPath).toString();
        String audioPath = new StringBuilder(targetRootPath)
                .append(File.separator).append("asset/audio/").toString();

        // 将最终选择的资源配置到模板导出
        for (int i = 0; i < templateListBeanList.size(); i++) {
            TemplateListBean templateListBean = templateListBeanList.get(i);
            // Published for getDownSamplingPath and the trim callbacks, which locate the asset
            // through this bean.
            this.templateListBean = templateListBean;
            HVEDataAsset hveDataAsset = templateListBean.getAsset();
            // The canvas belongs to the bean copy's asset. Only canvases without a cloud id are
            // handled here, so cloud backgrounds keep their reference.
            HVECanvas canvas = hveDataAsset.getCanvas();
            // canvas资源的分值是封面
            if (canvas != null && TextUtils.isEmpty(canvas.getCloudId())) {
                String imagePathCanvas = canvas.getImagePath();
                if (TextUtils.isEmpty(imagePathCanvas)) {
                    SmartLog.i(TAG, "Upload canvas imagePath is empty");
                } else {
                    // Unlike other assets, the cover keeps its original file name, taken after the
                    // last separator, rather than a generated one.
                    String assetName = StringUtil.substring(imagePathCanvas,
                            imagePathCanvas.lastIndexOf(File.separator) + 1);

                    // check the directory.
                    if (!checkFileExist(imagePath)) {
                        SmartLog.e(TAG, "savePath not exist, please check");
                        // A folder that cannot be created skips the rest of this bean, including
                        // its type branch below.
                        continue;
                    }
                    // copy the covert to target
                    copyFile(isCopyAssets, imagePathCanvas, imagePath + assetName);
                    // change the uri
                    canvas.setImagePath("asset/image/" + assetName);

                    // copy to project will be generated.
                    targetRootPath = "asset/image/";
                    // Rewrites the matching asset in the project copy, while the line above
                    // rewrote the bean copy.
                    changeAssetCoverPath(hveDataProject, templateListBean, targetRootPath + assetName);
                    SmartLog.d(TAG,
                            new StringBuilder("Upload current canvas is local asset so change path: ")
                                    .append(canvas.getImagePath()).toString());
                }
            }
            if (hveDataAsset.getType() == 104) {
                // three situations
                // 1 select, do nothing and add the info to HVEEditableElement
                // 2 not select, copy the asset, and not change asset
                // 3 cannot change, do nothing.
                if (templateListBean.isAssetEditable() && templateListBean.isSelect()) {
                    // select
                    HVEEditableElement hveEditableElement = new HVEEditableElement();
                    int order = templateListBean.getOrder();
                    hveEditableElement.setOrder(order);
                    // The file is read to get its full length. An unreadable file makes the whole
                    // method return null at once.
                    HVEVisibleFormatBean visibleFormatBean = HVEUtil.getVideoProperty(hveDataAsset.getUri());
                    if (visibleFormatBean == null) {
                        return null;
                    }
                    // Length after trimming: a 10000 ms file with trimOut 2000 and trimIn 1000
                    // gives 7000.
                    long duration = visibleFormatBean.getDuration() - hveDataAsset.getTrimOut() - hveDataAsset.getTrimIn();
                    hveEditableElement.setDuration(duration);
                    hveEditableElement.setLaneType(1);
                    hveEditableElement.setAssetType(104);
                    hveEditableElement.setLaneOrder(templateListBean.getLaneOrderByType());
                    hveEditableElement.setUrl(" ");

                    hveEditableElementList.add(hveEditableElement);
                    // The chosen segment's mute state in the project copy follows
                    // isDisableOriginalSound.
                    changeAssetMuteState(hveDataProject, templateListBean, isDisableOriginalSound);
                    SmartLog.i(TAG, "create video edit element");
                } else if (templateListBean.isAssetEditable()) {
                    // not select, change the resource path.
                    String originalUrl = hveDataAsset.getUri();
                    if (TextUtils.isEmpty(originalUrl)) {
                        SmartLog.e(TAG, "video asset: url is empty so continue");
                        continue;
                    }
                    // Assigns the field rather than a local because getDownSamplingPath reads
                    // assetName.
                    assetName = generateNewFile(originalUrl, videoAssetPath);
                    SmartLog.d(TAG, "assetName===" + assetName);
                    // copy the covert to target
                    if (!checkFileExist(videoAssetPath)) {
                        SmartLog.e(TAG, "savePath not exist, please check");
                        continue;
                    }
                    // HDR files are first down-sampled, and the result rather than the original is
                    // placed in the template.
                    boolean isHDR = ColorSpaceHelper.isHdrVideoFile(originalUrl);
                    LogMessageBuilder2.logFlag("isHDR>>segment==", isHDR, "transfer");
                    if (isHDR) {
                        // New latch for each HDR asset. It is counted down by getDownSamplingPath
                        // on each path it completes, or by the failure branch below.
                        mTransferCountDownLatch = new CountDownLatch(1);
                        HVEDownSamplingManager.startDownSampling(originalUrl, new HVEDownSamplingManager.HVEDownSamplingCallback() {
                            @Override
                            public void onProgress(int progress) {
                                FrameworkDrmFactory.logIntValue("process==", progress, "transfer");
                            }

                            @Override
                            public void onFinished(int result) {
                                if (result == 0) {
                                    // Result 0 is success; the down-sampled file is looked up by
                                    // the original URL.
                                    String downSamplingPath = HVEDownSamplingManager.getDownSamplingFilePath(originalUrl);
                                    // The name is regenerated from the down-sampled file, so the
                                    // extension matches that file.
                                    assetName = generateNewFile(downSamplingPath, videoAssetPath);
                                    SmartLog.d(TAG, "downSmaplingPath_assetName===" + assetName);
                                    getDownSamplingPath(downSamplingPath, isHDR, hveDataAsset);
                                    SmartLog.d("transfer", "segment>>>>HDR 2 SDR RESULT_SUCCESS");

                                } else {
                                    // Result 1 is logged as canceled and any other non-zero result
                                    // as failure; in both cases the asset's URIs are left
                                    // unchanged.
                                    if (result == 1) {
                                        SmartLog.d("transfer", "HDR 2 SDR RESULT_CANCELED");
                                    } else {
                                        SmartLog.d("transfer", "HDR 2 SDR DOWN_SAMPLING_FAILED");
                                    }
                                    // release the waiting thread, nothing will be copied for this asset
                                    mTransferCountDownLatch.countDown();
                                }
                            }
                        });
                        // Waits until the conversion callback chain has counted the latch down, so
                        // beans are handled one at a time.
                        mTransferCountDownLatch.await();
                    } else {
                        // isHDR is false here, so getDownSamplingPath leaves the transfer latch
                        // alone.
                        getDownSamplingPath(originalUrl, isHDR, hveDataAsset);
                    }


                }
            } else if (hveDataAsset.getType() == 102) {
                // three situations
                // 1 select, do nothing
                // 2 not select, copy the asset, and not change asset, change the uri.
                // 3 cannot change, do nothing.
                if (templateListBean.isAssetEditable() && templateListBean.isSelect()) {
                    // select
                    HVEEditableElement hveEditableElement = new HVEEditableElement();
                    int order = templateListBean.getOrder();
                    hveEditableElement.setOrder(order);
                    // End minus start on the timeline, so 2000 to 5000 gives 3000 ms; no file is
                    // read for this type.
                    long duration = hveDataAsset.getEndTime() - hveDataAsset.getStartTime();
                    hveEditableElement.setDuration(duration);
                    hveEditableElement.setLaneType(1);
                    hveEditableElement.setAssetType(102);
                    hveEditableElement.setLaneOrder(templateListBean.getLaneOrderByType());
                    hveEditableElement.setUrl(" ");

                    hveEditableElementList.add(hveEditableElement);
                    changeAssetMuteState(hveDataProject, templateListBean, isDisableOriginalSound);
                    SmartLog.i(TAG, "create image edit element");
                } else if (templateListBean.isAssetEditable()) {
                    // not select, change the resource path.
                    String originalUrl = hveDataAsset.getUri();
                    if (TextUtils.isEmpty(originalUrl)) {
                        SmartLog.e(TAG, "Upload image asset: path is empty so continue");
                        continue;
                    }
                    // A local name, separate from the field used by the type 104 branch.
                    String assetName = generateNewFile(originalUrl, imagePath);
                    // copy the covert to target
                    if (!checkFileExist(imagePath)) {
                        SmartLog.e(TAG, "Upload savePath not exist, please check");
                        continue;
                    }
                    // No trimming applies here; the URI becomes asset/image/ plus the generated
                    // name.
                    copyFile(isCopyAssets, originalUrl, imagePath + assetName);
                    changeAssetPath(hveDataProject, templateListBean, "asset/image/" + assetName);
                    SmartLog.d(TAG,
                            new StringBuilder("Upload current image edit element is selected so change path: ")
                                    .append(hveDataAsset.getUri()).toString());
                }
            } else if (hveDataAsset.getType() == 103) {
                String originalUrl = hveDataAsset.getUri();
                // check is a network asset
                // 不能复制云端图片
                if (!TextUtils.isEmpty(hveDataAsset.getCloudId())) {
                    SmartLog.i(TAG, "Upload the asset is cloud asset");
                    continue;
                }
                // copy the covert to target
                if (TextUtils.isEmpty(originalUrl)) {
                    continue;
                }
                // Files of this type go to the image folder and are copied whether or not the bean
                // is selected or editable. Only cloud assets and empty URIs are skipped.
                String assetName = generateNewFile(originalUrl, imagePath);

                if (!checkFileExist(imagePath)) {
                    SmartLog.e(TAG, "Upload savePath not exist, please check");
                    continue;
                }
                SmartLog.i(TAG, "not trimMedia.");
                copyFile(isCopyAssets, originalUrl, imagePath + assetName);
                changeAssetPath(hveDataProject, templateListBean, "asset/image/" + assetName);
            } else if (hveDataAsset.getType() == 105) {
                // three situations
                // 1 select, and add the info into the list
                // 2 not select, do nothing.
                // 3 cannot change, do nothing.
                if (templateListBean.isAssetEditable() && templateListBean.isSelect()) {
                    // select
                    HVEEditableElement hveEditableElement = new HVEEditableElement();
                    int order = templateListBean.getOrder();
                    hveEditableElement.setOrder(order);
                    long duration = hveDataAsset.getEndTime() - hveDataAsset.getStartTime();
                    hveEditableElement.setDuration(duration);
                    // Lane type 2 here, against 1 for the 104 and 102 elements, and no URL is set.
                    hveEditableElement.setLaneType(2);
                    hveEditableElement.setAssetType(105);
                    hveEditableElement.setLaneOrder(templateListBean.getLaneOrderByType());
                    hveEditableElementList.add(hveEditableElement);
                    SmartLog.i(TAG, "create word edit element");
                }
            } else if (hveDataAsset.getType() == 101) {
                String originalUrl = hveDataAsset.getUri();

                // check is a network asset
                if (!TextUtils.isEmpty(hveDataAsset.getCloudId())) {
                    // A cloud id is only logged here; processing continues and the file is still
                    // copied.
                    SmartLog.i(TAG, "Upload the asset is cloud asset");
                }
                // copy the covert to target
                if (TextUtils.isEmpty(originalUrl)) {
                    continue;
                }
                int audioType = hveDataAsset.getAudioType();
                String assetName = generateNewFile(originalUrl, audioPath);

                if (!checkFileExist(audioPath)) {
                    SmartLog.e(TAG, "Upload savePath not exist, please check");
                    continue;
                }
                boolean trimMedia;
                // Audio type 103 is always cut, even with copying off. Other audio is cut only
                // when copying is on and a trim exists.
                if (audioType == 103) {
                    trimMedia = true;
                } else {
                    trimMedia = isCopyAssets && (hveDataAsset.getTrimIn() != 0 || hveDataAsset.getTrimOut() != 0);
                }
                if (!trimMedia) {
                    SmartLog.i(TAG, "not trimMedia.");
                    copyFile(isCopyAssets, originalUrl, audioPath + assetName);
                    // copy to project will be generated.
                    targetRootPath = "asset/audio/";
                    changeAudioAssetPath(hveDataProject, templateListBean, targetRootPath + assetName);
                } else {
                    mCountDownLatch = new CountDownLatch(1);

                    // A temporary HVEAudioAsset supplies the source length, and unLoadInvisible is
                    // called on it before the cut starts.
                    HVEAudioAsset audioAsset = new HVEAudioAsset(null, originalUrl);
                    // The end position is the original length minus trimOut, as for video: 60000
                    // ms with trimOut 5000 ends at 55000.
                    final long duration = audioAsset.getOriginLength() - hveDataAsset.getTrimOut();
                    audioAsset.unLoadInvisible();

                    long startPtsMs = hveDataAsset.getTrimIn();
                    // Same clash renaming as in getDownSamplingPath.
                    if (FileUtils.isFileExists(audioPath + assetName)) {
                        assetName = System.currentTimeMillis()
                                + StringUtil.substring(assetName, assetName.lastIndexOf(".") - 1);
                    }
                    final String finalAssetName = assetName;
                    final HVEDataProject finalHveDataProject = hveDataProject;
                    DownSamplingConfig downSamplingConfig = new DownSamplingConfig();
                    downSamplingConfig.inputFilePath = originalUrl;
                    downSamplingConfig.outputFilePath = audioPath + assetName;
                    downSamplingConfig.endPtsMs = duration;
                    downSamplingConfig.startPtsMs = startPtsMs;
                    // Output is audio only; the video track is disabled for the cut.
                    downSamplingConfig.enableAudio = true;
                    downSamplingConfig.enableVideo = false;
                    HVEDownSamplingManager.HVEDownSamplingCallback richCallback =
                            new HVEDownSamplingManager.HVEDownSamplingCallback() {
                                @Override
                                public void onProgress(int progress) { }

                                @Override
                                public void onFinished(int result) {
                                    SmartLog.d(TAG, new StringBuilder("trimMedia onFinished result value is : ")
                                            .append(originalUrl).toString());
                                    SmartLog.d(TAG, "trimMedia onFinished result value is : " + result);
                                    // Success resets the trims to 0 and shifts key frames. Failure
                                    // copies the uncut file and changes only the URI and cloud id,
                                    // keeping the trims.
                                    if (result == 0) {
                                        String targetRootPath = "asset/audio/";
                                        changeAssetPath(finalHveDataProject, templateListBean, targetRootPath + finalAssetName, 0, 0);
                                    } else {
                                        copyFile(isCopyAssets, originalUrl, audioPath + finalAssetName);
                                        String targetRootPath = "asset/audio/";
                                        changeAudioAssetPath(finalHveDataProject, templateListBean, targetRootPath + finalAssetName);
                                        SmartLog.e(TAG, "trimMedia video onFinished " + "resultError");
                                    }
                                    mCountDownLatch.countDown();
                                }
                            };
                    HVEDownSamplingManager.trimMedia(downSamplingConfig, richCallback);
                    // Blocks until the audio callback runs; an interruption propagates as
                    // InterruptedException out of getTemplateResource.
                    mCountDownLatch.await();
                    SmartLog.i(TAG, "mCountDownLatch.await end.");
                }
                // The bean copy's asset gets the same relative path, using the name after any
                // clash renaming.
                hveDataAsset.setUri("asset/audio/" + assetName);
            }
        }

        // 修改抠图特效名称
        hveDataProject = changeChromaKeyName(hveDataProject);

        // Set again with the same list, together with the finished project copy.
        templateProperty.setEditableElements(hveEditableElementList);

        // template data project.
        hveTemplate.setProject(hveDataProject);
        hveTemplate.setTemplateProperty(templateProperty);

        return hveTemplate;
    }

    /**
     * Applies changeDataLaneChromaName to every asset lane and every effect lane, changing the
     * project in place and returning the same object. A null project or timeline is returned
     * unchanged.
     */
    private static HVEDataProject changeChromaKeyName(HVEDataProject dataProject) {
        if (dataProject == null || dataProject.getTimeline() == null) {
            SmartLog.e(TAG, "input hveDataProject is null");
            return dataProject;
        }

        List<HVEDataLane> assetLanes = dataProject.getTimeline().getAssetLaneList();
        List<HVEDataLane> effectLanes = dataProject.getTimeline().getEffectLaneList();

        for (HVEDataLane dataLane : assetLanes) {
            changeDataLaneChromaName(dataLane);
        }
        for (HVEDataLane dataLane : effectLanes) {
            changeDataLaneChromaName(dataLane);
        }
        return dataProject;
    }

    private static void changeDataLaneChromaName(HVEDataLane dataLane) {
        if (dataLane == null) {
            SmartLog.e(TAG, "input hveDataLane is null");
            return;
        }

        // 循环轨道分别处理特效和asset
        List<HVEDataEffect> effectList = dataLane.getEffectList();
        List<HVEDataAsset> assetList = dataLane.getAssetList();

        // Effects placed directly on the lane; effects on each clip are handled in the second
        // loop.
        if (effectList != null) {
            for (HVEDataEffect dataEffect : effectList) {
                // 仅处理抠图特效
                if (!dataEffect.getEffectType().equals(HVEEffect.HVEEffectType.CHROMAKEY)) {
                    continue;
                }
                // options 为null跳过
                if (dataEffect.getOptions() == null) {
                    continue;
                }
                dataEffect.getOptions().setEffectName(CHROMA_NAME);
            }
        }

        if (assetList != null) {
            for (HVEDataAsset dataAsset : assetList) {
                // Effects attached to each clip go through the same CHROMAKEY type test and
                // null-options skip.
                List<HVEDataEffect> dataEffectList = dataAsset.getEffectList();
                for (HVEDataEffect dataEffect : dataEffectList) {
                    // 仅处理抠图特效
                    if (!dataEffect.getEffectType().equals(HVEEffect.HVEEffectType.CHROMAKEY)) {
                        continue;
                    }
                    // options 为null跳过
                    if (dataEffect.getOptions() == null) {
                        continue;
                    }
                    dataEffect.getOptions().setEffectName(CHROMA_NAME);
                }
            }
        }
    }

    /**
     * Sets the mute state of the project-copy asset located by the bean's lane index and order,
     * skipping silently when either index is past the end.
     */
    private static void changeAssetMuteState(HVEDataProject hveDataProject, TemplateListBean templateListBean, boolean isDisableOriginalSound) {
        if (hveDataProject == null || hveDataProject.getTimeline() == null) {
            SmartLog.e(TAG, "input data is null");
            return;
        }

        List<HVEDataLane> hveDataLaneList = hveDataProject.getTimeline().getAssetLaneList();
        int laneIndex = templateListBean.getLaneIndex();
        if (laneIndex < hveDataLaneList.size()) {
            List<HVEDataAsset> hveDataAssetList = hveDataLaneList.get(laneIndex).getAssetList();
            int order = templateListBean.getOrder();
            if (order < hveDataAssetList.size()) {
                HVEDataAsset hveDataAsset = hveDataAssetList.get(order);
                hveDataAsset.setMuteState(isDisableOriginalSound);
            }
        }
    }

    /**
     * 根据偏移适配关键帧位置
     * @param dataAsset asset whose key frames are moved
     * @param offset offset added to every key frame timestamp
     */
    private static void offsetKeyFrame(HVEDataAsset dataAsset, long offset) {
        // 无变化，直接返回
        if (offset == 0) {
            return;
        }
        List<HVEDataKeyFrame> dataKeyFrames = dataAsset.getKeyFrameList();
        if (dataKeyFrames == null) {
            return;
        }
        // Adds the offset to every key frame in place, so a negative offset moves them earlier.
        for (HVEDataKeyFrame dataKeyFrame : dataKeyFrames) {
            dataKeyFrame.setTimeStamp(dataKeyFrame.getTimeStamp() + offset);
        }
    }

    /**
     * Same lookup as the three-argument changeAssetPath. It is used for audio when no cut result
     * is applied, so trims and key frames are untouched.
     */
    private static void changeAudioAssetPath(HVEDataProject hveDataProject, TemplateListBean templateListBean,
        String assetUrl) {
        if (hveDataProject == null || hveDataProject.getTimeline() == null) {
            SmartLog.e(TAG, "input data is null");
            return;
        }

        List<HVEDataLane> hveDataLaneList = hveDataProject.getTimeline().getAssetLaneList();
        int laneIndex = templateListBean.getLaneIndex();
        if (laneIndex < hveDataLaneList.size()) {
            List<HVEDataAsset> hveDataAssetList = hveDataLaneList.get(laneIndex).getAssetList();
            int order = templateListBean.getOrder();
            if (order < hveDataAssetList.size()) {
                HVEDataAsset hveDataAsset = hveDataAssetList.get(order);
                hveDataAsset.setUri(assetUrl);
                hveDataAsset.setCloudId(null);
            }
        }
    }

    /**
     * Builds a file name from the current milliseconds and the source's extension, which is
     * everything after the last dot. clip.mp4 gives mp4 and clip. gives an empty extension. For a
     * name with no dot, such as clip, lastIndexOf returns -1, so the whole name becomes the
     * extension. If savePath already holds the name, a random value below 1000 is added
     * numerically to the milliseconds, so 5000 plus 42 gives 5042.mp4; this second name is not
     * checked again.
     */
    private static String generateNewFile(String extractedPath, String savePath) {
        File file = new File(extractedPath);
        String name = file.getName();
        String postfix = "";
        if (name.length() > name.lastIndexOf(".") + 1) {
            postfix = name.substring(name.lastIndexOf(".") + 1);
        }
        String assetName = System.currentTimeMillis() + "." + postfix;
        File assetFile = new File(savePath + assetName);
        if (assetFile.exists()) {
            assetName = System.currentTimeMillis() + (new Random().nextInt(1000)) + "." + postfix;
        }
        return assetName;
    }

    /**
     * True only for a chroma key effect whose integer value under the key strenth is above zero; a
     * chroma key effect at zero does not count.
     */
    private static boolean isUseChromakey(HVEEffect effect) {
        if (effect == null) {
            return false;
        }
        return effect.getEffectType().equals(HVEEffect.HVEEffectType.CHROMAKEY)
                && effect.getIntVal("strenth") > 0;
    }

    /**
     * Makes sure a folder exists. An empty path gives false, and an existing path gives true
     * without checking that it is a folder. A missing folder is created with its parents, and the
     * result of mkdirs is returned.
     */
    public static boolean checkFileExist(String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File targetDir = new File(targetPath);
        if (!targetDir.exists()) {
            return targetDir.mkdirs();
        }
        return true;
    }

    /**
     * copy文件
     * @param fromFile source file path
     * @param toFile target file path
     * @return true if the file was copied
     */
    public static boolean copyFile(String fromFile, String toFile) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Copies in 8 KB chunks. read returns -1 at end of file, and only the bytes actually
            // read are written.
            byte[] buffer = new byte[8192];
            fis = new FileInputStream(fromFile);
            fos = new FileOutputStream(toFile);
            int readLength;
            while ((readLength = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, readLength);
            }
            // true is returned only after the whole stream is copied; a missing file or an I/O
            // error is logged and gives false.
            return true;
        } catch (FileNotFoundException e) {
            SmartLog.i(TAG, "Upload copy file FileInputStream fail: " + e.getMessage());
        } catch (IOException e) {
            SmartLog.i(TAG, "Upload copy file read fail: " + e.getMessage());
        } finally {
            // Both streams are closed whatever happened, including when opening the output fails
            // after the input was opened.
            CloseUtils.close(fis);
            CloseUtils.close(fos);
        }
        return false;
    }

    /**
     * Copies only when the flag is set; the boolean result of the copy is not passed on to the
     * caller.
     */
    public static void copyFile(boolean isCopyAsset, String fromFile, String toFile) {
        if (isCopyAsset) {
            copyFile(fromFile, toFile);
        }
    }


    /**
     * Reports whether any sticker lane holds an asset without a cloud id. A null editor or
     * timeline, or an editor with no sticker lanes, gives false, and the Optional is never empty.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Optional<Boolean> isLocalStickers(HuaweiVideoEditor videoEditor) {
        if (videoEditor == null || videoEditor.getTimeLine() == null) {
            return Optional.of(false);
        }
        List<HVEStickerLane> stickerLanes = videoEditor.getTimeLine().getAllStickerLane();
        if(stickerLanes.size() <= 0){
            return Optional.of(false);
        }
        for(int i = 0 ; i < stickerLanes.size(); i++){
            List<HVEAsset> assets = stickerLanes.get(i).getAssets();
            for (int j = 0; j < assets.size(); j++ ){
                if(StringUtil.isEmpty(assets.get(j).getCloudId())){
                    return Optional.of(true);
                }
            }
        }
        return Optional.of(false);
    }

    /**
     * Sets the mute state of each bean's asset to isDisableOriginalSound, skipping null assets,
     * and always returns an Optional of false.
     */
    public static Optional<Boolean> switchSound(List<TemplateListBean> templateListBeans, boolean isDisableOriginalSound) {
        for (TemplateListBean templateListBean : templateListBeans) {
            HVEDataAsset hveDataAsset = templateListBean.getAsset();
            if (hveDataAsset != null) {
                hveDataAsset.setMuteState(isDisableOriginalSound);
            }
        }
        return Optional.of(false);
    }

    /**
     * Computes the lowest template version string the project needs. The checks run in a fixed
     * order, and the first result other than 1.0.0 wins. AI effects give 5.0.0 and change-voice-v2
     * sounds give 6.0.0. An editable element of asset type 105 gives 4.0.0. Key frames, a cloud
     * canvas, a mask or a chroma key give 2.0.0 or 3.0.0. Last, more than one distinct lane order
     * gives 2.0.0. A null editor, timeline or element list yields an empty Optional.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Optional<String> getTemplateSupportVersion(HuaweiVideoEditor videoEditor, List<HVEEditableElement> editableElements) {
        if (videoEditor == null || videoEditor.getTimeLine() == null || editableElements == null) {
            SmartLog.e(TAG, "input videoeditor is null");
            return Optional.empty();
        }

        List<HVEVideoLane> videoLanes = videoEditor.getTimeLine().getAllVideoLane();

        // 首先判断特殊模式，如果存在需要最大版本支持
        Optional<String> changeVoice = checkAiOrChangeVoiceV2(videoEditor, videoLanes);
        // The helpers always return a non-empty Optional, so get is safe to call directly here.
        if (!changeVoice.get().equals("1.0.0")) {
            return changeVoice;
        }
        // "4.0.0" editable text elements
        for (HVEEditableElement editableElement : editableElements) {
            if (editableElement.getAssetType() == 105) {
                return Optional.of("4.0.0");
            }
        }
        // "2.0.0" 多轨判断
        List<Integer> laneOrders = new ArrayList<>();
        for (HVEEditableElement editableElement: editableElements) {
            laneOrders.add(editableElement.getLaneOrder());
        }
        // The TreeSet drops duplicates. Lane orders [0, 0, 1] become [0, 1], which is two lanes,
        // so the result is at least "2.0.0"; it is given last, after the "3.0.0" mask checks.
        List<Integer> newListLaneOrder = new ArrayList<Integer>(new TreeSet<Integer>(laneOrders));

        // "2.0.0" key frames, cloud canvas or chroma key; "3.0.0" mask
        Optional<String> need2VersionSupport = checkCloudResource(videoLanes);
        if (!need2VersionSupport.get().equals("1.0.0")) {
            return need2VersionSupport;
        }

        // "2.0.0", "3.0.0"判定
        Optional<String> needSupport = checkMaskOrChromaKey(videoEditor);
        if (!needSupport.get().equals("1.0.0")) {
            return needSupport;
        }
        return Optional.of(newListLaneOrder.size() > 1 ? "2.0.0" : "1.0.0");
    }

    /**
     * Scans video lane assets, then audio lane assets, and the first match wins. If an earlier
     * video asset has AI effects and a later one a change-voice-v2 type, the result is 5.0.0
     * rather than 6.0.0.
     */
    private static Optional<String> checkAiOrChangeVoiceV2(HuaweiVideoEditor videoEditor, List<HVEVideoLane> videoLanes) {
        for (HVEVideoLane videoLane : videoLanes) {
            for (HVEAsset asset : videoLane.getAssets()) {
                // 5.0.0 AI
                if (asset instanceof HVEVisibleAsset && !ArrayUtil.isEmpty(((HVEVisibleAsset) asset).getAIEffectTypeList())) {
                    return Optional.of("5.0.0");
                }
                // 6.0.0 智能音色
                if (SoundType.isChangeVoiceV2(asset.getVoiceType())) {
                    return Optional.of("6.0.0");
                }
            }
        }
        List<HVEAudioLane> musicLanes = videoEditor.getTimeLine().getAllAudioLane();
        for (HVEAudioLane audioLane : musicLanes) {
            for (HVEAsset asset : audioLane.getAssets()) {
                // 6.0.0 智能音色
                if (SoundType.isChangeVoiceV2(asset.getVoiceType())) {
                    return Optional.of("6.0.0");
                }
            }
        }
        return Optional.of("1.0.0");
    }

    /**
     * check cloud resource.
     * @param videoLanes video lanes.
     * @return optional version.
     */
    private static Optional<String> checkCloudResource(List<HVEVideoLane> videoLanes) {
        for (HVEVideoLane videoLane : videoLanes) {
            for (HVEAsset asset : videoLane.getAssets()) {
                // Within one asset the checks run in this order, so an asset with key frames and a
                // mask yields 2.0.0 from the key frame test before the mask is seen.
                if (asset instanceof HVEKeyFrameAbilityAsset && ((HVEKeyFrameAbilityAsset) asset).getAllKeyFrameTimestamp().size() > 0) {
                    return Optional.of("2.0.0");
                }
                if (asset instanceof HVEVisibleAsset && ((HVEVisibleAsset) asset).getCanvas() != null
                        && !TextUtils.isEmpty(((HVEVisibleAsset) asset).getCanvas().getCloudId())) { // 背景
                    return Optional.of("2.0.0");
                }
                List<? extends HVEEffect> effectList = asset.getEffects();
                if (effectList == null) {
                    continue;
                }
                // Every effect is scanned for a mask before any chroma key is considered, so a
                // mask anywhere in the asset's list gives 3.0.0.
                for (HVEEffect effect : effectList) {
                    if (TemplateGenerateUtils.isUseMask(effect)) {
                        return Optional.of("3.0.0");
                    }
                }

                for (HVEEffect effect : effectList) {
                    if (TemplateGenerateUtils.isUseChromakey(effect)) {
                        return Optional.of("2.0.0");
                    }
                }
            }
        }
        return Optional.of("1.0.0");
    }

    /**
     * MASK, chroma.
     * @param videoEditor HuaweiVideoEditor.
     * @return optional version.
     */
    private static Optional<String> checkMaskOrChromaKey(HuaweiVideoEditor videoEditor) {
        // Only effect lanes are scanned here. For each effect, the key frame, mask and chroma key
        // tests run in that order, and the first hit returns.
        List<HVEEffectLane> allFxLanes = videoEditor.getTimeLine().getAllEffectLane();
        for (int i = 0; i < allFxLanes.size(); i++) {
            List<HVEEffect> effectList = allFxLanes.get(i).getEffects();
            for (HVEEffect effect : effectList) {
                if (effect instanceof HVEKeyFrameAbilityEffect && ((HVEKeyFrameAbilityEffect) effect).getAllKeyFrameTimestamp().size() > 0) {
                    return Optional.of("2.0.0");
                }

                if (TemplateGenerateUtils.isUseMask(effect)) {
                    return Optional.of("3.0.0");
                }

                if (TemplateGenerateUtils.isUseChromakey(effect)) {
                    return Optional.of("2.0.0");
                }
            }
        }
        return Optional.of("1.0.0");
    }

    /**
     * True only when the effect's type is MASK; null gives false.
     */
    private static boolean isUseMask(HVEEffect effect) {
        if (effect == null) {
            return false;
        }
        if (effect.getEffectType().equals(HVEEffect.HVEEffectType.MASK)) {
            return true;
        }
        return false;
    }

    /**
     * Collects the durations of editable elements of asset type 104 or 102, in list order.
     * getSegmentTypes filters the same way, so index i of both lists describes the same element. A
     * null property yields an empty list.
     */
    public static List<Long> getSegmentDurations(HVEDataTemplateProperty dataTemplateProperty) {
        List<Long> durationList = new ArrayList<>();
        if (dataTemplateProperty == null) {
            SmartLog.e(TAG, "input property is null");
            return new ArrayList<>();
        }

        for (HVEEditableElement element : dataTemplateProperty.getEditableElements()) {
            if (104 == element.getAssetType() || 102 == element.getAssetType()) {
                durationList.add(element.getDuration());
            }
        }
        return durationList;
    }

    /**
     * Maps type 104 elements to 1 and type 102 to 0 and skips all others, so the list lines up
     * with getSegmentDurations.
     */
    public static List<Integer> getSegmentTypes(HVEDataTemplateProperty dataTemplateProperty) {
        List<Integer> typeList = new ArrayList<>();
        if (dataTemplateProperty == null) {
            SmartLog.e(TAG, "input property is null");
            return new ArrayList<>();
        }
        for (HVEEditableElement element : dataTemplateProperty.getEditableElements()) {
            if (104 == element.getAssetType()) {
                typeList.add(1);
            } else if (102 == element.getAssetType()) {
                typeList.add(0);
            }
        }
        return typeList;
    }

    /**
     * Builds image MediaData when the path passes HVEUtil.isLegalImage and its bounds decode.
     * Otherwise the path is treated as video through getVideoProperty, which may return null.
     */
    public static MediaData createMediaData(String path) {
        int bitmapType = 0;
        boolean isLegalMedia = HVEUtil.isLegalImage(path);
        if (isLegalMedia) {
            BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(path);
            // BitmapFactory reports -1 for width or height when decoding fails, and such a file
            // falls through to the video path.
            isLegalMedia = options.outWidth != -1 && options.outHeight != -1;
        }
        bitmapType = isLegalMedia ? 1 : bitmapType;

        if (bitmapType == 0) {
            return TemplateGenerateUtils.getVideoProperty(path);
        }
        MediaData mediaData = new MediaData();
        // Images get type 0 and a fixed 3000 ms duration; the bounds are decoded a second time to
        // read the size.
        BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(path);
        mediaData.setWidth(options.outWidth);
        mediaData.setHeight(options.outHeight);
        mediaData.setDuration(3000L);
        mediaData.setType(0);
        mediaData.setPath(path);
        return mediaData;
    }

    /**
     * Returns a new list of the same beans, ordered by each asset's start time. A null or empty
     * input is returned as it is.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<TemplateListBean> getResourceListByTimeOrder(List<TemplateListBean> origin) {
        if (origin == null || origin.size() <= 0) {
            SmartLog.e(TAG, "getResourceListByTimeOrder input origin is null");
            return origin;
        }

        // bean paired with its asset start time, used for sorting
        class TemplateListBeanExt {
            private long assetStartTime;
            private TemplateListBean templateListBean;

            public long getAssetStartTime() {
                return assetStartTime;
            }

            public TemplateListBean getTemplateListBean() {
                return templateListBean;
            }

            public void setAssetStartTime(long assetStartTime) {
                this.assetStartTime = assetStartTime;
            }

            public void setTemplateListBean(TemplateListBean templateListBean) {
                this.templateListBean = templateListBean;
            }
        }

        List<TemplateListBeanExt> ext = new ArrayList<>();
        for (TemplateListBean templateListBean : origin) {
            TemplateListBeanExt templateListBeanExt = new TemplateListBeanExt();
            templateListBeanExt.setTemplateListBean(templateListBean);
            // Each start time is captured up front, so the comparator works on plain values.
            templateListBeanExt.setAssetStartTime(templateListBean.getAsset().getStartTime());
            ext.add(templateListBeanExt);
        }
        // List.sort is stable, so beans with equal start times keep their input order: beans A, B,
        // C starting at 300, 100, 100 come out as B, C, A.
        ext.sort(Comparator.comparing(TemplateListBeanExt::getAssetStartTime));
        List<TemplateListBean> result = new ArrayList<>();
        for (TemplateListBeanExt templateListBeanExt : ext) {
            result.add(templateListBeanExt.getTemplateListBean());
        }
        return result;
    }

    /**
     * Keeps beans whose lane type is neither 1 nor 2, in order; by lane type it is the complement
     * of deleteUnEditableResource.
     */
    public static List<TemplateListBean> getUnEditableResource(List<TemplateListBean> templateListBeans) {
        List<TemplateListBean> templateListBeanList = new ArrayList<>();
        for (int i = 0; i < templateListBeans.size(); i++) {
            TemplateListBean templateListBean = templateListBeans.get(i);
            if (templateListBean.getLaneType() == 1 || templateListBean.getLaneType() == 2) {
                continue;
            }
            templateListBeanList.add(templateListBean);
        }
        return templateListBeanList;
    }

    /**
     * Keeps beans on lane type 1 or 2 that are also asset editable. Beans on lane types 1
     * (editable), 2 (not editable) and 3 leave only the first.
     */
    public static List<TemplateListBean> deleteUnEditableResource(List<TemplateListBean> templateListBeans) {
        List<TemplateListBean> templateListBeanList = new ArrayList<>();
        for (int i = 0; i < templateListBeans.size(); i++) {
            TemplateListBean templateListBean = templateListBeans.get(i);
            if (templateListBean.getLaneType() != 1 && templateListBean.getLaneType() != 2) {
                continue;
            }
            if (templateListBean.isAssetEditable()) {
                templateListBeanList.add(templateListBean);
            }
        }
        return templateListBeanList;
    }


    /**
     * Acts only when the timeline's cover type is NO_COVER and it has a cover lane and a first
     * video lane. It then adds every asset of video lane 0 to the list returned by the cover
     * lane's getAssets and saves the project; in any other case it returns without changes.
     */
    public static void initNoCoverConfig(HuaweiVideoEditor videoEditor) {
        if (videoEditor == null || videoEditor.getTimeLine() == null) {
            return;
        }
        if (videoEditor.getTimeLine().getCoverType() != HVETimeLine.HVECoverType.NO_COVER) {
            return;
        }
        if (videoEditor.getTimeLine().getVideoCoverLane() == null) {
            return;
        }

        HVELane videoLane = videoEditor.getTimeLine().getVideoLane(0);
        if (videoLane == null) {
            return;
        }

        List<HVEAsset> videoAssets = videoLane.getAssets();
        videoEditor.getTimeLine().getVideoCoverLane().getAssets().addAll(videoAssets);

        videoEditor.saveProject();
    }

}
