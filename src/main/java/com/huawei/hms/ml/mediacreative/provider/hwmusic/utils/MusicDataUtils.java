/*
 * Loads the preset music catalogue bundled in the app's assets and parses it into MusicInfo
 * objects. getMusicInfo reads the asset text through getAssetText using the library application's
 * context, hands the string to GsonUtils, and replaces an empty result with a fresh list.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.utils;

import android.content.res.AssetManager;

import com.huawei.hms.ml.mediacreative.provider.hwmusic.data.MusicInfo;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐文件工具类
 */
public class MusicDataUtils {
    private static final String TAG = "MusicDataUtils";

    /**
     * Reads the named asset as UTF-8 and concatenates its lines. Because readLine strips line
     * terminators, a file spread over several lines comes back as a single line. Any Exception is
     * logged and turns into an empty string, while an Error is rethrown after the reader is
     * closed.
     */
    public static String getAssetText(AssetManager assets, String fileName) {
        BufferedReader bufferedReader = null;
        try {
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(assets.open(fileName), StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                String sb2 = sb.toString();
                CloseUtils.close(bufferedReader);
                return sb2;
            } catch (RuntimeException unused) {
                SmartLog.e(TAG, "error when getAssetText");
                CloseUtils.close(bufferedReader);
                return "";
            } catch (Exception e) {
                SmartLog.e(TAG, "error occurred when getAssetText", e);
                CloseUtils.close(bufferedReader);
                return "";
            }
        } catch (Throwable th) {
            CloseUtils.close(bufferedReader);
            throw th;
        }
    }

    /**
     * 获取音频信息
     */
    public static List<MusicInfo> getMusicInfo() {
        List<MusicInfo> list =
                GsonUtils.listFromJson(getAssetText(HVEEditorLibraryApplication.getContext().getAssets(), "music/preset_music.json"), MusicInfo.class);
        // Callers get a new ArrayList instead of any parsed list that ArrayUtil.isEmpty reports as
        // empty.
        return ArrayUtil.isEmpty(list) ? new ArrayList<>() : list;
    }
}
