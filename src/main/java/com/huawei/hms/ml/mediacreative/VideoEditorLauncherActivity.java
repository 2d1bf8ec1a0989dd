/*
 * Entry activity that decides whether the user must first accept terms, then forwards the incoming
 * intent into the editor. onCreate wraps the launch intent in safeIntent and branches three ways.
 * The agreement action opens the privacy page and finishes. A signed user gets terms-version,
 * filter and permission setup followed by initShortCutIcon. Otherwise a child-mode query runs, and
 * the agreement flow is reached through the static runShowAgreement. showAgreement then picks
 * either the terms welcome page or the in-app service dialog, and both paths read safeIntent, so
 * onCreate must assign it first.
 */
package com.huawei.hms.ml.mediacreative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.ha.AnalyticsImpl;
import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.ml.mediacreative.utils.ShortcutAddCallback;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher;
import com.huawei.hms.videoeditor.apk.support.AudioTimerRetryTask;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.callback.TermsStatusCallBack;
import com.huawei.hms.videoeditor.terms.ha.HaManager;
import com.huawei.hms.videoeditor.terms.network.TermsCloudDataManager;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceDialog;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ConstantUtils;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterCallback;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import java.util.Objects;

public class VideoEditorLauncherActivity extends BaseUiActivity {
    /**
     * Request code handled in onActivityResult; a result with this code starts LauncherActivity
     * and schedules a delayed task.
     */
    public static final int DEEP_JUMP_CODE = 1000;

    private static final String TAG = "VideoEditorLauncherActivity";

    /**
     * Request code passed to the terms welcome page in showAgreement.
     */
    private static final int USER_SING_CODE = 200;

    /**
     * Set once in onCreate before any branch runs; the shortcut callback and the dialog confirm
     * callback read it later, so they rely on onCreate having run.
     */
    private SafeIntent safeIntent;

    /**
     * Null until showAgreementDialog runs; kept so configuration changes can recenter it and
     * onDestroy can dismiss it.
     */
    private VideoEditServiceDialog videoEditServiceDialog;

    /**
     * Hidden only on the welcome-page path of showAgreement, so it stays visible behind the in-app
     * dialog.
     */
    private HwTextView topTitle;

    /**
     * Marks the session as a third-party entry and stamps the start time; onCreate calls it on
     * every launch, before branching on the intent.
     */
    private void initApplication() {
        AnalyticsImpl.initAnlytics(getApplicationContext());
        VideoEditorApplication.getInstance().isThirdPartyEnter = true;
        PetalLogUtils.startTime = System.currentTimeMillis();
    }

    /**
     * Both branches end in handleExternalIntent. If the shortcut already exists the intent is
     * forwarded at once; otherwise forwarding waits until the shortcut dialog reports a choice,
     * whatever that choice is.
     */
    private void initShortCutIcon() {
        ConstantUtils.getInstance().setIntoAppType(1);
        if (ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost")) {
            SmartLog.w(TAG, "ShortcutUtils isShortcutExist start.");
            JumpIntentUtil.handleExternalIntent(this, safeIntent);
        } else {
            SmartLog.w(TAG, "ShortcutUtils showShortcutDialog start.");
            ShortcutAddCallback shortcutAddCallback = new ShortcutAddCallback() {
                @Override
                public void onAddShortcut(boolean isAdd) {
                    SmartLog.w(TAG, "JumpIntentUtil showShortcutDialog start isAdd value is : " + isAdd);
                    ShortcutUtils.getInstance().isCreatShortcut = isAdd;
                    // The two preference flags are reset to false only when the shortcut was
                    // added; declining leaves them unchanged but still forwards the intent.
                    if (isAdd) {
                        SharedPreferenceUtil.get("noicon_to_icon_name").put("noicon_to_icon_key", false);
                        SharedPreferenceUtil.get("shortcut_dialog_show_name").put("shortcut_dialog_show_key", false);
                    }
                    JumpIntentUtil.handleExternalIntent(VideoEditorLauncherActivity.this, safeIntent);
                }
            };
            JumpIntentUtil.showShortcutDialog(this, shortcutAddCallback);
        }
    }

