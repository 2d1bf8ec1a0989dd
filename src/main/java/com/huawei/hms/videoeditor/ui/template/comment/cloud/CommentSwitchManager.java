/*
 * Holds four on/off switches, for comments and likes on templates and on tutorials, shared through
 * the single instance from getInstance(). The constructor loads them from the "CommentSwitch"
 * preferences when storage permission is granted, and otherwise sets all of them to true.
 * getCommentSwitchStatus then asks the server for fresh values and updates the fields in memory,
 * writing them to preferences only while permission is held. The getters always read the in-memory
 * fields. The setters change only memory, so a later server reply or a new construction from
 * preferences replaces what they set.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch.SwitchStatusEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch.SwitchStatusReq;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch.SwitchStatusResp;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;

import java.util.Arrays;

public class CommentSwitchManager {
    /**
     * Name of the preferences file; the same text is passed as a literal wherever the file is
     * opened.
     */
    private static final String COMMENT_SWITCH = "CommentSwitch";
    /**
     * Preference keys, one per switch, used both when the constructor loads values and when server
     * values are saved.
     */
    private static final String COMMENT_SWITCH_TEMPLATE = "isTemplateCommentEnable";
    private static final String COMMENT_SWITCH_TUTORIALS = "isTutorialsCommentEnable";
    private static final String LIKE_SWITCH_TEMPLATE = "isTemplateLikeEnable";
    private static final String LIKE_SWITCH_TUTORIALS = "isTutorialsLikeEnable";
    private static final String TAG = "CommentSwitchManager";
    private boolean isTemplateCommentEnable;
    private boolean isTemplateLikeEnable;
    private boolean isTutorialsCommentEnable;
    private boolean isTutorialsLikeEnable;
    /**
     * Storage permissions that checkPermission asks about; both loading and saving the stored
     * switches depend on them.
     */
    private final String[] mPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Holder class whose static field is built on the first getInstance() call, giving one lazily
     * created shared instance.
     */
    public static class SingleTonHolder {
        private static final CommentSwitchManager INSTANCE = new CommentSwitchManager();

        private SingleTonHolder() {}
    }

    public CommentSwitchManager() {
        // Without storage permission the stored values are ignored and every switch defaults to enabled
        this.isTemplateCommentEnable = !checkPermission() || SharedPreferenceUtil.get("CommentSwitch").getBoolean(COMMENT_SWITCH_TEMPLATE, true);
        this.isTemplateLikeEnable = !checkPermission() || SharedPreferenceUtil.get("CommentSwitch").getBoolean(LIKE_SWITCH_TEMPLATE, true);
        this.isTutorialsCommentEnable = !checkPermission() || SharedPreferenceUtil.get("CommentSwitch").getBoolean(COMMENT_SWITCH_TUTORIALS, true);
        this.isTutorialsLikeEnable = !checkPermission() || SharedPreferenceUtil.get("CommentSwitch").getBoolean(LIKE_SWITCH_TUTORIALS, true);
    }

    /**
     * Skips the request, leaving the current values in place, when there is no network, the app is
     * a base version, or base mode is on. A SwitchStatusReq is sent only when all three checks
     * pass.
     */
    public void getCommentSwitchStatus() {
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e(TAG, "get comment switch status network is unavailable");
        } else if (MediaApplication.isBaseVersion()) {
            SmartLog.i(TAG, "baseVersion and countryCode != cn  not request commentSwitchStatus");
        } else if (SPGuideUtils.getInstance().isBaseMode()) {
            SmartLog.i(TAG, "isBaseMode  not request commentSwitchStatus");
        } else {
            SwitchStatusEvent switchStatusEvent = new SwitchStatusEvent();
            new SwitchStatusReq(new HttpCallBackListener<SwitchStatusEvent, SwitchStatusResp>() {
                @Override
                public void onError(SwitchStatusEvent event, long errCode, String errMsg) {
                    CommonUtils.concatAndLog("get switch status error: ", errMsg, CommentSwitchManager.TAG);
                }

                @Override
                public void onComplete(SwitchStatusEvent event, SwitchStatusResp switchStatusResp) {
                    if (switchStatusResp == null) {
                        SmartLog.e(CommentSwitchManager.TAG, "get switch status success resp = null");
                        return;
                    }
                    // Permission is checked once and reused for all four saves, so either all new
                    // values are stored or none are; the fields in memory are updated either way.
                    boolean checkPermission = CommentSwitchManager.this.checkPermission();
                    SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("CommentSwitch");
                    boolean likeTutorials = true;
                    // The server reports each switch as an int where 1 means enabled and any other
                    // value means disabled. For example, getCommentSwitchTemplate() returning 0 or
                    // 2 sets the field to false.
                    CommentSwitchManager.this.isTemplateCommentEnable = switchStatusResp.getCommentSwitchTemplate() == 1;
                    if (checkPermission) {
                        sharedPreferenceUtil.put(CommentSwitchManager.COMMENT_SWITCH_TEMPLATE, CommentSwitchManager.this.isTemplateCommentEnable);
                    }
                    SmartLog.i(CommentSwitchManager.TAG, CommonUtils.newBuilder("template comment ===").append(CommentSwitchManager.this.isTemplateCommentEnable).toString());
                    CommentSwitchManager.this.isTemplateLikeEnable = switchStatusResp.getLikeSwitchTemplate() == 1;
                    if (checkPermission) {
                        sharedPreferenceUtil.put(CommentSwitchManager.LIKE_SWITCH_TEMPLATE, CommentSwitchManager.this.isTemplateLikeEnable);
                    }
                    SmartLog.i(CommentSwitchManager.TAG, CommonUtils.newBuilder("template Like ===").append(CommentSwitchManager.this.isTemplateLikeEnable).toString());
                    CommentSwitchManager.this.isTutorialsCommentEnable = switchStatusResp.getCommentSwitchTutorials() == 1;
                    if (checkPermission) {
                        sharedPreferenceUtil.put(CommentSwitchManager.COMMENT_SWITCH_TUTORIALS, CommentSwitchManager.this.isTutorialsCommentEnable);
                    }
                    SmartLog.i(CommentSwitchManager.TAG, CommonUtils.newBuilder("tutorials comment ===").append(CommentSwitchManager.this.isTutorialsCommentEnable).toString());
                    // Gives the same result as comparing with 1: the value defaults to true and is
                    // cleared when the server value differs.
                    if (switchStatusResp.getLikeSwitchTutorials() != 1) {
                        likeTutorials = false;
                    }
                    CommentSwitchManager.this.isTutorialsLikeEnable = likeTutorials;
                    if (checkPermission) {
                        sharedPreferenceUtil.put(CommentSwitchManager.LIKE_SWITCH_TUTORIALS, CommentSwitchManager.this.isTutorialsLikeEnable);
                    }
                    SmartLog.i(CommentSwitchManager.TAG, CommonUtils.newBuilder("tutorials Like ===").append(CommentSwitchManager.this.isTutorialsLikeEnable).toString());
                }
            }).getSwitchStatusAsync(switchStatusEvent);
        }
    }

    /**
     * Asks EasyPermission, with the application context, about the storage permissions in
     * mPermissions. The constructor calls this once per field, and the server callback calls it
     * once per reply.
     */
    private boolean checkPermission() {
        return EasyPermission.isGranted(AppContext.getContext(), Arrays.asList(this.mPermissions));
    }

    public static CommentSwitchManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    public boolean isTemplateCommentEnable() {
        return this.isTemplateCommentEnable;
    }

    public boolean isTemplateLikeEnable() {
        return this.isTemplateLikeEnable;
    }

    public boolean isTutorialsCommentEnable() {
        return this.isTutorialsCommentEnable;
    }

    public boolean isTutorialsLikeEnable() {
        return this.isTutorialsLikeEnable;
    }

    /**
     * Setters change memory only and save nothing, so the next successful getCommentSwitchStatus
     * reply overwrites them.
     */
    public void setIsTemplateCommentEnable(boolean isTemplateCommentEnable) {
        this.isTemplateCommentEnable = isTemplateCommentEnable;
    }

    public void setIsTutorialsCommentEnable(boolean isTutorialsCommentEnable) {
        this.isTutorialsCommentEnable = isTutorialsCommentEnable;
    }

    public void setTemplateLikeEnable(boolean isTemplateLikeEnable) {
        this.isTemplateLikeEnable = isTemplateLikeEnable;
    }

    public void setTutorialsLikeEnable(boolean isTutorialsLikeEnable) {
        this.isTutorialsLikeEnable = isTutorialsLikeEnable;
    }
}
