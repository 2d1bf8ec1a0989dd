/*
 * Deletes a project's folders under the face, human tracking, water walking, AI cloud and audio
 * beats roots once the project no longer exists in the database.
 * ProjectManager.deleteProjectFilesAsync submits it to ThreadManager after the database row is
 * removed. If a project with the ID can still be queried when run() starts, nothing is deleted.
 * The folder under the project root is not touched here.
 */
package com.huawei.hms.videoeditor.sdk.edit;

import com.huawei.hms.videoeditor.commonutils.FileUtils;

import java.io.File;

final class ProjectFolderDeleter implements Runnable {

    public final String projectId;

    @Override
    public final void run() {
        // The check runs on the worker thread at execution time, so a project that is saved again
        // under the same ID before this runs keeps its folders.
        if (ProjectManager.getInstance().queryDataProjectById(projectId) != null) {
            return;
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getFacePath() + File.separator + projectId)) {
            FileUtils.deleteFile(new File(ProjectManager.getFacePath() + File.separator + projectId));
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getHumanTrackingPath() + File.separator + projectId)) {
            FileUtils.deleteFile(new File(ProjectManager.getHumanTrackingPath() + File.separator + projectId));
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getWaterWalkingPath() + File.separator + projectId)) {
            FileUtils.deleteFile(new File(ProjectManager.getWaterWalkingPath() + File.separator + projectId));
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getAiCloudPath() + File.separator + projectId)) {
            FileUtils.deleteFile(new File(ProjectManager.getAiCloudPath() + File.separator + projectId));
        }
        if (FileUtils.isDirectoryExists(ProjectManager.getAudioBeatsPath() + File.separator + projectId)) {
            FileUtils.deleteFile(new File(ProjectManager.getAudioBeatsPath() + File.separator + projectId));
        }
    }

    public ProjectFolderDeleter(String projectId) {
        this.projectId = projectId;
    }
}
