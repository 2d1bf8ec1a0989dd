/*
 * Singleton that manages editing projects: it creates, looks up, renames, deletes and sizes
 * project records, and moves projects and their resources to and from disk backups and zip
 * archives. All database access goes through one HVELocalDataManager, and the on-disk data lives
 * under fixed roots in the app's files directory, computed once at class load. copySaveProject
 * copies each referenced resource into bak/<id>/resource, rewrites stored paths to resource/<name>
 * and writes <id>.json. reStoreProject reads such folders back and points the paths at the
 * absolute resource folder; both share copyLaneResources and copyIfDifferent. Folder copy and
 * delete for a project ID run on ThreadManager through ProjectFolderCopier and
 * ProjectFolderDeleter.
 */
package com.huawei.hms.videoeditor.sdk.edit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.sdk.util.ConstantUtil;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.PathUtil;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.store.HVELocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ProjectManager {
    private static final String facePath;
    private static final String humanTrackingPath;
    private static final String waterWalkingPath;

    private static final String aiCloudPath;

    private static final String audioBeatsPath;
    private static final String projectPath;

    /**
     * Default backup root: copySaveProject writes under it, and reStoreProject falls back to it
     * when it is given no path.
     */
    private static final String bakDataPath;

    static {
        // The application context must already be available when this class is first loaded,
        // because every root is derived from its files directory. The five feature roots go
        // through TagUtils.appendWithTag.
        facePath = TagUtils.appendWithTag(new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),"content/face");
        humanTrackingPath = TagUtils.appendWithTag(new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),"content/humanTracking");
        waterWalkingPath = TagUtils.appendWithTag(new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),"content/waterWalking");
        aiCloudPath = TagUtils.appendWithTag(new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),"content/aicloud/");
        audioBeatsPath = TagUtils.appendWithTag(new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),"content/audioBeats/");
        // The project and backup roots skip TagUtils and are plain <filesDir>/project and
        // <filesDir>/bak.
        projectPath = HVEEditorLibraryApplication.getContext().getFilesDir() + File.separator + "project";
        bakDataPath = HVEEditorLibraryApplication.getContext().getFilesDir() + File.separator + "bak";
    }

    /**
     * Weak reference to the application context. The zip export paths pass get() to
     * FileUtil.createFile, and the zip import returns early or skips extraction when get() is
     * null.
     */
    private WeakReference<Context> contextRef = new WeakReference<>(HVEEditorLibraryApplication.getContext());

    /**
     * All database reads, updates and deletes in this class, and in the two Runnables through
     * getInstance(), go through this one store.
     */
    private HVELocalDataManager localDataManager = new HVELocalDataManager();

    /**
     * Recursively copies a file or a directory tree from srcFilePath to targetFilePath. Each
     * destination is built by appending the part of the source's absolute path that follows
     * srcFilePath. Example: with src /a/res and target /b/res, the file /a/res/x/y.png maps to
     * /b/res/x/y.png. This suffix arithmetic requires srcFilePath to be the leading part of the
     * absolute paths of its children.
     */
    private void copyFiles(String srcFilePath, String targetFilePath) {
        if (CommonUtils.fileExists(targetFilePath)) {
            FileUtil.decryptFile(targetFilePath);
        }
        File file = new File(srcFilePath);
        // The source path is a file. Create the path and copy the resource file.
        if (file.exists() && !file.isDirectory()) {
            String fileAbsolutePath = file.getAbsolutePath();
            // For a single file with an absolute srcFilePath, the suffix is empty, so the copy
            // lands exactly at targetFilePath. Example: src /a/x.png and target /b/x.png copy to
            // /b/x.png.
            String target = StringBuilders.create(targetFilePath).append(fileAbsolutePath.substring(srcFilePath.length())).toString();
            File targetFile = new File(target);
            FileUtil.copy(file, targetFile, 1024);
            return;
        }
        // listFiles gives null when the source does not exist or is not a readable directory. That
        // case only logs and copies nothing.
        File[] files = file.listFiles();
        if (files == null) {
            SmartLog.e("ProjectManager", "fils is null");
            return;
        }
        // An exception stops the copy of that entry only. It is only logged, so the caller never
        // learns that the copy was partial.
        for (File sourceFile : files) {
            try {
                String sourceFileAbsolutePath = sourceFile.getAbsolutePath();
                String target = targetFilePath + sourceFileAbsolutePath.substring(srcFilePath.length());
                if (sourceFile.isDirectory()) {
                    // mkdir creates only the last level, so the parent target must already exist.
                    // A false result, which includes the folder already existing, is only logged,
                    // and the recursion still runs.
                    boolean mkdir = new File(target).mkdir();
                    if (!mkdir) {
                        SmartLog.e("ProjectManager", "mkdir: " + mkdir);
                    }
                    copyFiles(sourceFile.getAbsolutePath(), target);
                } else {
                    FileUtil.copy(sourceFile, new File(target), 1024);
                }
            } catch (Exception e) {
                SmartLog.e("ProjectManager", e.getMessage() + " ");
            }
        }
    }

    /**
     * Get HumanTracking resource path.
     *
     * @return HumanTracking resource path
     */
    public static String getHumanTrackingPath() {
        return humanTrackingPath;
    }

    /**
     * Get Water Walking path.
     *
     * @return Water Walking path
     */
    public static String getWaterWalkingPath() {
        return waterWalkingPath;
    }

    /**
     * Get AICloud resource path.
     *
     * @return AICloud resource path
     */
    public static String getAiCloudPath() {
        return aiCloudPath;
    }

    /**
     * Get Audio Beats resource path.
     *
     * @return Audio Beats resource path
     */
    public static String getAudioBeatsPath() {
        return audioBeatsPath;
    }

    public static String getProjectPath() {
        return projectPath;
    }

    /**
     * Copy items for backup
     *
     * @param projectIds projectIds
     */
    @KeepOriginal
    public void copySaveProject(List<String> projectIds) {
        if (projectIds == null) {
            return;
        }
        HVEDataProject dataProject;
        Map<String, String> savedPaths = new HashMap<>();
        for (String projectId : projectIds) {
            dataProject = localDataManager.queryDataProjectById(projectId);
            if (dataProject == null) {
                continue;
            }
            // Create a path to the project resource folder.
            String projectRootPath = bakDataPath;
            File file = new File(projectRootPath);
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
                if (!mkdirs) {
                    SmartLog.e("ProjectManager", "mkdir: " + mkdirs);
                }
            }
            // Per-project backup folder. Example: ID 42 gives <filesDir>/bak/42.
            String projectPathId = StringBuilders.create(projectRootPath).append(File.separator).append(dataProject.getId()).toString();
            if (CommonUtils.fileExists(projectPathId)) {
                FileUtil.decryptFile(projectPathId);
            }
            // mkdirs also returns false when the folder already exists, so this log fires on every
            // repeat backup of the same ID.
            boolean mkdirs = new File(projectPathId).mkdirs();
            if (!mkdirs) {
                SmartLog.e("ProjectManager", "mkdir: " + mkdirs);
            }
            // pathProject is the absolute folder the copies go into. The stored paths instead get
            // the relative prefix resource, which reStoreProject later resolves against the backup
            // folder.
            String pathProject = FrameworkDrmFactory.concatThree(projectPathId, File.separator, "resource");
            String projectRoot = projectPathId;
            File file1 = new File(projectRoot);
            if (!file1.exists()) {
                boolean mkdirs1 = file1.mkdirs();
                if (!mkdirs1) {
                    SmartLog.e("ProjectManager", "mkdir: " + mkdirs1);
                }
            }

            // The stored project must carry a timeline, because getTimeline() is dereferenced
            // without a check. The cover lane is processed first: its assets go through
            // copyLaneResources with copying on, and its lane-level effects are copied and
            // rewritten like those in the loops below.
            if (dataProject.getTimeline().getVideoCoverLane() != null) {
                HVEDataLane dataLane = dataProject.getTimeline().getVideoCoverLane();
                if (dataLane.getAssetList() != null) {
                    copyLaneResources(true, dataLane, pathProject, "resource");
                }

                if (dataLane.getEffectList() != null) {
                    for (HVEDataEffect dataEffect : dataLane.getEffectList()) {
                        if (!TextUtils.isEmpty(dataEffect.getOptions().getEffectPath())) {
                            String path = dataEffect.getOptions().getEffectPath();
                            File fileTemp = new File(path);
                            // Only the file name survives. Example: an effect at /x/fx/glow.cfg is
                            // copied to bak/<id>/resource/glow.cfg and stored as
                            // resource/glow.cfg.
                            String pathEffect = StringBuilders.create("resource").append(File.separator).append(fileTemp.getName()).toString();
                            copyIfDifferent(path, fileTemp, StringBuilders.create(pathProject).append(File.separator).append(fileTemp.getName()).toString());
                            dataEffect.getOptions().setEffectPath(pathEffect);
                        }
                    }
                }
            }

            // For each asset lane, the assets and their nested effects, fonts, animations and
            // canvases are copied and rewritten through copyLaneResources, and then the lane-level
            // effects are handled.
            for (HVEDataLane dataLane : dataProject.getTimeline().getAssetLaneList()) {
                if (dataLane.getAssetList() != null) {
                    copyLaneResources(true, dataLane, pathProject, "resource");
                }
                // Replace effectPath with a relative path.
                if (dataLane.getEffectList() != null) {
                    for (HVEDataEffect effect : dataLane.getEffectList()) {
                        if (!TextUtils.isEmpty(effect.getOptions().getEffectPath())) {
                            String path = effect.getOptions().getEffectPath();
                            File fileTemp = new File(path);
                            String pathEffect = StringBuilders.create("resource").append(File.separator).append(fileTemp.getName()).toString();
                            copyIfDifferent(path, fileTemp, StringBuilders.create(pathProject).append(File.separator).append(fileTemp.getName()).toString());
                            effect.getOptions().setEffectPath(pathEffect);
                        }
                    }
                }
            }
            // Replace effectPath with a relative path.
            if (dataProject.getTimeline().getEffectLaneList() != null) {
                List<HVEDataLane> effectLaneList = dataProject.getTimeline().getEffectLaneList();
                for (HVEDataLane hveDataLane : effectLaneList) {
                    // Effect lanes hold only lane-level effects, so only effect paths are copied
                    // and rewritten here. Unlike restore, these effect IDs are not passed through
                    // replaceLegacyIds.
                    for (HVEDataEffect hveDataEffect : hveDataLane.getEffectList()) {
                        if (!TextUtils.isEmpty(hveDataEffect.getOptions().getEffectPath())) {
                            String path = hveDataEffect.getOptions().getEffectPath();
                            File fileTemp = new File(path);
                            String pathEffect = StringBuilders.create("resource").append(File.separator).append(fileTemp.getName()).toString();
                            copyIfDifferent(path, fileTemp, StringBuilders.create(pathProject).append(File.separator).append(fileTemp.getName()).toString());
                            hveDataEffect.getOptions().setEffectPath(pathEffect);
                        }
                    }
                }
            }

            // Create a project file.
            String dataJson = GsonUtils.toJson(dataProject);
            // The project is serialised after all path rewrites, so the JSON carries
            // resource/<name> paths. The queried project object is left rewritten in memory as
            // well.
            InputStream dataInputStream = new ByteArrayInputStream(dataJson.getBytes(StandardCharsets.UTF_8));
            String projectJsonPath = StringBuilders.create(projectPathId).append(File.separator).toString();
            File projectPathFile = new File(projectJsonPath);
            if (!projectPathFile.exists()) {
                boolean mkdirs2 = projectPathFile.mkdirs();
                if (!mkdirs2) {
                    SmartLog.e("ProjectManager", "mkdir: " + mkdirs2);
                }
            }
            File dataFileNow = new File(projectJsonPath, dataProject.getId() + ".json");
            try {
                // A failed write is only logged. The ID is still added to savedPaths below, so its
                // folder is zipped whether or not the JSON was written.
                FileUtil.writeInputStreamToFile(AppContext.getContext(), false, dataFileNow, dataInputStream);
            } catch (IOException e) {
                LogUtils.logIoError(e, " ", "ProjectManager");
            }
            // Keyed by the ID as it was passed in, which is the key the zip loop below looks up.
            savedPaths.put(projectId, projectPathId);
        }

        // pathsList holds the backup folder of the project being zipped, or nothing when that
        // project was not found.
        List<String> pathsList = new ArrayList<>();

        for (int i = 0; i < projectIds.size(); i++) {
            // An exception for one ID is logged and the loop moves on to the next ID. A null file
            // from createFile instead returns from the method, so later IDs get no zip.
            try {
                File dataFile = FileUtil.createFile(contextRef.get(), false, "testEffect/template/project/", projectIds.get(i) + ".zip", 1000L);
                if (dataFile == null) {
                    return;
                }
                String path = dataFile.getCanonicalPath();
                // The one list is reused for every ID, so it is cleared first. Otherwise a zip
                // would also hold the folders of earlier projects.
                pathsList.clear();
                String savedPath = savedPaths.get(projectIds.get(i));
                if (savedPath != null) {
                    pathsList.add(savedPath);
                }
                ZipUtils.zipFiles(pathsList, path);
            } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                SmartLog.e("ProjectManager", e.getMessage());
            }
        }
    }

    /**
     * importProjectsFromZip compares JSON entry names against the length of a genId() result, so
     * IDs made here set the accepted name length.
     */
    public final String createProjectId() {
        String projectId = IdUtil.genId();
        FrameworkDrmFactory.logInfoConcat("createProject projectId ", projectId, "ProjectManager");
        return projectId;
    }

    /**
     * Private, so the only instance is the one that InstanceHolder builds.
     */
    private ProjectManager() {
    }

    /**
     * Replace id
     *
     * @param id id
     * @return the strings after replacement
     */
    private String replaceLegacyIds(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        if (id.contains("401697704419909367")) {
            return id.replace("401697704419909367", "387511071394504218");
        }
        if (id.contains("98341621547931024")) {
            return id.replace("98341621547931024", "387511071394504218");
        }
        if (id.contains("401697704418756283")) {
            return id.replace("401697704418756283", "387511071394504218");
        }
        return id;
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first initialised. Class
     * initialisation runs only once, so there is only one instance even when the first calls come
     * from several threads at the same time.
     */
    public static final class InstanceHolder {
        private static final ProjectManager instance = new ProjectManager();

        public static ProjectManager getInstance() {
            return instance;
        }
    }

    /**
     * Returns at once. The folder removal runs later on a ThreadManager thread and is skipped if
     * the project can still be queried by then.
     */
    public final void deleteProjectFilesAsync(String projectId) {
        ThreadManager.getInstance().execute(new ProjectFolderDeleter(projectId));
    }

    public final boolean deleteProject(String projectId) {
        SmartLog.i("ProjectManager", "deleteProject projectId: " + projectId);
        if (TextUtils.isEmpty(projectId)) {
            SmartLog.e("ProjectManager", "deleteProject the project id is empty");
            return false;
        }
        // The database row is removed before the folder job is queued, so the deleter's existence
        // check finds nothing unless the ID is saved again first. The returned value reflects only
        // the database delete, not the folder removal.
        boolean result = localDataManager.deleteProject(projectId);
        deleteProjectFilesAsync(projectId);
        return result;
    }

    /**
     * Builds one summary HVEProject per database row by copying name, times, duration, cover and
     * size from the bean. Nothing is read from the project JSON for these fields.
     */
    public final List<HVEProject> getDraftProjects() {
        List<HveProjectBean> hveProjectBeans = localDataManager.queryAllProject();
        SmartLog.i("ProjectManager", StringBuilders.create("getDraftProjects count ").append(hveProjectBeans.size()).toString());
        List<HVEProject> hveProjects = new ArrayList<>();
        for (HveProjectBean projectBean : hveProjectBeans) {
            getProjectById(projectBean.getId());
            HVEProject hveProject = new HVEProject(projectBean.getId());
            hveProject.setName(projectBean.getName());
            hveProject.setCreateTime(projectBean.getCreateTime());
            hveProject.setUpdateTime(projectBean.getUpdateTime());
            hveProject.setDuration(projectBean.getDuration());
            hveProject.setCoverPath(projectBean.getCoverUrl());
            hveProject.setSize(projectBean.getStorageSize());
            hveProjects.add(hveProject);
        }
        // The order comes from HVEProject's own compareTo.
        Collections.sort(hveProjects);
        return hveProjects;
    }

    /**
     * Restore backed-up projects from a root folder.
     *
     * @param rootPath root folder of the backups; the default backup folder is used when empty
     * @return the restored projects, or null when the folder cannot be read
     * @throws IOException if reading a project file fails
     */
    @KeepOriginal
    public List<HVEDataProject> reStoreProject(String rootPath) throws IOException {
        // An empty path falls back to the bak root, which is the same folder that copySaveProject
        // writes into.
        if (TextUtils.isEmpty(rootPath)) {
            SmartLog.e("ProjectManager", "input rootPath is null");
            rootPath = bakDataPath;
        }
        File rootFile = new File(rootPath);
        if (!rootFile.exists() || !rootFile.isDirectory()) {
            SmartLog.e("ProjectManager", "input rootPath is file or not exit");
            return null;
        }
        File[] files = rootFile.listFiles();
        // An existing but empty folder also gives null, not an empty list.
        if (files == null || files.length == 0) {
            SmartLog.e("ProjectManager", "input files is null");
            return null;
        }
        List<HVEDataProject> dataProjects = new ArrayList<>();
        // Each child is treated as a project folder whose JSON is named after the folder. Example:
        // bak/42 is read from bak/42/42.json. Children without such a file, including plain files,
        // are skipped.
        for (File projectFolder : files) {
            String name = projectFolder.getName();
            String jsonPath = CommonUtils.appendAndBuild(new StringBuilder().append(projectFolder), File.separator, name, ".json");
            String dataJson;
            if (FileUtils.filePathIsValid(jsonPath) && CommonUtils.fileExists(jsonPath)) {
                dataJson = FileUtil.readJsonFile(jsonPath);
            } else {
                dataJson = null;
            }
            if (TextUtils.isEmpty(dataJson)) {
                continue;
            }
            HVEDataProject dataProject = GsonUtils.fromJson(dataJson, HVEDataProject.class);
            // Absolute resource folder of this backup. Every restored path is pointed here, and no
            // file is copied.
            String resourcePath = projectFolder.getAbsolutePath() + File.separator + "resource";
            if (dataProject != null) {
                if (dataProject.getTimeline().getVideoCoverLane() != null) {
                    HVEDataLane dataLane = dataProject.getTimeline().getVideoCoverLane();
                    if (dataLane.getAssetList() != null) {
                        // With copying off and an empty copy root, copyLaneResources only rewrites
                        // paths and replaces legacy IDs. Example: resource/glow.cfg becomes
                        // <bak>/42/resource/glow.cfg.
                        copyLaneResources(false, dataLane, "", resourcePath);
                    }
                    if (dataLane.getEffectList() != null) {
                        for (HVEDataEffect dataEffect : dataLane.getEffectList()) {
                            if (!TextUtils.isEmpty(dataEffect.getOptions().getEffectPath())) {
                                File fileTemp = new File(dataEffect.getOptions().getEffectPath());
                                dataEffect.getOptions().setEffectPath(StringBuilders.create(resourcePath).append(File.separator).append(fileTemp.getName()).toString());
                            }
                            // The lane-level effect IDs get the legacy ID replacement only on
                            // restore. The backup loops in copySaveProject leave them as they are.
                            if (!TextUtils.isEmpty(dataEffect.getOptions().getEffectId())) {
                                dataEffect.getOptions().setEffectId(replaceLegacyIds(dataEffect.getOptions().getEffectId()));
                            }
                        }
                    }
                }

                for (HVEDataLane dataLane : dataProject.getTimeline().getAssetLaneList()) {
                    if (dataLane.getAssetList() != null) {
                        copyLaneResources(false, dataLane, "", resourcePath);
                    }
                    if (dataLane.getEffectList() != null) {
                        for (HVEDataEffect effect : dataLane.getEffectList()) {
                            if (!TextUtils.isEmpty(effect.getOptions().getEffectPath())) {
                                File fileTemp = new File(effect.getOptions().getEffectPath());
                                effect.getOptions().setEffectPath(StringBuilders.create(resourcePath).append(File.separator).append(fileTemp.getName()).toString());
                            }
                            if (!TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                                effect.getOptions().setEffectId(replaceLegacyIds(effect.getOptions().getEffectId()));
                            }
                        }
                    }
                }

                if (dataProject.getTimeline().getEffectLaneList() != null) {
                    List<HVEDataLane> effectLaneList = dataProject.getTimeline().getEffectLaneList();
                    for (HVEDataLane hveDataLane : effectLaneList) {
                        for (HVEDataEffect hveDataEffect : hveDataLane.getEffectList()) {
                            if (!TextUtils.isEmpty(hveDataEffect.getOptions().getEffectPath())) {
                                File fileTemp = new File(hveDataEffect.getOptions().getEffectPath());
                                hveDataEffect.getOptions().setEffectPath(StringBuilders.create(resourcePath).append(File.separator).append(fileTemp.getName()).toString());
                            }
                            if (!TextUtils.isEmpty(hveDataEffect.getOptions().getEffectId())) {
                                hveDataEffect.getOptions().setEffectId(replaceLegacyIds(hveDataEffect.getOptions().getEffectId()));
                            }
                        }
                    }
                }
            }
            // The entry is added even when dataProject is null, so the list can hold null entries.
            // The restored projects are not written to the database by this method.
            dataProjects.add(dataProject);
        }
        return dataProjects;
    }

    /**
     * Never returns null. An empty or unknown ID yields a new in-memory project that is not saved;
     * callers must save it themselves to persist it.
     */
    public final HVEDataProject getProjectById(String projectId) {
        SmartLog.i("ProjectManager", "getProjectByProjectId " + projectId);
        // Without a project ID, a new project with a new ID is created.
        if (TextUtils.isEmpty(projectId)) {
            return createNewProject(createProjectId());
        }
        // Otherwise the project is fetched from the database.
        HVEDataProject dataProject = localDataManager.queryDataProjectById(projectId);
        // If the project ID is not empty but the project is not found, a new project is created.
        if (dataProject == null) {
            dataProject = createNewProject(projectId);
        }
        return dataProject;
    }

    /**
     * Unlike getProjectById, this creates nothing. A null result means there is no stored project,
     * which is how ProjectFolderDeleter decides whether to delete.
     */
    public final HVEDataProject queryDataProjectById(String projectId) {
        return localDataManager.queryDataProjectById(projectId);
    }

    public final boolean renameProject(String projectId, String projectName) {
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(projectName)) {
            return false;
        }
        // getProjectById builds a new project for an unknown ID, so renaming an unknown ID passes
        // a freshly created project with the given name to updateProject.
        HVEDataProject project = getProjectById(projectId);
        project.setName(projectName);
        return localDataManager.updateProject(project);
    }

    /**
     * Makes two passes over the archive. The first pass parses each JSON entry whose base name is
     * as long as a generated ID, writes it to the database and counts it. The second pass extracts
     * the whole archive into the private project folder. In the first pass, entries whose names
     * contain ./ or ../ in either slash style are skipped, the JSON total is capped at 50 MiB and
     * the scan stops after more than 1024 entries. It returns the number of projects written, or 0
     * for an empty path, a missing context, a directory or a missing file.
     */
    public final int importProjectsFromZip(String filePath) throws IOException {
        if (TextUtils.isEmpty(filePath) || contextRef.get() == null) {
            return 0;
        }

        File unzipFrom = new File(filePath);
        if (unzipFrom.isDirectory() || !unzipFrom.exists()) {
            return 0;
        }
        int number = 0;
        // Length of a freshly generated ID; JSON entries whose base name has any other length are
        // skipped. Example: if genId returns n characters, only names of n characters followed by
        // .json are read.
        int projectIdSize = IdUtil.genId().length();
        FileInputStream fileInputStream = new FileInputStream(unzipFrom);
        ZipInputStream zipFileInputStream = new ZipInputStream(fileInputStream);
        try {
        ZipEntry entry = zipFileInputStream.getNextEntry();
        int currentFilesSum = 0;
        int currentFilesSize = 0;
        while (entry != null) {
            if (!entry.isDirectory()) {
                String entryName = entry.getName();
                if (entryName.contains("../") || entryName.contains("./")
                    || entryName.contains(".\\") || entryName.contains("..\\")) {
                    // Such entries are logged and skipped, but they still move through the shared
                    // advance below and count toward the entry limit.
                    SmartLog.e("ProjectManager", "entryName: " + entryName + " is dangerous!");
                } else {
                    if (entryName.endsWith(".json")) {
                        SmartLog.i("ProjectManager", "fileName is " + entryName);
                        String fileNameWithoutExt = FileUtil.getFileName(entryName);
                        SmartLog.i("ProjectManager", "fileNameWithoutExt is " + fileNameWithoutExt);
                        // This skip advances the stream itself, because continue bypasses the
                        // shared advance below. Entries skipped here therefore do not add to
                        // currentFilesSum.
                        if (fileNameWithoutExt.length() != projectIdSize) {
                            zipFileInputStream.closeEntry();
                            entry = zipFileInputStream.getNextEntry();
                            continue;
                        }
                        // The entry is read to its end, stopping once the 50 MiB total is passed.
                        // Only JSON entries add to the running total.
                        byte[] bytes = FileUtil.readBytes(zipFileInputStream, 52428800 - currentFilesSize + 1);
                        int size = bytes.length;
                        currentFilesSize += size;
                        SmartLog.i("ProjectManager", "size is " + size);
                        // break leaves the loop before parsing, so the entry that crosses the size
                        // limit is not imported.
                        if (currentFilesSize > 52428800) {
                            SmartLog.e("ProjectManager", "unzip this zip file too big ,unzip failure");
                            break;
                        }
                        // The project is stored under whatever ID its JSON holds. The entry's file
                        // name is used only for the length check above.
                        HVEDataProject dataProject = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), HVEDataProject.class);
                        localDataManager.updateProject(dataProject);
                        number = number + 1;
                    }
                }
            }
            // The limits are checked again after moving past an entry. The entry that crosses the
            // entry count limit has already been imported.
            zipFileInputStream.closeEntry();
            entry = zipFileInputStream.getNextEntry();
            // Counted after every entry that reaches this point, including directory entries and
            // entries skipped for their names.
            currentFilesSum += 1;
            if (currentFilesSize > 52428800) {
                SmartLog.e("ProjectManager", "unzip this zip file too big ,unzip failure");
                break;
            }
            if (currentFilesSum > 1024) {
                SmartLog.e("ProjectManager", "unzip this zip file number too many ,unzip failure");
                break;
            }
        }
        } finally {
            // Both streams are closed whether or not the scan above completes.
            zipFileInputStream.close();
            fileInputStream.close();
        }


        try {
            Context runContext = contextRef.get();
            if (runContext == null) {
                // Without a context, the records imported above stay in the database but no files
                // are extracted.
                return number;
            }
            // Extraction happens after the records are stored. A failure here is only reported,
            // and the count from the first pass is still returned.
            File unzipTo = FileUtil.createPrivateDir(runContext, "project");
            String canonicalUnzipTo = unzipTo.getCanonicalPath();

            ZipUtils.unzipFile(filePath, canonicalUnzipTo);
        } catch (Exception e) {
            ExceptionReporter.reportException(e, StringBuilders.create("unzip files failed, "), "ProjectManager");
        }
        return number;

    }

    public static String getFacePath() {
        return facePath;
    }

    @KeepOriginal
    public static ProjectManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * ProjectFolderCopier calls this after it rewrites the copied project's paths.
     */
    public final void saveProject(HVEDataProject project) {
        localDataManager.updateProject(project);
    }

    /**
     * Create a new project named after the current time (yyyyMMdd-HHmmss).
     * Its create and update times are set to the current time.
     */
    private HVEDataProject createNewProject(String projectId) {
        SmartLog.i("ProjectManager", "createNewProject " + projectId);
        HVEDataProject dataProject = new HVEDataProject(projectId);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        // SimpleDateFormat uses the default locale and time zone, so the name follows device local
        // time. Example: a time of 14:05:09 gives a name ending in -140509.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String generateProjectName = dateFormat.format(date);
        SmartLog.i("ProjectManager", "generateProjectName is " + generateProjectName);
        dataProject.setName(generateProjectName);
        // The name, the create time and the update time come from separate clock reads, so they
        // can differ slightly from each other.
        dataProject.setCreateTime(System.currentTimeMillis());
        dataProject.setUpdateTime(System.currentTimeMillis());
        return dataProject;
    }

    /**
     * Returns at once. ProjectFolderCopier copies projectIdOld's folders to dataProject.getId() on
     * a ThreadManager thread and then saves dataProject, so dataProject must already carry its new
     * ID.
     */
    public final void copyProjectFiles(String projectIdOld, HVEDataProject dataProject) {
        ThreadManager.getInstance().execute(new ProjectFolderCopier(projectIdOld, dataProject));
    }

    /**
     * Sums the sizes of the distinct asset paths across the editor timeline's video lanes, stores
     * the total with a new update time and writes the project. Duplicates are matched by exact
     * path string, so a file used twice counts once. Example: assets a.mp4, b.mp4 and a.mp4 again
     * add size(a)+size(b).
     */
    public final void updateProjectSize(HVEDataProject dataProject, HuaweiVideoEditor editor) {
        dataProject.setUpdateTime(System.currentTimeMillis());
        dataProject.setName(dataProject.getName());
        dataProject.setDescription(dataProject.getName());
        List<HVEVideoLane> hveVideoLanes = editor.getTimeLine().getAllVideoLane();
        List<String> assetPaths = new ArrayList<>();
        long totalSize = 0;
        for (int i = 0; i < hveVideoLanes.size(); i++) {
            HVEVideoLane hveVideoLane = hveVideoLanes.get(i);
            List<HVEAsset> hveAssets = hveVideoLane.getAssets();
            if (hveAssets == null) {
                // A lane with a null asset list ends the whole scan, so the lanes after it are not
                // counted.
                break;
            }
            for (int j = 0; j < hveAssets.size(); j++) {
                HVEAsset hveAsset = hveAssets.get(j);
                String assetPath = hveAsset.getPath();
                if (!assetPaths.contains(assetPath)) {
                    long fileSize = FileUtil.getFileSize(assetPath);
                    totalSize += fileSize;
                    assetPaths.add(assetPath);
                }

            }
        }
        LogHelper2.info("total size ", totalSize, "ProjectManager");
        dataProject.setStorageSize(totalSize);
        localDataManager.updateProject(dataProject);
    }

    /**
     * Zip the folders of the given projects.
     *
     * @param projectIds projectIds
     */
    public final void exportProjects(List<String> projectIds) {
        // Unlike copySaveProject, nothing is copied or rewritten here. Each found project
        // contributes the parent folders of its stored project file and cover, which are zipped as
        // they are to testEffect/template/project/<id>.zip.
        if (projectIds == null) {
            return;
        }
        Map<String, List<String>> projectPaths = new HashMap<>();
        HveProjectBean hveProjectBean;
        for (String projectId : projectIds) {
            hveProjectBean = localDataManager.queryDatabaseById(projectId);
            if (hveProjectBean == null) {
                continue;
            }
            List<String> pathsList = new ArrayList<>();
            projectPaths.put(projectId, pathsList);
            String projectPath = hveProjectBean.getProjectUrl();
            String coverPath = hveProjectBean.getCoverUrl();
            // File storage path. The parent directory is used.
            projectPath = FileUtil.getFileFolder(projectPath);
            coverPath = FileUtil.getFileFolder(coverPath);
            SmartLog.d("ProjectManager", "projectPath " + projectPath + ", coverPath = " + coverPath);
            // The compare ignores case. When the project file and the cover share a folder, that
            // folder is listed once. Example: .../project/42/42.json and .../project/42/cover.png
            // both reduce to .../project/42.
            if (projectPath.equalsIgnoreCase(coverPath)) {
                pathsList.add(projectPath);
            } else {
                pathsList.add(projectPath);
                pathsList.add(coverPath);
            }
        }
        for (int i = 0; i < projectIds.size(); i++) {
            try {
                File target = FileUtil.createFile(contextRef.get(), false, "testEffect/template/project/", projectIds.get(i) + ".zip", 1000L);
                if (target == null) {
                    return;
                }
                String path = target.getCanonicalPath();
                List<String> projectPathList = projectPaths.get(projectIds.get(i));
                // IDs with no database row get an empty path list. A null file from createFile
                // returns from the method, so later IDs get no zip.
                ZipUtils.zipFiles(projectPathList == null ? new ArrayList<String>() : projectPathList, path);
            } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                SmartLog.e("ProjectManager", e.getMessage());
            }
        }
    }

    /**
     * Copy resource files to project.
     *
     * @param dataLane dataLane
     * @param fileRoot root that the stored paths point to
     */
    private void copyLaneResources(boolean isCopy, HVEDataLane dataLane, String projectPathRoot, String fileRoot) {
        // For every asset in the lane, each file reference (nested effect paths, URI, font, enter,
        // leave and loop animations, bubble, flower, template and canvas image) is passed to
        // copyIfDifferent with target projectPathRoot/<name> when isCopy is set. The reference is
        // then rewritten to fileRoot/<name>, and every matching cloud or effect ID goes through
        // replaceLegacyIds. Only the file name is kept, so any folder structure above it is
        // dropped. Backup passes isCopy true and fileRoot resource; restore passes isCopy false,
        // an empty copy root and the absolute resource folder.
        for (HVEDataAsset hveDataAsset : dataLane.getAssetList()) {
            for (HVEDataEffect effect : hveDataAsset.getEffectList()) {
                if (!TextUtils.isEmpty(effect.getOptions().getEffectPath())) {
                    File file = new File(effect.getOptions().getEffectPath());
                    String assetEffectPathTemp = StringBuilders.create(projectPathRoot).append(File.separator).append(file.getName()).toString();
                    if (isCopy) {
                        copyIfDifferent(effect.getOptions().getEffectPath(), file, assetEffectPathTemp);
                    }
                    // Point the effect path at fileRoot.
                    effect.getOptions().setEffectPath(PathUtil.joinPath(fileRoot, File.separator).append(file.getName()).toString());
                }
                if (!TextUtils.isEmpty(effect.getOptions().getEffectId())) {
                    effect.getOptions().setEffectId(replaceLegacyIds(effect.getOptions().getEffectId()));
                }
            }

            // Asset URI
            if (!TextUtils.isEmpty(hveDataAsset.getUri())) {
                String path = hveDataAsset.getUri();
                File assetUriTemp = new File(path);
                String assetUriPathTemp = StringBuilders.create(projectPathRoot).append(File.separator).append(assetUriTemp.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetUriTemp, assetUriPathTemp);
                }
                // The URI is rewritten only when it contains a separator, and a bare name is kept
                // unchanged. Example: /sd/v.mp4 becomes resource/v.mp4, while v.mp4 stays v.mp4.
                // With isCopy, copyIfDifferent is reached either way.
                if (path.contains(File.separator)) {
                    hveDataAsset.setUri(PathUtil.joinPath(fileRoot, File.separator).append(assetUriTemp.getName()).toString());
                }
            }

            // Replace the cloudId of the material.
            if (!TextUtils.isEmpty(hveDataAsset.getCloudId())) {
                hveDataAsset.setCloudId(replaceLegacyIds(hveDataAsset.getCloudId()));
            }

            // Text font path
            if (hveDataAsset.getStyle() != null && !TextUtils.isEmpty(hveDataAsset.getStyle().getFontPath())) {
                String path = hveDataAsset.getStyle().getFontPath();
                File assetUriTemp = new File(path);
                String assetUriPathTemp = StringBuilders.create(projectPathRoot).append(File.separator).append(assetUriTemp.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetUriTemp, assetUriPathTemp);
                }
                // One fixed built-in font path keeps its stored value and is never pointed at
                // fileRoot. With isCopy it is still passed to copyIfDifferent above.
                if (!path.equals("font/HarmonyOSHansGB2312-Medium.ttf")) {
                    hveDataAsset.getStyle().setFontPath(PathUtil.joinPath(fileRoot, File.separator).append(assetUriTemp.getName()).toString());
                }
            }

            // Replace the cloud ID of the material style.
            if (hveDataAsset.getStyle() != null && !TextUtils.isEmpty(hveDataAsset.getStyle().getCloudId())) {
                hveDataAsset.getStyle().setCloudId(replaceLegacyIds(hveDataAsset.getStyle().getCloudId()));
            }

            // Animation materials
            if (!TextUtils.isEmpty(hveDataAsset.getEnterAnimationPath())) {
                String path = hveDataAsset.getEnterAnimationPath();
                File assetFile = new File(path);
                String assetFilePath = StringBuilders.create(projectPathRoot).append(File.separator).append(assetFile.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetFile, assetFilePath);
                }
                hveDataAsset.setEnterAnimationPath(PathUtil.joinPath(fileRoot, File.separator).append(assetFile.getName()).toString());
            }
            if (!TextUtils.isEmpty(hveDataAsset.getEnterAnimationCloudId())) {
                hveDataAsset.setEnterAnimationCloudId(replaceLegacyIds(hveDataAsset.getEnterAnimationCloudId()));
            }

            if (!TextUtils.isEmpty(hveDataAsset.getLeaveAnimationPath())) {
                String path = hveDataAsset.getLeaveAnimationPath();
                File assetFile = new File(path);
                String assetFilePath = StringBuilders.create(projectPathRoot).append(File.separator).append(assetFile.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetFile, assetFilePath);
                }
                hveDataAsset.setLeaveAnimationPath(PathUtil.joinPath(fileRoot, File.separator).append(assetFile.getName()).toString());
            }
            if (!TextUtils.isEmpty(hveDataAsset.getLeaveAnimationCloudId())) {
                hveDataAsset.setLeaveAnimationCloudId(replaceLegacyIds(hveDataAsset.getLeaveAnimationCloudId()));
            }

            if (!TextUtils.isEmpty(hveDataAsset.getLoopAnimationPath())) {
                String path = hveDataAsset.getLoopAnimationPath();
                File assetFile = new File(path);
                String assetFilePath = StringBuilders.create(projectPathRoot).append(File.separator).append(assetFile.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetFile, assetFilePath);
                }
                hveDataAsset.setLoopAnimationPath(PathUtil.joinPath(fileRoot, File.separator).append(assetFile.getName()).toString());
            }
            if (!TextUtils.isEmpty(hveDataAsset.getLoopAnimationCloudId())) {
                hveDataAsset.setLoopAnimationCloudId(replaceLegacyIds(hveDataAsset.getLoopAnimationCloudId()));
            }

            if (!TextUtils.isEmpty(hveDataAsset.getBubblePath())) {
                String path = hveDataAsset.getBubblePath();
                File assetFile = new File(path);
                String assetFilePath = StringBuilders.create(projectPathRoot).append(File.separator).append(assetFile.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetFile, assetFilePath);
                }
                hveDataAsset.setBubblePath(PathUtil.joinPath(fileRoot, File.separator).append(assetFile.getName()).toString());
            }
            if (!TextUtils.isEmpty(hveDataAsset.getBubbleCloudId())) {
                hveDataAsset.setBubbleCloudId(replaceLegacyIds(hveDataAsset.getBubbleCloudId()));
            }

            if (!TextUtils.isEmpty(hveDataAsset.getFlowerPath())) {
                String path = hveDataAsset.getFlowerPath();
                File assetFile = new File(path);
                String assetFilePath = StringBuilders.create(projectPathRoot).append(File.separator).append(assetFile.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetFile, assetFilePath);
                }
                hveDataAsset.setFlowerPath(PathUtil.joinPath(fileRoot, File.separator).append(assetFile.getName()).toString());
            }
            if (!TextUtils.isEmpty(hveDataAsset.getFlowerCloudId())) {
                hveDataAsset.setFlowerCloudId(replaceLegacyIds(hveDataAsset.getFlowerCloudId()));
            }

            if (!TextUtils.isEmpty(hveDataAsset.getTemplatePath())) {
                String path = hveDataAsset.getTemplatePath();
                File assetFile = new File(path);
                String assetFilePath = StringBuilders.create(projectPathRoot).append(File.separator).append(assetFile.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetFile, assetFilePath);
                }
                hveDataAsset.setTemplatePath(PathUtil.joinPath(fileRoot, File.separator).append(assetFile.getName()).toString());
            }
            if (!TextUtils.isEmpty(hveDataAsset.getTemplateCloudId())) {
                hveDataAsset.setTemplateCloudId(replaceLegacyIds(hveDataAsset.getTemplateCloudId()));
            }

            //Copy canvas material
            if (hveDataAsset.getCanvas() != null && !TextUtils.isEmpty(hveDataAsset.getCanvas().getImagePath())) {
                String path = hveDataAsset.getCanvas().getImagePath();
                File assetUriTemp = new File(path);
                String assetUriPathTemp = StringBuilders.create(projectPathRoot).append(File.separator).append(assetUriTemp.getName()).toString();
                if (isCopy) {
                    copyIfDifferent(path, assetUriTemp, assetUriPathTemp);
                }
                hveDataAsset.getCanvas().setImagePath(PathUtil.joinPath(fileRoot, File.separator).append(assetUriTemp.getName()).toString());
            }
            if (hveDataAsset.getCanvas() != null && !TextUtils.isEmpty(hveDataAsset.getCanvas().getCloudId())) {
                hveDataAsset.getCanvas().setCloudId(replaceLegacyIds(hveDataAsset.getCanvas().getCloudId()));
            }
        }
    }

    /**
     * Skips the copy only when the target exists and the source File's path string equals the
     * target's. Otherwise it delegates to copyFiles, which writes over the target. The paths are
     * compared as strings, not resolved, so a relative source that names the same file as an
     * absolute target still copies. Example: source and target both /b/res/x.png with the file
     * present logs and returns, while source /a/x.png always copies.
     */
    private void copyIfDifferent(String path, File file, String targetPath) {
        File targetFile = new File(targetPath);
        boolean exists = targetFile.exists();
        if (exists && TextUtils.equals(file.getPath(), targetFile.getPath())) {
            SmartLog.i("ProjectManager", "same path,no need copy file");
        } else {
            copyFiles(path, targetPath);
        }
    }
}
