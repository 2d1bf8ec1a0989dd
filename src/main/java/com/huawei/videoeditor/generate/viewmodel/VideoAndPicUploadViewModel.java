/*
 * Turns the media a user picked into upload packages, one item at a time on a background thread,
 * and hands each package's size and SHA-256 hash to MaterialUploadViewModel. For each item the
 * loop posts its 1-based count to startUpload and waits until releaseDialogDownWatch opens the
 * dialog latch. It then converts an HDR video to SDR if needed and copies or crops the media into
 * a per-item folder. Next it writes config.json and config.zip, builds info.json from a
 * TemplateInfo, and zips these with the poster and thumbnail into material.zip. After starting the
 * upload it blocks on mCountDownLatch until releaseThreadLock is called, so items go strictly one
 * after another. localSavePath has to be set, for example through getLocalSavePath, before
 * upLoadMaterial runs. Failures reach observers through the uploadFailed and isCancelToast
 * LiveData.
 */
package com.huawei.videoeditor.generate.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.hms.ml.mediacreative.creators.FileUploadDialog;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.common.utils.ColorSpaceHelper;
import com.huawei.hms.videoeditor.common.utils.SignatureUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVEDownSamplingManager;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateInfo;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.hms.videoeditor.sdk.v1.bean.AssetBean;
import com.huawei.hms.videoeditor.sdk.v1.bean.ResourceConfig;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.videoeditor.generate.materialupload.bean.MaterialUploadInfo;
import com.huawei.videoeditor.generate.materialupload.bean.UploadFailedBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Keeps per-item state in fields that each loop iteration overwrites: the latches, the converted
 * video path, and the poster, thumbnail and preview files that setUploadTemplate creates and the
 * packaging steps read afterwards.
 */
public class VideoAndPicUploadViewModel extends AndroidViewModel {
    /**
     * Subfolder and effect-path prefix for mediaType 1; STICKER_PATH serves mediaType 4 and
     * IMAGE_PATH mediaType 15, both in getFileSavePath and getEffectPath.
     */
    public static final String VIDEO_PATH = "video";
    public static final String STICKER_PATH = "sticker";
    public static final String IMAGE_PATH = "image";
    /**
     * SharedPreferences file and key under which saveLocalMaterial records the local poster path
     * of the latest upload.
     */
    public static final String MATERIAL_UPLOAD = "MATERIAL_UPLOAD";
    public static final String MATERIAL_UPLOAD_PNG_PATH = "MATERIAL_UPLOAD_PNG_PATH";
    /**
     * Prefixed to the file name when removeExifTag writes a stripped copy, so the copy sits next
     * to the original under a different name.
     */
    private static final String NAME_PRE = "replace_";
    /**
     * Bounds on material.zip in bytes: 1024 up to 500 * 1024 * 1024 = 524,288,000; a package
     * outside them is skipped with failShow.
     */
    private static final int UPLOAD_MIN_SIZE = 1024;
    private static final int UPLOAD_MAX_SIZE = 500 * 1024 * 1024;

    public static final String TAG = "VideoAndPicUploadViewModel";

    /**
     * Root folder for the current media type, ending in a separator and null until set. Item
     * folders are this plus the index, e.g. .../video/0.
     */
    public String localSavePath = null;

    /**
     * Also applies to stickers, since saveLocalMaterial uses the image limit only for mediaType
     * 15.
     */
    private static final int LOCAL_VIDEO_SAVE_NUM = 5; // 本地最多存几个记录

    private static final int LOCAL_IMAGE_SAVE_NUM = 20; // 本地最多存几个记录

    // 记录视频缩略图地址、资源包地址、缩略图地址
    private File posBitFile;

    /**
     * Upload root; the background failure listener deletes all of it.
     */
    private String localPath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH;

    /**
     * Set by setUploadTemplate for each item; this class only writes its contents for videos, and
     * saveLocalMaterial copies it only if it exists.
     */
    private File previewFile;

    /**
     * Per-item latch; after initFileUploadInfo the loop waits on it until releaseThreadLock counts
     * it down.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Per-item latch the loop waits on right after posting startUpload; releaseDialogDownWatch
     * opens it.
     */
    private CountDownLatch mDialogCountDownLatch;

    /**
     * Held closed while an HDR video is converted; opened by a successful onFinished or by
     * stopSamplingVideo.
     */
    private CountDownLatch mTransferCountDownLatch;

    /**
     * Media path the item continues with: the source itself for non-HDR files, the converted file
     * after a successful conversion, and empty otherwise. Written from the conversion callback and
     * read by the loop thread.
     */
    private String mDownSamplingPath = "";

    private boolean isTransferProgressIng;

