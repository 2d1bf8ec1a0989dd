/*
 * Process-wide coordinator that finds cache entries no draft project references and runs queued
 * cleanup tasks. init loads every draft project and its data into projectDataList, which the
 * label-specific PathResolver then uses to decide which files in a directory are independent.
 * Callers reset the queue with prepare, add tasks with addCleanTask, then call executeTasks, which
 * loads project data and lets each task query this manager and delete. The running flag lets
 * getIndependentTemplates refuse to work while tasks execute. Methods that touch the queue or
 * project data are synchronized on the singleton, so init and queries do not interleave.
 */
package com.huawei.hms.videoeditor.sdk.cache;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.render.LabelStrategyResolver;
import com.huawei.hms.videoeditor.sdk.render.MessageLogger;
import com.huawei.hms.videoeditor.sdk.render.PathResolver;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

/**
 * 管理所有缓存类型以及对应的目录清理方案
 *
 */
public class CacheManager {
    private static final String TAG = "CacheManager";

    /**
     * Volatile because getIndependentTemplates reads it without holding the monitor that
     * executeTasks holds while setting it.
     */
    private volatile boolean running = false;

    private List<HVEProject> draftProjects = new ArrayList<>();

    /**
     * Raw list holding one HVEDataProject per draft, rebuilt by init and passed to
     * PathResolver.resolvePaths; queries see whatever the last init left.
     */
    private ArrayList projectDataList = new ArrayList<>();

    /**
     * Tasks stay in the queue after execution; only prepare empties it, so a second executeTasks
     * without prepare runs them again.
     */
    private Queue<CacheCleanTask> cleanTasks = new ArrayDeque<>();

