package com.huawei.hms.ml.mediacreative.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.VideoEditorLauncherActivity;
import com.huawei.hms.ml.mediacreative.facard.FaCardMainActivity;
import com.huawei.hms.videoeditor.apk.support.DialogCallbackHandler;
import com.huawei.hms.videoeditor.apk.support.CallbackAdapter;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher2;
import com.huawei.hms.videoeditor.apk.support.SwitchRunnable;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher3;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.RegularUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.UriPathUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogExecutor;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.network.TermsCloudDataManager;
import com.huawei.hms.videoeditor.terms.privacy.BaseServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.FullServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.ConstantUtils;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataDownSampleManager;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.HolidayGrayDataManager;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateGuideActivity;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.template.module.activity.TemplateEditActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.LoaderState;
import com.huawei.videoeditor.StoryTemplateDataManager;
import com.huawei.videoeditor.cameraclippreview.CameraClipPreviewActivity;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.event.GalleryTemplateEvent;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.TemplateUtil;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.MemberSPUtils;
import com.huawei.videoeditor.theme.database.DatabaseManager;
import com.huawei.videoeditor.theme.database.ThemeTemplateDatabaseHelper;
import com.huawei.videoeditor.theme.database.bean.ThemeTemplate;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 外部跳转和FA卡片相关的跳转和参数处理
 */
public class JumpIntentUtil {
    /**
     * 自动创作的SharedPreferenceName
     */
    public static final String ONE_CREATE = "ONE_CREATE";

    /**
     * 自动创作的SharedPreference的key
     */
    public static final String ONE_CREATE_KEY = "ONE_CREATE_KEY";

    /**
     * SP_JUMP_KEY表示控制单个入口的类型
     */
    public static final String SP_JUMP_KEY = "sp_jump_key";

    /**
     * 单个入口跳转类型的key
     */
    public static final String JUMP_KEY = "single_jump_key";

    /**
     * 表示单个视频直接进入剪辑界面的值
     */
    public static final int JUMP_CLIPS = 2;

    /**
     * ACTION_SOURCE_ACTION_SEND表示跨应用跳转的值
     */
    public static final String ACTION_SOURCE_ACTION_SEND = "android.intent.action.SEND";

    /**
     * ACTION_SOURCE_SEND_MULTIPLE表示跨应用跳转的值
     */
    public static final String ACTION_SOURCE_SEND_MULTIPLE = "android.intent.action.SEND_MULTIPLE";

    /**
     * 表示视频应用单个视频编辑的值
     */
    public static final String ACTION_EDITPLAY_8X = "huawei.intent.action.VIDEO_EDIT";

    /**
     * 编辑播放跳转的action值
     */
    public static final String ACTION_EDITPLAY_9X = "com.huawei.videoeditor.action.EDIT_PLAYER";

    /**
     * 主编辑跳转的action值
     */
    public static final String ACTION_EDITPLAY_11X = "com.huawei.videoeditor.action.MAIN_EDIT";

    /**
     * 外部应用直接跳转剪辑界面的值
     */
    public static final String ACTION_DIRECT_CONNECT = "com.huawei.videoeditor.action.DIRECT_CONNECT";

    /**
     * 跳转隐私声明页面的值
     */
    public static final String ACTION_AGREEMENT="com.huawei.videoeditor.action.AGREEMENT";

    /**
     * SOURCE_SINGLE_EDITOR 表示单个视频编辑入口
     */
    public static final String SOURCE_SINGLE_EDITOR = "SingleVideoEditor";

    /**
     * SOURCE_MULTI_EDITOR表示多个视频编辑入口
     */
    public static final String SOURCE_MULTI_EDITOR = "UserSelection";

    /**
     * 表示标准体验的应用间跳转入口
     */
    public static final String SOURCE_SINGLE_ISNORMAL = "isNormal";

    /**
     * SOURCE_HIMOVIE_LOCALVIDEO 表示视频应用编辑入口
     */
    public static final String SOURCE_HIMOVIE_LOCALVIDEO = "Himovie_LocalVideo";

    /**
     * SOURCE_DEEPLINK 表示deeplink入口
     */
    public static final String SOURCE_DEEPLINK = "deeplink_uri";

    /**
     * FA卡片跳转模板tab页面的值
     */
    public static final String ACTION_TEMPLATE = "com.huawei.videoeditor.action.STORY_TEMPLATE";

    /**
     * FA卡片跳转创建tab页面的值
     */
    public static final String ACTION_HOS_FA_CARD_MAIN = "com.huawei.videoeditor.action.HOS_FA_CARD_MAIN";

    /**
     * FA卡片跳转教程tab页面的值
     */
    public static final String ACTION_HOS_FA_CARD_TUTORIALS = "com.huawei.videoeditor.action.HOS_FA_CARD_MAIN_TUTORIALS";

    /**
     * FA卡片跳转模板首页的值
     */
    public static final String ACTION_FACARD_STORY_TEMPLATE = "com.huawei.videoeditor.action.FACARD_STORY_TEMPLATE";

    /**
     * FA卡片跳转一键创作的值
     */
    public static final String ACTION_HOS_FA_CARD_AUTO_EDIT = "com.huawei.videoeditor.action.HOS_FA_CARD_AUTO_EDIT";

    /**
     * 是否从FA卡片跳转的标记
     */
    public static final String IS_VIDEO_EDITOR_FA_CARD = "is_video_editor_fa_card";
    /**
     * Key in the JSON map parsed from FA_PARAMS whose value getActionForFA copies into the
     * intent's action.
     */
    public static final String FA_ACTION_KEY = "action";
    /**
     * Extras key holding a JSON string; it is only consulted when the incoming intent has no
     * action of its own.
     */
    public static final String FA_PARAMS = "params";

    /**
     * 单个视频体验流程的标记
     */
    public static final String MEDIA_EXPERIENCE = "media_experience";
    /**
     * Extras key under which toSingleActivity passes the first MediaData to MediaSingleActivity.
     */
    public static final String MEDIA_DATA = "media_data";
    /**
     * Extras key naming the entry source; its value is compared against the SOURCE_* constants to
     * choose between the single, clip and preview screens.
     */
    public static final String SOURCE_INTENT_KEY = "source";
    public static final int FA_CARD_JUMP_REQUEST_CODE = 9090;
    /**
     * Boolean in the SP_JUMP_KEY preferences; when true, the auto-edit card skips the template
     * guide and goes straight to toAutoEditFromFaCard.
     */
    public static final String MEDIA_FA_CARD = "media_fa_card";
    /**
     * Action that opens the local open-source notice page and then closes the launching activity.
     */
    public static final String ACTION_LICENCE= "com.huawei.lisense.HW_SHOW_LISENSE";
    /**
     * Extras key whose value decides which tracking event the card-main action logs.
     */
    private static final String FA_CARD_NAME = "FaCardName";
    /**
     * When FA_CARD_NAME equals this value, the card-main action logs the video-edit event instead
     * of the tutorials event.
     */
    private static final String FA_CARD_NAME_SHORT_VIDEO_EDITOR = "ShortVideoEditor";

    /**
     * 跳转相机片段预览界面的action
     */
    public static final String ACTION_CAMERA_CLIP_PREVIEW = "com.huawei.videoeditor.action.CAMERA_CLIP_PREVIEW";
    /**
     * Extras key holding the ArrayList of Uri read by the 9X, 11X and direct-connect actions.
     */
    private static final String INPUT_FILE_PATH = "input-file-path";
    private static final String TAG = "JumpIntentUtil";

    // FA卡片跳转时校验的来源包名
    private static final String PETAL_CLIP_PACKAGE_NAME = "com.huawei.ohos.videoeditor";
    /**
     * Both permissions must be granted before checkPermission lets a permission-checked action
     * reach actionlink.
     */
    private static final String[] EXTERNAL_STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Prefix stripped from URI strings in transUriToMediaList; its length of 7 matches the
     * substring(7) call there.
     */
    private static final String FILE_HEAD = "file://";

