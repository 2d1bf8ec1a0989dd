/*
 * Guide screen shown before media picking. It plays a preview in TemplateGuideView and lets the
 * user toggle a prompt checkbox whose state is kept in shared preferences. The use button first
 * runs a storage-permission check; once the permissions are granted, actionlink either goes
 * straight to MediaPickActivity or first shows an AIHintDialog, whose answer is remembered under
 * ONE_CREATE_KEY. The preview is bound in onStart, made inactive in onPause and released in
 * onDestroy, so it follows the activity lifecycle.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.view.TemplateGuideView;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 跳转引导落地页
 *
 */

public class TemplateGuideActivity extends BaseUiActivity {

    public static final String TAG = "TemplateGuideActivity";

    /**
     * Both read and write storage permissions are checked and requested together. The flow
     * continues only when every one of them is granted.
     */
    private static final String[] EXTERNAL_STORAGE_PERMISSIONS = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Name of the preference store that the close and use handlers write the checkbox state into.
     */
    public static final String SP_JUMP_KEY = "sp_jump_key";

    /**
     * Used both as a preference store name and as the boolean key, inside that store and inside
     * the SP_JUMP_KEY store.
     */
    public static final String MEDIA_FA_CARD = "media_fa_card";

    /**
     * Intent extra that jumpAutoCreate sets to true when it opens MediaPickActivity.
     */
    public static final String IS_VIDEO_EDITOR_FA_CARD = "is_video_editor_fa_card";

    /**
     * Store name for the hint flag. ONE_CREATE_KEY inside it stays at its default of true until
     * the user accepts the hint dialog.
     */
    public static final String ONE_CREATE = "ONE_CREATE";

    public static final String ONE_CREATE_KEY = "ONE_CREATE_KEY";

    private ImageView mImageClose;

    private TemplateGuideView mVideoView;

    private LinearLayout mPromptLayout;

    private ImageView mCheckPrompt;

    /**
     * Mirrors the checkbox selection. It is loaded in initData and toggled in onPromptClick.
     */
    private boolean isPromptSelect;

    private Button mUseButton;

