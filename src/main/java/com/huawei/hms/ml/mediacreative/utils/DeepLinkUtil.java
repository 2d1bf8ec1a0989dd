/*
 * Routes incoming deep links to app screens. The Intent-based jumpDeepLink picks a route from the
 * caller-supplied flag rather than from the URI path, and reads query parameters such as category,
 * videoCode, templateStyle and url. It then hands off to private helpers that build the target
 * Intent. The detail routes first ask a cloud data manager whether the code can be opened, and
 * fall back to the matching list screen in MainActivity if it cannot. Most helpers finish the
 * calling activity after starting the next one, so the entry screen does not stay on the back
 * stack. The String-based jumpDeepLink instead switches on the URI path, supports only the two
 * detail pages and leaves the caller running.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCloudDataManager;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryInfoManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.List;

public class DeepLinkUtil {
    /**
     * Query key read on the launcher route; its value is forwarded to MainActivity under the
     * WEB_ACTIVITY_URL extra name.
     */
    private static final String ACTIVITY_URL = "activity_url";
    private static final String TAG = "DeepLinkUtil";
    /**
     * Serves both as the query key on the web route and as the extra name that carries the page
     * address to WebActivity and MainActivity.
     */
    private static final String WEB_ACTIVITY_URL = "url";
    /**
     * Query key holding the template or tutorial code on the detail routes, in both jumpDeepLink
     * overloads.
     */
    private static final String VIDEO_CODE = "videoCode";
    public static final String CATEGORY = "category";
    private static final String TEMPLATE_STYLE = "templateStyle";
    /**
     * Source tag passed to JumpIntentUtil when the launcher route opens the template page.
     */
    public static final String SOURCE_DEEPLINK = "deeplink_uri";
    public static final String PETAL_HOST = "media.example";
    /**
     * Query key on the launcher route; only the value API_FOR_TEMPLATE changes where the link
     * goes.
     */
    private static final String PETAL_API = "page";
    public static final String PETAL_SCHEME = "petalclip";
    /**
     * Route names are compared against the flag argument in the Intent overload and against the
     * URI path in the String overload.
     */
    public static final String PETAL_PATH_LAUNCHER = "/launcher";
    public static final String PETAL_PATH_HOME = "/home";
    public static final String PETAL_PATH_TUTORIAL = "/tutorial";
    public static final String PETAL_PATH_TUTORIAL_DETAIL = "/tutorialDetail";
    public static final String PETAL_PATH_TEMPLATE = "/template";
    public static final String PETAL_PATH_TEMPLATE_DETAIL = "/templateDetail";
    public static final String PETAL_PATH_WEB_ACTIVITY = "/webActivity";

    /**
     * Any page value other than API_FOR_TEMPLATE, including API_FOR_HOME or no value at all, falls
     * through to the activity_url handling.
     */
    private static final String API_FOR_TEMPLATE = "1";
    private static final String API_FOR_HOME = "0";
    /**
     * Links without an authority or a host are rejected before any screen opens, and a flag
     * matching no case does nothing.
     */
    public static void jumpDeepLink(Activity activity, Intent intent, String flag) {
        Uri uri = intent.getData();
        if (uri == null || uri.getAuthority() == null || TextUtils.isEmpty(StringUtil.getUriHost(uri.toString()))) {
            SmartLog.e(TAG, "uri is illeagle");
            return;
        }
        SmartLog.i(TAG, "deepLink  url is:" + uri.toString());
        switch (flag) {
            case PETAL_PATH_TUTORIAL: {
                // A missing category yields null, which tapToTutorialsPreview treats as having no
                // category filter.
                String category = uri.getQueryParameter(CATEGORY);
                tapToTutorialsPreview(activity, category);
                break;
            }
            case PETAL_PATH_TUTORIAL_DETAIL: {
                String tutorialsCode = uri.getQueryParameter(VIDEO_CODE);
                // Without a code there is nothing to verify, so the user goes straight to the
                // tutorial list.
                if (TextUtils.isEmpty(tutorialsCode)) {
                    DeepLinkUtil.tapToTutorialsPreview(activity,null);
                    return;
                }
                // The decision comes back through the callback, which either opens the detail page
                // or falls back to the list; whichever helper runs is the one that finishes the
                // activity.
                TutorialsCloudDataManager.getTutorialDetailFromDeepLink(tutorialsCode, new TutorialsCloudDataManager.DeepLinkToTutorialDetailCallBack() {
                    @Override
                    public void canJumpTutorialDetail() {
                        DeepLinkUtil.tabToTutorialDetail(activity,tutorialsCode);
                    }

                    @Override
                    public void noJumpTutorialDetail() {
                        DeepLinkUtil.tapToTutorialsPreview(activity,null);
                    }
                });
                break;
            }
            case PETAL_PATH_TEMPLATE: {
                String category = uri.getQueryParameter(CATEGORY);
                // A templateStyle equal to template_push marks the visit as coming from push in
                // TemplateDotManager.
                String templateStyle = uri.getQueryParameter(TEMPLATE_STYLE);
                tapToTemplatePreview(activity, category, templateStyle);
                break;
            }
            case PETAL_PATH_TEMPLATE_DETAIL: {
                String templateCode = uri.getQueryParameter(VIDEO_CODE);
                String templateStyle = uri.getQueryParameter(TEMPLATE_STYLE);
                if (TextUtils.isEmpty(templateCode)) {
                    // tapToTemplatePreview treats these empty strings as no category and no push
                    // style.
                    tapToTemplatePreview(activity,"","");
                    return;
                }
                TemplateCloudDataUtils.getTemplateDetailFromDeepLink(templateCode, new TemplateCloudDataUtils.DeepLinkToTemplateDetailCallBack() {
                    @Override
                    public void canJumpTemplateDetail() {
                        // Before the detail page opens, templateStyle decides which source is
                        // recorded: template_push, or template_shareH5 for anything else.
                        DeepLinkUtil.tabToTemplateDetail(activity,templateCode,templateStyle);
                    }

                    @Override
                    public void noJumpTemplateDetail() {
                        DeepLinkUtil.tapToTemplatePreview(activity,"","");
                    }
                });
                break;
            }
            case PETAL_PATH_WEB_ACTIVITY: {
                String activityUrl = uri.getQueryParameter(WEB_ACTIVITY_URL);
                // The web route needs a url; without one the calling activity is left as it is.
                if (TextUtils.isEmpty(activityUrl)) {
                    SmartLog.w(TAG, "deepLink url is empty");
                    return;
                }
                tabToWebActivity(activity, activityUrl);
                break;
            }
            case PETAL_PATH_LAUNCHER: {
                String api = uri.getQueryParameter(PETAL_API);
                // Example: a link with page=1 opens the template preview through JumpIntentUtil
                // and ignores activity_url, while page=0 or no page continues below.
                if (API_FOR_TEMPLATE.equals(api)) {
                    JumpIntentUtil.tapToTemplatePreview(activity, false, SOURCE_DEEPLINK);
                    return;
                }
                String activityUrl = uri.getQueryParameter(ACTIVITY_URL);
                // Without activity_url the launcher link does nothing further and logs no event.
                if (TextUtils.isEmpty(activityUrl)) {
                    return;
                }

                // This analytics event is logged only when a launcher link carries an
                // activity_url.
                TrackingManagementData.logEvent("600000000100", "CLIP", null);
                tabToMainActivity(activity, activityUrl);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Scans the activity stack in order and asks the first VideoClipsActivity that
     * EntryInfoManager reports as opened from within the app to show its save toast. The break
     * limits this to a single toast. Both preview helpers call it before leaving for a list
     * screen.
     */
    public static void showToastSaveProject() {
        List<Activity> activityList = ActivityManager.getInstance().getStackList();
        for (Activity activity : activityList) {
            if (activity instanceof VideoClipsActivity) {
                if (EntryInfoManager.getInstance().isFromSelf(activity)) {
                    ((VideoClipsActivity) activity).saveToast();
                    SmartLog.i(TAG, "clips showToastSaveProject");
                    break;
                }
            }
        }
    }

    /**
     * Opens MainActivity with the url as an extra and the title hidden. NEW_TASK with CLEAR_TOP
     * means that if MainActivity is already running in the task, the activities above it are
     * cleared. Unlike the other helpers, it does not finish the calling activity.
     */
    private static void tabToMainActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(WEB_ACTIVITY_URL, url);
        intent.putExtra("show_title", false);
        ActivityUtils.safeStartActivity(activity,intent);
    }
    /**
     * Marks the launch with template_deep_jump_flag and records the source in TemplateDotManager
     * before starting the detail page, then finishes the calling activity.
     */
    private static void tabToTemplateDetail(Activity activity, String templateId,String templateStyle) {
        Intent intent = new Intent(activity, TemplateNewDetailActivity.class);
        SafeIntent safeIntent = new SafeIntent(intent);
        safeIntent.putExtra("templateId", templateId);
        safeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        safeIntent.putExtra("template_deep_jump_flag", true);
        if ("template_push".equals(templateStyle)){
            TemplateDotManager.setTemplateFrom("template_push");
        }else {
            TemplateDotManager.setTemplateFrom("template_shareH5");
        }
        activity.startActivity(safeIntent);
        activity.finish();
    }
    /**
     * Builds the same launch as the String overload's tutorial branch, but adds the deep-jump flag
     * and the task flags, and finishes the caller.
     */
    private static void tabToTutorialDetail(Activity activity,String tutorialsCode) {
        Intent intent = new Intent(activity, TutorialsDetailActivity.class);
        SafeIntent safeIntent = new SafeIntent(intent);
        safeIntent.putExtra("TUTORIALSID", tutorialsCode);
        safeIntent.putExtra("TUTORIALS_STATUS", 3);
        safeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        safeIntent.putExtra("TUTORIALS_AUDIT_STATUS", 3);
        safeIntent.putExtra("tutorial_deep_jump_flag", true);
        activity.startActivity(safeIntent);
        activity.finish();
    }

    /**
     * Shows the page address in WebActivity with its title hidden, then finishes the caller.
     */
    private static void tabToWebActivity(Activity activity, String Webactivityurl) {
        Intent intent = new Intent(activity, WebActivity.class);
        SafeIntent safeIntent = new SafeIntent(intent);
        safeIntent.putExtra(WEB_ACTIVITY_URL, Webactivityurl);
        safeIntent.putExtra("show_title", false);
        ActivityUtils.safeStartActivity(activity,safeIntent);
        activity.finish();
    }

    /**
     * Opens MainActivity with module 1 and an optional category_id, after offering the save toast
     * and logging an analytics event. templateStyle can only set the source to template_push here;
     * any other value leaves the previously recorded source unchanged.
     */
    private static void tapToTemplatePreview(Activity activity, String category, String templateStyle) {
        showToastSaveProject();
        TrackingManagementData.logEvent("510100000100", "template_push_home", TemplateDotManager.getBaseJsonData());
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("module", 1);
        if ("template_push".equals(templateStyle)){
            TemplateDotManager.setTemplateFrom("template_push");
        }
        if (!TextUtils.isEmpty(category)) {
            intent.putExtra("category_id", category);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Tutorial counterpart of tapToTemplatePreview, using module 2; a null or empty category adds
     * no category_id extra.
     */
    private static void tapToTutorialsPreview(Activity activity, String category) {
        showToastSaveProject();
        TrackingManagementData.logEvent("510500000100", "tutorials_push_home", null);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("module", 2);
        if (!TextUtils.isEmpty(category)) {
            intent.putExtra("category_id", category);
        }
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * @param activity 当前activity
     * @param url      待处理Url
     */
    public static void jumpDeepLink(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        // The path is checked here because a switch on a null String would throw
        // NullPointerException.
        if (uri == null || uri.getAuthority() == null || TextUtils.isEmpty(StringUtil.getUriHost(uri.toString()))
                || uri.getPath() == null) {
            SmartLog.e(TAG, "uri is illeagle");
            return;
        }
        // 仅支持模板详情页和教程详情页的跳转
        String deepLinkUrl = uri.getQueryParameter(VIDEO_CODE);
        // Example: a link whose path is /tutorialDetail with videoCode=abc opens
        // TutorialsDetailActivity with TUTORIALSID abc, and any other path, including the list
        // routes, is ignored. No cloud check, task flags or finish happen here, so the caller
        // stays on the stack.
        String path = uri.getPath();
        switch (path) {
            case PETAL_PATH_TEMPLATE_DETAIL:
                if (TextUtils.isEmpty(deepLinkUrl)) {
                    SmartLog.w(TAG, "videoCode is empty");
                    return;
                }
                Intent intent = new Intent(activity, TemplateNewDetailActivity.class);
                SafeIntent safeIntent = new SafeIntent(intent);
                safeIntent.putExtra("templateId", deepLinkUrl);
                activity.startActivity(safeIntent);
                break;
            case PETAL_PATH_TUTORIAL_DETAIL:
                if (TextUtils.isEmpty(deepLinkUrl)) {
                    SmartLog.w(TAG, "videoCode is empty");
                    return;
                }
                Intent intent2 = new Intent(activity, TutorialsDetailActivity.class);
                SafeIntent safeIntent2 = new SafeIntent(intent2);
                safeIntent2.putExtra("TUTORIALSID", deepLinkUrl);
                safeIntent2.putExtra("TUTORIALS_STATUS", 3);
                safeIntent2.putExtra("TUTORIALS_AUDIT_STATUS", 3);
                activity.startActivity(safeIntent2);
                break;
            default:
                break;
        }
    }


}
