/*
 * Keeps process-wide editor settings in static fields and starts the editor. setContext stores the
 * context and also hands it to VideoEditorApplication, so both read the same one. The flags are
 * plain static booleans, read and written without locking. launchEditorActivity builds the intent
 * that opens MediaLauncherActivity.
 */
package com.huawei.hms.videoeditor.ui.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ui.MediaLauncherActivity;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;

/**
 * The editor's entry for its host: the context, the version flags, the api key and the launch of
 * the editor.
 */
public class MediaApplication {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile MediaApplication sInstance;

    private static Context sContext;

    private static boolean sIsBaseVersion;

    /**
     * Starts true, as does sIsShowIcon; the other flags start false.
     */
    private static boolean sIsUploadTemplate = true;

    private static boolean sIsShowIcon = true;

    private static boolean sIsBeta;

    private static boolean sIsNewUser;

    public static MediaApplication getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (MediaApplication.class) {
                if (sInstance == null) {
                    sInstance = new MediaApplication();
                }
            }
        }
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
        VideoEditorApplication.getInstance().setVideoEditorApplication(context);
    }

    public static boolean isBaseVersion() {
        return sIsBaseVersion;
    }

    public static void setIsBaseVersion(boolean isBaseVersion) {
        sIsBaseVersion = isBaseVersion;
    }

    public static boolean isUploadTemplate() {
        return sIsUploadTemplate;
    }

    public static void setIsUploadTemplate(boolean isUploadTemplate) {
        sIsUploadTemplate = isUploadTemplate;
    }

    public static boolean isShowIcon() {
        return sIsShowIcon;
    }

    public static void setIsShowIcon(boolean isShowIcon) {
        sIsShowIcon = isShowIcon;
    }

    public static boolean isBeta() {
        return sIsBeta;
    }

    public static void setIsBeta(boolean isBeta) {
        sIsBeta = isBeta;
    }

    public static boolean isNewUser() {
        return sIsNewUser;
    }

    /**
     * Marks the user of this run as new.
     */
    public static void setIsNewUser() {
        // Nothing in this class sets it back to false, so once set it stays true for the rest of
        // the process.
        sIsNewUser = true;
    }

    public void setApiKey(String apiKey) {
        HVEApplication.getInstance().setApiKey(apiKey);
    }

    /**
     * Opens the editor through MediaLauncherActivity: without an option it starts a new edit
     * (start mode 1), else with the option's start mode and draft.
     */
    public void launchEditorActivity(Context context, VideoEditorLaunchOption option) {
        Intent intent = new Intent(context, MediaLauncherActivity.class);
        // With a null option, the intent carries no start_mode or draftId extras at all.
        if (option != null) {
            intent.putExtra("start_mode", option.getStartMode());
            intent.putExtra("draftId", option.getDraftId());
        }
        // Android refuses to start an activity from a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK, so application or service contexts get the flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
