package com.huawei.hms.videoeditor.commonutils.thirdapputil;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;

/**
 * Sharing a video to WeChat through its share screen. No WeChat SDK is linked here, so the app id
 * is only kept, and support means WeChat's share screen is installed.
 */
public class WeChatShareUtils {
    private static final String TAG = "WeChatShareUtils";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final String WECHAT_SHARE_ACTIVITY = "com.tencent.mm.ui.tools.ShareImgUI";

    /**
     * Largest video file WeChat takes for a chat: 25 MB.
     */
    private static final long FRIEND_FILE_MAX_SIZE = 25L * 1024 * 1024;

    private Context context;

    private String appId;

    public void createWXAPI(Context context, String appId, boolean isDebug) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        SmartLog.i(TAG, "createWXAPI, debug: " + isDebug);
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return context != null;
    }

    public void unregisterApp() {
        appId = null;
    }

    private Intent getShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_SHARE_ACTIVITY));
        return intent;
    }

    public boolean checkSupportWeChat() {
        return context != null && appId != null
            && context.getPackageManager().resolveActivity(getShareIntent(), 0) != null;
    }

    /**
     * A transaction id unique to this share, as WeChat's callbacks name it.
     */
    public String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Whether the file exists and is small enough for a chat.
     */
    public boolean checkFileWeiXinFriend(String fileName) {
        if (fileName == null) {
            return false;
        }
        File file = new File(fileName);
        return file.isFile() && file.length() <= FRIEND_FILE_MAX_SIZE;
    }

    public void shareVideoFilePath(Uri videoUri, String title, String netWorkUrl, String description,
        byte[] thumbData, String transaction, int shareType) {
        if (context == null) {
            SmartLog.e(TAG, "createWXAPI first");
            return;
        }
        Intent intent = getShareIntent();
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, netWorkUrl == null ? description : netWorkUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            SmartLog.i(TAG, "share " + transaction + ", type " + shareType);
        } catch (ActivityNotFoundException e) {
            SmartLog.e(TAG, "WeChat share screen not found");
        }
    }
}
