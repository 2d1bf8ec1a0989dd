/*
 * Prepares text template word styles whose fonts come from cloud materials.
 * downloadTemplateResources parses each word-style JSON config in the unzipped template and
 * collects the distinct cloud ids. It then requests those materials and polls the local database
 * every 100 ms for up to 20 seconds until all of them are present. fillFontPaths then sets each
 * style's font path from its material's local bundle, and saveWordStyleFiles writes every style
 * back to the config path at the same index. applyTestFontConfig runs the same parse and
 * write-back but points all styles at a local test folder.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.engine.word.FontFileManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentDetailsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

public final class TextTemplateCloudDataUtils {
    /**
     * Parsing the test config into this empty class throws JsonSyntaxException on malformed JSON,
     * which the caller catches and logs.
     */
    public static final class FontConfig {
        private FontConfig() {
        }
    }

    // ==========================toJsonAndSave===========================
    public static boolean saveWordStyleFiles(List<HVEWordStyle> wordStyles, List<String> configPaths,
            Context context) {
        return writeWordStyleJsonFiles(wordStyles, configPaths, context);
    }

    /**
     * Styles and paths are paired by index, so configPaths needs at least as many entries as
     * wordStyles; the first failed write returns false with earlier files already written, and an
     * empty list returns true.
     */
    private static boolean writeWordStyleJsonFiles(List<HVEWordStyle> wordStyles, List<String> configPaths,
            Context context) {
        int elementSize = wordStyles.size();
        Gson gson = new Gson();

        for (int i = 0; i < elementSize; i++) {
            String json = gson.toJson(wordStyles.get(i));
            InputStream inputStream = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            File destFile = new File(configPaths.get(i));
            try {
                FileUtil.writeInputStreamToFile(context, true, destFile, inputStream);
            } catch (IOException e) {
                SmartLog.e("TextTemplateCloudDataUtils", "saveToFile error," + e);
                return false;
            }
        }

        return true;
    }

    // ==========================templateResourceDispose===========================
    public static void downloadTemplateResources(
            File unzipFile, MaterialsDownloadResourceEvent resourceEvent,
            MaterialsDownloadListener listener) {
        try {
            List<String> configPaths = TextTemplateRenderer.getWordStyleConfigPaths(unzipFile.getCanonicalPath());
            List<HVEWordStyle> styles = parseWordStyles(configPaths);

            ArrayList<String> cloudIdList = new ArrayList<>();
            for (HVEWordStyle style : styles) {
                if (!TextUtils.isEmpty(style.getCloudId())) {
                    cloudIdList.add(style.getCloudId());
                }
            }

            // Remove the repeat item.
            List<String> materialIds = new ArrayList<>(new TreeSet<>(cloudIdList));
            // A template with no cloud fonts succeeds at once without any request.
            if (materialIds.isEmpty()) {
                listener.onDownloadSuccess(unzipFile);
                return;
            }

            Context context = resourceEvent.getContext();
            MaterialsLocalDataManager dataManager = new MaterialsLocalDataManager();

            if (materialIds.size() > 0) {
                MaterialsCutContentDetailsEvent detailsEvent = new MaterialsCutContentDetailsEvent();
                detailsEvent.setMaterialsId(materialIds);
                // The request is asynchronous; the polling below waits for the materials to appear
                // in the local database.
                MaterialsCloudDataManager.getMaterialsById(detailsEvent,
                        new CutContentCallback(context, dataManager));
            }

            long startTime = System.currentTimeMillis();
            Timer timer = new Timer();
            // First check after 100 ms, then every 100 ms on the Timer's own thread, so the
            // listener is called from that thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (MaterialsLocalDataManager.isMaterialsExitInDB(materialIds)) {
                        try {
                            // Font paths are filled before the configs are written; an empty local
                            // path or a failed write reports Inner error.
                            if (fillFontPaths(styles, materialIds)
                                    && saveWordStyleFiles(styles, configPaths, resourceEvent.getContext())) {
                                listener.onDownloadSuccess(unzipFile);
                            } else {
                                listener.onDownloadFailed(new MaterialsException("Inner error", 2L));
                            }
                        } catch (IOException ioException) {
                            SmartLog.e("TextTemplateCloudDataUtils", ioException.getMessage());
                        }
                        // Cancelled once the ids are present, whatever the outcome, including an
                        // IOException that is only logged.
                        timer.cancel();
                    } else {
                        SmartLog.i("TextTemplateCloudDataUtils", "resource is loading.");
                        long current = System.currentTimeMillis();
                        long cost = current - startTime;
                        // After more than 20000 ms, about 200 polls, gives up and reports a
                        // timeout.
                        if (cost > 20000L) {
                            SmartLog.w("TextTemplateCloudDataUtils", "[templateResourceDispose] timeout out: " + cost);
                            // 20 seconds break
                            timer.cancel();
                            MaterialsException materialsException =
                                    new MaterialsException("timeout error", 2L);
                            listener.onDownloadFailed(materialsException);
                        }
                    }
                }
            }, 100, 100);

        } catch (Exception e) {
            SmartLog.e("TextTemplateCloudDataUtils", e.getMessage());
            listener.onDownloadFailed(new MaterialsException("Inner error", 2L));
        }
    }

    /**
     * Produces one style per path in the same order, so index i of the result pairs with
     * configPaths[i] on write-back.
     */
    private static List<HVEWordStyle> parseWordStyles(List<String> configPaths) {
        ArrayList<HVEWordStyle> styles = new ArrayList<>();
        for (String configPath : configPaths) {
            String content = FileUtil.readJsonFile(configPath);
            HVEWordStyle wordStyle = LogUtils.fromJson(content, HVEWordStyle.class);
            styles.add(wordStyle);
        }
        return styles;
    }

    /**
     * Returns false at the first id whose local path is empty, leaving styles for earlier ids
     * already updated; every style sharing an id gets the same font file located in that bundle.
     */
    public static boolean fillFontPaths(List<HVEWordStyle> styles, List<String> materialIds) {
        List<String> uniqueCloudIdList = new ArrayList<>(new TreeSet<>(materialIds));
        MaterialsLocalDataManager dataManager = new MaterialsLocalDataManager();
        for (String cloudId : uniqueCloudIdList) {
            String bundlePath = dataManager.queryMaterialsCutContentById(cloudId).getLocalPath();
            if (TextUtils.isEmpty(bundlePath)) {
                MessageLogger.log("the element is not in db, id is :", cloudId, "TextTemplateCloudDataUtils");
                return false;
            }
            for (HVEWordStyle style : styles) {
                if (cloudId.equals(style.getCloudId())) {
                    String fontPath = FontFileManager.locateFontFile(bundlePath);
                    style.setFontPath(fontPath);
                }
            }
        }
        return true;
    }

    /**
     * Sets every style's font path to a fixed local test folder when a config file exists there,
     * otherwise shows a toast; in both cases the styles are written back over their configs.
     */
    public static void applyTestFontConfig(final String bundersPath) {
        List<String> configPaths = TextTemplateRenderer.getWordStyleConfigPaths(bundersPath);
        List<HVEWordStyle> styles = parseWordStyles(configPaths);
        Gson gson = new Gson();
        String localTestRootDir = "/sdcard/testEffect/font/font" + File.separator;
        String testConfigPath = localTestRootDir + "config.json";
        File file = new File(testConfigPath);
        try {
            if (!file.exists()) {
                Toast.makeText(AppContext.getContext(), "请在“/sdcard/testEffect/font/font”路径中放入json配置文件",
                        Toast.LENGTH_LONG).show();
            } else {
                String content = FileUtil.readJsonFile(testConfigPath);
                FontConfig wordStylesLocalTest = gson.fromJson(content, FontConfig.class);
                for (HVEWordStyle style : (ArrayList<HVEWordStyle>) styles) {
                    style.setFontPath(localTestRootDir);
                }
            }
        } catch (JsonSyntaxException ex) {
            SmartLog.e("TextTemplateCloudDataUtils", "localReplacePath " + ex);
        }

        // 保存文件
        HVEApplication application = HVEApplication.getInstance();
        writeWordStyleJsonFiles(styles, configPaths, application.getAppContext());
    }
}