    /**
     * Filled through failShow; postValue lets the background loop report failures to observers on
     * the main thread.
     */
    private MutableLiveData<UploadFailedBean> uploadFailed = new MutableLiveData<>();

    /**
     * Receives the 1-based index of the item about to be processed.
     */
    private MutableLiveData<Integer> startUpload = new MutableLiveData<>();

    /**
     * Set to true when the HDR conversion finishes with result code 1.
     */
    private MutableLiveData<Boolean> isCancelToast = new MutableLiveData<>();

    /**
     * Only stickers get a thumbnail; for other types this is null and zipMaterialFile leaves null
     * entries out of material.zip.
     */
    private File thumbBitFile;

    private int mUploadCount;

    public MutableLiveData<Boolean> getIsCancelToast() {
        return isCancelToast;
    }

    public VideoAndPicUploadViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * status becomes the dialog-dismiss flag and ispost the show-toast flag; the loop's zip checks
     * pass true for dismiss only when the failing item is the last one in the list.
     */
    public void failShow(boolean status, boolean ispost, String tag) {
        UploadFailedBean bean = new UploadFailedBean();
        bean.setDialogDismiss(status);
        bean.setShowToast(ispost);
        bean.setTag(tag);
        uploadFailed.postValue(bean);
    }

    public MutableLiveData<UploadFailedBean> getUploadFailed(){
        return uploadFailed;
    }

    public MutableLiveData<Integer> getStartUpload() {
        return startUpload;
    }

    public int getUploadCount() {
        return mUploadCount;
    }

    public void setUploadCount(int uploadCount) {
        mUploadCount = uploadCount;
    }

