/*
 * Builds a tutorial upload package on disk and reports the outcome through LiveData.
 * generateStudyCenterCursor runs in an AsyncTaskRunner task: it fills a TutorialsInfo from the
 * form fields, cover and country, writes it as info.json under mRootPath with a copy in the save
 * folder, then zips info.json, a preview video copy and the cover into cursor/cursor.zip. The
 * infoFilePath field links the steps, since zipTutorials builds the archive only once that file
 * exists.
 */
package com.huawei.videoeditor.generate.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateInfo;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.videoeditor.generate.bean.TemplateCategoryBean;
import com.huawei.videoeditor.generate.bean.TutorialsInfo;
import com.huawei.videoeditor.generate.utils.TemplateGenerateUtils;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * UploadTutorialsViewModel
 *
 */
public class UploadTutorialsViewModel extends AndroidViewModel {
    /**
     * Preferences store that receives the preview cover path and the preview video path.
     */
    public static final String COURSE_UPLOAD = "COURSE_UPLOAD";

    /**
     * CURSOR is the subfolder and CURSOR_ZIP the file name of the archive, giving
     * mRootPath/cursor/cursor.zip.
     */
    public static final String CURSOR = "cursor";

    public static final String CURSOR_ZIP = "cursor.zip";

    private static final String NEW_FILE_NAME_COVER = "poster";

    private static final String TAG = "UploadTutorialsViewModel";

    private final String mRootPath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH + File.separator
        + "course";

    private MutableLiveData<Boolean> generateTutorialsSuccess = new MutableLiveData<>();

    /**
     * Receives the column id of the first selected category; nothing is posted when no entry is
     * selected.
     */
    private MutableLiveData<String> getCategoryId = new MutableLiveData<>();

    /**
     * Set true once info.json is written; nothing in this class sets it back to false.
     */
    private boolean isUploadVideo;

    /**
     * Set by generateStudyCenterCursor; while it is null or the file is missing, zipTutorials
     * still copies the video but creates no archive.
     */
    private File infoFilePath;

    /**
     * 构造函数
     *
     * @param application
     */
    public UploadTutorialsViewModel(@NonNull Application application) {
        super(application);
    }

    private TutorialsInfo getTutorialsInfo(Context context, long timeDuration, List<String> tags,
                                           TextInputEditText editContentSummary, TextInputEditText editText,
                                           List<TemplateCategoryBean> templateCategoryBeanList) {
        TutorialsInfo tutorialsInfo = new TutorialsInfo();
        // Duration arrives in milliseconds and is stored in whole seconds, e.g. 65400 becomes 65;
        // zero or less is logged and stored as given.
        if (timeDuration <= 0) {
            SmartLog.e(TAG, "Tutorials duration is value " + timeDuration);
        } else {
            timeDuration /= 1000;
        }
        tutorialsInfo.setDuration((int) timeDuration);
        tutorialsInfo.setMinSDKVer("1.1.10.345");
        initTutorialsParams(tutorialsInfo, editContentSummary, editText, templateCategoryBeanList);
        // Tags are joined with a leading comma that is then dropped: ["a", "b"] gives ",a,b" and
        // then "a,b"; an empty list stays an empty string.
        StringBuilder tagBuilder = new StringBuilder();
        for (String tagItem : tags) {
            tagBuilder.append(",");
            tagBuilder.append(tagItem);
        }
        String tagString = tagBuilder.toString();
        if (tagString.length() > 0) {
            tagString = StringUtil.substring(tagString, 1);
        }
        SmartLog.i(TAG, "Tutorials tagString " + tagString);
        tutorialsInfo.setTags(tagString);
        tutorialsInfo.setCopyrightRegion(GrsForAppManager.getInstance().getCountryCode(getApplication()));
        tutorialsInfo.setCopyrightStartTime(null);
        tutorialsInfo.setCopyrightEndTime(null);
        String coverPath = mRootPath + File.separator + NEW_FILE_NAME_COVER
            + ".png";
        // The preview path ends in "?token" plus the current time in milliseconds, so each call
        // yields a new string, and that string is what gets stored as COURSE_UPLOAD_PREVIEW_PATH.
        String previewCover = mRootPath + File.separator + "save" + File.separator + File.separator + "poster.png"
            + "?token" + System.currentTimeMillis();
        File coverFile = new File(coverPath);
        File previewCoverFile = new File(previewCover);
        // The preview copy and its stored path are updated only when the cover is a regular file.
        if (coverFile.exists() && coverFile.isFile()) {
            FileUtil.copy(coverFile, previewCoverFile, 1024);
            SharedPreferenceUtil.get(COURSE_UPLOAD).put("COURSE_UPLOAD_PREVIEW_PATH", previewCover);
        }
        // Aspect ratio comes from the cover's pixel size as "width*height", e.g. "1080*1920".
        BitmapFactory.Options bitmapOptions = BitmapDecodeUtils.getBitmapOptions(coverPath);
        tutorialsInfo.setAspectRatio(bitmapOptions.outWidth + "*" + bitmapOptions.outHeight);
        return tutorialsInfo;
    }