    /**
     * Lazy holder: the JVM creates INSTANCE on first access to this class, giving a thread-safe
     * singleton without locking.
     */
    public static final class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager get() {
            return INSTANCE;
        }
    }

    @KeepOriginalForApp
    public interface CacheManagerCallback {
        void onSuccess(List<String> caches);

        void onFailed();
    }

    private CacheManager() {
    }

    /**
     * 获取单例
     *
     * @return Singleton instance of CacheManager
     */
    @KeepOriginalForApp
    public static CacheManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 重置任务队列。
     */
    @KeepOriginalForApp
    public synchronized void prepare() {
        // Replaces the queue rather than clearing it, so a new round starts empty.
        cleanTasks = new ArrayDeque<>();
    }

    /**
     * 添加任务进对列。确保只有超过阈值的才能加入任务
     *
     * @param task CacheCleanTask.
     */
    @KeepOriginalForApp
    public synchronized void addCleanTask(CacheCleanTask task) {
        // Uses the limit flag computed when the task was built, so only directories over their
        // threshold at that time are queued.
        if (!task.isReachedLimit()) {
            SmartLog.i(TAG, "task not reached the limit. do not add in queue.");
            return;
        }
        cleanTasks.add(task);
        SmartLog.i(TAG, "now task nums: " + cleanTasks.size());
    }

    /**
     * Execute all tasks
     *
     */
    @KeepOriginalForApp
    public synchronized void executeTasks() {
        if (ArrayUtil.isEmpty(cleanTasks)) {
            SmartLog.i(TAG, "NO legal task can be executed! execute task finish!");
            return;
        }
        // Set before the editor check and reset on both exits, so getIndependentTemplates sees the
        // run in progress.
        running = true;
        if (HuaweiVideoEditor.hasEditor()) {
            SmartLog.e(TAG, "has editor! do not init. clean task stop.");
            running = false;
            return;
        }
        // Must precede the loop, because each task's getDeleteCaches calls the synchronous
        // getIndependentCacheItems, which reads projectDataList without reloading it. The monitor
        // is reentrant, so those nested synchronized calls from this thread do not block.
        init();
        SmartLog.i(TAG, "execute task. task nums: " + cleanTasks.size());
        for (CacheCleanTask task : cleanTasks) {
            if (task == null) {
                SmartLog.e(TAG, "task is null.");
                continue;
            }
            if (!task.getDeleteCaches()) {
                SmartLog.e(TAG, "getDeleteCaches() return false. continue.");
                continue;
            }
            SmartLog.i(TAG, "everything is good. start delete.");
            task.deleteCaches();
        }
        running = false;
        SmartLog.i(TAG, "execute task finish!");
    }

    /**
     * get the independent cache items
     *
     * @param label the caches label
     * @param dir the caches dir
     * @param callback CacheManagerCallback
     */
    @KeepOriginalForApp
    public void getIndependentCacheItems(final String label, final String dir, final CacheManagerCallback callback) {
        // Returns immediately; init and the lookup run on a pool thread, and the callback is
        // invoked on that thread, not the caller's.
        SmartLog.i(TAG, "start getIndependentCacheItems.");

        ThreadPoolUtil.backgroundSubmit(new Runnable() {
            @Override
            public void run() {
                SmartLog.i(TAG, "THREAD_CACHE_MANAGER_PROCESS begin.");
                CacheManager.this.init();
                CacheManager.this.fetchCacheItems(label, dir, callback);
            }
        });
    }

    private synchronized void fetchCacheItems(String label, String dir, CacheManagerCallback callback) {
        List<String> independentCacheItems = new ArrayList<>();
        if (TextUtils.isEmpty(label) | TextUtils.isEmpty(dir)) {
            SmartLog.w(TAG, "label or dir is null.");
            // An empty label or dir is reported through onFailed, whereas an empty or missing
            // directory yields onSuccess with an empty list.
            callback.onFailed();
            return;
        }

        List<File> cacheItems = listCacheFiles(dir);
        if (ArrayUtil.isEmpty(cacheItems)) {
            String builder = "[WARN] cacheItems of dir is empty! return EMPTY independentCacheItems! label: ";
            SmartLog.w(TAG, new StringBuilder(builder).append(label).toString());
            callback.onSuccess(independentCacheItems);
            return;
        }

        // Each label maps to its own resolver; an unknown label gives null and the failure
        // callback.
        PathResolver strategy = LabelStrategyResolver.resolve(label);
        if (strategy == null) {
            String builder = "no label matched. strategy is null. input label: ";
            SmartLog.e(TAG, new StringBuilder(builder).append(label).toString());
            callback.onFailed();
            return;
        }
        independentCacheItems = strategy.resolvePaths(projectDataList, cacheItems, dir);
        callback.onSuccess(independentCacheItems);
    }

    /**
     * get independent caches.
     *
     * @param label cache label
     * @param dir cache dir
     * @return caches collection
     */
    @KeepOriginalForApp
    public List<String> getIndependentCacheItems(String label, String dir) {
        // Does not call init, so results depend on project data loaded by an earlier init, such as
        // the one in executeTasks; before any init the list is empty.
        SmartLog.i(TAG, "start getIndependentCacheItems.");
        return queryIndependentItems(label, dir);
    }

    /**
     * 获取独立模版
     *
     * @param label cache label
     * @param dir dir
     * @return indepencdent templates
     */
    @KeepOriginalForApp
    public List<String> getIndependentTemplates(String label, String dir) {
        // While executeTasks is running, returns an empty list instead of reloading the project
        // data the tasks are using.
        if (running) {
            SmartLog.w(TAG, "There is a task running. Do not execute template task.");
            return new ArrayList<>();
        }
        init();
        return queryIndependentItems(label, dir);
    }

    private synchronized void init() {
        SmartLog.i(TAG, "start Init.");
        // The lists are replaced before loading, so if getDraftProjects returns null the manager
        // is left with empty project data rather than stale data.
        draftProjects = new ArrayList<>();
        projectDataList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        draftProjects = HVEProjectManager.getDraftProjects();

        if (draftProjects == null) {
            SmartLog.e(TAG, "allDrafts is null. Init failed.");
            return;
        }
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        SmartLog.d(TAG, "getDraftProjects cost: " + duration + "  draftsNums: " + draftProjects.size());

        startTime = System.currentTimeMillis();
        for (HVEProject draft : draftProjects) {
            // One getProjectData call per draft, adding whatever it returns, so the list size
            // matches the draft count.
            HVEDataProject hveDataProject = HVEProjectManager.getProjectData(draft.getProjectId());
            projectDataList.add(hveDataProject);
        }
        endTime = System.currentTimeMillis();
        duration = endTime - startTime;
        SmartLog.d(TAG, "getProjectData cost: " + duration + "  hveDataProjects Nums: " + projectDataList.size());
        SmartLog.i(TAG, "Init success.");
    }

    private synchronized List<String> queryIndependentItems(String label, String dir) {
        List<String> independentCacheItems = new ArrayList<>();
        // The non-short-circuit | evaluates both checks; either being empty gives an empty result.
        if (TextUtils.isEmpty(label) | TextUtils.isEmpty(dir)) {
            SmartLog.w(TAG, "label or dir is null.");
            return independentCacheItems;
        }
        List<File> cacheItems = listCacheFiles(dir);
        if (ArrayUtil.isEmpty(cacheItems)) {
            String builder = "[WARN] cacheItems of dir is empty! return EMPTY independentCacheItems! label: ";
            SmartLog.w(TAG, new StringBuilder(builder).append(label).toString());
            return independentCacheItems;
        }
        // Same flow as fetchCacheItems, but every failure becomes an empty list, so callers cannot
        // tell an unknown label from a directory with no independent entries.
        PathResolver strategy = LabelStrategyResolver.resolve(label);
        if (strategy == null) {
            MessageLogger.log("no label matched. strategy is null. input label: ", label, TAG);
            return independentCacheItems;
        }
        independentCacheItems = strategy.resolvePaths(projectDataList, cacheItems, dir);
        return independentCacheItems;
    }

    /**
     * Lists only the directory's direct children, not nested contents; a missing or non-directory
     * path, or an empty listing, gives an empty list.
     */
    private List<File> listCacheFiles(String dir) {
        List<File> cacheItems = new ArrayList<>();
        File file = new File(dir);
        if (!FileUtil.isDir(file)) {
            SmartLog.w(TAG, "dir is not exist. Or dir is not a directory");
            return cacheItems;
        }
        File[] files = file.listFiles();
        if (ArrayUtil.isEmpty(files)) {
            return cacheItems;
        }
        // Arrays.asList returns a fixed-size view backed by the array, so callers must not add or
        // remove elements.
        cacheItems = Arrays.asList(files);
        return cacheItems;
    }
}