    /**
     * Preference file name shared by the shortcut-dialog version record and the asset-copy version
     * record.
     */
    private static final String VERSIONCODE_KEY = "versioncode_key";
    /**
     * Stores the app version code at which the shortcut dialog was last answered, so the dialog
     * shows at most once per version.
     */
    private static final String VERSIONCODE_VALUE = "versioncode_value";
    /**
     * Stores the app version code at which assets were last copied; isAssetCopied compares it with
     * the installed version.
     */
    private static final String ASSET_VERSION = "asset_version";
    
    /**
     * Paths resolved from the last share intent; getShareVideo creates and clears it, and
     * checkFormat reads its size to count skipped files.
     */
    private static List<String> pathList;

    /**
     * Scratch copy of the type map, overwritten by each checkFormatSupport call.
     */
    private static HashMap<String, Integer> fileTypeMap;
    /**
     * Scratch value holding the type detected for the most recent path passed to
     * checkFormatSupport.
     */
    private static Integer fileType;

    /**
     * Number of shared paths that passed checkFormatSupport in checkPathFormat; checkFormat
     * subtracts it from pathList.size() and resets it to 0 on every exit.
     */
    private static int count = 0;

    /***
     * 处理外部跳转intent
     *
     * @param activity 调用外部的页面
     * @param intent 外部的跳转intent
     */
    private static void actionlink(Activity activity, SafeIntent intent) {
        // Read once here and reused by several branches; it may be null when the caller sent no
        // source extra.
        String source = intent.getStringExtra(SOURCE_INTENT_KEY);
        if (SOURCE_HIMOVIE_LOCALVIDEO.equals(source)) {
            // 视频应用跳入时清理已记录的Activity
            ActivityUtils.clearActivityMap();
        }
        // Callers reach this method through startFilling, which has already returned on a null
        // action, so along that path the switch receives a non-null value.
        String action = intent.getAction();
        switch (action) {
            // Single and multiple shares take the same path; getShareVideo tells them apart by the
            // action and the MIME type.
            case ACTION_SOURCE_ACTION_SEND:
            case ACTION_SOURCE_SEND_MULTIPLE:
                getShareVideo(intent, activity);
                break;
            case ACTION_HOS_FA_CARD_AUTO_EDIT:
                SmartLog.i(TAG, "start mediaPick from FA");
                TrackingManagementData.logEvent("101300000000", "FA_one_button", null);
                // The card goes straight to auto edit when the MEDIA_FA_CARD flag is set, in the
                // base version or with no network; otherwise the template guide screen opens
                // first.
                if (SharedPreferenceUtil.get(SP_JUMP_KEY)
                    .getBoolean(MEDIA_FA_CARD, false) || MediaApplication.isBaseVersion() || !NetworkUtil.isNetworkConnected()) {
                    toAutoEditFromFaCard(activity, intent);
                } else {
                    toTemplateGuideActivity(activity);
                }
                break;
            case ACTION_TEMPLATE:
                // With an id, the template edit screen opens and this activity is finished here,
                // because tapToTemplateEdit does not finish it; without one, the template tab
                // opens and finishes the activity itself.
                final String UNIQUE_ID = intent.getStringExtra("UNIQUE_ID");
                if (TextUtils.isEmpty(UNIQUE_ID)) {
                    tabToInternetChange(activity, false, source);
                } else {
                    tapToTemplateEdit(activity, UNIQUE_ID);
                    activity.finish();
                }
                break;
            case ACTION_HOS_FA_CARD_TUTORIALS:
                SmartLog.i(TAG, "start tutorials from FA");
                TrackingManagementData.logEvent("101100000000", "FA_tutorials_list", null);
                // toTutorialsPageFromFaCard checks the package name taken from
                // activity.getIntent(), not from this intent, and finishes the activity when the
                // check fails.
                toTutorialsPageFromFaCard(activity, true, source);
                break;
            case ACTION_HOS_FA_CARD_MAIN:
                SmartLog.i(TAG, "start mainActivity from FA");
                // Only the tracking event differs between the two card names; both go on to
                // toMainActivityFromFaCard, which checks the caller's package name.
                if (FA_CARD_NAME_SHORT_VIDEO_EDITOR.equals(intent.getStringExtra(FA_CARD_NAME))) {
                    TrackingManagementData.logEvent("101400000000", "FA_video_edit", null);
                } else {
                    TrackingManagementData.logEvent("101200000000", "FA_tutorials_main", null);
                }
                toMainActivityFromFaCard(activity, intent);
                break;
            case ACTION_CAMERA_CLIP_PREVIEW:
                // The camera preview reuses the launcher's own intent and forwards the result to
                // whoever started the launcher.
                toMiniMoveActivity(activity);
                break;
            case ACTION_EDITPLAY_8X:
                // The 8X action carries one file path string in the "file" extra, so this list
                // holds at most one item.
                ArrayList<MediaData> datas = new ArrayList<MediaData>();
                String path = intent.getStringExtra("file");
                if (StringUtil.isEmpty(path)) {
                    SmartLog.e(TAG, "ACTION_EDITPLAY_8X  path is empty!");
                    activity.finish();
                    return;
                }
                // The second argument is true here, while the share and URI paths pass false.
                MediaData inputMedia = MediaDataUtils.createMediaData(path, true);
                if (inputMedia != null) {
                    datas.add(inputMedia);
                } else {
                    SmartLog.i(TAG, "[ACTION_EDITPLAY_8X] inputMedia is null");
                }

                // Example: one file with no source extra gives datas.size() == 1, so the intent is
                // tagged as single editor plus experience, and checkFormat may then route it to
                // MediaSingleActivity.
                if (StringUtil.isEmpty(source) && datas.size() == 1) {
                    // 如果只发过来单个视频，给source也赋值为单个，便于后续走单个体验相关的流程
                    intent.putExtra(SOURCE_INTENT_KEY, SOURCE_SINGLE_EDITOR);
                    intent.putExtra(MEDIA_EXPERIENCE, true);
                }
                // fromShare is false, so checkFormat shows no skipped-files toast for this path.
                checkFormat(activity, intent, datas, false);
                break;

            case ACTION_EDITPLAY_9X:
                // Start time for the log entry that records how long the URI-to-media conversion
                // took.
                long getListBegin = System.currentTimeMillis();
                // An empty or missing list closes the activity at once, because there is nothing
                // to edit.
                ArrayList<Uri> originUriList = intent.getParcelableArrayListExtra(INPUT_FILE_PATH);
                if (ArrayUtil.isEmpty(originUriList)) {
                    SmartLog.e(TAG, "ACTION_EDITPLAY_9X  originUriList is empty!");
                    activity.finish();
                    return;
                }
                ArrayList<MediaData> datas1 = transUriToMediaList(activity, originUriList, intent);

                SmartLog.i(TAG, "transUriToMediaList cost time " + (System.currentTimeMillis() - getListBegin));

                // One analytics event is recorded per converted media path before the format
                // check.
                addHianalyticData(datas1);

                // When showFormatSupportToast returns true, the activity closes without opening
                // any editor.
                if (Utils.showFormatSupportToast(activity, originUriList, datas1)) {
                    SmartLog.d(TAG, "format not support, finish");
                    activity.finish();
                    return;
                }

                // The explicit editor sources go to the clip editor; any other source, including
                // none, opens the MomentActivity preview.
                if (SOURCE_SINGLE_EDITOR.equals(source) || SOURCE_MULTI_EDITOR.equals(source) ||
                    SOURCE_HIMOVIE_LOCALVIDEO.equals(source)) {
                    toClipActivity(activity, datas1, intent);
                } else {
                    toPreViewActivity(activity, datas1, intent);
                }
                break;
            case ACTION_EDITPLAY_11X:
                // 从其他应用接收视频
                long getListBegin1 = System.currentTimeMillis();
                // Same handling as the 9X action: read the URI list, convert it, log analytics,
                // check formats, then pick clip or preview by source.
                ArrayList<Uri> originUriList1 = intent.getParcelableArrayListExtra(INPUT_FILE_PATH);
                if (ArrayUtil.isEmpty(originUriList1)) {
                    SmartLog.e(TAG, "ACTION_EDITPLAY_9X  originUriList is empty!");
                    activity.finish();
                    return;
                }
                ArrayList<MediaData> datas2 = transUriToMediaList(activity, originUriList1, intent);

                SmartLog.i(TAG, "transUriToMediaList cost time " + (System.currentTimeMillis() - getListBegin1));

                addHianalyticData(datas2);

                if (Utils.showFormatSupportToast(activity, originUriList1,datas2)) {
                    SmartLog.d(TAG, "format not support, finish");
                    activity.finish();
                    return;
                }

                // As in the 9X branch, only the three named sources reach the clip editor.
                if (SOURCE_SINGLE_EDITOR.equals(source) || SOURCE_MULTI_EDITOR.equals(source) ||
                        SOURCE_HIMOVIE_LOCALVIDEO.equals(source)) {
                    toClipActivity(activity, datas2, intent);
                } else {
                    toPreViewActivity(activity, datas2, intent);
                }
                break;
            case ACTION_DIRECT_CONNECT:
                // Direct connect is handled only for the standard-experience source; any other
                // source falls out of the switch without finishing the activity.
                if (!TextUtils.equals(SOURCE_SINGLE_ISNORMAL, source)) {
                    // 非标准体验的，不做处理
                    SmartLog.w(TAG, "source is not SOURCE_SINGLE_ISNORMAL");
                    break;
                }
                // The calling package is passed as the value of the tracking event logged below.
                String callingPackage = intent.getStringExtra("callingPackage");
                // A null or empty list here converts to an empty result, and the outcome then
                // depends on showFormatSupportToast.
                ArrayList<Uri> originUriList2 = intent.getParcelableArrayListExtra(INPUT_FILE_PATH);
                ArrayList<MediaData> datas3 = transUriToMediaList(activity, originUriList2, intent);
                addHianalyticData(datas3);

                if (Utils.showFormatSupportToast(activity, originUriList2, datas3)) {
                    SmartLog.i(TAG, "[handleExternalIntent] changlian format not support, finish");
                    activity.finish();
                    return;
                }

                TrackingManagementData.logEvent("101000000000", callingPackage, null);
                // Direct connect always opens the clip editor, and toClipActivity skips its
                // start-app tracking for this action.
                toClipActivity(activity, datas3, intent);
                break;
            case ACTION_AGREEMENT:
                // 只跳转到隐私声明的页面
                TermsUserManager.jumpToPrivacyPage(activity, 0, true);
                // 关闭当前页面
                activity.finish();
                break;
            case ACTION_FACARD_STORY_TEMPLATE:
                SmartLog.i(TAG, "start story_template from FA");
                // isFromHome is true here, while the ACTION_TEMPLATE branch without an id passes
                // false; the value travels to MainActivity as isFromFaCard.
                tabToInternetChange(activity, true, source);
                break;
            case ACTION_LICENCE:
                // The notice page opens first and this activity is finished afterwards, so the web
                // page is left on top.
                jumpToOpenSourcePage(activity);
                // 关闭当前页面
                activity.finish();
                break;
            default:
                // Unknown actions log only; nothing is started and the activity stays open.
                SmartLog.i(TAG, "handleExternalIntent run in default case");
                break;
        }
    }