    private void initTutorialsParams(TutorialsInfo tutorialsInfo, TextInputEditText editContentSummary,
                                     TextInputEditText editText,
                                     List<TemplateCategoryBean> templateCategoryBeanList) {
        if (editContentSummary.getText() != null) {
            tutorialsInfo.setDescription(editContentSummary.getText().toString());
        }
        setCursorTitleBean(tutorialsInfo, editText, templateCategoryBeanList);
    }

    /**
     * The element name joins the current language and the title with a comma, e.g. "en,Intro". The
     * loop stops at the first entry that is selected and has a cut column, copying its id and name
     * and posting the id; later selected entries are ignored.
     */
    private void setCursorTitleBean(TemplateInfo templateInfo, TextInputEditText editText,
                                    List<TemplateCategoryBean> templateCategoryBeanList) {
        if (editText.getText() != null) {
            templateInfo.setElementName(LanguageUtils.getLanguage() + "," + editText.getText().toString());
        }
        for (TemplateCategoryBean list : templateCategoryBeanList) {
            if (list.getCutColumn() != null && list.isSelected()) {
                templateInfo.setCategoryId(list.getCutColumn().getColumnId());
                templateInfo.setColumnUploadName(list.getCutColumn().getColumnName());
                getCategoryId.postValue(list.getCutColumn().getColumnId());
                break;
            }
        }
    }

    /**
     * 生成信息文件
     *
     * @param context 上下文
     * @param timeDuration 视频时长
     * @param tags 标签
     * @param editContentSummary 描述
     * @param editText 标题
     * @param templateCategoryBeanList 分类列表
     * @param latch 异步任务执行
     * @param viewModel hdr2viewmodel
     * @param isSdr 是否是有sdr
     * @param filePath 上传到服务器的标清文件
     */
    public void generateStudyCenterCursor(Context context, String coverPath, long timeDuration, List<String> tags,
                                          TextInputEditText editContentSummary,
                                          TextInputEditText editText,
                                          List<TemplateCategoryBean> templateCategoryBeanList,
                                          CountDownLatch latch, Hdr2SdrViewModel viewModel, String fileVideoPath,
                                          boolean isSdr, String filePath) {
        // When the input is HDR and no SDR copy exists, the task blocks on the latch, so the latch
        // must be counted down elsewhere before the task can finish.
        Gson gson = new Gson();
        Task2<String> stringTask = AsyncTaskRunner.runAsync(() -> {
            // If the root folder cannot be made, the task returns a message instead of throwing,
            // and no info file or archive is produced.
            if (!TemplateGenerateUtils.checkFileExist(mRootPath)) {
                SmartLog.e(TAG, "create file" + mRootPath + " fail");
                return "create file" + mRootPath + "fail";
            }

            TutorialsInfo tutorialsInfo = getTutorialsInfo(context, timeDuration, tags, editContentSummary, editText,
                templateCategoryBeanList);

            String json = gson.toJson(tutorialsInfo);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            String tempPath = mRootPath + File.separator;
            TemplateGenerateUtils.checkFileExist(tempPath);
            // Kept in the field so later zipTutorials calls, including those made through
            // generateTutorials, can add it to the archive.
            infoFilePath = new File(tempPath, "info.json");
            try {
                // A write failure is logged and ends the task as failed. The copy and the zip below
                // both check that the file exists.
                FileUtil.writeInputStreamToFile(context, false, infoFilePath, inputStream);
            } catch (IOException ioException) {
                SmartLog.e(TAG, "write json error: " + ioException.getMessage());
                throw ioException;
            }
            String infoCopyPath = mRootPath + File.separator + "save" + File.separator + "info.json";
            File file = new File(infoCopyPath);
            if (infoFilePath.exists()) {
                FileUtil.copy(infoFilePath, file, 1024);
            }
            // Marked before archiving, so it stays true even if the zip step then fails.
            setUploadVideo(true);

            // HDR input without an SDR copy: wait for the conversion to finish first
            if (viewModel.isHdr() && !isSdr) {
                latch.await();
            }

            // zipTutorials takes (coverPath, filePath, coverName), so here fileVideoPath fills the
            // cover slot and coverPath the other two. Cases: not HDR and no SDR runs only this
            // call; not HDR with SDR runs this call and then the next; HDR with SDR runs only the
            // next; HDR without SDR waits on the latch and runs neither.
            if (!viewModel.isHdr()) {
                zipTutorials(fileVideoPath, coverPath, coverPath);
            }
            // Here filePath is the file copied to the preview name, whose extension comes from
            // coverPath.
            if (isSdr) {
                zipTutorials(fileVideoPath, filePath, coverPath);
            }
            return json;
        });
        // The result, either the JSON or the early-return message, is only logged before TRUE is
        // posted.
        stringTask.addOnSuccessListener(result -> {
            FrameworkDrmFactory.logInfoConcat("create tutorials success: ", result, TAG);
            generateTutorialsSuccess.postValue(Boolean.TRUE);
        });
        // Any exception from the task, such as the rethrown write error or an interrupted wait,
        // leads to FALSE being posted.
        stringTask.addOnFailureListener(exception -> {
            CommonUtils.logExceptionMessage(exception, CommonUtils.newBuilderWith("generateStudyCenterCursor is failer"), TAG);
            generateTutorialsSuccess.postValue(Boolean.FALSE);
        });
    }

