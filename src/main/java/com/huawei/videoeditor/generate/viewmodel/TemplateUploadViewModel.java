/*
 * Builds a template or course package from a saved editor project and reports the outcome through
 * three LiveData channels. setRootPath must run first because it sets localSavePath, which
 * generateTemplate uses to build the working directory. generateTemplate clears that directory,
 * then on a background task copies the cover, writes the project, template and info JSON files,
 * copies the preview video and zips everything into "<id>.zip". Failures at any step post a
 * message to isUploadFailed. The static report methods post the final result and take the view
 * model as an argument.
 */
package com.huawei.videoeditor.generate.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.CallbackBinding;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.DispatchingCallback;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.videoeditor.generate.bean.TemplateListBean;
import com.huawei.videoeditor.generate.utils.TemplateGenerateUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * TemplateUploadViewModel
 *
 */
public class TemplateUploadViewModel extends AndroidViewModel {
    public static final String TAG = "TemplateUploadViewModel";

    /**
     * 导出模板测试地址
     */
    public static final String ROOT_PATH = "testEffect/";

    /**
     * 压缩包
     */
    public static final String CONFIG_NAME = "config.zip";

    /**
     * 素材保存地址
     */
    public static final String IMAGE_PATH = "asset/image/";

    /**
     * Cover file name shared by initCoverFile, deleteTempFile and the zip steps; it starts as
     * "poster" and becomes "poster" plus the cover's extension once a cover is saved.
     */
    private String mNewFileNameCover = "poster";

    /**
     * Each LiveData is filled with postValue because most writes come from the background task.
     */
    private MutableLiveData<String> isUploadFailed = new MutableLiveData<>();

    private MutableLiveData<String> isUploadSuccess = new MutableLiveData<>();

    private MutableLiveData<String> isNoCoverShow = new MutableLiveData<>();

    private TemplateGenerateUtils mTemplateGenerateUtils;

    /**
     * Root output directory set by setRootPath; until then it is null and every path built from it
     * starts with "null".
     */
    private String localSavePath;

    /**
     * "<projectTempDir>/asset/image/", set inside the generate task before saveCover, which copies
     * the cover into it.
     */
    private String mImageAssetPath;

    public TemplateUploadViewModel(@NonNull Application application) {
        super(application);
        mTemplateGenerateUtils = new TemplateGenerateUtils();
    }

