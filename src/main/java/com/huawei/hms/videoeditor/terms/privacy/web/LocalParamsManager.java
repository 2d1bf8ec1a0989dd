/*
 * Loads privacy-related allow lists from JSON files at fixed relative paths: URL, redirect,
 * deep-link and email lists. Every getter reads its file through FileUtils.getJsonFromFile and
 * parses it with GsonUtils, returning an empty list or empty bean when the context is null or the
 * file text is empty. getHuaweiDeveloperUrl builds on getLocalWhiteUrlList by picking out one
 * named entry.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 存放隐私声明地址对象
 */
public class LocalParamsManager {

    /**
     * Paths are joined with File.separator, so on Android this one resolves to
     * privacy/whiteList/urlWhiteList.json, and the others follow the same pattern.
     */
    public static final String ASSET_LOCAL_CONSTANT = "privacy" + File.separator + "whiteList"
            + File.separator + "urlWhiteList.json";

    private static final String ASSET_LOCAL_REDIRECT_URL_CONSTANT = "privacy" + File.separator
            + "whiteList" + File.separator + "redirectWhiteList.json";

    private static final String ASSET_DEEPLINK_URL_WHITE_PATH = "deeplink" + File.separator
            + "urlWhiteList.json";

    private static final String ASSET_EMAIL_WHITE_PATH = "privacy" + File.separator + "whiteList"
            + File.separator + "emailWhiteList.json";

    /**
     * Matched exactly and case-sensitively against each WhiteListUrl name.
     */
    private static final String DEVELOPER_URL_NAME = "developerHuawei";

    public static List<String> getEmailWhiteList(Context context) {
        List<String> emailWhiteList = new ArrayList<>();
        if (context == null) {
            return emailWhiteList;
        }
        String emailWhiteListJson = FileUtils.getJsonFromFile(context, ASSET_EMAIL_WHITE_PATH);
        if (TextUtils.isEmpty(emailWhiteListJson)) {
            return emailWhiteList;
        }
        // The anonymous TypeToken subclass keeps the generic List<String> type at runtime, so Gson
        // builds a list of strings rather than raw objects.
        Type type = new TypeToken<List<String>>() {}.getType();
        List<String> list = GsonUtils.fromJson(emailWhiteListJson, type);
        // A parse that yields null still returns an empty list, so callers never receive null from
        // this method.
        if (list == null) {
            return emailWhiteList;
        }
        return list;
    }

    public static String getHuaweiDeveloperUrl(Context context) {
        String url = "";
        WebUrlListBean urlListBean = getLocalWhiteUrlList(context);
        // Guards against both a null bean and a null entry list; the first matching entry wins,
        // and the result stays an empty string when none matches.
        if (urlListBean != null && urlListBean.getWhiteListUrlList() != null) {
            for (WebUrlListBean.WhiteListUrl whiteListUrl : urlListBean.getWhiteListUrlList()) {
                if (DEVELOPER_URL_NAME.equals(whiteListUrl.getName())) {
                    url = whiteListUrl.getUrl();
                    break;
                }
            }
        }
        return url;
    }

    public static WebUrlListBean getLocalDeepLinkWhiteUrl(Context context) {
        WebUrlListBean webUrlListBean = new WebUrlListBean();
        if (context == null) {
            return webUrlListBean;
        }
        String localDeeplinkUrlListJson = FileUtils.getJsonFromFile(context, ASSET_DEEPLINK_URL_WHITE_PATH);
        if (TextUtils.isEmpty(localDeeplinkUrlListJson)) {
            return webUrlListBean;
        }
        // The parsed bean is returned directly; the empty bean is used only for a null context or
        // empty file text.
        return GsonUtils.fromJson(localDeeplinkUrlListJson, WebUrlListBean.class);
    }

    public static List<String> getLocalRedirectUrlList(Context context) {
        List<String> redirectUrlList = new ArrayList<>();
        if (context == null) {
            return redirectUrlList;
        }
        String redirectUrlListJson = FileUtils.getJsonFromFile(context, ASSET_LOCAL_REDIRECT_URL_CONSTANT);
        if (TextUtils.isEmpty(redirectUrlListJson)) {
            return redirectUrlList;
        }
        Type type = new TypeToken<List<String>>() {}.getType();
        List<String> list = GsonUtils.fromJson(redirectUrlListJson, type);
        if (list == null) {
            return redirectUrlList;
        }
        return list;
    }

    /**
     * Uses the same read-then-parse steps as getLocalDeepLinkWhiteUrl, but with the main URL list
     * path; getHuaweiDeveloperUrl reads its result.
     */
    public static WebUrlListBean getLocalWhiteUrlList(Context context) {
        WebUrlListBean webUrlListBean = new WebUrlListBean();
        if (context == null) {
            return webUrlListBean;
        }
        String localWhiteUrlListJson = FileUtils.getJsonFromFile(context,
                ASSET_LOCAL_CONSTANT);
        if (TextUtils.isEmpty(localWhiteUrlListJson)) {
            return webUrlListBean;
        }
        return GsonUtils.fromJson(localWhiteUrlListJson, WebUrlListBean.class);
    }

}