    /**
     * Starts the per-item upload loop. bindinfodata is read at the same index as selectList,
     * mtemplateId maps each item's original source path to tag ids, and mUploadIndex picks the
     * local history slot and, for videos, the cached poster file.
     */
    public void upLoadMaterial(List<MediaData> selectList, int mediaType, Context context, MaterialUploadViewModel materialUploadViewModel, Hdr2SdrViewModel hdr2SdrViewModel, List<MaterialUploadInfo> bindinfodata, MaterialsCutColumn cutColumn, LinkedHashMap<String, List<String>> mtemplateId, int mUploadIndex, FileUploadDialog fileUploadDialog) {
        if (ArrayUtil.isEmpty(selectList) || context == null) {
            SmartLog.w("uploadmaterial", "select is null");
            failShow(true, false, "upload fail >>selectList is null");
            return;
        }
        Gson gson = new Gson();
        // Clears and recreates each item folder on the calling thread before the background work
        // starts, so leftovers from an earlier run do not end up in the new packages.
        for (int index = 0; index < selectList.size(); index++) {
            String savePath = localSavePath + index;
            materialUploadViewModel.deleteTempFile(context, savePath);
            createFileFolder(savePath);
        }
        // An exception escaping this block, such as an IOException from setUploadTemplate or an
        // interrupted await, ends the whole loop and runs the failure listener below.
        AsyncTaskRunner.callInBackground(() -> {
            MediaData mediaData;
            String sourcePath;
            String name;
            String imageFolder;
            String imagePath;
            String effectsPath;
            String fileSavePath;
            for (int index1 = 0; index1 < selectList.size(); index1++) {
                String savePath =localSavePath + index1;
                // For mediaType 1 and index 0 this is <localSavePath>0/video/, so the media file
                // sits inside the item folder that config.zip is built in.
                fileSavePath  = getFileSavePath(index1, mediaType, localSavePath);
                createFileFolder(savePath);
                createFileFolder(fileSavePath);
                // New latches each iteration, so a countDown made for the previous item cannot let
                // this one pass.
                mCountDownLatch = new CountDownLatch(1);
                mDialogCountDownLatch = new CountDownLatch(1);
                mUploadCount = index1 + 1; // 用于记录当前进行到第几个上传
                SmartLog.i(TAG, "uploadCount is " + mUploadCount);
                setUploadCount(mUploadCount);
                startUpload.postValue(mUploadCount);
                // Blocks until releaseDialogDownWatch is called from outside this loop.
                mDialogCountDownLatch.await();
                SmartLog.d(TAG, "mDialogCountDownLatch.await()");
                mediaData = selectList.get(index1);
                if (mediaData == null) {
                    // Counts down this item's upload latch and moves on without uploading.
                    releaseThreadLock("uploadMaterial>>mediaData==null");
                    continue;
                }
                sourcePath = mediaData.getPath();
                // May block until the HDR conversion ends; afterwards mDownSamplingPath holds the
                // path to package, which replaces the media path only when non-empty.
                transferHdrVideo(sourcePath, hdr2SdrViewModel, fileUploadDialog);

                if (!TextUtils.isEmpty(mDownSamplingPath)) {
                    mediaData.setPath(mDownSamplingPath);
                }
                // sourcePath still holds the original path even if mediaData now points at the
                // converted file; it is used later as the key into mtemplateId.
                if(TextUtils.isEmpty(sourcePath)){
                    releaseThreadLock("uploadMaterial>>sourcePath==null");
                    continue;
                }
                name = mediaData.getName();
                // For clip.mp4 the dot is at 4, giving nameType mp4 and nameId clip.
                int index = name.lastIndexOf(".");
                String nameType = StringUtil.substring(name, index + 1);
                String nameId = StringUtil.substring(name, 0, index);

                // Copies or crops the media into fileSavePath under its own name; an empty result
                // skips the item.
                imagePath = saveCutMaterial(mediaData, fileSavePath, name, mediaType);
                if (TextUtils.isEmpty(imagePath)) {
                    releaseThreadLock("imagePath is null, upload next one.");
                    SmartLog.e(TAG, "imagePath is null, upload next one.");
                    continue;
                }
                String effectsImagePath = fileSavePath + NAME_PRE + name;
                effectsPath = getEffectPath(mediaType, name);
                // When EXIF stripping writes replace_<name>, that copy becomes the packaged file:
                // the name gains the prefix, the effect path is set under the image folder, and
                // the unstripped file is deleted once the copy is confirmed as a regular file.
                if (BitmapDecodeUtils.removeExifTag(imagePath, effectsImagePath)) {
                    name = NAME_PRE + name;
                    effectsPath = IMAGE_PATH + File.separator + name;
                    File filePath= new File(effectsImagePath);
                    if (filePath.exists() && filePath.isFile()) {
                        FileUtils.deleteFile(imagePath);
                    }
                }
                // Creates fileSavePath if missing; false only when the path is empty or cannot be
                // created.
                if(!checkFileExist(fileSavePath)){
                    releaseThreadLock("uploadMaterial>>checkFileExist is not exist");
                    continue;
                }
                // Writes config.json into savePath and zips it together with the fileSavePath
                // folder into savePath/config.zip.
                zipMaterialFile(nameId, nameType, effectsPath, gson, savePath, fileSavePath, context);
               imageFolder = savePath;

                // A null result means the preview was not a readable video; setUploadTemplate has
                // already released the upload latch in that case.
                Object info = setUploadTemplate(bindinfodata, cutColumn, mtemplateId, index1, mediaData, sourcePath, fileSavePath, name, mediaType, materialUploadViewModel, imageFolder);
                if (info == null) {
                    continue;
                }
                File json = saveJsonFile(context, gson.toJson(info), savePath, "info.json");
                // material.zip bundles config.zip, the poster, the sticker thumbnail (null for
                // other types) and info.json.
                List<File> fileArrayList = new ArrayList<>();
                fileArrayList.add(new File(savePath + File.separator + "config.zip"));
                fileArrayList.add(posBitFile);
                fileArrayList.add(thumbBitFile);
                fileArrayList.add(json);
                SmartLog.i("uploadmaterial", "uploadMaterial>>>mUploadIndex==" + mUploadIndex);
                // Copies poster, preview and info.json into the local history before material.zip
                // is built, so the history is kept even if the package later fails its checks.
                saveLocalMaterial(posBitFile, previewFile, json, mediaType, materialUploadViewModel, mUploadIndex, context);
                // One material.zip at the type root is shared by all items and rebuilt for each,
                // so only its size and hash carry over to the upload.
                String fileZipPath = localSavePath + "material.zip";
                zipMaterialFile(fileZipPath, fileArrayList);
                File fileZip = new File(fileZipPath);
                // zipMaterialFile only logs errors, so existence is checked here; the dialog is
                // dismissed only when this was the last item.
                if (!fileZip.exists()) {
                    releaseThreadLock("upLoadMaterial>>fileZip is not exist");
                    failShow(index1 == selectList.size() - 1, false, "upload fail fileZip is not exist");
                    continue;
                }

                // Stays 0 if the size cannot be read, which the range check then rejects as below
                // UPLOAD_MIN_SIZE.
                long resourceSize = 0;
                try {
                    resourceSize = FileUtil.getFileSize(fileZip.getCanonicalPath());
                } catch (IOException e) {
                    SmartLog.w(TAG, "[upLoadMaterial] resourceSize read fail: " + e.getMessage());
                }
                SmartLog.i("uploadmaterial", "resourceSize===" + resourceSize);
                if (resourceSize < UPLOAD_MIN_SIZE || resourceSize > UPLOAD_MAX_SIZE) {
                    releaseThreadLock("upLoadMaterial>>resourceSize is not true");
                    failShow(index1 == selectList.size() - 1, false, "upload fail resourceSize is not true");
                    continue;
                }
                SmartLog.i("uploadmaterial", "resourceSize22===" + resourceSize);
                String contentHash = SignatureUtils.getFileSignature(fileZip, SignatureUtils.TypeEnum.SHA256); // 获取文件hash值用于校验
                SmartLog.d("uploadmaterial", "contentHash ===" + contentHash);
                // cutType equals mediaType for the three supported types 1, 15 and 4, and -1 for
                // anything else.
                int cutType;
                cutType = -1;
                if (mediaType == 1) {
                    cutType = 1;
                } else if (mediaType == 15) {
                    cutType = 15;
                } else if (mediaType == 4) {
                    cutType = 4;
                }
                SmartLog.i("transfer", "resourceSize===" + resourceSize);
                SmartLog.i("uploadmaterial", "upload>>index===" + mUploadIndex);
                // Hands size, hash and type to MaterialUploadViewModel, then blocks until
                // releaseThreadLock counts down this item's latch before the next item starts.
                materialUploadViewModel.initFileUploadInfo(String.valueOf(resourceSize), contentHash, cutType);
                mCountDownLatch.await();
                SmartLog.i("uploadmaterial", "countDownLatch.await();");
            }
            return null;
        }).addOnFailureListener(e -> {
            materialUploadViewModel.deleteTempFile(context, localPath);
            failShow(true, false, "upload fail net error");
        });
    }


