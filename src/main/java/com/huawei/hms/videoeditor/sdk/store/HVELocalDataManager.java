/*
 * Persists editing projects in two places: the whole project as pretty-printed JSON in a
 * per-project folder, and a summary row (id, times, duration, name, size, cover, file path) in the
 * database through DBManager. updateProject writes the file first and then inserts or replaces the
 * row that points at it. queryDataProjectById follows that row's path back to the file and parses
 * it, while queryDatabaseById and queryAllProject return rows only. deleteProject removes the row
 * and then the folder holding the JSON. Every method first checks the weakly held application
 * context and returns a failure value if it has been cleared.
 */
package com.huawei.hms.videoeditor.sdk.store;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import org.greenrobot.greendao.query.WhereCondition;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;
import com.huawei.hms.videoeditor.sdk.store.database.dao.HveProjectBeanDao;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@KeepOriginal
public class HVELocalDataManager {
    private static final String TAG = "HVELocalDataManager";
    /**
     * Taken from the application context at construction; each public method returns false, null
     * or an empty list once this reference has been cleared.
     */
    private WeakReference<Context> mContext;
    /**
     * Pretty-printing instance used only for writing in updateProject; queryDataProjectById parses
     * with its own plain Gson, which reads the indented output the same way.
     */
    private volatile Gson gson;

    public HVELocalDataManager() {
        mContext = new WeakReference<>(HVEEditorLibraryApplication.getContext());
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        gson = builder.create();
    }

    public boolean deleteProject(String projectId) {
        if (mContext.get() == null) {
            return false;
        }
        ArrayList<WhereCondition> queryConditions = new ArrayList<>();
        queryConditions.add(HveProjectBeanDao.Properties.ID.eq(projectId));
        List<HveProjectBean> hveProjectBeans =
            DBManager.getInstance().queryByCondition(HveProjectBean.class, queryConditions);
        // Only the first matching row is deleted; the re-query below confirms that no row with
        // this id remains before the project folder is removed, so a leftover duplicate keeps the
        // files on disk.
        if (hveProjectBeans.size() > 0) {
            DBManager.getInstance().delete(hveProjectBeans.get(0));
            List<HveProjectBean> hveProjectBeanList =
                DBManager.getInstance().queryByCondition(HveProjectBean.class, queryConditions);
            if (hveProjectBeanList != null && hveProjectBeanList.size() == 0) {
                // The folder is derived from the deleted row's stored JSON path, so the whole
                // project directory goes, not only the .json file. True is returned once a row was
                // deleted, whether or not the folder was removed.
                String fileFolder = FileUtil.getFileFolder(hveProjectBeans.get(0).getProjectUrl());
                FileUtil.delete(mContext.get(), fileFolder);
            }
            return true;
        } else {
            return false;
        }
    }

    public List<HveProjectBean> queryAllProject() {
        if (mContext.get() == null) {
            return Collections.emptyList();
        }
        List<HveProjectBean> list = DBManager.getInstance().queryAll(HveProjectBean.class);
        return list;
    }

    public HVEDataProject queryDataProjectById(String projectId) {
        if (mContext.get() == null) {
            return null;
        }
        try {
            ArrayList<WhereCondition> queryConditions = new ArrayList<>();
            queryConditions.add(HveProjectBeanDao.Properties.ID.eq(projectId));
            List<HveProjectBean> hveProjectBeans =
                DBManager.getInstance().queryByCondition(HveProjectBean.class, queryConditions);
            // A missing row or a row without a stored path both yield null, as do all the failures
            // caught below.
            if (hveProjectBeans == null || hveProjectBeans.isEmpty()) {
                return null;
            }
            HveProjectBean hveProjectBean = hveProjectBeans.get(0);
            if (StringUtil.isEmpty(hveProjectBean.getProjectUrl())) {
                return null;
            }
            String s = FileUtil.readByteDateFromTargetFile(new File(hveProjectBean.getProjectUrl()));
            // A failed file read or malformed JSON is logged by the matching catch and ends in
            // null rather than propagating.
            HVEDataProject project = new Gson().fromJson(s,HVEDataProject.class);
            return project;
        } catch (IOException error) {
            IoExceptionLogger.logIoException(error, new StringBuilder("query local db failed："), TAG);
        } catch (IllegalStateException error) {
            SmartLog.e(TAG, new StringBuilder("query local db illegal：").append(error.getMessage()).toString());
        } catch (JsonSyntaxException error) {
            SmartLog.e(TAG, new StringBuilder("json syntax illegal：").append(error.getMessage()).toString());
        } catch (Exception e) {
            ExceptionReporter.reportException(e, new StringBuilder("exception："), TAG);
        }

        return null;
    }

