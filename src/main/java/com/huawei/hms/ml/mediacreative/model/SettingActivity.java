/*
 * Runs the app's settings screen, which holds toggles for the auto-added trailer and push
 * notifications, a cache-size readout with clearing, a version-update row, a desktop shortcut,
 * optional project save and recover, and a flow for stopping the service. onCreate builds
 * everything in a fixed order: views first, then dialogs and view models that read those views,
 * then LiveData observers on those view models, then click and switch listeners. Stopping the
 * service with data clearing takes several steps: a stop dialog, then a note dialog, then a
 * password check in a web view, then a result callback, then an account-delete request whose
 * observed result finally stops the service. The fields cacheSize and mOldValue are written by
 * several handlers and read by others.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClearCacheDialog;
import com.huawei.hms.ml.mediacreative.model.view.dialog.StopFlowerServiceDialog;
import com.huawei.hms.ml.mediacreative.model.view.dialog.StopServiceNoteDialog;
import com.huawei.hms.ml.mediacreative.model.view.mine.ItemView;
import com.huawei.hms.ml.mediacreative.update.UpdateVersionServer;
import com.huawei.hms.ml.mediacreative.utils.CacheDataManager;
import com.huawei.hms.ml.mediacreative.utils.PetalServiceManager;
import com.huawei.hms.ml.mediacreative.utils.ToastTextUtils;
import com.huawei.hms.ml.mediacreative.viewmodel.ProjectViewModel;
import com.huawei.hms.utils.Util;
import com.huawei.hms.videoeditor.apk.support.Callback2;
import com.huawei.hms.videoeditor.apk.support.ResultWrapper;
import com.huawei.hms.videoeditor.apk.support.SettingCheckedListener;
import com.huawei.hms.videoeditor.apk.support.MiscUtils;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.apk.support.ListenerDispatcher;
import com.huawei.hms.videoeditor.apk.support.SettingClickListener;
import com.huawei.hms.videoeditor.apk.support.HuaweiIdAuthHelper;
import com.huawei.hms.videoeditor.apk.support.ActivityRowClickHandler;
import com.huawei.hms.videoeditor.apk.support.HighDynamicRangeCheckListener;
import com.huawei.hms.videoeditor.apk.support.CurrentTimeObserver;
import com.huawei.hms.videoeditor.apk.support.DispatchingObserver;
import com.huawei.hms.videoeditor.apk.support.ErrorStringObserver2;
import com.huawei.hms.videoeditor.apk.support.ClickRouter;
import com.huawei.hms.videoeditor.apk.support.StringFormatUtil;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher2;
import com.huawei.hms.videoeditor.apk.support.LogUtil;
import com.huawei.hms.videoeditor.apk.support.ToastRunnable;
import com.huawei.hms.videoeditor.apk.support.AssetEvent;
import com.huawei.hms.videoeditor.apk.support.ResultInfo;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.request.base.AccountTokenToSDKUtils;
import com.huawei.hms.videoeditor.common.utils.PhoneInfoUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.VersionUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hwidauth.datatype.DeviceInfo;
import com.huawei.hwidauth.ui.WebViewActivity;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaSettingJsonData;
import com.huawei.videoeditor.ha.huaweianalysis.ModifySettingEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountDeleteResp;
import com.huawei.videoeditor.member.utils.CountryWebUtils;
import com.huawei.videoeditor.member.utils.MemberSPUtils;
import com.huawei.videoeditor.member.viewmodel.MemberViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper objects built with this activity and an integer tag are attached as listeners and
 * observers, and they reach the private handlers below through the static invoke methods at the
 * end of the class.
 */
public class SettingActivity extends BaseUiActivity {
    private static final String TAG = "SettingActivity";

    private static final String FQA_DEFAULT_LANGUAGE = "en-us";

    /**
     * Passed to ModifySettingEvent as the setting type when the trailer switch changes.
     */
    private final String mTypeTailAdd = "tailAdd";

    /**
     * Passed to ModifySettingEvent as the setting type when the push switch changes.
     */
    private final String mTypeReceivePush = "receivePush";

