/*
 * Lets the user pick background music in an external music app and receives the choice back
 * through a content provider. MusicSource.chooseMusic first calls init, which registers a
 * ContentObserver on the provider authority; chooseMusicImpl then keeps a weak reference to the
 * activity and either shows a one-time notice dialog or launches the picker directly. Each launch
 * stamps a new session id, the current time in milliseconds, into the intent. When the provider
 * later reports a URI ending in that session, the observer queues a HwMusicReader on the shared
 * music thread group. If the installed app lacks the required metadata, an update dialog is shown
 * instead; release unregisters the observer and requests audio focus.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10011;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class HwMusicSource extends MusicSource {
    private static final int NO_SUCCESS_TOAST = 0;

    private static final String ONLINE = "online";

    private static final String SHOW_SUCCESS_TOAST_KEY = "showSuccessToast";

    private static final String FROM_KEY = "fromWhere";

    private static final String JUMP_KEY = "jump_action";

    private static final String FROM_VALUE = "PetalClip";

    private static final String ACTION_STARTUP_PICKER = "com.android.mediacenter.BACKGROUND_MUSIC";

    private static final String TAG = "HwMusicSource";

    private MusicObserver mMusicObserver;

    /**
     * Last accepted change URI, used to drop repeated notifications so the reader is queued once
     * per session.
     */
    private Uri mLastUri;

    /**
     * Static, so the latest session is shared by all instances and can be read by the static
     * StartMusicOnDialogClickLister; it stays 0 until startHwMusicActivity passes its version
     * check.
     */
    private static long mSession;

    /**
     * Holds only the update-required dialog; the first-visit notice dialog is never stored here,
     * so reSizeDialog does not affect it.
     */
    private CommonBottomDialog dialog;

    /**
     * Set by chooseMusicImpl, which must run before the start methods call get() on it; being
     * weak, it can return null once the activity is collected.
     */
    private WeakReference<Activity> activityWeakReference;

    public void reSizeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.reSizeDialog();
        }
    }

    @Override
    public void release() {
        unregisterMusicObserver();
        // Runs after a selection is delivered through MusicSource.onMusicSelected, so focus is
        // requested once the picker flow ends.
        gainAudioFocus();
    }

    /**
     * Requests audio focus for this app.
     */
    @SuppressLint("NewApi")
    private void gainAudioFocus() {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        AudioFocusRequest request = (new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)).build();
        if (audioManager != null) {
            audioManager.requestAudioFocus(request);
        }
    }

    public void unregisterMusicObserver() {
        try {
            if (mMusicObserver != null) {
                AppContext.getContext().getContentResolver().unregisterContentObserver(mMusicObserver);
            }
        } catch (Exception ex) {
            SmartLog.e(TAG, "unregisterMusicObserver exception happens.", ex);
        }
    }

    private boolean isValidUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        Uri latestUri = Uri.parse("content://com.android.mediacenter.PhotoProvider/" + mSession);
        if (!latestUri.equals(uri)) {
            SmartLog.w(TAG, "onChange, not the same session, ignore.");
            return false;
        }

        if (uri.equals(mLastUri)) {
            SmartLog.w(TAG, "onChange,ignore duplicate case");
            return false;
        } else {
            // Recording the URI here means the next session, having a different id, produces a new
            // URI that passes again.
            mLastUri = uri;
            return true;
        }
    }

    @Override
    public void init() {
        registerMusicObserver();
    }

    private void registerMusicObserver() {
        // Dropping any earlier observer keeps repeated chooseMusic calls from stacking several
        // observers on the same provider.
        if (mMusicObserver != null) {
            try {
                AppContext.getContext().getContentResolver().unregisterContentObserver(mMusicObserver);
            } catch (SecurityException e) {
                SmartLog.e(TAG, "unregister music provider security exception happens.", e);
            }
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; onChange is delivered on that thread.
        mMusicObserver = new MusicObserver(new Handler());
        try {
            // notifyForDescendants is true so per-session child URIs under the authority reach
            // onChange.
            AppContext.getContext().getContentResolver()
                    .registerContentObserver(Uri.parse("content://com.android.mediacenter.PhotoProvider"), true,
                            mMusicObserver);
        } catch (SecurityException e) {
            SmartLog.e(TAG, "register music provider security exception happens.", e);
        }
    }

    private void handleFirstGotoMusic() {
        // Returns silently if the activity was collected or is no longer valid, so neither the
        // dialog nor the launch happens.
        Activity activity = activityWeakReference.get();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        showFirstGotoMusicNotificationDialog(activity);
    }

    private void showFirstGotoMusicNotificationDialog(Context context) {
        if (context == null) {
            return;
        }
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(context);
        commonBottomDialog.show(null, null, null);
        // Only the allow button marks the first visit done; cancelling leaves the preference true,
        // so the notice reappears on the next attempt.
        commonBottomDialog.setOnDialogClickLister(new FirstShowOnDialogClickLister(context));
    }

    /**
     * Inner class so onChange can use isValidUri and the enclosing source.
     */
    public class MusicObserver extends ContentObserver {
        public MusicObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            SmartLog.i(TAG, "onChange uri");
            // Other sessions and duplicates are filtered before any work is queued.
            if (!isValidUri(uri)) {
                SmartLog.w(TAG, "uri invalid");
                return;
            }

            // The session is captured at notification time; the reader runs in the hw_music_thread
            // group, which MusicManager.release shuts down.
            Runnable musicRunner = new HwMusicReader(HwMusicSource.this, mSession);
            ThreadPoolUtil.submitWithGroup(MusicManager.HW_MUSIC_THREAD, musicRunner);
        }
    }

    @Override
    public void chooseMusicImpl(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        startHwMusicActivityByCheck();
    }

    private void startHwMusicActivityByCheck() {
        // The preference defaults to true, so the notice shows until the user accepts it once.
        boolean isFirstGotoMusic = MusicSPUtils.isFirstGotoMusic();
        FrameworkDrmFactory.logInfoBoolean("isFirstGotoMusic:", isFirstGotoMusic, TAG);
        if (isFirstGotoMusic) {
            handleFirstGotoMusic();
        } else {
            startHwMusicActivity("", ONLINE);
        }
    }

    private void startHwMusicActivity(String action, String jumpAction) {
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            SmartLog.e(TAG, "startHwMusicActivity activity is null");
            return;
        }
        // The update dialog replaces the launch when the app lacks supportImportMusic equal to 1
        // and the activity can still host a dialog.
        if ((!HwMusicVersionUtil.isHwMusicValid(activity)) && ActivityUtils.isValid(activity)) {
            SmartLog.i(TAG, "need to update hwMusic app.");
            TrackingManagementData.logEvent("300102202100", "audio_music_request_install", null);

            dialog = new CommonBottomDialog(activity);

            // On English the labels are upper-cased with Locale.ENGLISH, giving a fixed case
            // mapping regardless of the device locale.
            String confirmInfo = LanguageUtils.isEn() ? activity.getString(R.string.forward_to_market)
                    .toUpperCase(Locale.ENGLISH) : activity.getString(R.string.forward_to_market);

            String sureInfo = LanguageUtils.isEn() ? activity.getString(R.string.video_edit_export_cancel)
                    .toUpperCase(Locale.ENGLISH) : activity.getString(R.string.video_edit_export_cancel);

            dialog.show(activity.getString(R.string.hw_music_version_too_low), confirmInfo, sureInfo);
            // Allowing this dialog opens the app market for the music package; cancelling does
            // nothing.
            dialog.setOnDialogClickLister(new StartMusicOnDialogClickLister(activity));
            return;
        }
        // A new session per launch; isValidUri accepts only a URI ending in this value, so
        // notifications from earlier launches are ignored.
        mSession = System.currentTimeMillis();

        String pkgVersionName = HwMusicVersionUtil.getHWMusicVersion(activity);
        HianalyticsEvent10011.postEvent(mSession, pkgVersionName, true, 0);
        Intent intent = new Intent(ACTION_STARTUP_PICKER);
        // The session travels to the picker as the long extra music_session_id, and the same value
        // is expected back at the end of the provider URI.
        intent.putExtra("music_session_id", mSession);
        try {
            // setPackage pins the intent to the music app; the exceptions caught below are only
            // logged, and the listener then gets no callback.
            intent.setPackage(HwMusicPackageInfo.getInstance(activity).getPackageName());
            intent.putExtra(FROM_KEY, FROM_VALUE);
            intent.putExtra(JUMP_KEY, jumpAction);
            intent.putExtra(SHOW_SUCCESS_TOAST_KEY, NO_SUCCESS_TOAST);
            ActivityUtils.safeStartActivity(activity, intent);
        } catch (IllegalArgumentException e) {
            SmartLog.w(TAG, "startHwMusicActivity setPackage error ", e);
        } catch (ActivityNotFoundException activityException) {
            SmartLog.w(TAG, "startHwMusicActivity ActivityNotFoundException ", activityException.getMessage());
        }
    }

    /**
     * Non-static so onAllowClick can call startHwMusicActivity on this source.
     */
    public class FirstShowOnDialogClickLister implements OnDialogClickLister {
        private final Context context;

        public FirstShowOnDialogClickLister(Context context) {
            this.context = context;
        }

        @Override
        public void onAllowClick() {
            MusicSPUtils.markHadGotoMusic(context);
            startHwMusicActivity("", ONLINE);
        }

        @Override
        public void onCancelClick() {
        }
    }

    /**
     * Static: it needs only the activity it is given and the static mSession.
     */
    public static class StartMusicOnDialogClickLister implements OnDialogClickLister {
        private final Activity activity;

        public StartMusicOnDialogClickLister(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAllowClick() {
            SmartLog.i(TAG, "user update music app");

            String pkgVersionName = HwMusicVersionUtil.getHWMusicVersion(activity);
            HianalyticsEvent10011.postEvent(mSession, pkgVersionName, false, 2);

            HwMusicPackageUtil.jumpToAppMarketForUpdate(activity,
                    HwMusicPackageInfo.getInstance(activity).getPackageName());
        }

        @Override
        public void onCancelClick() {
        }
    }
}
