/*
 * Declares one method that turns project data, a list of files and an assets directory path into a
 * list of path strings.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

import java.io.File;
import java.util.List;

public interface PathResolver {
    List<String> resolvePaths(List<HVEDataProject> hveDataProjectList,List<File> filesToClean,String assetsDirPath);
}