    /**
     * generateTemplate 生成模板
     */
    public void generateTemplate(String projectId, TemplateResource templateResource, String coverPath,
        SwitchCompat silentUpdate, List<TemplateListBean> templateListBeans, Hdr2SdrViewModel viewModel,
        HuaweiVideoEditor hveVideoEditor, int templateAdapterMode, boolean isCourse, boolean isSourceHdr,
        CountDownLatch countDownLatch, String previewVideoDoc, List<String> hdr2sdrResolution,
        TemplateUploadConfigManager mTemplateUploadConfigManager, TextInputEditText filmText, String inputTemplateName,
        long coverPosition) {
        // A missing project fails at once on the caller's thread, before any files are touched.
        HVEDataProject hveDataProject = HVEProjectManager.getProjectData(projectId);
        if (hveDataProject == null) {
            isUploadFailed.postValue("generateTemplate project is null");
            return;
        }
        templateResource.setProject(hveDataProject);
        // For example, localSavePath "D/template" and project id "abc" give "D/template/abc"; this
        // string is also passed to both task listeners.
        String projectTempDir = localSavePath + File.separator + templateResource.getProject().getId();
        // Clears leftovers from an earlier run synchronously, before the task writes new files,
        // keeping any entry whose name contains the cover name.
        deleteTempFile(projectTempDir);
        final Gson gson = new Gson();

        Task2 task = AsyncTaskRunner.runAsync(() -> {
            HVEDataProject project = templateResource.getProject();
            if (project == null || project.getTimeline() == null) {
                isUploadFailed.postValue("generateTemplate project or project.getTimeline() is null");
                return "project is null";
            }
            List<HVEEditableElement> editableElements = new ArrayList<>();
            // Must be assigned before saveCover, because initCoverFile copies the cover into this
            // folder.
            mImageAssetPath = EditorUtils.appendTwoStrings(CommonUtils.newBuilderWith(projectTempDir), File.separator,
                IMAGE_PATH);
            String jsonZipFile = FrameworkDrmFactory.concatThree(projectTempDir, File.separator, CONFIG_NAME);
            final boolean dirPathExists = TemplateGenerateUtils.checkFileExist(projectTempDir);
            if (!dirPathExists) {
                isUploadFailed.postValue("generateTemplate projectTempDir file isnot exist");
                return "create file" + projectTempDir + "fail";
            }
            // A false result means the timeline has no cover lane or no cover assets;
            // isNoCoverShow has already been posted in that case.
            boolean saveCover = saveCover(projectTempDir, project, coverPath);
            if (!saveCover) {
                isUploadFailed.postValue("generateTemplate saveCover is failed");
                return "";
            }

            // The second flag is the inverse of the silent-update switch; the returned resource
            // carries its own project, which is checked next.
            TemplateResource templateResourceNormal =
                mTemplateGenerateUtils.getTemplateResource(false, !silentUpdate.isChecked(), false, project,
                    templateListBeans, projectTempDir, viewModel);
            if (templateResourceNormal.getProject() == null) {
                isUploadFailed.postValue("generateTemplate templateResourceNormal.getProject() is null");
                return "";
            }
            if (templateResourceNormal.getTemplateProperty() != null) {
                editableElements = templateResourceNormal.getTemplateProperty().getEditableElements();
            }
            HVEDataTemplateProperty templateProperty = templateResourceNormal.getTemplateProperty();
            // 获取当前或者导入的模板支持的版本号
            String currentVersion = TemplateGenerateUtils.getTemplateSupportVersion(hveVideoEditor, editableElements)
                .get();
            // For id "abc" this gives "abc/abc.json", the same relative location where
            // writeInputStreamFile writes the project JSON under projectTempDir.
            templateProperty.setJsonUrl(
                templateResourceNormal.getProject().getId() + File.separator
                    + templateResourceNormal.getProject().getId() + ".json");
            templateProperty.setTemplateVersion(currentVersion);
            templateProperty.setType(0);
            templateProperty.setTemplateCoverPosition(coverPosition);
            templateResourceNormal.setTemplateProperty(templateProperty);
            SmartLog.d(TAG, "mTemplateAdapterMode is " + templateAdapterMode);
            templateProperty.setTemplateAdapterMode(templateAdapterMode);
            // info.json content comes from the config manager, which receives the editable
            // version, image folder, course flag, resolutions and the user-entered name and film
            // text.
            String infoJson = gson.toJson(mTemplateUploadConfigManager.setTemplateInfo(templateResourceNormal,
                templateProperty, currentVersion, getApplication(), mImageAssetPath, isCourse, hdr2sdrResolution,
                inputTemplateName, filmText));
            // Serialised before the files are written, so any later change to these objects does
            // not reach the written JSON.
            String hveDataProjectJson = gson.toJson(templateResourceNormal.getProject());
            String hveDataTemplateProperty = gson.toJson(templateResourceNormal.getTemplateProperty());
            final InputStream hveDataProjectInputStream =
                new ByteArrayInputStream(hveDataProjectJson.getBytes(StandardCharsets.UTF_8));
            final InputStream hveDataTemplatePropertyInputStream =
                new ByteArrayInputStream(hveDataTemplateProperty.getBytes(StandardCharsets.UTF_8));
            final InputStream infoJsonStream = new ByteArrayInputStream(infoJson.getBytes(StandardCharsets.UTF_8));
            String hveDataProjectPath = LogMessageBuilder2.buildDirPath(projectTempDir, File.separator)
                .append(templateResourceNormal.getProject().getId())
                .append(File.separator)
                .toString();
            String hveDataProjectTemplatePath = LogMessageBuilder2.buildParentPath(projectTempDir, File.separator);
            String hveDataInfoJsonPath = projectTempDir + File.separator;
            // Creates the three target directories before writing. Their results are not checked,
            // and write errors fail the task.
            TemplateGenerateUtils.checkFileExist(hveDataProjectPath);
            TemplateGenerateUtils.checkFileExist(hveDataProjectTemplatePath);
            TemplateGenerateUtils.checkFileExist(hveDataInfoJsonPath);

            // Throws on a write error, which ends the task before any copy or zip step.
            final File infoJsonFile = writeInputStreamFile(templateResourceNormal, hveDataProjectInputStream,
                hveDataTemplatePropertyInputStream, infoJsonStream, hveDataProjectPath, hveDataProjectTemplatePath,
                hveDataInfoJsonPath);
            // A second copy of info.json goes to "<localSavePath>/save/info.json", outside the
            // project folder that deleteTempFile clears.
            String infoJsonPath =
                new StringBuilder().append(localSavePath).append(File.separator).append("save").append(
                    File.separator).append("info.json").toString();
            // writeInputStreamFile rethrows write errors, so info.json normally exists here.
            if (infoJsonFile.exists()) {
                FileUtil.copy(infoJsonFile, new File(infoJsonPath), 1024);
            }

            String previewExportPath = new StringBuilder().append(localSavePath)
                .append(File.separator)
                .append("save")
                .append(File.separator)
                .append(File.separator)
                .append("poster.png")
                .append("?token")
                .append(System.currentTimeMillis())
                .toString();
            File exportPreviewFile = new File(previewExportPath);
            File exportCoverFile = new File(coverPath);
            // The preview copy and its shared-preference entry are skipped when coverPath is not
            // an existing regular file.
            if (exportCoverFile.exists() && exportCoverFile.isFile()) {
                FileUtil.copy(exportCoverFile, exportPreviewFile, 1024);
                SharedPreferenceUtil.get("TEMPLATE_UPLOAD")
                    .put("TEMPLATE_UPLOAD_PREVIEW_PATH", previewExportPath);
            }

            // Errors inside zipMaterialFile are posted to isUploadFailed and not thrown, so the
            // task still returns normally after a zip failure.
            zipMaterialFile(projectTempDir, jsonZipFile, infoJsonFile, templateResource, isCourse, isSourceHdr,
                viewModel, countDownLatch, previewVideoDoc);
            // The serialised template property is the task result.
            return hveDataTemplateProperty;
        });
        task.addOnSuccessListener(new DispatchingCallback(this, projectTempDir, 9));
        task.addOnFailureListener(new CallbackBinding(this, projectTempDir, 10));
    }

