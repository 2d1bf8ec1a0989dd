/*
 * Saves and restores editing projects. saveProject and recoverProject each hand their work to a
 * ThreadPoolUtil background task. The outcome reaches observers through two LiveData flags set
 * with postValue, which may be called off the main thread. Saving copies projects by id through
 * ProjectManager. Recovery restores stored projects and starts a template resource download for
 * each; each successful or already-present download rewrites resource paths, relinks media files
 * missing from their recorded path, and writes the project back to local storage.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.AudioTimerRetryTask;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.IndexedListTask;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateResourcesEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResourceResp;
import com.huawei.hms.videoeditor.sdk.store.HVELocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectViewModel extends AndroidViewModel {
    private static final String TAG = "ProjectViewModel";
    /**
     * Only ever set to true, once copySaveProject has returned.
     */
    private final MutableLiveData<Boolean> mProjectSaveResult = new MutableLiveData<>();
    /**
     * Set to false when nothing is restored or restoring throws, and to true once a download has
     * been requested for every restored project.
     */
    private final MutableLiveData<Boolean> mProjectRecoverResult = new MutableLiveData<>();

    public ProjectViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Save project
     *
     * @param projectList
     */
    public void saveProject(List<HVEProject> projectList) {
        // Returns at once; the task is given this model and the list, and the result arrives later
        // through getProjectSaveResult.
        ThreadPoolUtil.submit(new IndexedListTask(this, projectList, 2));
    }

    /**
     * Recover project
     */
    public void recoverProject() {
        // Returns at once; the result arrives later through getProjectRecoverResult.
        ThreadPoolUtil.submit(new AudioTimerRetryTask(this, 5));
    }

    /**
     * mProjectRecoverResult
     *
     * @return MutableLiveData
     */
    public MutableLiveData<Boolean> getProjectRecoverResult() {
        // Returns the mutable instance itself, so any holder can also set or observe it.
        return mProjectRecoverResult;
    }

    /**
     * mProjectSaveResult
     *
     * @return MutableLiveData
     */
    public MutableLiveData<Boolean> getProjectSaveResult() {
        return mProjectSaveResult;
    }

    private void doSaveProject(List<HVEProject> projectList) {
        // Ids are collected in list order; an empty list still reaches copySaveProject with no ids
        // and still posts true.
        ArrayList<String> projectIds = new ArrayList<>();
        for (HVEProject project : projectList) {
            projectIds.add(project.getProjectId());
        }
        ProjectManager.getInstance().copySaveProject(projectIds);
        // Posted without checking any outcome of copySaveProject.
        mProjectSaveResult.postValue(true);
    }

    private void doRecoverProject() {
        try {
            List<HVEDataProject> projects = ProjectManager.getInstance().reStoreProject(null);
            // A null or empty result counts as failure, so observers are never told of a restore
            // that yielded no projects.
            if (projects == null || projects.isEmpty()) {
                mProjectRecoverResult.postValue(false);
                return;
            }
            for (HVEDataProject project : projects) {
                downloadResource(project);
            }
            // True only means every downloadResource call returned without an exception; this
            // method does not check the listener callbacks that repair and save each project.
            mProjectRecoverResult.postValue(true);
        } catch (IOException | InterruptedException e) {
            // Appending an empty string keeps the log text non-null when the exception has no
            // message.
            SmartLog.e(TAG, e.getMessage() + "");
            mProjectRecoverResult.postValue(false);
        }
    }

    /**
     * Builds a download event that carries the application context and the project, then passes it
     * to TemplateDownloadManager with a listener that updates the project on success.
     */
    private void downloadResource(HVEDataProject hveDataProject) throws InterruptedException {
        DownloadTemplateResourcesEvent downloadTemplateResourcesEvent = new DownloadTemplateResourcesEvent();
        downloadTemplateResourcesEvent.setContext(getApplication());
        downloadTemplateResourcesEvent.setHveDataProject(hveDataProject);
        // The ids are only logged here; updateProject computes them again after the download.
        List<String> hashIdList = HVEUtil.getDataProjectResourceId(hveDataProject);
        for (String templateId : hashIdList) {
            SmartLog.i(TAG, templateId);
        }
        TemplateDownloadManager.downloadResource("", downloadTemplateResourcesEvent, new TemplateDownloadListener<TemplateResourceResp>() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloading(int progress) {
                FrameworkDrmFactory.logIntValue("onDownloading progress value is : ", progress, TAG);
            }

            @Override
            public void onDownloadExists(TemplateResourceResp templateResourceResp) {
                // Resources already present locally are handled like a fresh download, so the
                // project is still rewritten.
                SmartLog.i(TAG, "onDownloadExists");
                updateProject(hveDataProject);
            }

            @Override
            public void onDownloadSuccess(TemplateResourceResp templateResourceResp) {
                SmartLog.d(TAG, CommonUtils.newBuilderWith("onDownloadSuccess:").append(templateResourceResp.toString()).toString());
                updateProject(hveDataProject);
            }

            // A failed download leaves the stored project as it was, and nothing reports the
            // failure to doRecoverProject.
            @Override
            public void onDownloadFailed(MaterialsException e) {

            }

            @Override
            public void onDecompressionSuccess(String s) {

            }
        });
    }

    /**
     * Order matters: element paths are written first, then missing local files are relinked, and
     * only then is the project persisted, so both changes are saved together.
     */
    private void updateProject(HVEDataProject project) {
        TemplateResource tmpResource = new TemplateResource();
        tmpResource.setProject(project);
        List<String> hashIdList = HVEUtil.getDataProjectResourceId(tmpResource.getProject());
        TemplateCloudDataUtils.writeElementPathToProject(hashIdList, tmpResource, null);
        checkProjectResource(tmpResource.getProject());
        new HVELocalDataManager().updateProject(tmpResource.getProject());
    }

    private void checkProjectResource(HVEDataProject hveDataProject) {
        // A null project or timeline is logged and skipped, so updateProject still persists the
        // project without relinking.
        if (hveDataProject == null) {
            SmartLog.w(TAG, "[checkProjectResource] hveDataProject is null");
            return;
        }
        HVEDataTimeline hveDataTimeline = hveDataProject.getTimeline();
        if (hveDataTimeline == null) {
            SmartLog.w(TAG, "[checkProjectResource] hveDataTimeline is null");
            return;
        }
        checkHVEDataLaneList(hveDataTimeline);
    }

    private void checkHVEDataLaneList(HVEDataTimeline hveDataTimeline) {
        List<HVEDataLane> laneList = hveDataTimeline.getAssetLaneList();
        // A null lane list means there is nothing to check.
        if (laneList == null) {
            return;
        }
        for (HVEDataLane lane : laneList) {
            // lane type 1: video lane, 0: audio lane
            switch (lane.getType()) {
                // Lanes of any other type fall through the switch, which has no default, and are
                // left as they are.
                case 1:
                    updateVideoLane(lane);
                    break;
                case 0:
                    updateAudioLane(lane);
                    break;
            }
        }
    }

    /**
     * Relinks video-lane assets whose recorded file is gone by looking up their file name in
     * MediaStore.
     */
    private void updateVideoLane(HVEDataLane lane) {
        List<HVEDataAsset> assetList = lane.getAssetList();
        if (assetList.isEmpty()) {
            return;
        }
        for (HVEDataAsset asset : assetList) {
            String oldPath = asset.getUri();
            // Assets with no uri, tail assets and assets whose file still exists are skipped, so
            // only broken paths are searched.
            if (StringUtil.isEmpty(oldPath) || asset.isTail()) {
                continue;
            }
            if (CommonUtils.fileExists(oldPath)) {
                continue;
            }
            // Type 104 selects the video table; every other type is looked up in the images table.
            boolean isVideo = asset.getType() == 104;
            oldPath = getFilePathByMediaStore(isVideo, oldPath);
            // When no match is found, getFilePathByMediaStore returns the old path, so the uri
            // stays the same.
            asset.setUri(oldPath);
        }
    }

    private void updateAudioLane(HVEDataLane lane) {
        List<HVEDataAsset> assetList = lane.getAssetList();
        if (assetList.isEmpty()) {
            return;
        }
        for (HVEDataAsset asset : assetList) {
            String oldPath = asset.getUri();
            if (StringUtil.isEmpty(oldPath) || asset.isTail()) {
                continue;
            }
            if (CommonUtils.fileExists(oldPath)) {
                continue;
            }

            // Only audio types 100, 101 and 103 are relinked; any other type keeps its missing
            // path.
            switch (asset.getAudioType()) {
                case 100:
                    // A missing wav directory keeps oldPath. If the directory exists but has no
                    // match, the old uri is kept as well.
                    String wavPath = getApplication().getFilesDir().getAbsolutePath() + "/Audio/wavFile";
                    String newWavPath = getFilePathByDir(wavPath, oldPath);
                    asset.setUri(StringUtil.isEmpty(newWavPath) ? oldPath : newWavPath);
                    break;
                case 101:
                    // Searches the app's music folder tree by file name; an empty result, meaning
                    // the directory exists but holds no match, falls back to the old uri.
                    String dir = getApplication().getFilesDir().getAbsolutePath() + "/music";
                    String newPath = getFilePathByDir(dir, oldPath);
                    if (!StringUtil.isEmpty(newPath)) {
                        oldPath = newPath;
                    }
                    asset.setUri(oldPath);
                    break;
                case 103:
                    // Type 103 is searched in the MediaStore video table, not in an audio table.
                    oldPath = getFilePathByMediaStore(true, oldPath);
                    asset.setUri(oldPath);
                    break;
                default:
                    SmartLog.d(TAG, "[checkProjectResource] audioType not need");
                    break;
            }
        }
    }

    /**
     * Reduces the old path to its last segment and searches the directory tree for it; for
     * example, '/x/y/song.mp3' yields the first file named 'song.mp3'. A missing or non-directory
     * dirPath returns oldFile unchanged, while a directory with no match returns an empty string.
     */
    private String getFilePathByDir(String dirPath, String oldFile) {
        if (StringUtil.isEmpty(dirPath)) {
            return oldFile;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return oldFile;
        }
        String fileName = oldFile;
        // Without a slash the whole string is the name; a found index is always below the length,
        // so a trailing slash, as in '/a/b/', leaves an empty name that matches nothing.
        int index = fileName.lastIndexOf("/");
        if (index != -1 && index < fileName.length()) {
            fileName = fileName.substring(index + 1);
        }
        return getFilePathByDir(dir, fileName);
    }

    /**
     * Depth-first search: each subdirectory is searched recursively in listFiles order, and the
     * first non-empty hit ends the loop; files match only on the exact, case-sensitive name.
     */
    private String getFilePathByDir(File file, String fileName) {
        String filePath = "";
        try {
            if (!file.exists() || !file.isDirectory()) {
                return filePath;
            }
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error or when access is denied, which is treated as
            // no match.
            if (files == null) {
                return filePath;
            }
            for (File value : files) {
                if (value.isDirectory()) {
                    filePath = getFilePathByDir(value, fileName);
                } else {
                    String name = value.getName();
                    if (name.equals(fileName)) {
                        // The canonical path has symbolic links and relative segments resolved.
                        filePath = value.getCanonicalPath();
                    }
                }
                if (!StringUtil.isEmpty(filePath)) {
                    return filePath;
                }
            }
        } catch (IOException e) {
            // If getCanonicalPath fails, the bare file name is returned instead of a path; callers
            // check only for emptiness, so they take it as a found result.
            return fileName;
        }
        return filePath;
    }

    /**
     * Returns oldPath unchanged when the query fails, returns no rows, or the first row's display
     * name differs from the file name.
     */
    private String getFilePathByMediaStore(boolean isVideo, String oldPath) {
        String fileName = oldPath;
        int index = fileName.lastIndexOf("/");
        if (index != -1 && index < fileName.length()) {
            fileName = fileName.substring(index + 1);
        }
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = isVideo ? new String[]{MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA} : new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA};

        Cursor cursor = null;
        // The LIKE pattern matches any DATA path containing the name; for example, 'clip.mp4' also
        // matches '/dcim/myclip.mp4', so the display name is compared exactly below.
        String[] selArgs = {FrameworkDrmFactory.concatThree("%", fileName, "%")};
        try {
            cursor = getApplication().getContentResolver().query(uri, columns, MediaStore.MediaColumns.DATA + " like?", selArgs, "");
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }

        // Only the first row is examined; later rows are never checked for an exact match.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                int nameColumn = cursor.getColumnIndexOrThrow(columns[0]);
                int dataColumn = cursor.getColumnIndexOrThrow(columns[1]);
                String renamePath = cursor.getString(nameColumn);
                String path = cursor.getString(dataColumn);
                boolean isSameFileName = fileName.equals(renamePath);
                if (isSameFileName) {
                    oldPath = path;
                }
            } catch (RuntimeException e) {
                SmartLog.e(TAG, e.getMessage());
            }
        }
        // The cursor is closed whether or not a match was read.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return oldPath;
    }

    // Entry point for the background task submitted by saveProject
    public static void runSaveProject(ProjectViewModel model, List list) {
        // The raw List goes straight to doSaveProject, so its elements must be HVEProject or the
        // loop throws ClassCastException.
        model.doSaveProject(list);
    }

    // Entry point for the background task submitted by recoverProject
    public static void runRecoverProject(ProjectViewModel model) {
        model.doRecoverProject();
    }
}