    /**
     * Acts only when called from the launcher activity; for any other activity it returns and
     * nothing is dispatched. When storage access is missing it requests both permissions and hands
     * the outcome to a handler built with this activity, the intent and code 6; otherwise it
     * dispatches straight to actionlink.
     */
    public static void checkPermission(Activity activity, SafeIntent intent) {
        if (!(activity instanceof VideoEditorLauncherActivity)) {
            return;
        }
        SmartLog.w(TAG, "initPermissions start.");
        // The permission array is copied into a new list for the check and wrapped again for the
        // request.
        if (!EasyPermission.isGranted(activity, new ArrayList<>(Arrays.asList(EXTERNAL_STORAGE_PERMISSIONS)))) {
            EasyPermission.init((VideoEditorLauncherActivity) activity)
                .request(Arrays.asList(EXTERNAL_STORAGE_PERMISSIONS), new DialogCallbackHandler(activity, intent, 6));
        } else {
            actionlink(activity, intent);
        }
    }

    /**
     * 为每个素材添加分析日志
     *
     * @param mediaDatas
     */
    private static void addHianalyticData(ArrayList<MediaData> mediaDatas) {
        // Null or empty input adds no analytics.
        if (mediaDatas == null || mediaDatas.isEmpty()) {
            return;
        }

        for (MediaData item : mediaDatas) {
            // Items without a usable path are skipped, so the number of events can be smaller than
            // the list size.
            if (item == null || TextUtils.isEmpty(item.getPath())) {
                SmartLog.w(TAG, "materialInfo == null || materialInfo.getPath() is empty");
                continue;
            }

            // One event per path, created in list order.
            HianalyticsEvent10003.create(item.getPath());
        }
    }

    /**
     * 对媒体列表做处理，经过筛选处理后合适的媒体列表
     *
     * @param activity 调用外部的页面
     * @param safeIntent
     * @param mediaDatas 待筛选的媒体列表
     * @param fromShare 是否从系统分享跳转过来的，是的话，需要toast提示
     */
    private static void checkFormat(Activity activity, SafeIntent safeIntent, ArrayList<MediaData> mediaDatas,
        boolean fromShare) {
        // An empty list means nothing usable was received: the error toast is shown, the activity
        // closes, and the shared counter is reset so the next share starts from zero.
        if (mediaDatas == null || mediaDatas.isEmpty()) {
            SmartLog.i(TAG, "[checkFormat] mediaDatas == null || mediaDatas.isEmpty()");
            String alart = activity.getString(R.string.error_file_tips_single_video);
            Utils.showToastQuickly(activity.getApplicationContext(), alart, 1);
            activity.finish();
            count = 0;
            return;
        }

        // 移除超出4K分辨率的素材
        Iterator<MediaData> iterator = mediaDatas.iterator();
        // Removes items over 4K in place, so the caller's list shrinks too; the list passed to the
        // editor never holds such items.
        while (iterator.hasNext()) {
            MediaData next = iterator.next();
            if (Utils.isOutOf4K(next)) {
                iterator.remove();
            }
        }

        // Reached when every item was over 4K; same toast and exit as for empty input.
        if (mediaDatas.isEmpty()) {
            SmartLog.e(TAG, "all materials format not support");
            Utils.showToastQuickly(activity, activity.getString(R.string.error_file_tips_single_video), 1);
            activity.finish();
            count = 0;
            return;
        }

        // Only share input shows this toast. Example: 5 shared paths with 3 passing
        // checkFormatSupport gives count 3, so the toast reports 2 skipped. Items dropped by the
        // 4K filter are not part of that number, since count was set before filtering.
        if (fromShare && pathList != null && (pathList.size() - count > 0)) {
            // The plural form is picked by the skipped count.
            String tipsFormat = activity.getResources()
                .getQuantityString(R.plurals.error_file_tips, pathList.size() - count);
            // The number is formatted with the default locale's NumberFormat, while the
            // surrounding template is formatted with Locale.ROOT.
            ToastUtils.getInstance()
                .showToastBottom(activity, String.format(Locale.ROOT, tipsFormat,
                    NumberFormat.getInstance().format((pathList.size() - count))), Toast.LENGTH_LONG);
        }
        String sourceIntent = safeIntent.getStringExtra(SOURCE_INTENT_KEY);
        // The default 0 means no direct-to-clips choice was stored, so single-editor input of type
        // 1 goes to the single screen.
        int jumpSingleKey = SharedPreferenceUtil.get(SP_JUMP_KEY).getInt(JUMP_KEY, 0);
        // 单个编辑入口下，首个素材类型为1且未设置直接进入剪辑时，跳转到单个编辑界面
        if (SOURCE_SINGLE_EDITOR.equals(sourceIntent) && mediaDatas.get(0).getType() == 1 && jumpSingleKey != JUMP_CLIPS) {
            toSingleActivity(activity, mediaDatas, safeIntent);
        } else {
            toClipActivity(activity, mediaDatas, safeIntent);
        }
        // Reset after routing so a later share counts from zero.
        count = 0;
    }