    /**
     * Uses the terms welcome page when the region code state equals "DR3" or the user is in the
     * child age range; any other region or age goes to showAgreementDialog.
     */
    private void showAgreement() {
        if (Objects.equals(CountryWebUtils.getRegionCodeState(getApplicationContext()), "DR3")
            || ChildModelUtils.getInstance().isChildAgeRange()) {
            SmartLog.w(TAG, "showAgreement Europe_KEY  or ChildAge start.");
            topTitle.setVisibility(View.GONE);
            TermsUserManager.setLocalTermsStatusCallback(new TermsStatusCallBack() {
                @Override
                public void onSigned(Activity activity) {
                    SmartLog.w(TAG, "setLocalTermsStatusCallback onSigned start.");
                    // The HA closed flag becomes true only when the cloud has closed it and the
                    // user is new; for example new=true and cloud=false gives setClosed(false). A
                    // filter error leaves the flag untouched.
                    AIFilterManager.getInstance().initFilterConfigures(new AIFilterCallback() {
                        @Override
                        public void onSuccess() {
                            boolean isNew = MediaApplication.isNewUser();
                            boolean isClosed = InfoStateUtil.getInstance().isHACloseByCloud();
                            HaManager.getInstance().setClosed(isClosed && isNew);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                    // After signing, this repeats the signed branch of onCreate, except that the
                    // terms version is not queried.
                    HuaweiVideoEditorApplication.getInstance().initPermission();
                    initShortCutIcon();
                }

                @Override
                public void onNoSigned() {
                    SmartLog.i(TAG, "setLocalTermsStatusCallback onNoSigned.");
                    // Only onNoSigned and onError finish the activity; the network-error,
                    // not-supported and need-sign callbacks just log, leaving the activity open.
                    finish();
                }

                @Override
                public void onNetworkError() {
                    SmartLog.w(TAG, "setLocalTermsStatusCallback onNetworkError.");
                }

                @Override
                public void onError() {
                    SmartLog.e(TAG, "setLocalTermsStatusCallback onError.");
                    finish();
                }

                @Override
                public void onNotSupport() {
                    SmartLog.w(TAG, "setLocalTermsStatusCallback onNotSupport.");
                }

                @Override
                public void onNeedSign() {
                    SmartLog.w(TAG, "setLocalTermsStatusCallback onNeedSign.");
                }
            });
            TermsUserManager.gotoTermsWelcomePage(this, USER_SING_CODE, 2);
        } else {
            showAgreementDialog();
        }
    }

    /**
     * Public so it can be called from outside this class; showAgreement also calls it when the
     * welcome-page conditions are not met.
     */
    public void showAgreementDialog() {
        videoEditServiceDialog = new VideoEditServiceDialog(this,
            new VideoEditServiceDialog.VideoEditServiceCallBack() {
            @Override
            public void onOpenLink(DialogInterface dialog, String url) {
                JumpIntentUtil.onOpenLink(VideoEditorLauncherActivity.this, url);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // Cancelling the dialog closes the whole launcher, because nothing may proceed
                // without consent.
                finish();
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                TrackingManagementData.logEvent("610000001000", "privacy_agree", null);
                // Confirm hands the saved intent on but does not finish this activity itself.
                JumpIntentUtil.onConfirm(VideoEditorLauncherActivity.this, safeIntent);
                dialog.dismiss();
            }
        });
        // Not cancelable, so back or outside taps cannot close it; only onCancel or onConfirm
        // dismiss it.
        videoEditServiceDialog.setCancelable(false);
        videoEditServiceDialog.showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored apart from the super call.
        if (requestCode == DEEP_JUMP_CODE) {
            startActivity(new Intent(this, LauncherActivity.class));
            // The Handler is bound to the calling thread's looper, which is the main thread here,
            // and the task runs 200 ms after LauncherActivity is started.
            new Handler().postDelayed(new AudioTimerRetryTask(this, 2), 200);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recentering is only needed while the dialog is visible; without the null check it would
        // fail before the dialog is ever created.
        if (videoEditServiceDialog != null && videoEditServiceDialog.isShowing()) {
            videoEditServiceDialog.setDialogCenteredDisplay();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setCheckVersion(false);
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_video_editor_launcher, R.id.protocol_root_view);
        initApplication();
        MediaApplication.setIsShowIcon(false);
        MediaApplication.setIsBaseVersion(false);
        MediaApplication.setIsNewUser();
        SmartLog.i(TAG, "patelClip versionCode :133010346;versionName :13.30.10.346");
        // Must be assigned before the branches below, since initShortCutIcon and the dialog
        // callbacks use it.
        safeIntent = new SafeIntent(getIntent());
        topTitle = findViewById(R.id.top_title);

        // The agreement action skips all initialisation: it opens the privacy page and finishes
        // immediately.
        if ("com.huawei.videoeditor.action.AGREEMENT".equals(safeIntent.getAction())) {
            TermsUserManager.jumpToPrivacyPage(this, 0, true);
            finish();
        } else if (TermsUserManager.isSigned()) {
            TermsCloudDataManager.queryCurrentAppTermsVersion();
            AIFilterManager.getInstance().initFilterConfigures(null);
            SmartLog.w(TAG, "PrivacyAuthUtils is ExistsAuthFlag start.");
            HuaweiVideoEditorApplication.getInstance().initPermission();
            initShortCutIcon();
        } else {
            SmartLog.w(TAG, "PrivacyAuthUtils is not ExistsAuthFlag start.");
            // Unsigned users see no terms UI from onCreate itself; the child-mode query result is
            // handed to the dispatcher.
            AccountChildModeManager.queryChildModeOn(this, new CallbackDispatcher(this, 7));
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving its activity.
        if (videoEditServiceDialog != null && videoEditServiceDialog.isShowing()) {
            videoEditServiceDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zero resources disable the transition animation when this activity leaves the
        // foreground.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        InfoStateUtil.getInstance().checkInfoState(this);
    }

    /**
     * Static entry point for code outside this class, because showAgreement is private.
     */
    public static void runShowAgreement(VideoEditorLauncherActivity videoEditorLauncherActivity) {
        videoEditorLauncherActivity.showAgreement();
    }
}
