/*
 * Static entry points for the draft projects held by ProjectManager's singleton: listing, copying,
 * renaming and deleting them, reading one project's data, and exporting or importing them. Most
 * methods delegate directly. copyDraft and updateProjectName first return false on empty
 * arguments. copyDraft builds the new project record itself before asking ProjectManager to save
 * it and copy its files.
 */
package com.huawei.hms.videoeditor.sdk;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

import java.io.IOException;
import java.util.List;

/**
 * 用于管理草稿箱的工具类
 */
public final class HVEProjectManager {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private HVEProjectManager() {
    }

    /**
     * 获取草稿箱列表
     *
     * @return 草稿箱列表
     */
    @KeepOriginal
    public static List<HVEProject> getDraftProjects() {
        return ProjectManager.getInstance().getDraftProjects();
    }

    /**
     * 拷贝草稿
     *
     * @param projectId 草稿ID
     * @param name      新草稿名称
     * @return true or false
     */
    @KeepOriginal
    public static boolean copyDraft(String projectId, String name) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so either missing value
        // returns false before any lookup.
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(name)) {
            SmartLog.e("HVEProjectManager", "invalid params when call copyDraft");
            return false;
        }
        SmartLog.i("HVEProjectManager", "copyDraft projectId: " + projectId + " name: " + name);
        HVEDataProject projectData = ProjectManager.getInstance().queryDataProjectById(projectId);
        if (projectData == null) {
            SmartLog.e("HVEProjectManager", "projectData is null when call copyDraft");
            return false;
        }

        // The copy gets a fresh id and its own create and update times. Editor property, version,
        // timeline and storage size come from the source, and the new name is also used as the
        // description.
        HVEDataProject newProjectData = new HVEDataProject(IdUtil.genId());
        newProjectData.setEditorProperty(projectData.getEditorProperty());
        newProjectData.setVersion(projectData.getVersion());
        newProjectData.setTimeline(projectData.getTimeline());
        // Create and update times are read by separate calls and can differ slightly.
        newProjectData.setCreateTime(System.currentTimeMillis());
        newProjectData.setUpdateTime(System.currentTimeMillis());
        newProjectData.setName(name);
        newProjectData.setDescription(name);
        newProjectData.setStorageSize(projectData.getStorageSize());
        // The record is saved before its files are copied. The method returns true whenever the
        // source project exists; the save and copy calls do not change the result.
        ProjectManager.getInstance().saveProject(newProjectData);

        ProjectManager.getInstance().copyProjectFiles(projectId, newProjectData);

        return true;
    }

    /**
     * 删除本地草稿箱
     *
     * @param projectId 草稿箱Id
     * @return true or false
     */
    @KeepOriginal
    public static boolean deleteProject(String projectId) {
        SmartLog.i("HVEProjectManager", "deleteProject " + projectId);
        return ProjectManager.getInstance().deleteProject(projectId);
    }

    /**
     * 根据projectId获取ProjectData
     *
     * @param projectId 草稿箱ID
     * @return HVEDataProject
     */
    @KeepOriginalForApp
    public static HVEDataProject getProjectData(String projectId) {
        SmartLog.i("HVEProjectManager", "getProjectData " + projectId);
        // Reads through getProjectById, a different lookup from the queryDataProjectById call used
        // by copyDraft.
        return ProjectManager.getInstance().getProjectById(projectId);
    }

    /**
     * 更改草稿名称
     *
     * @param projectId 草稿ID
     * @param newName   新草稿名称
     * @return true or false
     */
    @KeepOriginal
    public static boolean updateProjectName(String projectId, String newName) {
        // Unlike copyDraft, empty input returns false without logging.
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(newName)) {
            return false;
        }
        SmartLog.i("HVEProjectManager", "updateProjectName projectId: " + projectId + " newName: " + newName);
        return ProjectManager.getInstance().renameProject(projectId, newName);
    }

    /**
     * 导出草稿文件
     *
     * @param projectIdList 需要导出草稿列表
     */
    @KeepOriginalForApp
    public static void exportProject(List<String> projectIdList) {
        ProjectManager.getInstance().exportProjects(projectIdList);
    }

    /**
     * 导入草稿文件
     *
     * @param zipFilePath 草稿文件路径
     * @return 结果码
     * @throws IOException 异常
     */
    @KeepOriginalForApp
    public static int importProject(String zipFilePath) throws IOException {
        // The result code and any IOException come straight from importProjectsFromZip.
        return ProjectManager.getInstance().importProjectsFromZip(zipFilePath);
    }
}