    /**
     * Both storage permissions must be granted before project recovery runs, and they are
     * requested together as one list.
     */
    private static final String[] EXTERNAL_STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE};

    private boolean mIsLogin;

    private ImageView mBack;

    private SwitchCompat mSwitchTrailer;

    private SwitchCompat mPushControl;

    private RelativeLayout mPushLayout;

    private ItemView mItemUpdata;

    private ItemView mItemClean;

    private TextView mCacheValue;

    private ItemView mStopService;

    private TextView tvAddShortcut;

    private RelativeLayout rlShortcut;

    private View viewLine;

    private ItemView mProjectSave;

    private ItemView mProjectRecover;

    private ItemView mServiceMode;

    private UpdateVersionServer mVersionServer;

    private MemberViewModel memberViewModel;

    private ClearCacheDialog clearCacheDialog;

    private StopFlowerServiceDialog stopFlowerServiceDialog;

    private StopServiceNoteDialog stopServiceNoteDialog;

    private ProjectViewModel mProjectViewModel;

    private static final String CHANNEL_CODE = "1082";

    private static final String LOG_APP_ID_CODE = "YOUR_LOG_APP_ID";

    private static final String TYPE_CODE = "SF-10044866-14";

    private static final String INIT_KEY_CODE = "YOUR_INIT_KEY";

    private static final String LOG_PATH_CODE = "logs";

    /**
     * Shared by both switch handlers, each of which overwrites it with the inverse of the switch's
     * new state just before reporting, so it never carries a value from one change to the next.
     */
    private boolean mOldValue = false;

    /**
     * Starts as the formatted size of zero bytes from initObject and is overwritten only by
     * loadCacheSize, and updateCacheText copies it into the cache row.
     */
    private String cacheSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting, R.id.content_layout);
        initView();
        initObject();
        initViewModelObserve();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads shortcut state on every resume, so the row reflects a shortcut that was added
        // or removed while the screen was in the background.
        setShortcutTextView();
        ThreadPoolUtil.submit(new AssetEvent(this, 5));
    }

    /**
     * Chooses one of two text styles for the shortcut row. If a shortcut already exists the row
     * shows the delete hint in the dimmed colour at 12sp, and otherwise it shows the add text in
     * the focus colour at 14sp. The row and its divider are only hidden here, never shown again.
     */
    private void setShortcutTextView() {
        if (!MediaApplication.isShowIcon()) {
            rlShortcut.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        boolean isShortcut = ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost");
        tvAddShortcut.setText(getString(isShortcut ? R.string.shortcut_setting_delete_hint: R.string.add_video_short));
        tvAddShortcut.setTextColor(isShortcut ? getResources().getColor(R.color.color_fff_60, null) : getResources().getColor(R.color.color_text_focus, null));
        tvAddShortcut.setTextSize(isShortcut ? 12 : 14);
    }

    private void showToast(final String errorString) {
        // Null or empty messages are dropped; the toast is posted with runOnUiThread so callers on
        // any thread can use it.
        if (TextUtils.isEmpty(errorString)) {
            return;
        }
        runOnUiThread(new ToastRunnable(this, errorString,3));
    }

    private void showWrappedToast(String message) {
        ToastWrapper.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * When computing the size throws, cacheSize keeps its earlier value (zero bytes at first), and
     * a UI-thread runnable is posted in every case. The posting through runOnUiThread lets this
     * method run off the main thread.
     */
    private void loadCacheSize() {
        try {
            cacheSize = CacheDataManager.getTotalCacheSize(this);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "RuntimeException, get CacheData failed." + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, "Exception, get CacheData failed." + e.getMessage());
        }
        runOnUiThread(new Callback2(this, 6));
    }

    /**
     * Must run on the UI thread because it touches the TextView; invokeUpdateCacheText is its only
     * caller in this class.
     */
    private void updateCacheText() {
        mCacheValue.setText(cacheSize);
    }

    private void initObject() {
        clearCacheDialog = new ClearCacheDialog(this);
        stopFlowerServiceDialog = new StopFlowerServiceDialog(this);
        stopServiceNoteDialog = new StopServiceNoteDialog(this);
        // Gives the cache row a zero-byte placeholder until loadCacheSize produces the real
        // figure.
        cacheSize = Formatter.formatFileSize(this, 0);
        // Both switches get their stored state here, before initEvent attaches their change
        // listeners, so this initial setChecked does not trigger the analytics and persistence
        // logic in the handlers.
        mSwitchTrailer.setChecked(SPGuideUtils.getInstance().getAutoAddTrailerState());
        mVersionServer = UpdateVersionServer.getInstance();
        memberViewModel = new ViewModelProvider(this).get(MemberViewModel.class);
        mProjectViewModel = new ViewModelProvider(this).get(ProjectViewModel.class);
        if (!MediaApplication.isShowIcon()) {
            rlShortcut.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        // Same shortcut-state logic as setShortcutTextView, applied once at creation.
        boolean isShortcut = ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost");
        tvAddShortcut.setText(getString(isShortcut ? R.string.shortcut_setting_delete_hint : R.string.add_video_short));
        tvAddShortcut.setTextColor(isShortcut ? getResources().getColor(R.color.color_fff_60, null) : getResources().getColor(R.color.color_text_focus, null));
        tvAddShortcut.setTextSize(isShortcut ? 12 : 14);
        // Users in the child age range and the base version never see the push row, and the push
        // switch is only given its saved state when the row is shown.
        if (ChildModelUtils.getInstance().isChildAgeRange() || MediaApplication.isBaseVersion()) {
            mPushLayout.setVisibility(View.GONE);
        } else {
            mPushLayout.setVisibility(View.VISIBLE);
            mPushControl.setChecked(SPGuideUtils.getInstance().getPushState());
        }
    }

    private void initView() {
        mBack = findViewById(R.id.title_back);
        mSwitchTrailer = findViewById(R.id.switch_trailer);
        mPushLayout = findViewById(R.id.push_layout);
        mPushControl = findViewById(R.id.push_control);
        mItemUpdata = findViewById(R.id.item_update);
        mItemClean = findViewById(R.id.item_clean);
        mCacheValue = findViewById(R.id.cache_value);
        mStopService = findViewById(R.id.stop_huabanservice);
        tvAddShortcut = findViewById(R.id.tv_add_shortcut);
        rlShortcut = findViewById(R.id.rl_shortcut);
        viewLine = findViewById(R.id.view_shortcut_line);
        mServiceMode = findViewById(R.id.item_service_mode);
        // Has to run right after mServiceMode is found because it sets that view's visibility and
        // text.
        setServiceModeView();
        mProjectSave = findViewById(R.id.project_save);
        mProjectRecover = findViewById(R.id.project_resume);
        // Project save and recover are offered only when template upload is enabled, and the two
        // rows are always shown or hidden together.
        if (MediaApplication.isUploadTemplate()) {
            mProjectSave.setVisibility(View.VISIBLE);
            mProjectRecover.setVisibility(View.VISIBLE);
        } else {
            mProjectSave.setVisibility(View.GONE);
            mProjectRecover.setVisibility(View.GONE);
        }
    }

    private void setServiceModeView() {
        // The service-mode row appears only when the stored region code state equals "DR1", and in
        // every other case, including a null state, it is hidden.
        if (TextUtils.equals(CountryWebUtils.getRegionCodeState(getApplicationContext()), "DR1")) {
            mServiceMode.setVisibility(View.VISIBLE);
            mServiceMode.setRightText(getResources().getString(R.string.full_service_mode_setting), true, false);
        } else {
            mServiceMode.setVisibility(View.GONE);
        }
    }

    private void initViewModelObserve() {
        // Observing with this activity as lifecycle owner ties each observer to the activity's
        // lifecycle, so it stops receiving updates once the activity is destroyed.
        memberViewModel.getAccountDeleteInfo().observe(this, new ErrorStringObserver2(this, 0));

        memberViewModel.getErrorString().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorString) {
                SmartLog.e(TAG, "Error string ==" + errorString);
                // A failure while offline shows the network message instead of the generic
                // clear-data failure.
                if (!NetworkUtil.isNetworkConnected()) {
                    showToast(getResources().getString(R.string.result_illegal));
                    return;
                }
                showToast(getResources().getString(R.string.clear_data_failed));
            }
        });

        // Save and recover results arrive here asynchronously after onSaveProjectClick and
        // actionlink start the work in ProjectViewModel.
        mProjectViewModel.getProjectSaveResult().observe(this, new DispatchingObserver(this, 0));
        mProjectViewModel.getProjectRecoverResult().observe(this, new CurrentTimeObserver(this, 0));
    }

    private void initEvent() {
        // Each click handler is wrapped in OnClickRepeatedListener, except the service-mode row at
        // the end of this method, which gets its handler directly.
        mBack.setOnClickListener(new OnClickRepeatedListener(new ActivityRowClickHandler(this, 0)));
        mProjectSave.setOnClickListener(new OnClickRepeatedListener(new ActivityRowClickHandler(this, 2)));
        mProjectRecover.setOnClickListener(new OnClickRepeatedListener(new SettingClickListener(this,0)));
        mSwitchTrailer.setOnCheckedChangeListener(new SettingCheckedListener(this, 1));
        mPushControl.setOnCheckedChangeListener(new HighDynamicRangeCheckListener(this, 0));
        mItemUpdata.setOnClickListener(new OnClickRepeatedListener(new ClickRouter(this, 2)));
        mItemClean.setOnClickListener(new OnClickRepeatedListener(new ActivityRowClickHandler(this, 1)));
        mStopService.setOnClickListener(new OnClickRepeatedListener(new ActivityRowClickHandler(this, 3)));
        // The stop dialog offers three choices. Cancel only logs and dismisses. Stop dismisses and
        // stops the service right away, with no account step. Clear data passes control on to the
        // note dialog.
        stopFlowerServiceDialog.setOnClickListener(new StopFlowerServiceDialog.OnClickListener() {
            @Override
            public void onCancle() {
                TrackingManagementData.logEvent("601000000900", "STOP_PETAL_CLIP_CANCEL", null);
                if (null == stopFlowerServiceDialog) {
                    return;
                }
                stopFlowerServiceDialog.dismiss();
            }

            @Override
            public void onStopService() {
                SmartLog.i(TAG, "[timeConsumed] " + TAG + " stopFlowerServiceDialog start time" + System.currentTimeMillis());
                TrackingManagementData.logEvent("601000000700", "STOP_PETAL_CLIP", null);
                // Null checks guard against the dialog fields being unset; they are assigned in
                // initObject, which onCreate runs before this method.
                if (null == stopFlowerServiceDialog) {
                    return;
                }
                stopFlowerServiceDialog.dismiss();
                PetalServiceManager.stopService();
            }

            @Override
            public void onClearData() {
                TrackingManagementData.logEvent("601000000800", "STOP_PETAL_CLIP_CLEAR_DATA", null);
                if (null == stopFlowerServiceDialog) {
                    return;
                }
                // The stop dialog is dismissed before the note dialog opens, so the two are never
                // on screen together.
                stopFlowerServiceDialog.dismiss();
                if (null == stopServiceNoteDialog) {
                    return;
                }
                stopServiceNoteDialog.show();
            }
        });
        stopServiceNoteDialog.setOnClickListener(new StopServiceNoteDialog.OnClickListener() {
            @Override
            public void onCancle() {
                if (null == stopServiceNoteDialog) {
                    return;
                }
                stopServiceNoteDialog.dismiss();
            }

            @Override
            public void onClear() {
                // Confirming in the note dialog starts the password check, whose result comes back
                // through onCheckPasswordResult. The dialog is dismissed after the check has been
                // started.
                if (null == stopServiceNoteDialog) {
                    return;
                }
                checkPassword();
                stopServiceNoteDialog.dismiss();
            }
        });
        tvAddShortcut.setOnClickListener(new OnClickRepeatedListener(new SettingClickListener(this,1)));
        mServiceMode.setOnClickListener(new ActivityClickHandler2(this, 4));
    }

    /**
     * Shows the installed version name in the update row, with a red point only when a stored
     * "VersionCode" is non-zero and higher than the installed package code. For example, stored
     * 120 with installed 110 shows the point, while stored 0 (the default when nothing is saved)
     * or 110 does not.
     */
    public void showUpdateRedPoint() {
        int currentCode = SharedPreferenceUtil.get("VersionCode").getInt(
            "VersionCode",
            0);
        if (mItemUpdata != null) {
            if (currentCode != 0 && currentCode > VersionUtil.packageCode(this)) {
                mItemUpdata.setRightText(VersionUtil.versionNameNoTranslate(this), true, true);
            } else {
                mItemUpdata.setRightText(VersionUtil.versionNameNoTranslate(this), true, false);
            }
        } else {
            // Can only be reached if this runs before initView has found the row.
            SmartLog.e(TAG, "Reason：Red point view is Null.");
        }
    }

    private void initData() {
        showUpdateRedPoint();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onUpdateClick(View v) {
        mVersionServer.checkManually(this);
    }

    private void onClearCacheClick(View v) {
        TrackingManagementData.logEvent("601000000300", "CLEAR_CACHE", null);
        if (null == clearCacheDialog) {
            return;
        }
        clearCacheDialog.show();
        // The listener is set again on every click, and each time it replaces the previous one on
        // the same dialog instance.
        clearCacheDialog.setOnClickListener(new ClearCacheDialog.OnClickListener() {
            @Override
            public void onCancle() {
                TrackingManagementData.logEvent("601000000400", "CLEAR_CACHE_CANCEL", null);
                if (clearCacheDialog.isShowing()) {
                    clearCacheDialog.dismiss();
                }
            }

            @Override
            public void onClear() {
                // Clearing runs on the thread pool, while the zero-byte text and the done toast
                // below appear at once without waiting for that work to finish.
                ThreadPoolUtil.submit(() -> {
                    CacheDataManager.clearAllCache(SettingActivity.this);
                });
                mCacheValue.setText(Formatter.formatFileSize(SettingActivity.this, 0));
                ToastTextUtils.makeText(SettingActivity.this,getString(R.string.mine_clean_done), R.drawable.bg_toast_text_normal, 0, SizeUtils.dp2Px(SettingActivity.this,64f)).show();
                TrackingManagementData.logEvent("601000000500", "CLEAR_CACHE_OK", null);
                if (clearCacheDialog.isShowing()) {
                    clearCacheDialog.dismiss();
                }
            }
        });
    }

    private void onStopServiceClick(View v) {
        SmartLog.i(TAG, "[timeConsumed] " + TAG + " mStopService start time" + System.currentTimeMillis());
        TrackingManagementData.logEvent("601000000600", "STOP_SERVICE", null);
        if (null == stopFlowerServiceDialog) {
            return;
        }
        stopFlowerServiceDialog.show();
    }

    /**
     * Does nothing when the shortcut already exists, so this row can only add a shortcut and never
     * removes one.
     */
    private void onShortcutClick(View view) {
        boolean isShortcut = ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost");
        if (isShortcut) {
            return;
        }
        TrackingManagementData.logEvent("601000006001", "ADD_DESKTOP_SHORTCUTS_TO_TEMPLATES ", null);
        ShortcutUtils.addShortCut(this, R.drawable.icon_shortcut_logo, R.string.home_tab1);
        // Records in preferences that a shortcut has been added from this screen.
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("noicon_to_icon_name");
        sharedPreferenceUtil.put("noicon_to_icon_key",true);
        // Existence is checked again after the add request, and the row text depends on that
        // second check, not on the fact that an add was attempted.
        isShortcut = ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost");
        tvAddShortcut.setText(getString(isShortcut ? R.string.shortcut_setting_delete_hint : R.string.add_video_short));
        tvAddShortcut.setTextColor(isShortcut ? getResources().getColor(R.color.color_fff_60, null) : getResources().getColor(R.color.color_text_focus, null));
        tvAddShortcut.setTextSize(isShortcut ? 12 : 14);
    }

    /**
     * Opens the service-mode screen with baseService set to false; its result comes back under
     * request code 4674 in onActivityResult.
     */
    private void onServiceModeClick (View v) {
        Intent mServiceModeIntent = new Intent(SettingActivity.this, ServiceModeSettingActivity.class);
        mServiceModeIntent.putExtra("baseService", false);
        startActivityForResult(mServiceModeIntent, 4674);
    }

    private void onSaveProjectClick(View v) {
        // Only draft projects are saved. With an empty list the user gets the nothing-to-save
        // toast and the view model is not called.
        List<HVEProject> hveProjects = HVEProjectManager.getDraftProjects();
        if (!hveProjects.isEmpty()) {
            Toast.makeText(this, getString(R.string.auto_project_save), Toast.LENGTH_SHORT).show();
            mProjectViewModel.saveProject(hveProjects);
        } else {
            Toast.makeText(this, getString(R.string.auto_project_save_null), Toast.LENGTH_SHORT).show();
        }
    }

    private void onRecoverProjectClick(View v) {
        // Recovery needs both storage permissions. If either one is missing, both are requested
        // and the answer comes back through onRecoverPermissionResult; otherwise recovery starts
        // at once.
        if (!EasyPermission
            .isGranted(this, new ArrayList<>(Arrays.asList(EXTERNAL_STORAGE_PERMISSIONS)))) {
            EasyPermission.init(this).request(Arrays.asList(EXTERNAL_STORAGE_PERMISSIONS),
                new ListenerDispatcher(this, 6));
        } else {
            actionlink();
        }
    }

    /**
     * A denial closes the whole settings screen, not just the recover action; the granted and
     * denied lists are not read.
     */
    private void onRecoverPermissionResult(boolean success, List<String> granted, List<String> deny) {
        if (success) {
            actionlink();
        } else {
            SmartLog.e(TAG, "not grant permission, can not tap");
            finish();
        }
    }

    private void onTrailerSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // The new state is saved before any reporting, so the stored value updates even if the
        // analytics calls below fail.
        SPGuideUtils.getInstance().saveAutoAddTrailerState(isChecked);
        boolean condition = compoundButton.isChecked();
        if (condition) {
            TrackingManagementData.logEvent("601000000100",
                "ADD_OUTRO_OPEN", null);
        } else {
            TrackingManagementData.logEvent("601000000200",
                "ADD_OUTRO_OFF", null);
        }

        // The old value is taken as the inverse of the new one. For example, switching on gives
        // condition true and mOldValue false, which posts "tailAdd" with "false" then "true" and
        // logs type "SkipTail".
        mOldValue = !compoundButton.isChecked();

        ModifySettingEvent modifySettingEvent = new ModifySettingEvent();

        modifySettingEvent.postEvent(this, mTypeTailAdd, String.valueOf(mOldValue),
            String.valueOf(compoundButton.isChecked()));

        HianaSettingJsonData hianaSettingJsonData = new HianaSettingJsonData();

        hianaSettingJsonData.newValue = String.valueOf(condition);
        hianaSettingJsonData.oldValue = String.valueOf(mOldValue);
        hianaSettingJsonData.type = "SkipTail";

        AnalyticsLogExecutor.getInstance().modifySettingEvent(hianaSettingJsonData);
    }

    /**
     * Follows the same flow as onTrailerSwitchChanged, using the "receivePush" and "ReceivePush"
     * types, and then also switches the application's push service to the new state.
     */
    private void onPushSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        SPGuideUtils.getInstance().savePushState(isChecked);
        boolean pushState = compoundButton.isChecked();
        if (pushState) {
            TrackingManagementData.logEvent("6010000001000",
                "ACCEPT_PUSH_NOTIFICATION_OPEN", null);
        } else {
            TrackingManagementData.logEvent("60100000011000",
                "ACCEPT_PUSH_NOTIFICATION_OFF", null);
        }
        mOldValue = !compoundButton.isChecked();
        ModifySettingEvent modifySettingEvent = new ModifySettingEvent();
        modifySettingEvent.postEvent(this, mTypeReceivePush, String.valueOf(mOldValue),
            String.valueOf(compoundButton.isChecked()));

        HianaSettingJsonData hianaSettingJsonData = new HianaSettingJsonData();
        hianaSettingJsonData.newValue = String.valueOf(pushState);
        hianaSettingJsonData.oldValue = String.valueOf(mOldValue);
        hianaSettingJsonData.type = "ReceivePush";
        AnalyticsLogExecutor.getInstance().modifySettingEvent(hianaSettingJsonData);
        HuaweiVideoEditorApplication.getInstance().pushService(isChecked);
    }

    /**
     * A null response and a response whose result is false both show the clear-data failure. Only
     * a successful deletion stops the service, and this is the last step of the clear-data flow.
     */
    private void onAccountDeleteObserved(AccountDeleteResp accountDeleteResp) {
        if (accountDeleteResp == null) {
            showToast(getResources().getString(R.string.clear_data_failed));
            return;
        }
        boolean isSuccessful = accountDeleteResp.getResult();
        if (!isSuccessful) {
            showToast(getResources().getString(R.string.clear_data_failed));
            return;
        }
        PetalServiceManager.stopService();
    }

    /**
     * Only a true result shows a toast, and a false result is ignored silently.
     */
    private void onSaveSuccessObserved(Boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, getString(R.string.auto_project_save_success), Toast.LENGTH_SHORT).show();
        }
    }

    private void onRecoverSuccessObserved(Boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, getString(R.string.auto_project_recover_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the start toast before asking the view model to recover; the success toast comes later
     * from the recover-result observer.
     */
    private void actionlink() {
        Toast.makeText(this, getString(R.string.auto_project_recover_start), Toast.LENGTH_SHORT).show();
        mProjectViewModel.recoverProject();
    }

    /**
     * Checks the user's password before account data is cleared. When the device is offline it
     * only shows a toast and returns without creating a callback, so no result reaches
     * onCheckPasswordResult.
     */
    private void checkPassword() {
        if (!NetworkUtil.isNetworkConnected()) {
            showToast(getResources().getString(R.string.result_illegal));
            return;
        }
        String token = AccountTokenToSDKUtils.getInstance().getAccountTokenToSDK();
        String deviceInfoStr = MiscUtils.buildDeviceInfoJson(PhoneInfoUtils.getUUID());
        // The same callback object is either called synchronously in the two failure branches
        // below or registered with HuaweiIdAuthHelper for the web view flow, so every branch uses
        // one reporting path.
        CallbackDispatcher2 callback = new CallbackDispatcher2(this, 6);
        LogUtil.info("HuaweiIdOAuthService", "chkUserPassword start.");
        String transID = StringFormatUtil.createTransId();
        // The entry event and the return events below share one transID, which links them together
        // in reporting.
        StringFormatUtil.reportBiEvent(this, 907115003, 0, "enter chkUserPassword", transID,
                "accountPickerH5.chkUserPassword_v3", "api_entry");
        // A missing token or device info reports code 404 and hands the callback an unsuccessful
        // result right away, without opening any screen.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceInfoStr) || TextUtils.isEmpty("petalVideoEditor")) {
            LogUtil.error("HuaweiIdOAuthService", "chkUserPassword param error");
            StringFormatUtil.reportBiEvent(this, 907115003, 404, "chkUserPassword param error", transID,
                    "accountPickerH5.chkUserPassword_v3", "api_ret");
            ResultInfo resultInfo = new ResultInfo(404, "chkUserPassword param error");
            callback.onResult(new ResultWrapper(resultInfo));
        } else if (!HuaweiIdAuthHelper.isNetworkAvailable(this)) {
            LogUtil.error("HuaweiIdOAuthService", "network is unavailable.");
            StringFormatUtil.reportBiEvent(this, 907115003, 2005, "Network is Unavailable", transID,
                    "accountPickerH5.chkUserPassword_v3", "api_ret");
            ResultInfo resultInfo = new ResultInfo(2005, "Network is Unavailable");
            resultInfo.success = false;
            ResultWrapper resultWrapper = new ResultWrapper(resultInfo);
            callback.onResult(resultWrapper);
        } else {
            try {
                // The callback must be registered before the web view starts so the helper has
                // somewhere to send the verification result.
                HuaweiIdAuthHelper.setCallback(callback);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("key_app_id", Util.getAppId(this));
                intent.putExtra("key_access_token", token);
                intent.putExtra("key_check_password_type", "0");
                intent.putExtra("key_transId", transID);
                intent.putExtra("key_device_info", (Parcelable) DeviceInfo.c(this, deviceInfoStr));
                intent.putExtra("key_oper", "verify_password_new");
                intent.putExtra("grs_app_name", "petalVideoEditor");
                // Restricting the intent to this app's package makes it resolve only to the
                // WebViewActivity bundled with this app.
                intent.setPackage(getPackageName());
                startActivity(intent);
            } catch (IllegalArgumentException e) {
                LogUtil.error("HuaweiIdOAuthService", "chkUserPassword IllegalArgumentException");
                StringFormatUtil.reportBiEvent(this, 907115003, 404,
                        "IllegalArgumentException:" + e.getMessage(), transID,
                        "accountPickerH5.chkUserPassword_v3", "api_ret");
            } catch (RuntimeException e) {
                LogUtil.error("HuaweiIdOAuthService", "RuntimeException");
                StringFormatUtil.reportBiEvent(this, 907115003, 404,
                        "RuntimeException:" + e.getMessage(), transID,
                        "accountPickerH5.chkUserPassword_v3", "api_ret");
            } catch (Exception e) {
                LogUtil.error("HuaweiIdOAuthService", "Exception");
                StringFormatUtil.reportBiEvent(this, 907115003, 404,
                        "Exception:" + e.getMessage(), transID,
                        "accountPickerH5.chkUserPassword_v3", "api_ret");
            }
        }
    }

    /**
     * A successful check with a stored user id asks MemberViewModel to stop the service for that
     * user. A failed check, or success without a user id, shows the clear-account failure toast.
     */
    private void onCheckPasswordResult(ResultWrapper resultWrapper) {
        if (resultWrapper.info.success) {
            SmartLog.i(TAG, "result is success");
            String userId = MemberSPUtils.getInstance().getAccountUserId();
            if (TextUtils.isEmpty(userId)) {
                showToast(getResources().getString(R.string.clear_account_failed));
            } else {
                memberViewModel.stopService(userId);
            }
        } else {
            SmartLog.i(TAG,
                    "result is failed"
                            + resultWrapper.info.code
                            + "  "
                            + resultWrapper.info);
            showToast(getResources().getString(R.string.clear_account_failed));
        }
    }

    /**
     * Fixes the font scale of this screen's resources.
     */
    @Override
    public Resources getResources() {
        // Runs on every getResources call, including the many in this class, and writes the fixed
        // 1.1 scale into the shared Configuration, so the system font size setting does not affect
        // this screen.
        Resources res = super.getResources();
        try {
            Configuration config = res.getConfiguration();
            config.fontScale = 1.1f;
            res.updateConfiguration(config,res.getDisplayMetrics());
        } catch (Exception e) {
            SmartLog.e(TAG, "can not set font scale!");
        }
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the service-mode screen (request 4674) is passed up as this
        // activity's own OK result before finishing, while cancel results and other request codes
        // are ignored.
        if (requestCode == 4674) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    // Entry points through which the listener, observer and runnable classes reach this activity.

    public static void invokeLoadCacheSize(SettingActivity activity) {
        // Runs loadCacheSize on whatever thread calls it, and the cache text itself is still
        // updated on the UI thread.
        activity.loadCacheSize();
    }

    public static void invokeRecoverProjectClick(SettingActivity activity, View view) {
        activity.onRecoverProjectClick(view);
    }

    public static void invokeUpdateClick(SettingActivity activity, View view) {
        activity.onUpdateClick(view);
    }

    public static void invokePushSwitchChanged(SettingActivity activity, CompoundButton button, boolean checked) {
        activity.onPushSwitchChanged(button, checked);
    }

    /**
     * Raw List parameters are passed into the typed List<String> parameters of
     * onRecoverPermissionResult without any conversion.
     */
    public static void invokePermissionResult(SettingActivity activity, boolean success, List granted, List deny) {
        activity.onRecoverPermissionResult(success, granted, deny);
    }

    public static void invokeTrailerSwitchChanged(SettingActivity activity, CompoundButton button, boolean checked) {
        activity.onTrailerSwitchChanged(button, checked);
    }

    public static void invokeShowWrappedToast(SettingActivity activity, String message) {
        activity.showWrappedToast(message);
    }

    public static void invokeRecoverSuccessObserved(SettingActivity activity, Boolean isSuccess) {
        activity.onRecoverSuccessObserved(isSuccess);
    }

    public static void invokeAccountDeleteObserved(SettingActivity activity, AccountDeleteResp resp) {
        activity.onAccountDeleteObserved(resp);
    }

    public static void invokeShortcutClick(SettingActivity activity, View view) {
        activity.onShortcutClick(view);
    }

    public static void invokeServiceModeClick(SettingActivity activity, View view) {
        activity.onServiceModeClick(view);
    }

    /**
     * Carries the password-check result from CallbackDispatcher2 into onCheckPasswordResult.
     */
    public static void invokeCheckPasswordResult(SettingActivity activity, ResultWrapper resultWrapper) {
        activity.onCheckPasswordResult(resultWrapper);
    }

    /**
     * Must be called on the UI thread because updateCacheText writes to a TextView.
     */
    public static void invokeUpdateCacheText(SettingActivity activity) {
        activity.updateCacheText();
    }

    public static void invokeStopServiceClick(SettingActivity activity, View view) {
        activity.onStopServiceClick(view);
    }

    public static void invokeSaveProjectClick(SettingActivity activity, View view) {
        activity.onSaveProjectClick(view);
    }

    public static void invokeBackClick(SettingActivity activity, View view) {
        activity.onBackClick(view);
    }

    /**
     * Each call opens the clear-cache dialog and attaches a new listener to it.
     */
    public static void invokeClearCacheClick(SettingActivity activity, View view) {
        activity.onClearCacheClick(view);
    }

    public static void invokeSaveSuccessObserved(SettingActivity activity, Boolean isSuccess) {
        activity.onSaveSuccessObserved(isSuccess);
    }
}
