/*
 * Utility methods for the cloud music code. getAuthorization builds a Digest-style header value
 * from the app name, a random 32-character nonce and a UTC timestamp. Two methods check
 * connectivity through ConnectivityManager. The two public update methods write fields of a
 * CloudMusic bean to its row through the content resolver, matched by _id.
 */
package com.huawei.videoeditor.editor.cloudmusic;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.videoeditor.editor.data.entry.CloudMusic;
import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videolib.dfx.DfxGuard;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 定义通用工具接口更新变更状态
 */
public class CloudMusicUtil {
    /**
     * 生成鉴权串
     *
     * @return String
     */
    public static String getAuthorization() {
        // Result has the shape "Digest username=<APP_NAME>,nonce=<32
        // chars>,created=yyyy-MM-ddTHH:mm:ssZ", and each call gives a new nonce.
        String nonce = getRandomStr(32);
        StringBuilder sb = new StringBuilder();
        sb.append("Digest ");
        sb.append("username=");
        sb.append(CloudConstant.APP_NAME);
        sb.append(",");
        sb.append("nonce=");
        sb.append(nonce);
        sb.append(",");
        sb.append("created=");
        sb.append(getSolrDate());
        return sb.toString();
    }

    private static String getRandomStr(int length) {
        Random random = new SecureRandom();
        random.setSeed(System.currentTimeMillis());//设置随机数种子
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn on its own from RANDOM_STRING, so characters can repeat.
            sb.append(CloudConstant.RANDOM_STRING.charAt(random.nextInt(CloudConstant.RANDOM_STRING.length())));
        }
        return sb.toString();
    }

    private static String getSolrDate() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both formatters use UTC and Locale.US, and their outputs are joined with T and ending Z,
        // giving a timestamp like yyyy-MM-ddTHH:mm:ssZ.
        return dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
    }

    /**
     * 检查移动数据网络是否连接
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isMobileNetConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists, is available and is of mobile type; an active
        // Wi-Fi network gives false.
        return networkInfo != null && networkInfo.isAvailable()
                && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 检查是否有可用网络
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, for example airplane mode, gives false.
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isAvailable();
        }
    }

    /**
     * Updates rows whose _id equals id and returns the row count from ContentResolver.update,
     * which is 0 when no row matches.
     */
    private static int updateCloudMusic(ContentValues values, int id) {
        DfxGuard.getPolicy().onUpdateDatabase();
        Context context = ContextUtils.getContext();
        return context.getContentResolver()
                .update(VideoEditorStore.CLOUD_MUSIC.URI, values, "_id =? ",
                        new String[] {String.valueOf(id)});
    }

    /**
     * 更新云音乐操作
     *
     * @param bean 音乐
     * @return int
     */
    public static int updateCloudMusicCompete(CloudMusic bean) {
        // A null bean returns 0 without touching the database.
        if (bean == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // Writes status, file path and size together, as done when a download finishes.
        values.put("status", bean.getStatus());
        values.put("_data", bean.getData());
        values.put("size", bean.getSize());
        return updateCloudMusic(values, bean.getId());
    }

    /*
     * 更新云素材操作
     *
     * @param bean 素材
     * @return int
     */
    public static int updateCloudMusicStatus(CloudMusic bean) {
        // Writes only status, leaving the path and size columns unchanged.
        if (bean == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("status", bean.getStatus());
        return updateCloudMusic(values, bean.getId());
    }
}
