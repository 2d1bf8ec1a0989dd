/*
 * Keeps a process-wide registry of named AIApplication objects, each pairing an application
 * Context with an AIApplicationSetting, all guarded by one shared lock. The initialize overloads
 * read settings from the app's resources when none is given, then store the object under its name
 * (the default name when none is given). They also make sure the AGConnectInstance singleton and
 * the activity manager are set up. getInstance looks objects up and creates the default one on
 * demand. Each object also holds a caller-set API key and access token, and can export its
 * settings, manifest label and a country code as a Bundle.
 */
package com.huawei.hms.videoeditor.ai.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.ai.common.utils.ActivityMgr;
import com.huawei.hms.videoeditor.ai.aft.work.CountryCodeResolver;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AIApplication {
    public static final String DEFAULT_APP_NAME = "_DEFAULT_";

    private static final String LOG_TAG = "AIApplication";

    /**
     * Single monitor for the registry and for the key and token fields of every instance, so these
     * are read and written one at a time across all objects.
     */
    private static final Object LOCK = new Object();

    /**
     * Name-to-application registry; initialize replaces any entry with the same name, and every
     * access in this class happens under LOCK.
     */
    public static final Map<String, AIApplication> INSTANCES = new HashMap();

    private final String appName;

    private final AIApplicationSetting appSetting;

    private final Context appContext;

    private boolean setByCP = false;

    private String apiKey = "";

    private String accessToken = "";

    /**
     * Decides what getAuthorizationToken returns: the API key while false, the access token once
     * setAccessToken has run.
     */
    private boolean isAcessTokenSetByCP = false;

    public AIApplication(Context appContext, String appName, AIApplicationSetting appSetting) {
        this.appContext = appContext;
        this.appName = appName;
        this.appSetting = appSetting;
    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext until it reaches an Activity,
     * returning null at a Context that is neither.
     */
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity)context;
        } else {
            return context instanceof ContextWrapper ? findActivity(((ContextWrapper)context).getBaseContext()) : null;
        }
    }

    /**
     * Sorted registered names, used only for the error message of getInstance(String).
     */
    private static List<String> getAllAppNames() {
    List names = new ArrayList();
    synchronized (LOCK)
    {
        Iterator iterator = INSTANCES.values().iterator();
        while (iterator.hasNext()) {
            AIApplication application = (AIApplication)iterator.next();
            names.add(application.getAppName());
        }
    }
    Collections.sort(names);
    return names;

    }

    /**
     * Returns a copy made under the lock, so later registry changes do not show in it; order
     * follows the HashMap and is not defined.
     */
    public static List<AIApplication> getAppList(Context context) {
        synchronized (LOCK)
        {
            return new ArrayList(INSTANCES.values());
        }
    }

    /**
     * Creates the default application from the AGConnectInstance context and resource settings the
     * first time it is asked for.
     */
    public static AIApplication getInstance() {
        synchronized (LOCK)
        {
            AIApplication application = (AIApplication)INSTANCES.get("_DEFAULT_");
            if (application == null) {
                application = initialize(AGConnectInstance.getInstance().getContext());
                if (application == null) {
                    throw new IllegalStateException("Please call AIApplication.initialize(Context) to initialize application first.");
                }
            }

            return application;
        }
    }

    public static AIApplication initialize(Context context) {
        SmartLog.i(LOG_TAG, "initialize one "+"para");
        synchronized (LOCK)
        {
            makeSureAGConnectInstanceInitialed(context);
            if (INSTANCES.containsKey("_DEFAULT_")) {
                getInstance();
            }

            new AIApplicationSetting.Factory().create();
            return initialize(context, AIApplicationSetting.fromResource(context));
        }


    }

    private static void makeSureAGConnectInstanceInitialed(Context context) {
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(context);
        }

    }

    /**
     * Returns the manifest label, or an empty string when the package or label cannot be read;
     * failures are only logged.
     */
    private static String readManifest(Context context) {
        String label = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            label = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(LOG_TAG, "PackageManager NameNotFoundException");
        } catch (Resources.NotFoundException e) {
            SmartLog.e(LOG_TAG, "Resources NotFoundException");
        } catch (Exception e) {
            SmartLog.e(LOG_TAG, "readManifest Exception");
        }
        return label;
    }

    /**
     * The check reads the default application's flag, not this object's, so a key set on a named
     * application also satisfies it once setApiKey has copied it. An unset key is still returned
     * as it is, starting as an empty string.
     */
    public String getApiKey() {
        SmartLog.i(LOG_TAG, "get ky flag: "+setByCP);
        synchronized (LOCK)
        {
            if (!this.getInstance().isSetByCP() || this.apiKey == null || this.apiKey.length() == 0) {
                SmartLog.e(LOG_TAG, "please set your app apiKey");
            }

            return this.apiKey;
        }

    }

    /**
     * Falls back to the API key until setAccessToken has been called; after that an empty token is
     * logged but still returned.
     */
    public String getAuthorizationToken() {
       synchronized (LOCK)
       {
           if (!this.isAcessTokenSetByCP) {
               return this.getApiKey();
           }
           if (TextUtils.isEmpty(this.accessToken)) {
               SmartLog.e(LOG_TAG, "please set your app access token");
           }
           return this.accessToken;
       }
    }

    public String getUniqueKey() {
        return getUniqueKey(this.getAppName(), this.getAppSetting());
    }

    public void setAccessToken(String accessToken) {
        SmartLog.i(LOG_TAG, "set a tkn");
        synchronized (LOCK)
        {
            this.accessToken = accessToken;
            this.isAcessTokenSetByCP = true;
        }

    }

    /**
     * A key set on a named application is also copied to the default one; the nested call stops
     * there because the default passes isDefault.
     */
    public void setApiKey(String apiKey) {
        SmartLog.i(LOG_TAG, "set a ky");
        synchronized (LOCK)
        {
            this.apiKey = apiKey;
            this.setByCP = true;
            if (!this.isDefault()) {
                this.getInstance().setApiKey(apiKey);
                this.getInstance().setApiKeyByCP(true);
            }

        }

    }

    /**
     * Keys match BundleKeyConstants.AppInfo; "appName" carries the manifest label from
     * readManifest, not this object's registry name. With no setting the bundle stays empty.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.getAppSetting() != null) {
            bundle.putString("appid", this.getAppSetting().getAppId());
            bundle.putString("appName", readManifest(this.getAppContext()));
            bundle.putString("packageName", this.getAppSetting().getPackageName());
            bundle.putString("com.huawei.hms.client.service.name:video-editor-ai", this.getAppSetting().getAISdkVersion());
            bundle.putBoolean("openHa", this.getAppSetting().getAcceptHa());
            // 获取国家码
            CountryCodeResolver countryCodeBean = new CountryCodeResolver(appContext, false);
            String countryCode = countryCodeBean.getCountryCode();
            bundle.putString("countryCode", countryCode);
        } else {
            SmartLog.w(LOG_TAG, "APP setting is null.");
        }

        return bundle;
    }

@Override
public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("appName");
    builder.append("=");
    builder.append(this.appName);
    builder.append(", ");
    builder.append("appSetting");
    builder.append("=");
    builder.append(this.appSetting);
    return builder.toString();
}

/**
 * Base64 flags 11 are URL_SAFE, NO_WRAP and NO_PADDING, so "ab" encodes to "YWI" with no "=" or
 * newline. A null name, setting or app id leaves that part null before both parts go to
 * FrameworkDrmFactory.concatThree around a "+".
 */
