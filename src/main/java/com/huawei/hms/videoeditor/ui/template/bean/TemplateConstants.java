/*
 * Holds the intent action names, extra or key names and numeric codes that the template screens
 * and the main app share, all as constants that callers read directly; both sides of an intent or
 * result exchange must use the same field for their values to match.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

/**
 * 模板与主工程公用常量
 *
 */
public class TemplateConstants {

    private static final String DELETE_SUCCESS = "0";
    private static final String DELETE_TYPE = "material";
    private static final int PRO_FINISH = 100;
    /**
     * The shelf parameters and codes from 0 to 5 form one numbered set, so any new code needs a
     * value that is not already used here.
     */
    private static final int TEMPLATE_SHELF_SERVER_PARAM = 0;
    private static final int TEMPLATE_SHELF_LOCAL_PARAM = 1;
    private static final int TEMPLATE_SHELF_CODE_UNLIKE = 2;
    private static final int TEMPLATE_SHELF_CODE_NO_COMMENT = 3;
    private static final int TEMPLATE_SHELF_CODE_NO_REPORT = 4;
    private static final int TEMPLATE_SHELF_CODE_NO_SHARE = 5;

    private static final String FILE_NAME = "TemplateDetailNetWork";
    private static final String NETWORK_ERROR = "network error";
    public static final String TEMPLATE_FROM = "TemplateFrom";

    /**
     *  模板跳转正常导出界面
     */
    public static final String TEMPLATE_FROM_VIDEO_EDITOR = "normalTemplate";

    /**
     *  模板跳转特效反导界面
     */
    public static final String TEMPLATE_FROM_THEME = "themeTemplate";

    /**
     * Both action strings are full literals, so a component that sends or listens for them has to
     * use the exact text, including the mixed case of videoEditor in ACTION_LIKE.
     */
    public static final String TO_MAIN = "com.huawei.videoeditor.action.PUSH_TEMPLATE_DETAIL";
    public static final String ACTION_LIKE = "com.huawei.videoEditor.ACTION_LIKE";
    /**
     * The text of each of these names is itself the key, so changing a literal stops a reader from
     * finding a value that was stored under the old text.
     */
    public static final String READ_FROM_HTTP = "READ_FROM_HTTP";
    public static final String LOCAL_VIDEO_PATH = "LOCAL_VIDEO_PATH";
    public static final String TEMPLATE_ID = "templateId";
    public static final String ACTIVITY_ID = "activityId";
    public static final String COVER_URL = "coverUrl";
    public static final String MATERIAL_STATUS = "MATERIAL_STATUS";
    public static final String NAME = "name";
    public static final String NAME_TAG = "@";
    public static final String DESCRIPTION = "description";
    public static final String CREATOR_TYPE = "CreatorTemplate";
    public static final String PREVIEW_URL = "previewUrl";
    public static final String TEMPLATE_CONTENT = "templateContent";
    public static final String TEMPLATE_RES_ID = "templateResUuid";
    public static final String TEMPLATE_TYPE = "TemplateType";
    /**
     * The request code 1002 and the result codes 1200111 and 16001 are different integers, so a
     * result handler can tell them apart by value alone.
     */
    public static final int GOTO_TEMPLATE_EDIT_REQUEST_CODE = 1002;
    public static final int TEMPLATE_RESOURCE_DOWNLOAD_TIMEOUT = 30000;
    public static final String MAIN_TAB_INDEX = "module";
    public static final String TEMPLATE_PROPERTY_JSON = "template.json";
    public static final int RESULT_DETAIL_TO_PAGER = 1200111;
    public static final int MIN_PROGRESS = 30;
    public static final String TEXTURE_VIEW_WIDTH = "TextureViewWidth";
    public static final String TEXTURE_VIEW_HEIGHT = "TextureViewHeight";
    public static final String TEMPLATE_DEEP_JUMP_FLAG = "template_deep_jump_flag"; // 主城深链跳转
    public static final String TEMPLATE_DETAIL_DOWNLOAD = "templateDetailDownload";  // 深链跳转下载
    public static final String TEMPLATE_DURATION = "TEMPLATE_DURATION"; // 模版时长
    public static final int RESULT_COLLECT_CLICK = 16001; // 点赞点击
    public static final String TEMPLATE_UPLOAD_VIDEO_PATH = "TEMPLATE_UPLOAD_VIDEO_PATH";
    public static final String TEMPLATE_AUDIO_SUCCESS = "isAuditSuccess";

    /**
     * This is an instance field that starts as false, unlike the static members, so each
     * TemplateConstants object holds its own copy.
     */
    private boolean mTemplateJumpDeepFlag = false; // 模板深度跳转标志位



}