    /**
     * For a non-HDR file the source path is used as is. For HDR, this blocks until the transfer
     * latch is counted down, either by a successful conversion or by stopSamplingVideo. If
     * interrupted, mDownSamplingPath stays empty.
     */
    private void transferHdrVideo(String sourcePath, Hdr2SdrViewModel hdr2SdrViewModel, FileUploadDialog fileUploadDialog){
        boolean isHDR = ColorSpaceHelper.isHdrVideoFile(sourcePath);
        SmartLog.i(TAG, "[transferHdrVideo]isHDR==" + isHDR);
        if (!isHDR) {
            mDownSamplingPath = sourcePath;
            return;
        }
        // Cleared before conversion so that a cancel, a failure or an interrupt leaves it empty
        // and the loop keeps the original media path.
        mDownSamplingPath = "";
        try {
            // Created before conversion starts so the callback counts down the latch this thread
            // then waits on.
            mTransferCountDownLatch = new CountDownLatch(1);
            transferVideo(sourcePath, hdr2SdrViewModel, fileUploadDialog);
            mTransferCountDownLatch.await();
        } catch (InterruptedException e) {
            SmartLog.w(TAG, "transferHdrVideo is interrupted");
        }
    }

    /**
     * Runs HDR-to-SDR down sampling and reports through the callback; only result code 0 records
     * the output path and opens the transfer latch itself.
     */
    private void transferVideo(String hdrVideoPath, Hdr2SdrViewModel hdr2SdrViewModel, FileUploadDialog fileUploadDialog) {
        HVEDownSamplingManager.startDownSampling(hdrVideoPath, new HVEDownSamplingManager.HVEDownSamplingCallback() {
            @Override
            public void onProgress(int progress) {
                SmartLog.d(TAG, "video transfer progress==" + progress);
                isTransferProgressIng = true;
                setTransferProgressIng(isTransferProgressIng);
                if (fileUploadDialog != null) {
                    // Scales conversion progress to a sixth of the dialog bar: 60 percent done
                    // shows as 10.
                    fileUploadDialog.setProgress(progress / 6);
                }
            }

            @Override
            public void onFinished(int resultCode) {
                if (resultCode == 0) {
                    SmartLog.d("transfer", "HDR 2 SDR RESULT_SUCCESS");
                    mDownSamplingPath = HVEDownSamplingManager.getDownSamplingFilePath(hdrVideoPath);
                    mTransferCountDownLatch.countDown();
                } else if (resultCode == 1) {
                    isCancelToast.postValue(true);
                } else {
                    failShow(true, true, "transfer is failed");
                    stopSamplingVideo(hdr2SdrViewModel);
                }
            }
        });
    }

    /**
     * This acts only when the view model reports HDR. It opens the transfer latch so the blocked
     * upload thread resumes, then deletes the converted file recorded in mDownSamplingPath, if any.
     */
    public void stopSamplingVideo(Hdr2SdrViewModel hdr2SdrViewModel) {
        if (hdr2SdrViewModel.isHdr()) {
            mTransferCountDownLatch.countDown();
            hdr2SdrViewModel.stopDownSampling(mDownSamplingPath);
            isTransferProgressIng = false;
            setTransferProgressIng(isTransferProgressIng);
            // After a cancel or failed conversion mDownSamplingPath is still empty, so
            // deleteSamplingDir finds no file and deletes nothing.
            deleteSamplingDir();
        }
    }

