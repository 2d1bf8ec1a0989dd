/*
 * Decides which share targets an export screen may offer for a finished video, and forwards share
 * requests and analytics events. The visibility checks combine three kinds of test: the target
 * package is installed, the exported file passes format and duration rules, and an explicit share
 * activity resolves. A single WeChatShareUtils instance holds the WeChat API state, so regToWx or
 * createWXAPI must run before the WeChat share, support and unregister calls. The analytics
 * methods fill data beans and hand them to AnalyticsLogExecutor and ShareEvent.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.thirdapputil.ThirdAppUtil;
import com.huawei.hms.videoeditor.commonutils.thirdapputil.WeChatShareUtils;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.ExportUtils;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaExportJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;
import com.huawei.videoeditor.ha.huaweianalysis.ShareEvent;

import java.util.Locale;

public class ExportShareViewModel extends AndroidViewModel {
    private static final String TAG = "ExportShareViewModel";

    /**
     * Created once per view model and shared by every WeChat call below, so registration done
     * through it persists until unregisterApp.
     */
    private WeChatShareUtils weChatShareUtil;

    private Application application;

    public ExportShareViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        weChatShareUtil = new WeChatShareUtils();
    }

    /**
     * Rejects empty names before asking ExportUtils, so a null path never reaches getFormatBean; a
     * non-null format bean is the only way to get true.
     */
    public boolean checkFileFormat(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            SmartLog.i("ExportShareViewModel", "checkFileFormat path is null." );
            return false;
        }
        if (ExportUtils.getFormatBean(fileName) == null){
            SmartLog.i("ExportShareViewModel", "checkFileFormat is false." );
            return false;
        }
        return true;
    }

    /**
     * Creates the API object first because registerApp acts on the instance that createWXAPI just
     * built.
     */
    public void regToWx(String appId, boolean isDebug) {
        weChatShareUtil.createWXAPI(application, appId, isDebug);
        weChatShareUtil.registerApp(appId);
    }

    public Boolean checkSupportWeChat(){
        return weChatShareUtil.checkSupportWeChat();
    }

    public void shareVideoFilePath(Uri videoUri, String title, String netWorkUrl,
                                           String description, Bitmap bitmapData, String transaction, int shareType) {
        // The bitmap is turned into PNG bytes before the transaction id is built, since the share
        // call takes raw thumbnail bytes.
        byte[] bitmapToByteArray = ArrayUtil.bmpToByteArray(bitmapData, Bitmap.CompressFormat.PNG, 100, true);
        String buildedTransaction = weChatShareUtil.buildTransaction(transaction);
        weChatShareUtil.shareVideoFilePath(videoUri, title, netWorkUrl, description, bitmapToByteArray, buildedTransaction, shareType);
    }

    /**
     * Both the share utility's own file rule and the export format rule must pass; the utility
     * check runs first and short-circuits the format lookup.
     */
    private Boolean checkFileWeiXinFriend(String fileName) {
        return weChatShareUtil.checkFileWeiXinFriend(fileName) && checkFileFormat(fileName);
    }

    private Boolean checkFileWeiXinFriendCircle(String path) {
        if (TextUtils.isEmpty(path)){
            return false;
        }
        String trimmedPath = path.trim();
        // Accepts a duration range that includes both ends: 1000 and 10000 pass, 999 or 10001
        // fail, as returned by getSuccessDuration.
        final int VIDEO_DURATION_MIN = 1000;
        final int VIDEO_DURATION_MAX = 10000;
        // For "clip.MP4" with duration 5000 this returns true if the format check also passes,
        // because the lower-cased, trimmed name ends with ".mp4"; "clip.mov" fails whatever its
        // duration.
        return ExportUtils.getSuccessDuration(path) >= VIDEO_DURATION_MIN && ExportUtils.getSuccessDuration(path) <= VIDEO_DURATION_MAX
                && trimmedPath.toLowerCase(Locale.ENGLISH).endsWith(".mp4") && checkFileFormat(path);
    }

    private boolean checkFileTikTok(String path) {
        if (TextUtils.isEmpty(path)){
            return false;
        }
        String trimmedPath = path.trim();
        if (ExportUtils.getFormatBean(path) == null){
            return false;
        }
        final int VIDEO_DURATION = 1000; // video duration must be greater than VIDEO_DURATION
        // The comparison is strict, so a duration of exactly 1000 is rejected here although the
        // friend-circle check accepts it.
        return ExportUtils.getSuccessDuration(path) > VIDEO_DURATION && trimmedPath.toLowerCase(Locale.ENGLISH).endsWith(".mp4")
                && checkFileFormat(path);
    }

    public boolean supportShowWeChatFriendCircle(String videoPath){
        if (TextUtils.isEmpty(videoPath)){
            return false;
        }
        // Cheapest checks come first; the activity resolution query only runs when the package is
        // installed and the file and API checks have passed.
        return isAppAvailable("com.tencent.mm")
                && checkFileWeiXinFriendCircle(videoPath) && checkSupportWeChat()
                && isWeChatResolved();
    }

    public boolean supportShowOverseasShare() {
        // Overseas and domestic targets never both show; in child mode neither shows.
        return !getIsChildType() && !getIsDomesticType();
    }

    public boolean getIsChildType(){
        return ChildModelUtils.getInstance().isChildAgeRange();
    }

    private boolean getIsDomesticType() {
        // Domestic means any build that is not the base version.
        return !MediaApplication.isBaseVersion();
    }

    public boolean supportShowDomesticShare() {
        return !getIsChildType() && getIsDomesticType();
    }

    public boolean supportShowShortCut(){
        // When the icon is already shown no shortcut is offered; otherwise the offer appears only
        // while the shortcut does not yet exist.
        if (MediaApplication.isShowIcon()){
            return false;
        }
        return !ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost");
    }

    public void jumpMoreWithMedia(Activity activity, String title, Uri videoPath, String videoUrl){
        ThirdAppUtil.jumpMoreWithTitle(activity, title, videoPath,videoUrl);
    }

    private boolean isAppAvailable(String packageName) {
        return ThirdAppUtil.isAppAvailable(application, packageName);
    }

    private boolean isTikTokResolved() {
        Intent intent = new Intent();
        intent.setComponent(
            new ComponentName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity"));
        // resolveActivity returns null when no installed activity matches the explicit component,
        // so a missing or renamed share activity hides the target even if the package is
        // installed.
        return getApplication().getPackageManager().resolveActivity(intent, 65536) != null;
    }

    private boolean isWeChatResolved() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tencent.mm",
            "com.tencent.mm.ui.tools.ShareImgUI"));
        return getApplication().getPackageManager().resolveActivity(intent, 65536) != null;
    }

    public void jumpOtherAppWithMedia(Activity activity, String packageName, String activityName, String title, Uri uri) {
        ThirdAppUtil.jumpOtherAppWithMedia(activity, packageName,activityName, title, uri);
    }

    public void unregisterApp(){
        weChatShareUtil.unregisterApp();
    }

    /**
     * Builds the API without registering it, unlike regToWx.
     */
    public void createWXAPI(String appId, boolean isDebug) {
        weChatShareUtil.createWXAPI(application, appId, isDebug);
    }

    public boolean supportShowTikTop(String videoPath){
        if (TextUtils.isEmpty(videoPath)){
            return false;
        }
        // Uses the installed-package check, the stricter duration rule and the explicit share
        // activity; all three must pass.
        return isAppAvailable("com.ss.android.ugc.aweme")
                && checkFileTikTok(videoPath) && isTikTokResolved();
    }

    public boolean supportShowWeChat(String videoPath){
        if (TextUtils.isEmpty(videoPath)){
            return false;
        }
        // Same chain as the friend-circle check, but the file test is the utility's friend rule
        // plus the format check, with no duration limits here.
        return isAppAvailable("com.tencent.mm")
                && checkFileWeiXinFriend(videoPath) && checkSupportWeChat()
                && isWeChatResolved();
    }

    public void hvAnalysis(Activity activity, String templateId, String channel, String templateType){
        // Without an activity or template id, neither the share event nor the analytics record is
        // sent.
        if (activity == null || TextUtils.isEmpty(templateId)){
            return;
        }
        HianaExportJsonData baseExportJsonData = new HianaExportJsonData();
        baseExportJsonData.channel = "HuaWeiShare";
        TemplateJsonData baseTemplateJsonData = new TemplateJsonData();
        baseExportJsonData.baseJsonData = baseTemplateJsonData;
        baseTemplateJsonData.setTemplateID(templateId);

        ShareEvent event = new ShareEvent();
        // The share event is posted before the template type and name are set on the analytics
        // bean; it receives them as arguments instead.
        event.postEvent(activity, templateType, templateId, channel);

        baseExportJsonData.baseJsonData.setTemplateType(templateType);
        // The channel argument is stored as the template name, while the bean's own channel field
        // keeps the fixed value set above.
        baseExportJsonData.baseJsonData.setTemplateName(channel);
        AnalyticsLogExecutor.getInstance().shareEvent(baseExportJsonData);
    }

    public void modularClick(String featureName, String featureCode, String featureLevel) {
        // All three values are required; one empty value drops the click event entirely.
        if (TextUtils.isEmpty(featureName) || TextUtils.isEmpty(featureCode) || TextUtils.isEmpty(featureLevel)){
            return;
        }
        HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
        hianaModularJsonData.featureName = featureName;
        hianaModularJsonData.featureCode = featureCode;
        hianaModularJsonData.featureLevel = featureLevel;
        AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);
    }
}