    /**
     * 判断文件格式是否为支持的格式
     *
     * @param path 多媒体文件全路径
     * @return 是否支持
     */
    public static boolean checkFormatSupport(String path) {
        // An empty Optional means the type could not be detected, and the path counts as
        // unsupported.
        Optional<Integer> optionalFileType = FileFormatType.getFileType(path);
        if (optionalFileType.isPresent()) {
            fileType = optionalFileType.get();
        } else {
            return false;
        }
        // Without a type map nothing can be matched, so the path is also treated as unsupported.
        Optional<HashMap<String, Integer>> optionalFileTypeMap = FileFormatType.getFileTypeMap();
        if (optionalFileTypeMap.isPresent()) {
            fileTypeMap = optionalFileTypeMap.get();
        } else {
            return false;
        }
        // Supported means the detected type is one of the map's values; the keys are not
        // consulted. Both static scratch fields are overwritten on each call.
        return fileTypeMap.containsValue(fileType);
    }

    /**
     * 根据uri判断是否为合法的启动链接
     *
     * @param intent 前个Activity传递的intent
     * @return 待打开的路径
     */
    public static String checkLauncherByValidUri(SafeIntent intent) {
        // Returns the URI path only for a petalclip URI with the expected host, and null
        // otherwise; handleExternalIntent treats a non-empty result as a deep link.
        if (intent == null) {
            SmartLog.w(TAG, "intent is null");
            return null;
        }
        Uri intentrUri = intent.getData();
        if (intentrUri == null) {
            SmartLog.w(TAG, "intentrUri is null");
            return null;
        }
        // A null or different scheme fails this check because the literal is the receiver of
        // equals.
        String scheme = intentrUri.getScheme();
        if (!"petalclip".equals(scheme)) {
            SmartLog.i(TAG, "Invalid launch scheme!");
            return null;
        }
        // The host is taken from the URI's full string form through StringUtil rather than from
        // Uri.getHost.
        String host = StringUtil.getUriHost(intentrUri.toString());
        if (!"app-launch.example".equals(host)) {
            SmartLog.i(TAG, "Invalid launch host!");
            return null;
        }
        // Can still be null or empty for a URI with no path, and the caller then falls back to
        // startFilling.
        return intentrUri.getPath();
    }

    /**
     * 根据请求参数授权结果处理
     *
     * @param activity
     * @param safeIntent
     * @param isAllGranted 是否授权成功
     * @param grantedList 授权通过权限
     * @param denyList 授权拒绝权限
     */
    private static void handlePermissionResult(Activity activity, SafeIntent safeIntent, boolean isAllGranted,
        List grantedList, List denyList) {
        // Only the overall flag decides; when all permissions are granted, the dispatch resumes
        // with the same intent.
        if (isAllGranted) {
            actionlink(activity, safeIntent);
        } else {
            // Any denial closes the activity without showing anything else.
            SmartLog.e(TAG, "not grant permission, can not tap");
            activity.finish();
        }
    }

    /**
     * 持久化 用户点击 应用协议并同意 的状态
     *
     * @param activity
     */
    private static void persistTermsAcceptance(Activity activity) {
        // Marks first open and saves the sign record before querying the current terms version.
        TermsUserManager.setFirstOpen();
        TermsUserManager.saveTermsSignInfo(activity);
        TermsCloudDataManager.queryCurrentAppTermsVersion();
    }

    /**
     * 处理 创建桌面快捷方式 的选择结果，之后继续处理外部跳转
     *
     * @param activity
     * @param safeIntent
     * @param isAddShortcut 是否添加快捷方式
     */
    private static void applyShortcutChoice(Activity activity, SafeIntent safeIntent, boolean isAddShortcut) {
        SmartLog.w(TAG, "showAgreementDialog showShortcutDialog onAddShortcut start.");
        // The choice is stored on the shortcut singleton's flag for later use.
        ShortcutUtils.getInstance().isCreatShortcut = isAddShortcut;
        if (isAddShortcut) {
            // After a yes, both preference flags are set to false before the external intent is
            // resumed.
            SharedPreferenceUtil.get("noicon_to_icon_name").put("noicon_to_icon_key", false);
            SharedPreferenceUtil.get("shortcut_dialog_show_name").put("shortcut_dialog_show_key",
                false);
        }
        // Whatever the choice, processing continues with the intent that was pending when the
        // dialog appeared.
        handleExternalIntent(activity, safeIntent);
    }

    /**
     * 重新标记一键创作提示，同时关闭当前 Activity
     *
     * @param activity
     */
    private static void markOneCreateDone(Activity activity) {
        // Setting the key back to true, its default, makes the next auto-edit card launch show the
        // hint dialog again.
        SharedPreferenceUtil.get(ONE_CREATE).put(ONE_CREATE_KEY, true);
        activity.finish();
    }

    /**
     * 清除一键创作提示标记并跳转到一键创作
     *
     * @param activity
     */
    private static void resetOneCreateFlag(Activity activity) {
        // With the key false, later auto-edit card launches skip the hint and call jumpAutoCreate
        // directly.
        SharedPreferenceUtil.get(ONE_CREATE).put(ONE_CREATE_KEY, false);
        jumpAutoCreate(activity);
    }

    /**
     * 打开开源声明页
     *
     * @param activity
     */
    private static void jumpToOpenSourcePage(Activity activity) {
        // Opens WebActivity on a local asset page with its title bar shown and type 7.
        Intent intentl = new Intent(activity, WebActivity.class);
        intentl.putExtra("url", "file:///android_asset/web/open_source.html");
        intentl.putExtra("show_title", true);
        intentl.putExtra("type", 7);
        ActivityUtils.safeStartActivity(activity, intentl);
    }

    private static void getActionForFA(Intent intent){
        // An intent that already has an action is left untouched; only action-less intents, such
        // as those from a card, are rewritten.
        String actionStr = intent.getAction();
        if (!StringUtil.isEmpty(actionStr)) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String actionJson = null;
        // Any exception while reading the string is logged and leaves the action unset.
        try {
            actionJson = bundle.getString(FA_PARAMS);
        } catch (Exception e) {
            SmartLog.e(TAG, "bundle.getString(FA_PARAMS) error! " + e.getMessage());
            return;
        }
        // Gson parses the JSON into a raw HashMap; a null result or an empty action leaves the
        // intent unchanged.
        HashMap<String, String> actionMap = GsonUtils.fromJson(actionJson, HashMap.class);
        if (actionMap == null) {
            return;
        }
        String action = actionMap.get(FA_ACTION_KEY);
        if (StringUtil.isEmpty(action)) {
            return;
        }
        // Example: params holding an "action" value equal to ACTION_HOS_FA_CARD_MAIN sets that
        // action, so startFilling later routes it without a permission check.
        intent.setAction(action);
    }

    /**
     * 获取第三方应用传过来的视频或图片
     *
     * @param intent
     * @param activity
     */
    private static void getShareVideo(SafeIntent intent, Activity activity) {
        // An intent with no action does nothing here, and the activity is not finished.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        //视频分享或者图片分享
        if (ACTION_SOURCE_SEND_MULTIPLE.equals(action) ||
            (ACTION_SOURCE_ACTION_SEND.equals(action) && type != null)) {
            // Both the single and the list form of EXTRA_STREAM are read, and whichever is present
            // is resolved.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> fileList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // The static list is created once and cleared for each share, so paths from an earlier
            // share never leak into this one.
            if (pathList == null) {
                pathList = new ArrayList<>();
            }
            pathList.clear();
            if (uri != null) {
                setPictureList(activity, uri);
            }
            if (fileList != null && fileList.size() != 0) {
                for (Uri item : fileList) {
                    setPictureList(activity, item);
                }
            }
            // If no URI could be added, the activity closes.
            if (ArrayUtil.isEmpty(pathList)) {
                SmartLog.e(TAG, "ACTION_SOURCE_SEND_MULTIPLE  pathList is empty!");
                activity.finish();
                return;
            }
            // Format filtering and routing continue with the paths now in pathList.
            checkPathFormat(activity, intent);
        }
    }

