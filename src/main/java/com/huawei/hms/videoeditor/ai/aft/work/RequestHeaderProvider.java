/*
 * Fills a RequestHeaders.Builder2 with the headers that cloud calls send. These are content types,
 * a random request id, app identity from the app setting, a resolved country code, a bearer token,
 * the host app's version code, a fixed SDK version and a language tag taken from the current
 * locale. Builder2's constructor calls buildHeaders with itself, so the headers land in that
 * builder's own map, and that same map is returned.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class RequestHeaderProvider {
    private final Context context;
    private final AIApplicationSetting appSetting;

    /**
     * Uses the application's own setting when present, otherwise loads one from the resources of
     * the app context.
     */
    public RequestHeaderProvider(AIApplication aiApplicationInput) {
        this.context = aiApplicationInput.getAppContext();
        this.appSetting =
                aiApplicationInput.getAppSetting() != null
                        ? aiApplicationInput.getAppSetting()
                        : AIApplicationSetting.fromResource(this.context);
    }

    public AIApplicationSetting getAppSetting() {
        return appSetting;
    }

    /**
     * Each call generates a fresh request id and resolves the country code again, so two calls
     * give different X-Request-ID values.
     */
    public Map<String, String> buildHeaders(RequestHeaders.Builder2 builder) {
        UUID requestId = UUID.randomUUID();

        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("X-Request-ID", String.valueOf(requestId));
        builder.addHeader("X-User-Agent", "X-User-Agent");
        builder.addHeader("appId", this.appSetting.getAppId());
        builder.addHeader("HMS-APPLICATION-ID", this.appSetting.getAppId());
        builder.addHeader("X-Package-Name", this.appSetting.getPackageName());
        // enableNetwork is false, so when the vendor property is rejected the SIM country is used
        // rather than the network country.
        String countryCode = new CountryCodeResolver(this.context, false).getCountryCode();
        builder.addHeader("X-Country-Code", countryCode);
        builder.addHeader("supplierId", "supplierId");
        builder.addHeader("accept", "application/json");
        builder.addHeader("certFingerprint", this.appSetting.getCertFingerprint());
        // apikey
        builder.addHeader("Authorization", "Bearer " + AIApplication.getInstance().getAuthorizationToken());
        // x-app-version
        int versionCode = 0;
        // versionCode stays 0 when any step below fails, and X-APP-Version is then "0".
        Context appContext = AIApplication.getInstance().getAppContext();
        // With no context the name is empty, and the null context check below stops before any
        // package lookup.
        String packageName = appContext != null ? appContext.getPackageName() : "";
        if (packageName == null) {
            SmartLog.w("PackageUtils", "want to get current version code but no get packageName!");
        } else {
            Context currentContext = AIApplication.getInstance().getAppContext();
            if (currentContext == null) {
                SmartLog.w("PackageUtils", "want to get current version code but no get application context!");
            } else {
                PackageManager packageManager = currentContext.getPackageManager();
                if (packageManager == null) {
                    SmartLog.w("PackageUtils", "want to get current version code but no get package manager!");
                } else {
                    try {
                        versionCode = packageManager.getPackageInfo(packageName, 16384).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        SmartLog.e("PackageUtils", "not find version for the package name:" + packageName);
                    } catch (RuntimeException e) {
                        SmartLog.e("PackageUtils",
                                LogMessageUtils.buildLogMessage("RuntimeException, e=").append(e.getMessage()).toString());
                    }
                }
            }
        }
        builder.addHeader("X-APP-Version", String.valueOf(versionCode));
        // x-sdk-version
        builder.addHeader("X-SDK-Version", "1.1.6.380");

        // X-Language
        Locale nature = AIApplication.getInstance().getAppContext().getResources().getConfiguration().locale;
        // Each part is passed through trimString, and empty parts are left out of the tag.
        String language = CommonUtils.trimString(nature.getLanguage());
        String script = CommonUtils.trimString(nature.getScript());
        String country = CommonUtils.trimString(nature.getCountry());
        // map legacy language codes to their current ones
        if (language.contains("iw")) {
            language = "he";
        }
        if (language.contains("ji")) {
            language = "yi";
        }
        if (language.contains("in")) {
            language = "id";
        }
        // For the language code mai the country part is omitted.
        boolean isFithNature = !"mai".equals(language);
        // Language and script are each followed by a hyphen. For example, zh, Hans, CN gives
        // zh-Hans-CN; en with no script and US gives en-US; mai with country IN gives mai-.
        StringBuilder accept = new StringBuilder();
        if (!TextUtils.isEmpty(language)) {
            accept.append(language).append('-');
        }
        if (!TextUtils.isEmpty(script)) {
            accept.append(script).append('-');
        }
        if (isFithNature && !TextUtils.isEmpty(country)) {
            accept.append(country);
        }
        SmartLog.i("LanguageUtils", accept.toString());
        builder.addHeader("X-Language", accept.toString());

        // build wraps the builder's own map, so both the log and the return value refer to the map
        // this builder fills, not a copy.
        SmartLog.i("RestClientContext","head is: "+builder.build().getHeaders().keySet().toString());
        return builder.build().getHeaders();

    }
}