    /**
     * 生成课程的压缩包
     *
     * @param coverPath 封面路径
     * @param filePath 视频路径
     */
    public void generateTutorials(String coverPath, String filePath, String coverName) {
        // Public wrapper that only logs an IOException, so callers get no failure signal.
        try {
            zipTutorials(coverPath, filePath, coverName);
        } catch (IOException e) {
            SmartLog.e(TAG, "generateTutorials is exception");
        }
    }

    /**
     * Same as generateTutorials, but a copy or zip error is logged and rethrown.
     */
    private void zipTutorials(String coverPath, String filePath, String coverName) throws IOException {
        try {
            // Any empty argument makes this a no-op: nothing is copied or recorded.
            if (TextUtils.isEmpty(coverPath) || TextUtils.isEmpty(filePath)
                || TextUtils.isEmpty(coverName)) {
                return;
            }
            // The preview name keeps the extension after coverName's last dot, e.g. "clip.mp4"
            // gives "preview.mp4" directly in mRootPath.
            String videoFileNameRelative = "preview" + StringUtil.substring(coverName, coverName.lastIndexOf("."));
            String videoFilePath = mRootPath + File.separator + videoFileNameRelative;
            // Recorded before the copy, so the path is stored even if the copy then fails.
            SharedPreferenceUtil.get(COURSE_UPLOAD).put("COURSE_UPLOAD_VIDEO_PATH", videoFilePath);
            FileUtil.copy(new File(filePath), new File(videoFilePath), 1024);
            ArrayList<String> list = new ArrayList<>();
            // Archive entries, in order: info.json, the preview video copy and the cover, each by
            // canonical path.
            if (infoFilePath != null && infoFilePath.exists()) {
                list.add(infoFilePath.getCanonicalPath());
                File preViewFile = new File(videoFilePath);
                list.add(preViewFile.getCanonicalPath());
                File coverFile = new File(coverPath);
                list.add(coverFile.getCanonicalPath());
                ZipUtils.zipFiles(list, mRootPath + File.separator + CURSOR + File.separator + CURSOR_ZIP);
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "generateTutorials is exception");
            throw e;
        }
    }

    public MutableLiveData<Boolean> getGenerateTutorialsSuccess() {
        return generateTutorialsSuccess;
    }

    public MutableLiveData<String> getGetCategoryId() {
        return getCategoryId;
    }

    public boolean isUploadVideo() {
        return isUploadVideo;
    }

    public void setUploadVideo(boolean uploadVideo) {
        isUploadVideo = uploadVideo;
    }
}
