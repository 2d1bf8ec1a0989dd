/*
 * Duplicates a project's files from an old project ID to the ID of a new project, then rewrites
 * and saves that new project. run() copies the old-ID folder under each of the face, human
 * tracking, water walking, AI cloud and audio beats roots to the new ID, wherever that folder
 * exists. It then copies the project folder itself. It deletes the copied JSON that is named after
 * the old ID, and rewrites cover-lane asset URIs and timeline cover paths from the old ID to the
 * new one. Finally it saves the project through the ProjectManager singleton.
 * ProjectManager.copyProjectFiles submits it to ThreadManager, so all of this runs off the
 * caller's thread.
 */
package com.huawei.hms.videoeditor.sdk.edit;

import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ProjectFolderCopier implements Runnable {

    /**
     * Source ID: it names every folder that is copied, and it is the substring that is replaced in
     * the rewritten paths.
     */
    public final String projectId;

    /**
     * Target project: its getId() names every destination folder. It is changed in place and saved
     * by run(), so its ID must already be the new one.
     */
    public final HVEDataProject project;

    @Override
    public final void run() {
        // Each root is checked and copied on its own, so a missing folder under one root does not
        // stop the others. Example: face root R, old ID a and new ID b copy R/a to R/b.
        if (FileUtils.isDirectoryExists(ProjectManager.getFacePath() + File.separator + projectId)) {
            FileUtils.copyFolder(ProjectManager.getFacePath() + File.separator + projectId, ProjectManager.getFacePath() + File.separator + project.getId());
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getHumanTrackingPath() + File.separator + projectId)) {
            FileUtils.copyFolder(ProjectManager.getHumanTrackingPath() + File.separator + projectId,
                    ProjectManager.getHumanTrackingPath() + File.separator + project.getId());
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getWaterWalkingPath() + File.separator + projectId)) {
            FileUtils.copyFolder(ProjectManager.getWaterWalkingPath() + File.separator + projectId,
                    ProjectManager.getWaterWalkingPath() + File.separator + project.getId());
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getAiCloudPath() + File.separator + projectId)) {
            FileUtils.copyFolder(ProjectManager.getAiCloudPath() + File.separator + projectId, ProjectManager.getAiCloudPath() + File.separator + project.getId());
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getAudioBeatsPath() + File.separator + projectId)) {
            FileUtils.copyFolder(ProjectManager.getAudioBeatsPath() + File.separator + projectId,
                    ProjectManager.getAudioBeatsPath() + File.separator + project.getId());
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getProjectPath() + File.separator + projectId)) {
            FileUtils.copyFolder(ProjectManager.getProjectPath() + File.separator + projectId, ProjectManager.getProjectPath() + File.separator + project.getId());
            // The folder copy brings along the old project's JSON, which is named after the old
            // ID. Example: for project root P, old ID a and new ID b, copying P/a to P/b gives
            // P/b/a.json, which this line removes so that only the new project's data stays in
            // P/b.
            FileUtils.deleteFile(ProjectManager.getProjectPath() + File.separator + project.getId() + File.separator + projectId + ".json");
            HVEDataTimeline timeLine = project.getTimeline();
            // Nothing is saved when the timeline is missing. The
            // project is saved only when the project folder exists.
            if (timeLine == null) {
                return;
            }
            HVEDataLane cover = timeLine.getVideoCoverLane();
            if (cover != null) {
                List<HVEDataAsset> assetList = cover.getAssetList();
                // A null or empty list is swapped for an empty list, so the loop below runs zero
                // times instead of failing.
                if (ArrayUtil.isEmpty(assetList)) {
                    assetList = Collections.emptyList();
                }
                for (HVEDataAsset asset : assetList) {
                    String assetPath = asset.getUri();
                    // This is a plain substring replace, so every occurrence of the old ID
                    // anywhere in the URI changes. Example: .../project/a/cover.png becomes
                    // .../project/b/cover.png. URIs without the old ID are left as they are.
                    if (assetPath != null && assetPath.contains(projectId)) {
                        asset.setUri(assetPath.replace(projectId, project.getId()));
                    }
                }
            }
            Map<String, String> coverPath = timeLine.getCoverPath();
            // With no cover paths there is nothing left to rewrite, but the project is still saved
            // so that the asset URI changes above are kept.
            if (ArrayUtil.isEmpty(coverPath)) {
                ProjectManager.getInstance().saveProject(project);
                return;
            }
            for (Map.Entry<String, String> entry : coverPath.entrySet()) {
                String path = entry.getValue();
                if (path == null) {
                    continue;
                }
                path = path.replace(projectId, project.getId());
                coverPath.put(entry.getKey(), path);
            }
            ProjectManager.getInstance().saveProject(project);
        }
    }

    public ProjectFolderCopier(String projectId, HVEDataProject project) {
        this.projectId = projectId;
        this.project = project;
    }
}