    private ImageView ivPreviewGif;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.black;
        navigationBarColor = R.color.black;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_guide, R.id.root_content);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.inActive();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds each time the activity becomes visible, including after it returns from the
        // background, where onPause had made the preview inactive.
        mVideoView.bindData(this);
    }

    private void initView() {
        mImageClose = findViewById(R.id.iv_close);
        mVideoView = findViewById(R.id.video_view);
        mPromptLayout = findViewById(R.id.layout_prompt_view);
        mCheckPrompt = findViewById(R.id.iv_check_prompt);
        mUseButton = findViewById(R.id.b_use);
        ivPreviewGif = findViewById(R.id.iv_preview_gif);
    }

    private void initData() {
        ActivityStackUtil.getInstance().add(this);

        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(MEDIA_FA_CARD);
        // Defaults to true when nothing is stored, so the checkbox starts selected on a first
        // visit.
        isPromptSelect = sharedPreferenceUtil.getBoolean(MEDIA_FA_CARD, true);
        mCheckPrompt.setSelected(isPromptSelect);
        ivPreviewGif.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            ShortcutUtils.addShortCut(this);
        }
        mImageClose.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        }));
        mPromptLayout.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPromptClick(v);
            }
        }));
        mUseButton.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUseClick(v);
            }
        }));
    }

    private void actionlink() {
        // The hint applies only when the device supports this feature and the model is not yet
        // marked as downloaded. For example, a supported device with HAS_DOWNLOAD_AI_MODEL false
        // gives downloadModelRequired true.
        boolean isDeviceSupport = SystemUtils.checkIsSupport("videoSelection");
        boolean isDownloaded = SharedPreferenceUtil.get("AiModelSpName")
            .getBoolean("HAS_DOWNLOAD_AI_MODEL", false);

        boolean downloadModelRequired = isDeviceSupport && !isDownloaded;

        // If the device is not compatible or the AI model is already downloaded, go directly to one-click creation.
        if (!downloadModelRequired) {
            jumpAutoCreate();
            return;
        }

        // Show popup prompting one-click validation behavior
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(ONE_CREATE);
        // A false flag means the user already accepted the hint once, so later visits skip the
        // dialog.
        boolean oneCreateKey = sharedPreferenceUtil.getBoolean(ONE_CREATE_KEY, true);
        if (!oneCreateKey) {
            jumpAutoCreate();
            return;
        }
        AIHintDialog aiHintDialog = new AIHintDialog(this,
            getResources().getString(R.string.auto_template),
            getResources().getString(R.string.auto_mark_description));
        // Accepting stores false and continues to the picker. Cancelling stores true, so the hint
        // appears again next time, and closes this screen without opening the picker.
        aiHintDialog.setOnPositiveClickListener(() -> onAiHintPositive());
        aiHintDialog.setOnCancelClickListener(() -> onAiHintCancel());
        aiHintDialog.show();

    }

    private void jumpAutoCreate() {
        TrackingManagementData.logEvent("431000000003", "PETAL_CLIP_CARD_CLICK_OPEN_AUTO_EDIT", null);
        SmartLog.i(TAG, "toAutoSysFromFaCard here");
        // Opens the picker with the guide flag and an action type extra, then finishes so that
        // back navigation does not return to this guide.
        Intent intent = new Intent();
        intent.setClass(this, MediaPickActivity.class);
        intent.putExtra(IS_VIDEO_EDITOR_FA_CARD, true);
        intent.putExtra("action_type", 1017);
        startActivity(intent);
        this.finish();
    }

    private void onCloseClick(View view) {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(SP_JUMP_KEY);
        // Saves the checkbox state under MEDIA_FA_CARD in the SP_JUMP_KEY store, then leaves
        // through the normal back handling.
        sharedPreferenceUtil.put(MEDIA_FA_CARD, mCheckPrompt.isSelected());
        onBackPressed();
    }

    private void onPromptClick(View view) {
        // Toggles the flag and persists it at once into the MEDIA_FA_CARD store, the same store
        // initData reads, so the choice survives reopening.
        isPromptSelect = !isPromptSelect;
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(MEDIA_FA_CARD);
        sharedPreferenceUtil.put(MEDIA_FA_CARD, isPromptSelect);
        mCheckPrompt.setSelected(isPromptSelect);
    }

    private void onUseClick(final View v) {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get(SP_JUMP_KEY);
        // Saves the checkbox state the same way as closing, before any permission prompt can end
        // the screen.
        sharedPreferenceUtil.put(MEDIA_FA_CARD, mCheckPrompt.isSelected());
        // The permission request is asynchronous, so the flow continues in onStoragePermissionResult
        // instead of falling through.
        if (!EasyPermission.isGranted(this, new ArrayList<>(Arrays.asList(EXTERNAL_STORAGE_PERMISSIONS)))) {
            EasyPermission.init(this)
                .request(Arrays.asList(EXTERNAL_STORAGE_PERMISSIONS),
                    (allGranted, grantedList, deniedList) -> onStoragePermissionResult(allGranted, grantedList, deniedList));
            return;
        }
        actionlink();
    }

    private void onStoragePermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        // Any denied permission ends the guide without opening the picker.
        if (allGranted) {
            actionlink();
            return;
        }
        SmartLog.e(TAG, "not grant permission, can not tap");
        finish();
    }

    private void onAiHintPositive() {
        SharedPreferenceUtil.get(ONE_CREATE).put(ONE_CREATE_KEY, false);
        jumpAutoCreate();
    }

    private void onAiHintCancel() {
        SharedPreferenceUtil.get(ONE_CREATE).put(ONE_CREATE_KEY, true);
        finish();
    }
}