    /**
     * Deletes only a regular file at mDownSamplingPath; returns false when the path is empty,
     * missing or a directory.
     */
    private boolean deleteSamplingDir() {
        File file = new File(mDownSamplingPath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Builds <localPath><index>/<type>/ for mediaType 1, 15 or 4, e.g. .../video/2/video/; any
     * other type gives null.
     */
    private String getFileSavePath(int index, int mediaType, String localPath) {
        if (mediaType == 1) {
            return new StringBuilder()
                    .append(localPath)
                    .append(index)
                    .append(File.separator)
                    .append(VIDEO_PATH)
                    .append(File.separator)
                    .toString();
        } else if (mediaType == 15) {
            return new StringBuilder()
                    .append(localPath)
                    .append(index)
                    .append(File.separator)
                    .append(IMAGE_PATH)
                    .append(File.separator)
                    .toString();

        } else if (mediaType == 4) {
            return new StringBuilder()
                    .append(localPath)
                    .append(index)
                    .append(File.separator)
                    .append(STICKER_PATH)
                    .append(File.separator)
                    .toString();
        }
        return null;
    }

    /**
     * Poster for an item. For videos a cached poster<mUploadIndex>.png in the type root is copied
     * in as poster.png if present; otherwise, and for images and stickers, MaterialUploadViewModel
     * compresses the media into poster.png, passing 2000 for videos and images and 500 for
     * stickers.
     */
    private File getVideoAndPicThumbNail(int mediaType, MaterialUploadViewModel materialUploadViewModel, int mUploadIndex, String coverPath, String folder) {
        File thumbNailFile;
        if (mediaType == 1) {
            File localFile = new File(localSavePath + File.separator + "poster" + mUploadIndex + ".png");
            if (!localFile.exists()) {
                thumbNailFile = materialUploadViewModel.saveCompressBitmap(coverPath, folder, 2000, "poster.png", mediaType);
            } else {
                materialUploadViewModel.copyFile(localFile, new File(folder + File.separator + "poster.png"));
                thumbNailFile = new File(folder + File.separator + "poster.png");
            }
        } else if (mediaType == 15) {
            thumbNailFile = materialUploadViewModel.saveCompressBitmap(coverPath, folder, 2000, "poster.png", mediaType);
        } else {
            thumbNailFile = materialUploadViewModel.saveCompressBitmap(coverPath, folder, 500, "poster.png", mediaType);
        }
        return thumbNailFile;
    }

    /**
     * Only stickers get thumb.png, compressed with 50; other types return null, which the
     * material.zip step skips.
     */
    private File getStickEffectThumbBitFile(int mediaType, MaterialUploadViewModel materialUploadViewModel, String coverPath, String folder) {
        if (mediaType == 4) {
            return materialUploadViewModel.saveCompressBitmap(coverPath, folder, 50, "thumb.png", mediaType);
        }else {
            return null;
        }
    }

    /**
     * config.json describes one resource by id, extension and path inside the package, with
     * version 1 and effect name config; coverPath here is the item's media folder, added to
     * config.zip as a whole.
     */
    private void zipMaterialFile(String nameId, String nameType, String effectsPath, Gson gson, String savePath, String coverPath, Context context) {
        ResourceConfig resourceConfig;
        resourceConfig = new ResourceConfig(nameId, nameType, effectsPath);
        ArrayList<ResourceConfig> resourceConfigArrayList = new ArrayList<>();
        resourceConfigArrayList.add(resourceConfig);
        AssetBean state = new AssetBean();
        state.setVersion(1);
        state.setEffectName("config");
        state.setEffectType(nameType);
        state.setResourceConfigs(resourceConfigArrayList);
        File configFile = saveJsonFile(context, gson.toJson(state), savePath, "config.json");
        ArrayList<File> fileArrayList = new ArrayList<>();
        fileArrayList.add(configFile);
        fileArrayList.add(new File(coverPath));
        String fileZipPath = savePath  + File.separator + "config.zip";
        zipMaterialFile(fileZipPath, fileArrayList);
    }

    /**
     * Copies the item's poster, preview and info.json into save/<mUploadIndex>/ under the type
     * root and prunes old slots.
     */
    private void saveLocalMaterial(File posbitFile, File previewFile, File json, int mediaType, MaterialUploadViewModel materialUploadViewModel, int mUploadIndex, Context context) {
        // The time token is part of both the path stored in SharedPreferences and the poster
        // copy's file name, so each upload records a fresh value.
        String localSavePos = localSavePath + File.separator + "save" + File.separator + mUploadIndex + File.separator + "poster.png" + "?token" + System.currentTimeMillis();
        SharedPreferenceUtil.get(VideoAndPicUploadViewModel.MATERIAL_UPLOAD).put(VideoAndPicUploadViewModel.MATERIAL_UPLOAD_PNG_PATH, localSavePos);
        File posPngFile = new File(localSavePos);
        if (posbitFile.exists() && posbitFile.isFile()) {
            FileUtil.copy(posbitFile, posPngFile, 1024);
        }
        // Keeps a sliding window of slots: with videos (limit 5) and mUploadIndex 7, slot save/2
        // is deleted; images keep 20.
        int localSaveNum = mediaType == 15 ? LOCAL_IMAGE_SAVE_NUM : LOCAL_VIDEO_SAVE_NUM;
        if (mUploadIndex >= localSaveNum) {
            materialUploadViewModel.deleteTempFile(context, localSavePath + File.separator + "save" + File.separator + (mUploadIndex - localSaveNum));
        }
        String localSaveMp4 = localSavePath + File.separator + "save" + File.separator + mUploadIndex + File.separator + "preview.mp4";
        File mp4File = new File(localSaveMp4);
        if (previewFile.exists() && previewFile.isFile()) {
            FileUtil.copy(previewFile, mp4File, 1024);
        }
        String localSaveJson = localSavePath + File.separator + "save" + File.separator + mUploadIndex + File.separator + "info.json";
        File jonFile = new File(localSaveJson);
        // json is copied whenever it exists; saveJsonFile returns the File even when writing
        // failed.
        if (json.exists()) {
            FileUtil.copy(json, jonFile, 1024);
        }
    }

    /**
     * Builds the TemplateInfo for info.json and, as side effects, sets posBitFile, thumbBitFile
     * and previewFile for the packaging steps. index must also be valid for bindinfodata.
     */
    private TemplateInfo setUploadTemplate(List<MaterialUploadInfo> bindinfodata, MaterialsCutColumn cutColumn, LinkedHashMap<String, List<String>> mtemplateId, int index, MediaData mediaData, String sourcePath,String fileSavePath,String name,int mediaType,MaterialUploadViewModel materialUploadViewModel,String folder) throws IOException {
        long duration = mediaData.getDuration();
        TemplateInfo info = new TemplateInfo();
        // The element name is the language followed by a comma and the material name, or by a
        // comma and a space when the name is empty.
        if (TextUtils.isEmpty(bindinfodata.get(index).getMaterialName())) {
            info.setElementName(LanguageUtils.getLanguage() + ", ");
        } else {
            info.setElementName(LanguageUtils.getLanguage() + "," + bindinfodata.get(index).getMaterialName());
        }


        info.setDuration(duration / 1000);

        if (cutColumn != null) {
            info.setCategoryId(cutColumn.getColumnId());
        }

        // tags
        StringBuilder tempIdBuilder = new StringBuilder();
        // Tag ids are looked up by original source path and joined with commas: [12, 34] builds
        // ,12,34 and the leading comma is cut off, giving 12,34.
        List<String> ids = mtemplateId.get(sourcePath);
        if (ids != null && !ids.isEmpty()) {
            for (String tagId : ids) {
                tempIdBuilder.append(",");
                tempIdBuilder.append(tagId);
            }
        }
        String tagList = tempIdBuilder.toString();
        if (!TextUtils.isEmpty(tagList)) {
            String substring = StringUtil.substring(tagList, 1);
            SmartLog.i(TAG, "tagString " + substring);
            info.setTags(substring);
        }
        // From here name is the full path of the packaged media file in fileSavePath.
        name = fileSavePath + name;
        // 生成视频中的封面
        posBitFile = getVideoAndPicThumbNail(mediaType, materialUploadViewModel, index, name, folder);
        // Aspect ratio is read from the poster's decoded bounds, e.g. 1080*1920.
        BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(posBitFile.getCanonicalPath());
        int height = options.outHeight;
        int width = options.outWidth;
        info.setAspectRatio(width + "*" + height);
        thumbBitFile = getStickEffectThumbBitFile(mediaType, materialUploadViewModel, name, folder);

        // Keeps the extension with its dot, so clip.mp4 yields preview.mp4 in the item folder.
        String temFileName = StringUtil.substring(name,name.lastIndexOf("."));
        previewFile = new File(folder + File.separator + "preview" + temFileName);
        // For videos the file in mDownSamplingPath is copied as the preview, checked to be a
        // video, and its probed duration replaces the one from MediaData; either failure releases
        // the upload latch and returns null.
        if (mediaType == 1) {
            materialUploadViewModel.copyFile(new File(mDownSamplingPath), previewFile);
            boolean isVideoByPath = com.huawei.hms.videoeditor.ui.common.utils.FileUtil.isVideoByPath(previewFile.getCanonicalPath());
            if (!isVideoByPath) {
                releaseThreadLock("!isVideoByPath(previewFile.getCanonicalPath()");
                return null;
            }
            // 获取视频信息
            HVEVisibleFormatBean videoProperty = HVEUtil.getVideoProperty(previewFile.getCanonicalPath());
            if (videoProperty == null) {
                SmartLog.w(TAG, "[setUploadTemplate]bean == null");
                releaseThreadLock("bean ==null");
                return null;
            }
            duration = videoProperty.getDuration();
        }
        // The final duration, divided by 1000, overwrites the value set earlier.
        info.setDuration(duration / 1000);
        return info;
    }

    /**
     * Opens the current item's upload latch, which the loop waits on after initFileUploadInfo;
     * with no latch yet created the call does nothing.
     */
    public void releaseThreadLock(String reason) {
        if (mCountDownLatch != null) {
            SmartLog.i("uploadmaterial", "releaseThreadLock>>" + reason);
            mCountDownLatch.countDown();
        }
    }

    /**
     * Lets the loop past its per-item dialog wait; does nothing before the first latch exists.
     */
    public void releaseDialogDownWatch() {
        if (mDialogCountDownLatch != null) {
            mDialogCountDownLatch.countDown();
            SmartLog.i(TAG, "mDialogCountDownLatch.countDown()");
        }
    }

    /**
     * Sets localSavePath as a side effect, e.g. <localPath>/video/ for mediaType 1; for other
     * types the previous value is returned unchanged.
     */
    public String getLocalSavePath(int mediaType) {
        if (mediaType == 1) {
            localSavePath = localPath + File.separator + "video" + File.separator;
        } else if (mediaType == 15) {
            localSavePath = localPath + File.separator + "image" + File.separator;
        } else if (mediaType == 4) {
            localSavePath = localPath + File.separator + "sticker" + File.separator;
        }
        return localSavePath;
    }

    /**
     * Failure to create is only logged; later steps find out when their files cannot be written.
     */
    private void createFileFolder(String createPath){
        File file = new File(createPath);
        if (file.exists()) {
            return;
        }
        if (!file.mkdirs()) {
            SmartLog.w(TAG, "make " + createPath + " failed");
        }
    }


    /**
     * Writes the string as UTF-8 to saveDirPath/fileName. The File is returned even when the write
     * fails, so callers must not assume it exists.
     */
    public File saveJsonFile(final Context context, String infoTemplate, String saveDirPath, String fileName) {
        InputStream in = null;
        byte[] bytes = infoTemplate.getBytes(StandardCharsets.UTF_8);
        in = new ByteArrayInputStream(bytes);
        File file = new File(saveDirPath, fileName);
        try {
            FileUtil.writeInputStreamToFile(context, false, file, in);
        } catch (IOException e) {
            SmartLog.w(TAG, "write json error: " + e.getMessage());
        }

        return file;
    }

    /**
     * Puts the item's media at savePath + name and returns that path, or an empty string on bad
     * input or failure. Videos and unedited media are copied byte for byte; edited images are
     * decoded, cropped, rotated and mirrored, then saved.
     */
    public String saveCutMaterial(MediaData mediaData, String savePath, String name, int mediaType) {
        if (mediaData == null || TextUtils.isEmpty(mediaData.getPath()) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
            SmartLog.w(TAG, "input is null");
            return "";
        }
        // Each flag is true when its edit field is at the zero default; all of them together mean
        // the media was not edited.
        boolean isRotation = mediaData.getRotation() == 0;
        boolean isLeftX = mediaData.getGlLeftBottomX() == 0;
        boolean isLeftY = mediaData.getGlLeftBottomY() == 0;
        boolean isRightX = mediaData.getGlRightTopX() == 0;
        boolean isRightY = mediaData.getGlRightTopY() == 0;
        boolean isWidth = mediaData.getHVEWidth() == 0;
        boolean isHeight = mediaData.getHVEHeight() == 0;
        boolean isTrimIn = mediaData.getCutTrimIn() == 0;
        boolean isTrimOut = mediaData.getCutTrimOut() == 0;
        boolean isMirror = mediaData.isMirrorStatus();
        boolean isVerticalMirror = mediaData.isVerticalMirrorStatus();
        boolean isSpeed = !isMirror && !isVerticalMirror && isRotation;
        boolean isCrop = isLeftX && isLeftY && isRightX && isRightY;
        boolean isSize = isHeight && isWidth && isTrimIn && isTrimOut;

        if (isSpeed && isCrop && isSize) {
            return copyFile(new File(mediaData.getPath()), new File(savePath + name)) ? savePath + name : "";
        } else if (mediaType == 1) {
            return copyFile(new File(mediaData.getPath()), new File(savePath + name)) ? savePath + name : "";
        }

        Matrix matrix = new Matrix();
        // A rotation of 90 becomes 270, and 0 becomes 360, which is the same as none.
        float mediaRotation = Math.abs(360 - mediaData.getRotation());
        matrix.setRotate(mediaRotation);
        if (mediaData.isMirrorStatus()) {
            matrix.postScale(-1, 1);
        }

        if (mediaData.isVerticalMirrorStatus()) {
            matrix.postScale(1, -1);
        }

        BitmapFactory.Options option = BitmapDecodeUtils.getBitmapOptions(mediaData.getPath());

        Bitmap oldBitmap = BitmapDecodeUtils.getFitSampleBitmap(mediaData.getPath(), option.outWidth, option.outHeight);
        // Crop corners are fractions of the image with a bottom-left origin, so y is flipped: for
        // a 1000x800 image with corners (0.1, 0.2) and (0.6, 0.7), x = 100, y = 240, w = 500 and h
        // = 400.
        int x = (int) (mediaData.getGlLeftBottomX() * option.outWidth);
        int y = (int) ((1.0 - mediaData.getGlRightTopY()) * option.outHeight);
        int w = (int) ((mediaData.getGlRightTopX() - mediaData.getGlLeftBottomX()) * option.outWidth);
        int h = (int) ((mediaData.getGlRightTopY() - mediaData.getGlLeftBottomY()) * option.outHeight);

        // Crops first, then applies the rotation and mirroring matrix with filtering.
        Bitmap cutBitmap = Bitmap.createBitmap(oldBitmap, x, y, w, h, matrix, true);
        String imagePath;
        try {
            imagePath = com.huawei.hms.videoeditor.ui.common.utils.FileUtil.saveCameraBitmap(savePath, cutBitmap, name);
        } catch (IOException e) {
            SmartLog.e(TAG, "sava bitmap failed");
            imagePath = "";
        }
        return imagePath;
    }

    /**
     * Zips the canonical paths of the non-null files into absolutePath; I/O errors are only
     * logged, so callers check the result file themselves.
     */
    private void zipMaterialFile(String absolutePath, List<File> sources) {
        if (ArrayUtil.isEmpty(sources)) {
            SmartLog.w(TAG, "[zipMaterialFile] fileList is null");
            return;
        }
        if (TextUtils.isEmpty(absolutePath)) {
            SmartLog.w(TAG, "[zipMaterialFile] zipPath is null");
            return;
        }
        try {
            List<String> sourcesPath = new ArrayList<>();
            for (int i = 0; i < sources.size(); i++) {
                File file = sources.get(i);
                if (file != null) {
                    sourcesPath.add(file.getCanonicalPath());
                }
            }
            ZipUtils.zipFiles(sourcesPath, absolutePath);
        } catch (IOException e) {
            SmartLog.w(TAG, "[zipMaterialFile] catch is " + e.getMessage());
        }
    }

    /**
     * Returns true if the folder exists or was created.
     */
    private boolean checkFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File filFolder = new File(filePath);
        // 如果文件夹不存在，则新建文件夹
        if (!filFolder.exists()) {
            return filFolder.mkdirs();
        }
        return true;
    }

    /**
     * Errors are logged, not thrown; false then tells that the destination may be missing or partial.
     */
    private boolean copyFile(File src, File out) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        byte[] buffer = new byte[8192];
        try {
            fileInputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(out);
            int n;
            while ((n = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, n);
            }
            return true;
        } catch (FileNotFoundException e) {
            SmartLog.i(TAG, "copy file FileInputStream fail: " + e.getMessage());
        } catch (IOException e) {
            SmartLog.i(TAG, "copy file read fail: " + e.getMessage());
        } finally {
            CloseUtils.close(fileInputStream);
            CloseUtils.close(fileOutputStream);
        }
        return false;
    }
    public boolean isTransferProgressIng() {
        return isTransferProgressIng;
    }

    public void setTransferProgressIng(boolean transferProgressIng) {
        isTransferProgressIng = transferProgressIng;
    }

    /**
     * Path of the media inside the package, e.g. video/clip.mp4 for mediaType 1; empty for unknown
     * types.
     */
    private String getEffectPath(int mediaType, String name) {
        String effectsPath = "";
        if (mediaType == 1) {
            effectsPath = new StringBuilder().append(VIDEO_PATH).append(File.separator).append(name).toString();
        } else if (mediaType == 15) {
            effectsPath = new StringBuilder().append(IMAGE_PATH).append(File.separator).append(name).toString();
        } else if (mediaType == 4) {
            effectsPath = new StringBuilder().append(STICKER_PATH).append(File.separator).append(name).toString();
        }
        return effectsPath;
    }
}