    /****
     * 获取uri对应的文件路径并加入路径列表
     *
     * @param activity
     * @param uri
     */
    private static void setPictureList(Activity activity, Uri uri) {
        // Resolves the URI to a file path and appends it to the shared list.
        final String path = UriPathUtils.getPath(activity, uri);
        // getShareVideo always creates the list first, so this return only matters for other
        // callers.
        if (pathList == null) {
            return;
        }
        pathList.add(path);
    }

    private static void checkPathFormat(Activity activity, SafeIntent intent) {
        // Each supported path becomes a MediaData and raises count; unsupported paths are left out
        // and later reported as skipped.
        ArrayList<MediaData> imageVideos = new ArrayList<>();
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        for (String path : pathList) {
            if (checkFormatSupport(path)) {
                MediaData inputMedia = MediaDataUtils.createMediaData(path, false);
                imageVideos.add(inputMedia);
                count++;
            }
        }
        // fromShare is true, so checkFormat may show the skipped-files toast.
        checkFormat(activity, intent, imageVideos, true);
    }

    /**
     * 显示添加桌面快捷方式的弹窗
     *
     * @param activity
     * @param callBack 选择结果回调
     */
    public static void showShortcutDialog(Activity activity, ShortcutAddCallback callBack) {
        // activity无效时不弹窗
        if (!ActivityUtils.isValid(activity)) {
            return;
        }

        // The stored version is 0 until the dialog has been answered once.
        int versionCodeSp = SharedPreferenceUtil.get(VERSIONCODE_KEY).getInt(VERSIONCODE_VALUE, 0);
        int appVersionCode = getVersionCode(activity);

        // No dialog when the icon is shown, the dialog was already answered at this version code,
        // or the shortcut already exists; the callback then receives false straight away.
        if (MediaApplication.isShowIcon() || appVersionCode == versionCodeSp ||
            ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost")) {
            callBack.onAddShortcut(false);
            return;
        }

        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(activity);
        commonBottomDialog.show(activity.getResources().getString(R.string.is_add_shortcut),
            activity.getResources().getString(R.string.add_video_short),
            activity.getResources().getString(R.string.app_cancel));
        // The dialog can only be closed through its buttons, so one of the two callbacks below
        // always runs.
        commonBottomDialog.setCanceledOnTouchOutside(false);
        commonBottomDialog.setCancelable(false);
        commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                callBack.onAddShortcut(true);
                SharedPreferenceUtil.get(VERSIONCODE_KEY).put(VERSIONCODE_VALUE, appVersionCode);
            }

