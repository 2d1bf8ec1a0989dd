/*
 * Process-wide holder for the cover-setting screen's shared state: a weak reference to the editor,
 * the chosen cover bitmap, the panel manager and the current time. Callers write values through
 * the setters and read them back through getInstance; nothing resets them, so each value stays
 * until it is replaced. deleteProjectPicPath removes the editor's project folder from the app's
 * private files directory.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.upload;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.template.utils.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class CoverConstantHolder {
    /**
     * 编辑器
     */
    private WeakReference<HuaweiVideoEditor> editor;
    /**
     * 封面图片
     */
    private Bitmap coverBitmap;
    /**
     * 管理类
     */
    private CoverViewManager coverViewManager;
    /**
     * Last value passed to setCurrentTime; 0 until the first call.
     */
    private long currentTime;

    /**
     * 删除项目文件夹
     */
    public void deleteProjectPicPath(HuaweiVideoEditor editor) {
        if (editor == null) {
            return;
        }
        String projectId = editor.getProjectId();
        // The tag is joined straight onto "project" with no separator, so tag "hve" and id "p1"
        // give filesDir/hveproject/p1.
        String dataPath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator
            + HVEApplication.getInstance().getTag() + "project" + File.separator + projectId;
        FileUtil.deleteFolderFile(dataPath);
    }

    private CoverConstantHolder() {}

    public static class CoverConstantManagerHolder {
        /**
         * Built when this nested class is first initialised, on the first getInstance call, and
         * the JVM runs that initialisation only once.
         */
        private static final CoverConstantHolder INSTANCE = new CoverConstantHolder();

        private CoverConstantManagerHolder() {}
    }

    /**
     * 单例模式
     */
    public static CoverConstantHolder getInstance() {
        return CoverConstantManagerHolder.INSTANCE;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public CoverViewManager getCoverViewManager() {
        return coverViewManager;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public WeakReference<HuaweiVideoEditor> getEditor() {
        return editor;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public void setCoverViewManager(CoverViewManager coverViewManager) {
        this.coverViewManager = coverViewManager;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setEditor(HuaweiVideoEditor editor) {
        // Because the reference is weak, the holder does not keep the editor alive, so
        // getEditor().get() can return null; getEditor itself is null before setEditor is first
        // called.
        this.editor = new WeakReference<HuaweiVideoEditor>(editor);
    }
}