    /**
     * Queries the database record of a project by its id.
     */
    public HveProjectBean queryDatabaseById(String projectId) {
        if (mContext.get() == null) {
            return null;
        }
        ArrayList<WhereCondition> queryConditions = new ArrayList<>();
        queryConditions.add(HveProjectBeanDao.Properties.ID.eq(projectId));
        List<HveProjectBean> hveProjectBeans =
            DBManager.getInstance().queryByCondition(HveProjectBean.class, queryConditions);
        // With several rows for one id, the first one the query returns wins.
        if (hveProjectBeans != null && hveProjectBeans.size() > 0) {
            return hveProjectBeans.get(0);
        }
        return null;
    }

    public boolean updateProject(HVEDataProject project) {
        if (project == null) {
            SmartLog.e(TAG, "updateProject invalid project");
            return false;
        }

        InputStream inputStream = null;
        // The caller's project is stamped with the current time before any check below, so it
        // keeps the new time even when the save returns false.
        project.setUpdateTime(System.currentTimeMillis());
        try{
            if (mContext.get() == null) {
                return false;
            }
            // Serialized after the stamp above, so the updateTime inside the JSON matches the
            // row's; the stream is closed in the finally block on every path.
            inputStream = new ByteArrayInputStream(gson.toJson(project).getBytes(Charset.defaultCharset()));

            HveProjectBean bean = new HveProjectBean();
            if (project.getTimeline() == null) {
                return false;
            }
            HVEDataLane videoCoverLane = project.getTimeline().getVideoCoverLane();
            if (videoCoverLane != null) {
                List<HVEDataAsset> videoCoverAssetList = videoCoverLane.getAssetList();
                // True when the cover lane holds at least one asset; the first asset's URI becomes
                // the row's cover, otherwise the cover stays unset.
                boolean isEmpty = videoCoverAssetList != null && videoCoverAssetList.size() > 0;
                if (isEmpty) {
                    HVEDataAsset asset = videoCoverAssetList.get(0);
                    bean.setCoverUrl(asset.getUri());
                }
            }

            bean.setId(project.getId());
            bean.setCreateTime(project.getCreateTime());
            bean.setUpdateTime(project.getUpdateTime());
            bean.setDuration(project.getTimeline().getDuration());
            bean.setName(project.getName());
            bean.setStorageSize(project.getStorageSize());
            final String folderPath = project.getId();

            // Target is "<tag>project/<id>/<id>.json"; for example, id "p1" gives
            // project/p1/p1.json under the tag prefix from HVEApplication.
            File targetFile = FileUtil.createFile(mContext.get(), true,
                HVEApplication.getInstance().getTag() + "project/" + folderPath, project.getId() + ".json", 1000L);
            // The row records the path of the written file, which queryDataProjectById and
            // deleteProject later read back.
            bean.setProjectUrl(FileUtil.writeInputStreamToFile(mContext.get(), true, targetFile, inputStream).toString());

            // Reached only after the file was written, so a failed write leaves any earlier row
            // for this id untouched.
            DBManager.getInstance().insertOrReplace(bean);
        }catch (FileUtil.InvalidFileException warpEx) {
            SmartLog.e(TAG, warpEx.getMessage());
            return false;
        } catch (FileUtil.FileCreateException fsException) {
            SmartLog.e(TAG, fsException.getMessage());
            return false;
        } catch (IOException ioException) {
            SmartLog.e(TAG, ioException.getMessage());
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException inputStreamException) {
                SmartLog.e(TAG, inputStreamException.getMessage());
            }
        }
        return true;
    }
}