            @Override
            public void onCancelClick() {
                callBack.onAddShortcut(false);
                SharedPreferenceUtil.get(VERSIONCODE_KEY).put(VERSIONCODE_VALUE, appVersionCode);
            }
        });
    }

    /**
     * Returns the installed app's version code, or 0 when the lookup throws.
     */
    private static int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            // The package is looked up through the application context; the lookup flag is passed
            // as an integer constant.
            versionCode = mContext.getApplicationContext().getPackageManager().getPackageInfo(
                mContext.getApplicationContext().getPackageName(), 16384).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // On failure the result stays 0, which equals the default read from preferences, so
            // comparisons against an unset key then report a match.
            SmartLog.e(TAG, "get getVersionCode error! " + e.getMessage());
        }
        return versionCode;
    }

    public static boolean isAssetCopied(Context context) {
        int assetVersion = SharedPreferenceUtil.get(VERSIONCODE_KEY).getInt(ASSET_VERSION, 0);
        int appVersionCode = getVersionCode(context);
        // True when the stored asset version equals the installed version code; after an update
        // they differ until setAssetCopied runs.
        return appVersionCode == assetVersion;
    }

    public static void setAssetCopied(Context context) {
        int appVersionCode = getVersionCode(context);
        // Records the current version code as the version whose assets have been copied.
        SharedPreferenceUtil.get(VERSIONCODE_KEY).put(ASSET_VERSION, appVersionCode);
    }

    /**
     * 处理外部其他应用跳转至视频编辑
     *
     * @param activity
     * @param intent
     */
    public static void handleExternalIntent(Activity activity, SafeIntent intent) {
        // 查询当前应用隐私声明版本
        TermsCloudDataManager.queryCurrentAppTermsVersion();

        // The into-app type is set even when the intent is null.
        ConstantUtils.getInstance().setIntoAppType(1);
        if (intent == null) {
            return;
        }
        // Must run before startFilling reads the action, so card intents that carry their action
        // only in JSON are routed.
        getActionForFA(intent);

        //设置埋点用户ID
        TrackField.setTrackUid(MemberSPUtils.getInstance().getAccountUserId());
        // The analytics user id is set before any screen starts, so events from the target screens
        // carry it.
        HianalyticsLogExecutor.INSTANCE.setUserId(MemberSPUtils.getInstance().getAccountUserId());

        // A valid deep-link path takes priority, and the action-based routing is then skipped
        // entirely.
        String path = checkLauncherByValidUri(intent);
        if (!TextUtils.isEmpty(path)) {
            DeepLinkUtil.jumpDeepLink(activity, intent, path);
        } else {
            startFilling(activity, intent);
        }

        // 请求应用置灰配置
        HolidayGrayDataManager.getInstance().requestAppGrayList();
    }

    private static void startFilling(Activity activity, SafeIntent safeIntent) {
        // A null action ends processing here; the activity is not finished.
        String action = safeIntent.getAction();
        if (action == null) {
            SmartLog.d(TAG, "external Intent action is null");
            return;
        }
        SmartLog.i(TAG, "[handleExternalIntent] action is " + safeIntent.getAction());
        // These informational and card actions go straight to actionlink without the storage
        // permission check.
        switch (action) {
            case ACTION_AGREEMENT:
            case ACTION_HOS_FA_CARD_MAIN:
            case ACTION_LICENCE:
            case ACTION_HOS_FA_CARD_TUTORIALS:
                // 以上及ACTION_FACARD_STORY_TEMPLATE无需检查权限
            case ACTION_FACARD_STORY_TEMPLATE:
                actionlink(activity, safeIntent);
                break;
            case ACTION_TEMPLATE:
                // Only the template-edit case, which has an id, needs storage access; the tab case
                // does not.
                String UNIQUE_ID = safeIntent.getStringExtra("UNIQUE_ID");
                if (TextUtils.isEmpty(UNIQUE_ID)) {
                    // 无UNIQUE_ID时直接跳转，无需检查权限
                    actionlink(activity, safeIntent);
                } else {
                    checkPermission(activity, safeIntent);
                }
                break;
            // Auto edit goes through the permission check like any other action that needs media
            // access.
            case ACTION_HOS_FA_CARD_AUTO_EDIT:
                checkPermission(activity, safeIntent);
                break;
            // All remaining actions, including shares and the editor actions, are checked for
            // storage permission first.
            default:
                checkPermission(activity, safeIntent);
                break;
        }
    }

    /**
     * 用户同意 应用协议 的确认处理
     *
     * @param activity
     */
    public static void saveTermsAcceptance(Activity activity) {
        // Public entry that saves the user's acceptance of the terms.
        persistTermsAcceptance(activity);
    }

    /**
     * 重新标记一键创作提示并关闭当前页面
     *
     * @param activity
     */
    public static void closeOneCreateHint(Activity activity) {
        // Public entry used when the one-create hint is dismissed.
        markOneCreateDone(activity);
    }

    /**
     * 清除一键创作提示标记并跳转到一键创作
     *
     * @param activity
     */
    public static void confirmOneCreate(Activity activity) {
        // Public entry used when the one-create hint is confirmed.
        resetOneCreateFlag(activity);
    }

    /**
     * 用户选中创建快捷方式后的回调处理
     *
     * @param activity
     * @param safeIntent
     * @param isAddShortcut 是否添加快捷方式
     */
    public static void onAddShortcutResult(Activity activity, SafeIntent safeIntent, boolean isAddShortcut) {
        // Public entry that resumes the pending intent once the user has answered the shortcut
        // dialog.
        applyShortcutChoice(activity, safeIntent, isAddShortcut);
    }

    /**
     * 处理权限动态申请结果
     *
     * @param activity
     * @param safeIntent
     * @param isAllGranted 是否全部授予成功
     * @param grantedList 授权通过的列表
     * @param denyList 授权拒绝的列表
     */
    public static void onPermissionResult(Activity activity, SafeIntent safeIntent, boolean isAllGranted,
        List grantedList, List denyList) {
        // Public entry through which a permission outcome reaches the dispatch.
        handlePermissionResult(activity, safeIntent, isAllGranted, grantedList, denyList);
    }

    /**
     * 隐私声明对话框 点击 链接 的处理
     *
     * @param activity
     * @param leftOrRight 点击的链接标识，"1"与其他值跳转不同的协议页面
     */
    public static void onOpenLink(Activity activity, String leftOrRight) {
        // "1" opens privacy page type 0; any other value, null included, opens type 1.
        if ("1".equals(leftOrRight)) {
            TermsUserManager.jumpToPrivacyPage(activity, 0, false);
        } else {
            TermsUserManager.jumpToPrivacyPage(activity, 1, false);
        }
    }

    /**
     * 隐私声明对话框 点击 确定 的处理
     *
     * @param activity
     * @param safeIntent
     */
    public static void onConfirm(Activity activity, SafeIntent safeIntent) {
        // Runs when the privacy dialog is confirmed: permissions are initialized and the signing
        // state is saved on a background thread before navigation continues.
        SmartLog.w(TAG, "VideoEditServiceDialog onConfirm start.");

        // 初始化权限
        HuaweiVideoEditorApplication.getInstance().initPermission();

        // 后台保存协议签署状态
        ThreadPoolUtil.backgroundSubmit(new SwitchRunnable(activity, 6));

        // 若快捷方式不存在，则再判断是否添加弹窗
        if (!ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost")) {
            // The shortcut dialog's answer comes back through a CallbackAdapter built with code 5,
            // and the pending intent resumes from there.
            showShortcutDialog(activity, new CallbackAdapter(activity, safeIntent, 5));
        } else {
            // With the shortcut already present, the external intent is processed at once.
            handleExternalIntent(activity, safeIntent);
        }
    }

    /**
     * 处理单个视频直接进入编辑界面
     *
     * @param activity
     * @param mediaDatas
     * @param safeIntent
     */
    private static void toSingleActivity(Activity activity, ArrayList<MediaData> mediaDatas, SafeIntent safeIntent) {
        // The start-app event is logged before the null checks, so it is recorded even when
        // nothing opens.
        TrackingManagementData.logEventIn("100100000000", "start_app", null);
        if (activity == null || ArrayUtil.isEmpty(mediaDatas)) {
            return;
        }
        Intent intent = new Intent();
        // All incoming extras, source and experience flags included, are carried over to the
        // single editor.
        Bundle bundle = safeIntent.getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Only the first item is passed, since this screen edits one media.
        intent.putExtra(MEDIA_DATA, mediaDatas.get(0));

        intent.setClass(activity, MediaSingleActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 跳转到模板引导界面
     *
     * @param activity
     */
    private static void toTemplateGuideActivity(Activity activity) {
        // Opens the template guide and closes the launcher, with no extras passed.
        Intent intent = new Intent();
        intent.setClass(activity, TemplateGuideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void toMiniMoveActivity(Activity activity) {
        if (activity == null) {
            SmartLog.e(TAG, "[toMiniMoveActivity] activity is null");
            return;
        }
        // Uses the activity's own launch intent rather than the SafeIntent that actionlink
        // received.
        Intent pstIntent = activity.getIntent();
        Intent intent = new Intent(activity, CameraClipPreviewActivity.class);
        // The camera started this launcher for a result: the review's result goes back to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (pstIntent != null) {
            // Action, data, type and extras are copied so the preview screen sees the camera's
            // original request.
            intent.setAction(pstIntent.getAction());
            intent.setDataAndType(pstIntent.getData(), pstIntent.getType());
            Bundle bundle = new SafeIntent(pstIntent).getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 跳转到预览界面，编辑
     *
     * @param activity
     * @param mediaDatas
     * @param safeIntent
     */
    private static void toPreViewActivity(Activity activity, ArrayList<MediaData> mediaDatas, SafeIntent safeIntent) {
        // Logged before the checks, as in toSingleActivity.
        TrackingManagementData.logEventIn("100600000000", "start_app", null);
        if (activity == null || ArrayUtil.isEmpty(mediaDatas)) {
            return;
        }
        // The launcher resets the AI filter configuration to null before the preview opens.
        if (activity instanceof VideoEditorLauncherActivity) {
            // 从启动页进入时不设置指定滤镜
            AIFilterManager.getInstance().initFilterConfigures(null);
        }

        // When down-sampling is forced, navigation happens asynchronously; each of the three
        // callbacks finishes the activity, and only success opens MomentActivity.
        if (SystemUtils.isForceDownSample(activity)) {
            MediaDataDownSampleManager mediaDataDownSampleManager = new MediaDataDownSampleManager(activity);
            mediaDataDownSampleManager.downSampleList(mediaDatas, new MediaDataDownSampleManager.DownSampleCallBack() {
                @Override
                public void onSuccess(ArrayList<MediaData> list) {
                    if (activity == null) {
                        SmartLog.e(TAG, "toPreViewActivity context is null!");
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = safeIntent.getExtras();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // The down-sampled list from the callback is passed, not the original list.
                    intent.putParcelableArrayListExtra("select_result", list);
                    intent.setClass(activity, MomentActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onFailed(String msg) {
                    if (activity == null) {
                        SmartLog.e(TAG, "toPreViewActivity context is null!");
                        return;
                    }
                    SmartLog.e(TAG, "toPreViewActivity downSample failed");
                    activity.finish();
                }

                @Override
                public void onCancel() {
                    if (activity == null) {
                        SmartLog.e(TAG, "toPreViewActivity context is null!");
                        return;
                    }
                    SmartLog.e(TAG, "toPreViewActivity downSample canceled");
                    activity.finish();
                }
            });
        } else {
            // Without down-sampling, the original list goes straight to MomentActivity together
            // with all incoming extras.
            Intent intent = new Intent();
            Bundle bundle = safeIntent.getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putParcelableArrayListExtra("select_result", mediaDatas);
            intent.setClass(activity, MomentActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 跳转到剪辑
     *
     * @param activity
     * @param mediaDatas
     * @param safeIntent
     */
    private static void toClipActivity(Activity activity, ArrayList<MediaData> mediaDatas, SafeIntent safeIntent) {
        // Null intent ends here before any tracking.
        if (safeIntent == null) {
            SmartLog.e(TAG, "[toClipActivity] safeIntent is null");
            return;
        }
        String action = safeIntent.getAction();
        // Lists of more than one item log one event id; single, empty or null lists log the other.
        // Direct connect logs neither, since actionlink already logged its own event.
        if (mediaDatas != null && mediaDatas.size() > 1) {
            if (!ACTION_DIRECT_CONNECT.equals(action)) {
                TrackingManagementData.logEventIn("100200000000", "start_app", null);
            }
        } else {
            if (!ACTION_DIRECT_CONNECT.equals(action)) {
                TrackingManagementData.logEventIn("100100000000", "start_app", null);
            }
        }
        // Checked after the tracking call, so an empty list is still counted as a start.
        if (activity == null || ArrayUtil.isEmpty(mediaDatas)) {
            return;
        }
        // As in preview, the launcher clears any preset AI filter.
        if (activity instanceof VideoEditorLauncherActivity) {
            // 从启动页进入时不设置指定滤镜
            AIFilterManager.getInstance().initFilterConfigures(null);
        }
        // Uses a different down-sample predicate from toPreViewActivity; success opens the clip
        // editor with the down-sampled list, while failure or cancel only closes the activity.
        if (SystemUtils.isForceDownSampleWithoutLowMemory(activity)) {
            new MediaDataDownSampleManager(activity).downSampleList(mediaDatas, new MediaDataDownSampleManager.DownSampleCallBack() {
                @Override
                public void onSuccess(ArrayList<MediaData> list) {
                    if (activity == null) {
                        SmartLog.e(TAG, "toClipActivity context is null!");
                        return;
                    }
                    Intent intent = new Intent(activity, VideoClipsActivity.class);
                    Bundle bundle = safeIntent.getExtras();
                    // The incoming extras bundle is reused when present, or a new one is created,
                    // so the entry mode is always set.
                    Bundle bundle1 = bundle == null ? new Bundle() : bundle;
                    bundle1.putParcelable("clips_entry_mode", EntryMode.IMAGE_MEDIA_ENTER);
                    intent.putExtras(bundle1);
                    intent.putParcelableArrayListExtra("select_result", list);
                    // Started through ActivityUtils.safeStartActivity, unlike the preview path,
                    // which calls startActivity directly.
                    ActivityUtils.safeStartActivity(activity, intent);
                    activity.finish();
                }

                @Override
                public void onFailed(String msg) {
                    if (activity == null) {
                        SmartLog.e(TAG, "toClipActivity context is null!");
                        return;
                    }
                    SmartLog.e(TAG, "toClipActivity downSample failed");
                    activity.finish();
                }

                @Override
                public void onCancel() {
                    if (activity == null) {
                        SmartLog.e(TAG, "toClipActivity context is null!");
                        return;
                    }
                    SmartLog.e(TAG, "toClipActivity downSample canceled");
                    activity.finish();
                }
            });
        } else {
            // Direct path without down-sampling, with the same extras and entry mode.
            Intent intent = new Intent(activity, VideoClipsActivity.class);
            Bundle bundle = safeIntent.getExtras();
            Bundle bundle1 = bundle == null ? new Bundle() : bundle;
            bundle1.putParcelable("clips_entry_mode", EntryMode.IMAGE_MEDIA_ENTER);
            intent.putExtras(bundle1);
            intent.putParcelableArrayListExtra("select_result", mediaDatas);
            ActivityUtils.safeStartActivity(activity, intent);
            activity.finish();
        }
    }

    /**
     * 跳转到模板tab页
     *
     * @param activity
     * @param isFromHome
     * @param uri
     */
    public static void tapToTemplatePreview(Activity activity, boolean isFromHome, String uri) {
        // The source string is compared with the deep-link constant, and deep-link launches skip
        // the start-app event.
        if (!SOURCE_DEEPLINK.equals(uri)) {
            // deeplink跳转时不上报启动埋点
            TrackingManagementData.logEventIn("100400000000", "start_app", null);
        }
        Intent intent = new Intent(activity, MainActivity.class);
        // Module 1 selects the template tab in MainActivity.
        intent.putExtra("module", 1);
        TrackingManagementData.logEvent("510100000000", "template_home", null);
        // isGallery is only set for non-deep-link launches; deep links leave it absent.
        if (!SOURCE_DEEPLINK.equals(uri)) {
            intent.putExtra("isGallery", true);
        }
        // The isFromHome argument is passed on as isFromFaCard.
        intent.putExtra("isFromFaCard", isFromHome);
        // The original source string goes along so MainActivity can tell deep links apart.
        intent.putExtra(SOURCE_INTENT_KEY, uri);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void tabToInternetChange(Activity activity, boolean isFromHome, String uri) {
        // Forwards unchanged to tapToTemplatePreview.
        tapToTemplatePreview(activity, isFromHome, uri);
    }

    /**
     * 根据uniqueId进入模板编辑界面
     *
     * @param activity
     */
    private static void tapToTemplateEdit(Activity activity, String uniqueId) {
        // Marks the data manager as loading for this id, then waits up to five seconds on the
        // calling thread for it to reach a loaded state.
        TrackingManagementData.logEventIn("100700000000", "start_app", null);
        GalleryTemplateEvent event = new GalleryTemplateEvent();
        StoryTemplateDataManager dataManager = StoryTemplateDataManager.getInstance(activity);
        dataManager.setState(LoaderState.LOADING);
        dataManager.setUniqueId(uniqueId);
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // The database stays open across the wait; it is closed in the finally block when a loaded
        // state is seen, or after the timeout.
        databaseManager.openDatabase();
        final long startTime = System.currentTimeMillis();
        SmartLog.d(TAG, System.currentTimeMillis() + "");
        final int TIME_OUT = 5 * 1000;
        // Busy-polls the manager's state; the loop leaves on TARGET_LOADED or LOADED, or after
        // 5000 ms have passed.
        while (System.currentTimeMillis() - startTime <= TIME_OUT) {
            if (dataManager.getState() == LoaderState.TARGET_LOADED || dataManager.getState() == LoaderState.LOADED) {
                SmartLog.d(TAG, (System.currentTimeMillis() - startTime) + "");
                // Looks up the template by unique id; its layout and local path fill the event
                // from which the resource is built.
                try {
                    ThemeTemplate themeTemplate = ThemeTemplateDatabaseHelper
                        .queryThemeTemplateById(databaseManager, uniqueId);
                    if (themeTemplate != null) {
                        event.setLayout(themeTemplate.getLayout());
                        event.setModel(1);
                        event.setTitle(null);
                        event.setTemplatePath(themeTemplate.getLocalPath());
                    } else {
                        // A missing template ends here without navigation; finally still closes
                        // the database.
                        SmartLog.e(TAG, "[tapToTemplateEdit] template is null.");
                        return;
                    }
                } catch (SQLException sqlException) {
                    SmartLog.e(TAG, "SQLException");
                } finally {
                    databaseManager.closeDatabase();
                }

                Intent intent = new Intent(activity, TemplateEditActivity.class);
                intent.putExtra("TemplateFrom", "themeTemplate"); // 来源于哪
                intent.putExtra("ThemeTemplate", true);
                TemplateResource templateResource = TemplateUtil
                    .getTemplateResourceFromPath(event, "theme_template");
                // The resource is registered globally, and only its uuid travels in the intent.
                TemplateResource.addTemplateRes(templateResource);
                intent.putExtra("templateResUuid", templateResource.getTemplateResUuid());
                activity.startActivity(intent);
                // Returns without finishing; actionlink finishes the activity after this call.
                return;
            }
        }
        // Timeout path: the database is closed and only a log is written, while the caller still
        // finishes the activity.
        databaseManager.closeDatabase();
        SmartLog.e(TAG, "timeout error.");
    }

    /**
     * 教程tab跳转
     *
     * @param activity
     * @param isFromHome
     * @param uri
     */
    private static void toTutorialsPageFromFaCard(Activity activity, boolean isFromHome, String uri) {
        // Reads the activity's launch intent, so the package check uses what actually started this
        // activity.
        Intent intent = activity.getIntent();
        // 首先校验来源包名
        String launchSource = intent.getStringExtra("packageName");
        // Any package name other than PETAL_CLIP_PACKAGE_NAME, including none, closes the
        // activity.
        if (!PETAL_CLIP_PACKAGE_NAME.equals(launchSource)) {
            // 如果不是不能做跳转操作，防止在其他应用内跳转没必要的页面
            SmartLog.e(TAG, "[toTutorialsPageFromFaCard] packageName is invalid.");
            activity.finish();
            return;
        }
        TrackingManagementData.logEvent("431000000001", "PETAL_CLIP_CARD_CLICK_UNLOCK_MORE_TUTORIALS", null);
        TrackingManagementData.logEvent("510500000000", "tutorials_home", null);
        Intent intent1 = new Intent(activity, MainActivity.class);
        // Module 2 selects the tutorials tab; isGallery false is only added for non-deep-link
        // sources.
        intent1.putExtra("module", 2);
        if (!SOURCE_DEEPLINK.equals(uri)) {
            intent1.putExtra("isGallery", false);
        }
        intent1.putExtra("isFromFaCard", isFromHome);
        intent1.putExtra(SOURCE_INTENT_KEY, uri);
        // The card flag tells MainActivity that the card started it.
        intent1.putExtra(IS_VIDEO_EDITOR_FA_CARD, true);
        activity.startActivity(intent1);
        activity.finish();
    }

    /**
     * 跳转一键成片
     *
     * @param activity
     */
    private static void jumpAutoCreate(Activity activity) {
        // Opens media picking for auto edit with the card flag and action type 1017, then closes
        // the caller.
        TrackingManagementData.logEvent("431000000003", "PETAL_CLIP_CARD_CLICK_OPEN_AUTO_EDIT", null);
        SmartLog.i(TAG, "toAutoSysFromFaCard here");
        Intent intent = new Intent();
        intent.setClass(activity, MediaPickActivity.class);
        intent.putExtra(IS_VIDEO_EDITOR_FA_CARD, true);
        intent.putExtra("action_type", 1017);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 从FA卡片跳转到FA卡片主界面
     *
     * @param activity
     * @param safeIntent
     */
    private static void toMainActivityFromFaCard(Activity activity, SafeIntent safeIntent) {
        // 首先校验来源包名
        String packageName = safeIntent.getStringExtra("packageName");
        // Same package check as the tutorials path; a mismatch closes the activity without opening
        // the card main screen.
        if (!PETAL_CLIP_PACKAGE_NAME.equals(packageName)) {
            // 如果不是不能跳转主界面，防止在其他应用内跳转主界面
            SmartLog.e(TAG, "[toTutorialsPageFromFaCard] packageName is invalid.");
            activity.finish();
            return;
        }
        TrackingManagementData.logEvent("600000000100", "CLIP", null);
        SmartLog.i(TAG, "toMainActivityFromFaCard here");
        // Opens the card main screen with the card flag and closes the caller.
        Intent intent = new Intent();
        intent.setClass(activity, FaCardMainActivity.class);
        intent.putExtra(IS_VIDEO_EDITOR_FA_CARD, true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 从FA卡片跳转一键创作
     *
     * @param activity
     * @param safeIntent
     */
    private static void toAutoEditFromFaCard(Activity activity, SafeIntent safeIntent) {
        // Null activity returns before the package check.
        if (activity == null) {
            return;
        }
        // 首先校验来源包名
        String launchSource = safeIntent.getStringExtra("packageName");
        // Same package check as the other card entries; a mismatch closes the activity.
        if (!PETAL_CLIP_PACKAGE_NAME.equals(launchSource)) {
            // 如果不是不能跳转，防止在其他应用内跳转
            SmartLog.e(TAG, "[toAutoEditFromFaCard] packageName is invalid.");
            activity.finish();
            return;
        }
        // 基础模式下先提示开启完整服务
        if (SPGuideUtils.getInstance().isBaseMode()) {
            // Only the confirm button acts: it initializes permissions and restarts the service.
            // The other two callbacks do nothing.
            FullServiceDialog fullServiceDialog = new FullServiceDialog(activity, new BaseServiceDialog.AccretionServiceCallBack() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    TrackingManagementData.logEvent("601000002002", "base_services_mode_full_tip_ok", null);
                    // 确定后初始化权限并重启服务
                    HuaweiVideoEditorApplication.getInstance().initPermission();
                    PetalServiceManager.reStart(activity);
                }

                @Override
                public void onBaseService(DialogInterface dialog) {
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            fullServiceDialog.showDialog();
            // In base mode nothing else happens in this call, whatever the dialog outcome.
            return;
        }

        // 先判断 是否支持一键创建
        boolean isSupportCreate = SystemUtils.checkIsSupport("videoSelection");
        // 是否已下载AI模型
        boolean hasDownloadAiModel = SharedPreferenceUtil.get("AiModelSpName").getBoolean("HAS_DOWNLOAD_AI_MODEL",
            false);
        // The hint appears only when the device supports video selection and the AI model has not
        // been downloaded; otherwise auto edit opens directly.
        if (isSupportCreate && !hasDownloadAiModel) {
            // Defaults to true, so the hint shows until resetOneCreateFlag sets the key to false.
            boolean isOneCreate = SharedPreferenceUtil.get(ONE_CREATE).getBoolean(ONE_CREATE_KEY, true);
            if (isOneCreate) {
                AIHintDialog dialog = new AIHintDialog(activity, activity.getString(R.string.auto_template),
                    activity.getString(R.string.auto_mark_description)
                );
                // Dialog buttons are handled by dispatchers built with this activity and codes 13
                // and 10.
                dialog.setOnPositiveClickListener(new CallbackDispatcher2(activity, 13));
                dialog.setOnCancelClickListener(new CallbackDispatcher3(activity, 10));
                dialog.show();
            } else {
                jumpAutoCreate(activity);
            }
        } else {
            jumpAutoCreate(activity);
        }
    }

    /**
     * 将外部传入的uri列表转换为媒体数据列表
     *
     * @param context
     * @param uriList uri集合
     * @param safeIntent intent
     * @return 媒体数据列表
     */
    private static ArrayList<MediaData> transUriToMediaList(Context context, List<Uri> uriList, SafeIntent safeIntent) {
        // Null or empty input gives a new empty list, never null.
        if (uriList == null || uriList.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<MediaData> resultList = new ArrayList<>();
        String sourceIntent = safeIntent.getStringExtra(SOURCE_INTENT_KEY);

        // Any ClipData items make every URI be resolved through UriPathUtils below.
        ClipData clipData = safeIntent.getClipData();
        boolean isHimovieSource = false;
        // The video-app source keeps the full URI string; other sources take only the URI path.
        if (!TextUtils.isEmpty(sourceIntent) && SOURCE_HIMOVIE_LOCALVIDEO.equals(sourceIntent)) {
            isHimovieSource = true;
        }
        // A local list that shadows the static pathList field; it only collects resolved paths for
        // the cache written below.
        ArrayList<String> pathList = new ArrayList<>();
        for (Uri uri : uriList) {
            if (uri == null) {
                continue;
            }
            String uriStr;
            if (isHimovieSource) {
                uriStr = uri.toString();
            } else {
                uriStr = uri.getPath();
            }
            // A string starting with the file prefix loses its first 7 characters, leaving the
            // bare path.
            if (!TextUtils.isEmpty(uriStr) && uriStr.startsWith(FILE_HEAD)) {
                uriStr = uriStr.substring(7);
            }

            // authority带包名或带ClipData时，通过UriPathUtils解析真实路径并缓存
            if (RegularUtils.hasPkg(uri.getAuthority()) || (clipData != null && clipData.getItemCount() > 0)) {
                // The resolved path replaces the string built above and is recorded for the cache.
                uriStr = UriPathUtils.getPath(context, uri);
                pathList.add(uriStr);
            }

            // Empty results are skipped, so the output can hold fewer items than the input.
            if (TextUtils.isEmpty(uriStr)) {
                continue;
            }

            // Items for which createMediaData returns null are also dropped.
            MediaData inputMedia = MediaDataUtils.createMediaData(uriStr, false);
            if (inputMedia != null) {
                resultList.add(inputMedia);
            }

        }

        // Resolved paths are stored as JSON in preferences only when at least one URI was
        // resolved; otherwise the stored value is left as it was.
        if (pathList.size() > 0) {
            String json = GsonUtils.toJson(pathList);
            SharedPreferenceUtil.get("UriSpName").put("TEMP_CACHE_FROM_THIRD_URI_PATH", json);
        }

        return resultList;
    }
}
