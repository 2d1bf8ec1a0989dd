/*
 * Sets up the application process at startup. onCreate fills the static instance and shared
 * contexts, logging, crash reporting and library defaults on the main thread, then hands slower
 * work (asset extraction, API key lookup, shortcut refresh, export-cache cleanup) to background
 * tasks through ThreadPoolUtil. Work that needs the user's agreement to the terms sits in
 * initPermission, which onCreate calls only when TermsUserManager reports them signed. It starts
 * the REST client and queues runPermissionInit, which sets up GRS routing, initialises AGConnect
 * and turns on crash collection, network access, push and APMS. Other code reads the static
 * instance and the apiKey field back through getInstance and getApiKey.
 */
package com.huawei.hms.ml.mediacreative;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.agconnect.apms.APMS;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.agconnect.crash.AGConnectCrash;
import com.huawei.hms.ml.mediacreative.ha.ActivityMonitor;
import com.huawei.hms.ml.mediacreative.ha.AnalyticsImpl;
import com.huawei.hms.ml.mediacreative.utils.GlobalExceptionMgr;
import com.huawei.hms.ml.mediacreative.utils.HwPushManager;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.ml.mediacreative.utils.ProcessUtils;
import com.huawei.hms.ml.mediacreative.viewmodel.LaunchUtils;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.FragmentMonitor;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept.ResponseInterceptHelper;
import com.huawei.hms.videoeditor.common.network.http.ability.component.init.HVIAbilitySDK;
import com.huawei.hms.videoeditor.common.utils.HmcLog;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.RomUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.fixsharedpreferencemanager.FixSharedPreferenceManager;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.hianalytics.export.ExportProgressLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.terms.TermsSignedManager;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.ha.HaManager;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.TrustListUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.ModelConfig;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.HttpRespTokenInterceptor;
import com.huawei.hms.videoeditor.ui.template.constant.DefaultSetMaterialsConstantsManager;
import com.huawei.secure.android.common.detect.SecurityDetect;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.Utils;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.CountryWebUtils;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HuaweiVideoEditorApplication extends Application {
    /**
     * Option path that initApiKey reads from the AGConnect instance options.
     */
    public static final String API_KEY = "client/api_key";

    private static final String TAG = "HuaweiVideoEditorApplication";

    private static final String DEFAULT_IMAGE_ASSET_NAME = "default.webp";

    /**
     * Null until onCreate runs injectApplicationContext; pushService sets it again.
     */
    private static HuaweiVideoEditorApplication instance;

    /**
     * SharedPreferences file and key under which initGrs writes a fixed flavor string on each run.
     */
    private static final String BUILD_FLAVOR_INFO = "build_flavor_info";

    private static final String BUILD_FLAVOR_KEY = "build_flavor_key";


    /**
     * Stays null until the background runDeferredInit task has finished initApiKey, so early
     * callers of getApiKey can get null.
     */
    private String apiKey;

    /**
     * Target of the default.webp asset, under filesDir/content. onCreate sets it before
     * unCompressResource queues the copy that reads it.
     */
    private String mDefaultImageAssetPath;

    public static HuaweiVideoEditorApplication getInstance() {
        return instance;
    }

    public static void setInstance(HuaweiVideoEditorApplication application) {
        instance = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the static instance, AppUtilContext and MediaApplication context are set
        // before any later startup step reads them.
        injectApplicationContext();
        // Must come before the first SmartLog call, or that message would not reach the HmcLog
        // file writer.
        initLog();
        SmartLog.i(TAG, "HuaweiVideoEditorApplication onCreate!");
        HVEEditorLibraryApplication.setContext(this);
        // One timestamp serves both PetalLogUtils' start time and the cost log at the end of
        // onCreate.
        long startSps = System.currentTimeMillis();
        setAppIconAndBaseVersion();
        PetalLogUtils.setStartTime(startSps);
        SecurityDetect.irpj();
        initForCrashReport();
        // 检查磁盘空间
        LaunchUtils.checkDiskFull(this, getPackageName());
        setWebViewDirectory();
        // Without signed terms, none of the permission-gated setup runs here, including crash
        // collection, GRS, push and analytics.
        if (TermsUserManager.isSigned()) {
            initPermission();
        }
        mDefaultImageAssetPath = getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + "content" + File.separator + DEFAULT_IMAGE_ASSET_NAME;
        // The SDK is pointed at this path at once, but the file appears only when the background
        // copyAssets task reaches its last copy.
        HuaweiVideoEditor.setDefaultImagePath(mDefaultImageAssetPath);
        unCompressResource();
        // The AI features' device filters bundled in the assets, for SystemUtils.checkIsSupport while the server has
        // given none.
        ModelConfig.getInstance().initDeviceModelConfig(this);
        // initApiKey, refreshIcon and clearExportCache run off the main thread whether or not the
        // terms are signed.
        ThreadPoolUtil.backgroundSubmit(this::runDeferredInit);
        // Measures only the main-thread part of onCreate; the queued background tasks are not in
        // this cost.
        SmartLog.i(TAG, "HuaweiVideoEditorApplication 13.30.10.346 onCreate cost: "
              + (System.currentTimeMillis() - startSps));
    }

    @Override
    public void onTrimMemory(int level) {
        LogMessageBuilder2.logWithValue("onTrimMemory ", level, TAG);
        super.onTrimMemory(level);
    }

    /**
     * Resets the static instance, then runs push setup with the given flag, under the same brand
     * and base-version check as startup.
     */
    public void pushService(boolean fragmentPushState) {
        HuaweiVideoEditorApplication.setInstance(this);
        pushServiceSDK(fragmentPushState);
    }

    public void initPermission() {
        SmartLog.i(TAG, "HuaweiVideoEditorApplication initPermission!");
        long startSps = System.currentTimeMillis();
        // Marks agreement in GlobalExceptionMgr before any other permission-gated step runs.
        GlobalExceptionMgr.setAgreed(true);
        // The check keeps a repeated call of initPermission from initialising the REST client a
        // second time.
        if (!HVIAbilitySDK.isRestClientInit()) {
            HVIAbilitySDK.initRestClient(getApplicationContext());
        }
        // GRS, AGConnect, push and APMS setup run in the background; initData and Glide below run
        // on the calling thread.
        ThreadPoolUtil.backgroundSubmit(this::runPermissionInit);
        ExportProgressLog.checkLowMemoryKiller();// 应用启动的时候检查一次
        HVEEditorLibraryApplication.getInstance().initData();
        SmartLog.i(TAG, "initPermission cost: " + (System.currentTimeMillis() - startSps));
        // Calling Glide.with once makes Glide initialise here, not on the first image load.
        Glide.with(this);
    }

    private void initForCrashReport() {
        SmartLog.i(TAG, "trackid:" + TrackField.getInDeviceID());
        AGConnectCrash.getInstance().setUserId(TrackField.getInDeviceID());
        // Collection starts off and is switched on only in runPermissionInit, after the terms are
        // signed. The device ID is set as the crash user id beforehand.
        AGConnectCrash.getInstance().enableCrashCollection(false);
        GlobalExceptionMgr.setDefaultExceptionHandler(this);
        //注册Activity监听回调
        registerActivityLifecycleCallbacks(new ActivityMonitor());

        // 添加针对fragment切换事件的监听器

        //跳转监听
        FragmentMonitor.observe(HuaweiVideoEditorApplication::setLastLiveFragment);
    }

    private void initLog() {
        // The log directory is the app files dir with a trailing separator.
        HmcLog.init(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator);
        SmartLog.addLogImpl(HmcLog.getInstance());
    }

    private void injectApplicationContext() {
        HuaweiVideoEditorApplication.setInstance(this);
        AppUtilContext.init(this);
        AnalyticsImpl.initAnlytics(this);
        ResponseInterceptHelper.getInstance().setInterceptor(new HttpRespTokenInterceptor(this));
        MediaApplication.setContext(getApplicationContext());
        // Built and started in the first startup step, before any other code in onCreate touches
        // SharedPreferences.
        FixSharedPreferenceManager manager = new FixSharedPreferenceManager.Builder(this)
                .neverWaitFinishQueue(true)
                .neverWorkOnMainThread(true)
                .build();
        manager.work();
    }

    private void initApiKey() {
        apiKey = AGConnectInstance.getInstance().getOptions().getString(API_KEY);
        // Copies the same key into MediaApplication and AIApplication so all three hold one value.
        MediaApplication.getInstance().setApiKey(apiKey);
        AIApplication.getInstance().setApiKey(apiKey);
    }

    private static void setLastLiveFragment(String lastLiveFragment) {
        SmartLog.d(TAG, "lastLiveFragment " + lastLiveFragment);
        // Overwrites the same custom key each time, so only the most recent fragment name is kept.
        AGConnectCrash.getInstance().setCustomKey("lastLiveFragment", lastLiveFragment);
    }


    private void unCompressResource() {
        // onCreate does not wait for this copy.
        ThreadPoolUtil.backgroundSubmit(this::copyAssetsIfNeeded);
    }

    private void runPermissionInit() {
        // initGrs runs before uploadAPMS because uploadAPMS takes its collection URL from
        // GrsForKitManager, which initGrs has given the user's country.
        initHA();
        //GRS
        initGrs();
        //AGC
        AGConnectCrash.getInstance().enableCrashCollection(true);
        AccessNetworkManager.getInstance().setAccessNetwork(true);
        //推送初始化
        pushServiceSDK(SPGuideUtils.getInstance().getPushState());
        uploadAPMS();
    }

    private void runDeferredInit() {
        initApiKey();
        refreshIcon();
        clearExportCache();
    }

    private void copyAssetsIfNeeded() {
        // The flag is set only after copyAssets returns. If the process dies mid-copy or
        // copyAssets throws, the next start copies everything again.
        if (!JumpIntentUtil.isAssetCopied(this)) {
            copyAssets();
            JumpIntentUtil.setAssetCopied(this);
        }
    }

    private void pushServiceSDK(boolean fragmentPushState) {
        // The brand comparison is exact and case-sensitive, and push also requires a non-base
        // version.
        if ("HUAWEI".equals(RomUtil.getDeviceBrand()) && !MediaApplication.isBaseVersion()) {
            SmartLog.i(TAG, "is huawei");
            // 初始化华为推送SDK
            HwPushManager.getInstance().initHwSDK(getApplicationContext(), fragmentPushState);
        } else {
            SmartLog.i(TAG, "Not pushed to mobile phone:" + RomUtil.getDeviceBrand());
        }
    }


    private void initHA() {
        // In the child age range, analytics is marked closed instead of initialised.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            HaManager.getInstance().setClosed(true);
        } else {
            HaManager.getInstance().init();
        }
    }

    private void refreshIcon() {
        // The shortcut is refreshed only when the show-icon flag is false, which
        // setAppIconAndBaseVersion sets during onCreate.
        if (!MediaApplication.isShowIcon()) {
            ShortcutUtils.refreshShortcut(this);
        }
    }

    private void setAppIconAndBaseVersion() {
        // These fixed flags are set early in onCreate so later steps such as pushServiceSDK and
        // refreshIcon read them.
        MediaApplication.setIsUploadTemplate(false);
        MediaApplication.setIsBeta(false);
        MediaApplication.setIsShowIcon(false);
        MediaApplication.setIsBaseVersion(false);
        SmartLog.i(TAG, "set app version and isShowIcon");
    }

    private void setWebViewDirectory() {
        // setDataDirectorySuffix exists from API 28. Since that level, WebView data directories
        // cannot be shared between processes, so each secondary process gets its own suffix and
        // the main process keeps the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils.getProcessName();
            if (!StringUtil.isEqual(processName, getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private void copyAssets() {
        long startTime = System.currentTimeMillis();
        SmartLog.i(TAG, "start copyAssets ");
        // Auto-template materials and the trust list come first and get their own cost log.
        DefaultSetMaterialsConstantsManager.copyAutoTemplateMaterials();
        TrustListUtils.initTrustList(this);
        SmartLog.i(TAG, "copyAssets DefaultSetMaterialsConstantsManager cost " + (System.currentTimeMillis() - startTime) + "ms");
        // Most asset folders go under MaterialsConstant.DEFAULT_PATH; font and effects go to
        // filesDir/font.
        String path = MaterialsConstant.DEFAULT_PATH;
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "chroma", path);
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "text_template", path);
        String fontPath = HVEEditorLibraryApplication.getContext().getFilesDir().toString();
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "font", fontPath + "/font");
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "effects", fontPath + "/font");
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "aiface", path);
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "humanTracking", path + File.separator + "humanTracking");
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "text_template/text_template_tail1",
                path + File.separator + "text_template_tail1");
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "text_template/text_template_tail1/configs/bubble_logo",
                path + File.separator + "text_template_tail2/configs/bubble_logo");
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "text_template/text_template_tail2",
                path + File.separator + "text_template_tail2");
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), "segmentation",
                path + File.separator + "segmentation");
        // The single default image goes to the path built in onCreate.
        Utils.copyAssets(HVEEditorLibraryApplication.getContext(), DEFAULT_IMAGE_ASSET_NAME, mDefaultImageAssetPath);
        SmartLog.i(TAG, "copyAssets cost " + (System.currentTimeMillis() - startTime) + "ms");
    }

    private void clearExportCache() {
        Context appContext = HVEEditorLibraryApplication.getContext();
        // Returns early when there is no context or no external cache dir, for example when
        // external storage is unavailable.
        if(appContext == null) {
            SmartLog.i(TAG, "appContext null!");
            return;
        }
        File appCache = appContext.getExternalCacheDir();
        if(appCache == null) {
            SmartLog.i(TAG, "ExternalCacheDir null!");
            return;
        }
        String deletePath;
        try {
            // The tag is joined without a separator. For example, cache dir /x/cache with tag
            // "abc" gives /x/cache/abcexportCache/.
            deletePath = appCache.getCanonicalPath() + File.separator + HVEApplication.getInstance().getTag()
                    + "exportCache" + File.separator;
            FileUtil.delete(null, deletePath);
        } catch (IOException e) {
            SmartLog.i(TAG, "getCanonicalPath failed!");
        }
    }

    private void initGrs() {
        // Writes the same fixed value on every call.
        SharedPreferenceUtil.get(BUILD_FLAVOR_INFO).put(BUILD_FLAVOR_KEY, "ProductOnlineNoicon");
        String countryCode = MemberSPUtils.getInstance().getCountryCode();
        SmartLog.d(TAG, "initGrs MemberSPUtils countryCode=" + countryCode);
        // The country is passed to both GRS managers only when it is non-empty; otherwise they
        // keep whatever country they already had.
        if (!TextUtils.isEmpty(countryCode)) {
            GrsForKitManager.getInstance().setUserCountry(this, countryCode);
            GrsForAppManager.getInstance().setUserCountry(this, countryCode);
        }

        GrsForAppManager.getInstance().loadUrls();
        // The route policy is derived after the URLs load and is passed to
        // AGConnectInstance.initialize through an options builder.
        AGCRoutePolicy routePolicy = CountryWebUtils.getAGCRoutePolicy(this);
        AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
        builder.setRoutePolicy(routePolicy);
        SmartLog.d(TAG, " AGConnectInstance.initialize " + routePolicy.getRouteName());

        AGConnectInstance.initialize(this, builder);
    }

    private void uploadAPMS(){
        // Any exception here is only logged, so runPermissionInit ends normally.
        try {
            APMS.getInstance().setCollectionUrl(GrsForKitManager.getInstance().getDomainByName("HiAnalyticsUrlNew"));
            APMS.getInstance().enableAnrMonitor(true);
            ArrayList<Integer> termConstIdList = new ArrayList<>();
            // One term ID is passed in a single-element list.
            termConstIdList.add(525);
            TermsSignedManager.uploadLocalTerms(termConstIdList);
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns null until the background initApiKey has run.
     */
    public String getApiKey() {
        return apiKey;
    }
}