    private void zipMaterialFile(String projectTempDir, String jsonZipFile, File infoJsonFile,
        TemplateResource templateResource, boolean isCourse, boolean isSourceHdr, Hdr2SdrViewModel viewModel,
        CountDownLatch countDownLatch, String previewVideoDoc) {
        try {
            // The latch is awaited only for a non-course template from a non-HDR source when the
            // HDR view model reports HDR; an interrupt is logged and packaging continues.
            if (!isCourse && !isSourceHdr && viewModel.isHdr()) {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    SmartLog.d(TAG, "zipMaterialFile await InterruptedException");
                }
            }
            // The preview is copied to a fixed name so both zip branches and the stored preference
            // can find it.
            FileUtil.copy(new File(previewVideoDoc), new File(projectTempDir + File.separator + "preview.mp4"), 1024);
            SharedPreferenceUtil.get("TEMPLATE_UPLOAD")
                .put("TEMPLATE_UPLOAD_VIDEO_PATH", projectTempDir + File.separator + "preview.mp4");
            // A course package holds only info.json, the cover and preview.mp4 and has no
            // config.zip.
            if (isCourse) {
                List<String> fileUpload = new ArrayList<>();
                fileUpload.add(infoJsonFile.getCanonicalPath());
                File coverFile = new File(projectTempDir + File.separator + mNewFileNameCover);
                fileUpload.add(coverFile.getCanonicalPath());
                File videoFile = new File(projectTempDir + File.separator + "preview.mp4");
                fileUpload.add(videoFile.getCanonicalPath());
                ZipUtils.zipFiles(fileUpload,
                    projectTempDir + File.separator + templateResource.getProject().getId() + ".zip");
            } else {
                jsonZipFile(projectTempDir, jsonZipFile, infoJsonFile, getApplication(), templateResource);
            }
        } catch (IOException e) {
            isUploadFailed.postValue("zipMaterialFile ioException  is" + e.getMessage());
        }
    }

    /**
     * Removes the top-level entries of projectTempDir, or the path itself if it is a file, but
     * keeps any entry whose name contains the current cover name. A missing or empty directory is
     * a no-op, and IO errors are only logged.
     */
    public void deleteTempFile(String projectTempDir) {
        File file = new File(projectTempDir);
        if (!file.exists()) {
            SmartLog.i(TAG, "deleteTempFile not exit");
            return;
        }
        // If the directory's own name contains the cover name, nothing is deleted.
        if (file.getName().contains(mNewFileNameCover)) {
            SmartLog.i(TAG, "deleteTempFile is poster, return");
            return;
        }
        try {
            if (!file.isDirectory()) {
                FileUtil.delete(getApplication(), file.getCanonicalPath());
                return;
            }
            final File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (final File val : files) {
                if (!val.getName().contains(mNewFileNameCover)) {
                    FileUtil.delete(getApplication(), val.getCanonicalPath());
                }
            }
            SmartLog.i(TAG, "deleteTempFile success: ");
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Packages the template in two stages. First it zips every top-level entry except the cover
     * and preview into config.zip. If that succeeds, it zips config.zip, info.json, the cover and
     * preview.mp4 into "<id>.zip". When the second stage runs after a failed first stage, no outer
     * zip is made.
     */
    public void jsonZipFile(String projectTempDir, String jsonZipFile, File infoJsonFile, Context context,
        TemplateResource templateResourceNormal) throws IOException {
        File fileTemp = new File(projectTempDir);
        if (!fileTemp.exists()) {
            return;
        }
        File zipFile = new File(jsonZipFile);
        // The old config.zip is removed first so the listing below does not pack it into itself.
        if (zipFile.exists()) {
            FileUtil.delete(context, zipFile.getCanonicalPath());
        }
        File[] subFile = fileTemp.listFiles();
        if (subFile == null) {
            isUploadFailed.postValue("jsonZipFile fileUpload is null");
            return;
        }
        List<String> fileUpload = new ArrayList<>();
        for (File value : subFile) {
            // The test is made on the full canonical path, not just the entry name.
            if (!value.getCanonicalPath().contains("poster") && !value.getCanonicalPath().contains("preview.mp4")) {
                fileUpload.add(value.getCanonicalPath());
            }
        }

        boolean isZipSuccess = ZipUtils.zipFiles(fileUpload, jsonZipFile);
        List<String> fileUpload2 = new ArrayList<>();
        if (isZipSuccess) {
            fileUpload2.add(jsonZipFile);
            fileUpload2.add(infoJsonFile.getCanonicalPath());
            File coverFile = new File(projectTempDir + File.separator + mNewFileNameCover);
            fileUpload2.add(coverFile.getCanonicalPath());
            File videoFile = new File(projectTempDir + File.separator + "preview.mp4");
            fileUpload2.add(videoFile.getCanonicalPath());
            ZipUtils.zipFiles(fileUpload2,
                projectTempDir + File.separator + templateResourceNormal.getProject().getId() + ".zip");
        }
    }

    /**
     * Returns true whenever the cover lane has at least one asset, even if initCoverFile then
     * skips the asset or finds no cover path.
     */
    public boolean saveCover(String projectTempDir, HVEDataProject hveDataProject, String coverPath) {
        HVEDataLane coverLane = hveDataProject.getTimeline().getVideoCoverLane();
        if (coverLane == null) {
            isNoCoverShow.postValue("coverLane is null");
            return false;
        }
        List<HVEDataAsset> coverAssetList = coverLane.getAssetList();
        if (ArrayUtil.isEmpty(coverAssetList)) {
            isNoCoverShow.postValue("coverAssetList is null");
            return false;
        }
        initCoverFile(projectTempDir, coverAssetList, coverPath);
        return true;
    }

    /**
     * Only the first cover asset is used. The cover ends up at "asset/image/<name>" and also at
     * the top of projectTempDir, and the asset's URI is rewritten to the relative image path.
     */
    private void initCoverFile(String projectTempDir, List<HVEDataAsset> coverAssetList, String coverPath) {
        HVEDataAsset coverAsset = coverAssetList.get(0);
        // 只处理图片(102)和视频(104)类型的封面
        if (coverAsset == null || (coverAsset.getType() != 102 && coverAsset.getType() != 104)) {
            return;
        }
        String assetPath = coverAsset.getUri();
        // When the chosen cover file is missing, the asset's own URI is used instead.
        if (!CommonUtils.fileExists(coverPath)) {
            coverPath = assetPath;
        }
        if (!TextUtils.isEmpty(coverPath)) {
            // For coverPath "/x/cover.jpg" the text from the last dot is ".jpg", so the cover name
            // becomes "poster.jpg".
            String expandedName = StringUtil.substring(coverPath, coverPath.lastIndexOf("."));
            // Reset first so repeated calls never stack extensions onto an earlier name.
            mNewFileNameCover = "poster";
            mNewFileNameCover = EditorUtils.appendTwoStrings(new StringBuilder(), mNewFileNameCover, expandedName);
            TemplateGenerateUtils.checkFileExist(mImageAssetPath);
            TemplateGenerateUtils.copyFile(coverPath, mImageAssetPath + mNewFileNameCover);
            coverAsset.setUri(IMAGE_PATH + mNewFileNameCover);
            // This top-level copy is the one the zip steps pick up as the cover.
            FileUtil.copy(new File(mImageAssetPath + mNewFileNameCover), new File(
                CommonUtils.newBuilderWith(projectTempDir).append(File.separator).append(mNewFileNameCover).toString()),
                1024);
            SmartLog.d(TAG, "save poster image success: " + IMAGE_PATH + mNewFileNameCover);
        } else {
            SmartLog.e(TAG, " save poster image fail");
        }
    }

    /**
     * Sets and returns localSavePath. With a default root "D", a template gives "D/template" and a
     * course gives "D/course", and testFilePath is "D/testEffect/". When uploads are enabled in
     * MediaApplication, both paths are moved under external storage instead. Only the course path
     * is cleared beforehand.
     */
    public String setRootPath(boolean isCourse, MaterialUploadViewModel materialUploadViewModel) {
        // 导出模板保存最新模板生成地址
        localSavePath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH;
        String testFilePath = EditorUtils.appendTwoStrings(new StringBuilder().append(localSavePath), File.separator,
            ROOT_PATH);
        if (isCourse) {
            // 保存最新课程生成地址
            localSavePath =
                CommonUtils.appendThree(new StringBuilder(), localSavePath, File.separator, "course");
        } else {
            // 保存最新模板生成地址
            localSavePath =
                CommonUtils.appendThree(new StringBuilder(), localSavePath, File.separator, "template");
        }
        if (isCourse) {
            materialUploadViewModel.deleteTempFile(getApplication(), localSavePath);
        }
        if (MediaApplication.isUploadTemplate()) {
            testFilePath = Environment.getExternalStorageDirectory() + File.separator + ROOT_PATH;
            localSavePath = LogMessageBuilder2.buildParentPath(testFilePath, "template/local");
        }
        // 创建保存使用的文件夹
        TemplateGenerateUtils.checkFileExist(localSavePath);
        TemplateGenerateUtils.checkFileExist(testFilePath + "zip/");
        return localSavePath;
    }

    /**
     * Writes "<id>.json", "template.json" and "info.json". A write error is logged and rethrown.
     */
    public File writeInputStreamFile(TemplateResource templateResource, final InputStream hveDataProjectInputStream,
        final InputStream hveDataTemplatePropertyInputStream, final InputStream infoJsonStream,
        String hveDataProjectPath, String hveDataProjectTemplatePath, String hveDataInfoJsonPath) throws IOException {
        // Files go to "<id>.json" in the project folder, "template.json" in the template folder
        // and "info.json" in the info folder, written in that order. A failure leaves the later
        // files unwritten.
        final File hveDataProjectFile =
            new File(hveDataProjectPath, templateResource.getProject().getId() + ".json");
        final File hveDataTemplateFile = new File(hveDataProjectTemplatePath, "template.json");
        final File jsonFile = new File(hveDataInfoJsonPath, "info.json");


        try {
            FileUtil.writeInputStreamToFile(getApplication(), false, hveDataProjectFile, hveDataProjectInputStream);
            FileUtil.writeInputStreamToFile(getApplication(), false, hveDataTemplateFile,
                hveDataTemplatePropertyInputStream);
            FileUtil.writeInputStreamToFile(getApplication(), false, jsonFile, infoJsonStream);
        } catch (IOException e) {
            SmartLog.e(TAG, "write json error: " + e.getMessage());
            throw e;
        }
        return jsonFile;
    }

    /**
     * Static so it can be reached with an explicit view model; it posts the message and then
     * clears the working directory.
     */
    public static void reportGenerateFailure(final TemplateUploadViewModel viewModel, String projectTempDir,
        Exception e) {
        viewModel.isUploadFailed.postValue("generateTemplate is failer " + e.getMessage());
        viewModel.deleteTempFile(projectTempDir);
    }

    /**
     * Posts the working directory path, not the JSON, so observers learn where the package was
     * built.
     */
    public static void reportGenerateSuccess(final TemplateUploadViewModel viewModel, String projectTempDir,
        String hveDataTemplateProperty) {
        FrameworkDrmFactory.logInfoConcat("create template success: ", hveDataTemplateProperty, TAG);
        viewModel.isUploadSuccess.postValue(projectTempDir);
    }

    public MutableLiveData<String> getIsNoCoverShow() {
        return isNoCoverShow;
    }

    public MutableLiveData<String> getIsUploadFailed() {
        return isUploadFailed;
    }

    public MutableLiveData<String> getIsUploadSuccess() {
        return isUploadSuccess;
    }


}