public static String getUniqueKey(String appName, AIApplicationSetting setting) {
    String encodedName = null;
    if (appName != null) {
        encodedName = Base64.encodeToString(appName.getBytes(Charset.defaultCharset()), 11);
    }

    String encodedAppId = null;
    if (setting != null && setting.getAppId() != null) {
        encodedAppId = Base64.encodeToString(setting.getAppId().getBytes(Charset.defaultCharset()), 11);
    }



    return FrameworkDrmFactory.concatThree(encodedName, "+", encodedAppId);
}

/**
 * Never creates an application: an unknown name throws IllegalStateException listing the
 * registered names.
 */
public static AIApplication getInstance(String appName) {
    synchronized (LOCK)
    {
        AIApplication application = (AIApplication)INSTANCES.get(appName);
        if (application == null) {
            List allAppNames = getAllAppNames();
            String available = allAppNames.isEmpty() ? "" : "Available app names: " + TextUtils.join(", ", allAppNames);
            String message = String.format(Locale.ENGLISH, "application doesn't exist. current available application names:%s", available);
            throw new IllegalStateException(message);
        } else {
            return application;
        }

    }

}

public static AIApplication initialize(Context context, AIApplicationSetting setting) {
    SmartLog.i(LOG_TAG, "initialize two "+"para");
    return initialize(context, setting, "_DEFAULT_");
}

/**
 * Stores the application context when there is one, so the static registry holds the app-wide
 * context rather than one passed in such as an Activity. A null setting is read from resources.
 * The activity manager is initialized only when it has no current activity and the stored context
 * is an Application.
 */
public static AIApplication initialize(Context context, AIApplicationSetting setting, String appName) {
    Context applicationContext;
    if (context.getApplicationContext() == null) {
        applicationContext = context;
    } else {
        applicationContext = context.getApplicationContext();
    }

        synchronized (LOCK)
        {
            makeSureAGConnectInstanceInitialed(applicationContext);
            if (setting == null) {
                new AIApplicationSetting.Factory().create();
                setting = AIApplicationSetting.fromResource(context);
            }

            AIApplication application = new AIApplication(applicationContext, appName, setting);
            INSTANCES.put(appName, application);
            ActivityMgr activityMgr = ActivityMgr.INST;
            if (activityMgr.getCurrentActivity() == null && applicationContext instanceof Application) {
                activityMgr.init((Application)applicationContext);
            }

            return application;
        }
    }

    public <T> T get(Class<T> clazz) {
        return null;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public String getAppName() {
        return this.appName;
    }

    public AIApplicationSetting getAppSetting() {
        return this.appSetting;
    }

    public boolean isDefault() {
        return "_DEFAULT_".equals(this.getAppName());
    }

    public boolean isSetByCP() {
        return this.setByCP;
    }

    public void setApiKeyByCP(boolean setByCP) {
        this.setByCP = setByCP;
    }
}
