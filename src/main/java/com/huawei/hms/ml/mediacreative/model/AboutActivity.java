/*
 * Builds the about screen. onCreate runs initView, which picks the visible items depending on
 * whether GrsForKitManager reports overseas mode, then initData, which fills the texts, agreement
 * and record links and applies the "baseService" intent extra, then initEvent, which wires the
 * listeners. That order matters because later steps read views and flags set earlier. The HA
 * switch writes its state to HaManager and shows a confirmation dialog only when isCloseSwitchHA
 * was set by the cloud config loaded asynchronously in initData. The shortcut row is refreshed
 * once from initEvent and again on every later onResume.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.VersionUtil;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.ha.HaManager;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.terms.util.TermsTextStyleUtils;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterCallback;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class AboutActivity extends BaseUiActivity {
    /**
     * DecimalFormat pattern with no grouping and no fraction, so whole numbers print as plain
     * digits.
     */
    private static final String FORMAT_START_PATTERN = "#";
    private static final String FORMAT_PATTERN = "-";
    /**
     * Used both as the displayed number, formatted through the "#" DecimalFormat so no grouping
     * separators appear, and in the tel: URI of the dial intent.
     */
    private static final long CUSTOMER_SERVICE_NUMBER = 950800L;
    private static final int COPYRIGHT_TIME = 2021;
    private static final String TAG = "AboutActivity";
    private static final String OPEN_SOURCE_URL = "file:///android_asset/web/open_source.html";
    private ImageView mBack;
    private TextView mVersion;
    private TextView mLicense;
    private TextView mAgreement;
    private TextView mRecordal;
    private TextView mCopyright;
    private ImageView mUserInfo;
    private HwTextView mHaText;
    private ConstraintLayout mClHaSwitch;
    private SwitchCompat mSwitchHa;
    private HwTextView mSdklist;
    private HwTextView mServicetel;
    private HwTextView mTelphone;
    private TextView mTvDeviceId;
    /**
     * Created only by showConfirmDialog, so it stays null until the HA switch is turned on while
     * isCloseSwitchHA is set; onDestroy and onConfigurationChanged therefore null-check it.
     */
    private CommonBottomDialog commonBottomDialog;
    /**
     * False until the first onResume, which lets onResume skip the shortcut refresh that initEvent
     * already did during onCreate.
     */
    private boolean isInit = false;
    private ConstraintLayout mSdkListLayout;
    private View mTelLayout;
    private View mTelDotView;
    private ConstraintLayout mShortCutLayout;
    private HwTextView mShortCutAction;
    /**
     * Set from the "baseService" intent extra in initData; refreshShortCutsShow also reads it to
     * pick the tel item background.
     */
    private boolean baseServiceMode;
    /**
     * Written by the AIFilterManager callbacks once the filter configuration load finishes. While
     * it is false, including before any callback arrives, turning the HA switch on applies at once
     * without the dialog.
     */
    private boolean isCloseSwitchHA = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.home_color_FF181818;
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about, R.id.root_content);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (commonBottomDialog != null && commonBottomDialog.isShowing()) {
            commonBottomDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (commonBottomDialog != null && commonBottomDialog.isShowing()) {
            // Lets the open bottom dialog re-fit after a rotation or size change.
            commonBottomDialog.reSizeDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            isInit = true;
            return;
        }
        // Later resumes, such as coming back from another screen, re-check whether the shortcut
        // exists and update the row.
        refreshShortCutsShow();
    }

    private void initView() {
        mBack = findViewById(R.id.iv_back);
        mVersion = findViewById(R.id.tv_version);
        mLicense = findViewById(R.id.tv_license);
        mAgreement = findViewById(R.id.tv_agreement);
        mRecordal = findViewById(R.id.tv_recordal);
        mCopyright = findViewById(R.id.tv_copyright);
        mHaText = findViewById(R.id.ha_text);
        mClHaSwitch = findViewById(R.id.cl_ha_switch);
        mSwitchHa = findViewById(R.id.switch_ha);
        mUserInfo = findViewById(R.id.user_info);
        mSdklist = findViewById(R.id.sdklist);
        mServicetel = findViewById(R.id.servicetel);
        mTelphone = findViewById(R.id.telphone);
        mSdkListLayout = findViewById(R.id.sdklist_layout);
        mTelLayout = findViewById(R.id.tel_layout);
        mTelDotView = findViewById(R.id.tel_dotview);
        mTvDeviceId = findViewById(R.id.tv_device_id);
        mShortCutLayout = findViewById(R.id.short_cut_layout);
        mShortCutAction = findViewById(R.id.petal_shortcuts_action);

        // The HA row serves two roles: a switch in overseas mode, and a user-info link otherwise.
        // Its height and background therefore differ per branch.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mClHaSwitch.getLayoutParams();
        // Overseas: HA switch is shown (hidden for child accounts); otherwise the item opens the user info page.
        if (GrsForKitManager.getInstance().isOverSeas(this)) {
            params.matchConstraintMinHeight = SizeUtils.dp2Px(this, 75f);
            mClHaSwitch.setLayoutParams(params);
            mClHaSwitch.setBackground(getDrawable(R.drawable.bg_about_switch_item));

            // For the child age range the row is made INVISIBLE, so it keeps its space, and HA is
            // forced closed.
            if (ChildModelUtils.getInstance().isChildAgeRange()) {
                mClHaSwitch.setVisibility(View.INVISIBLE);
                HaManager.getInstance().setClosed(true);
            } else {
                mClHaSwitch.setVisibility(View.VISIBLE);
            }

            mUserInfo.setVisibility(View.GONE);
            mSdkListLayout.setVisibility(View.GONE);
            mTelLayout.setVisibility(View.GONE);
            mTvDeviceId.setVisibility(View.VISIBLE);

            // The value from TrackField.getInDeviceID() fills the device_id format string.
            String deviceId = String.format(Locale.getDefault(), getString(R.string.device_id), TrackField.getInDeviceID());
            mTvDeviceId.setText(deviceId);
        } else {
            // Both the minimum height and the fixed height are 48dp, so the row does not grow like
            // the overseas 75dp switch row.
            params.matchConstraintMinHeight = SizeUtils.dp2Px(this, 48f);
            params.height = SizeUtils.dp2Px(this, 48f);
            mClHaSwitch.setLayoutParams(params);
            mSwitchHa.setVisibility(View.GONE);
            mUserInfo.setVisibility(View.VISIBLE);
            mSdkListLayout.setVisibility(View.VISIBLE);
            mTelLayout.setVisibility(View.VISIBLE);
            mClHaSwitch.setBackground(getDrawable(R.drawable.bg_about_switch_item_top));
            // Opens the user info web page with type 5; when the region code is "DR3" the click
            // does nothing.
            mClHaSwitch.setOnClickListener(new OnClickRepeatedListener(v -> {
                String regions = CountryWebUtils.getRegionCodeState(getApplicationContext());
                if (TextUtils.equals(regions, "DR3")) {
                    return;
                }
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", TermsConstant.getUserInfo(this));
                intent.putExtra("type", 5);
                ActivityUtils.safeStartActivity(this, intent);
            }));
        }
    }

    private void initData() {
        String version = String.format(Locale.ROOT, getString(R.string.about_version), VersionUtil.versionName(this));
        mVersion.setText(version);
        NumberFormat format = new DecimalFormat(FORMAT_START_PATTERN);

        // Two-line HA text: the first line uses translucent_white_90 at sp_14, and the second,
        // after a line separator, uses translucent_white_60 at sp_12. It is built every time but
        // only shown in overseas mode.
        String ha = ResUtils.getString(this, R.string.overseas_about);
        String taget = System.lineSeparator() + ResUtils.getString(this, R.string.share_device_text);
        SpannableString haContent = new SpannableString(ha + taget);
        TermsTextStyleUtils.setTextAttrs(haContent, ha, R.color.translucent_white_90, false, false);
        TermsTextStyleUtils.setTextAttrs(haContent, taget, R.color.translucent_white_60, false, false);
        int havSize = (int) ResUtils.getDimension(this, R.dimen.sp_14);
        int targetSize = (int) ResUtils.getDimension(this, R.dimen.sp_12);
        TermsTextStyleUtils.addSpannable(haContent, ha, havSize);
        TermsTextStyleUtils.addSpannable(haContent, taget, targetSize);

        if (GrsForKitManager.getInstance().isOverSeas(this)) {
            mHaText.setText(haContent);
        } else {
            // Outside overseas mode, the HA row shows the collect-user-info label instead, and the
            // SDK list and service number rows get their texts.
            mHaText.setText(ResUtils.getString(this, R.string.collect_user_info));
            mSdklist.setText(ResUtils.getString(this, R.string.ThirdpartySDKlist));
            mServicetel.setText(ResUtils.getString(this, R.string.CustomerServiceTel));
            mTelphone.setText(format.format(CUSTOMER_SERVICE_NUMBER));
        }

        // Produces "2021-" followed by TimeUtils.getCurrentYear(), which then fills the
        // placeholder in about_copyright_text.
        String current = format.format(COPYRIGHT_TIME);
        current = current + FORMAT_PATTERN + TimeUtils.getCurrentYear();
        mCopyright.setText(String.format(Locale.ROOT, getResources().getString(R.string.about_copyright_text), current));
        // The agreement and privacy titles are inserted into the about_and format. The same title
        // strings are fetched again below so spans can be placed wherever they appear in the text.
        String agreement = String.format(Locale.ROOT, getString(R.string.about_and), getString(R.string.china_clip_agreement),
                getString(R.string.china_clip_privacy));
        mAgreement.setText(agreement);
        // Wraps the text already set on the view, so setTextAttrs and addJumpSpannable locate each
        // link by matching its title inside it.
        SpannableString content = new SpannableString(mAgreement.getText());
        String china = ResUtils.getString(this, R.string.china_clip_agreement);
        String privacy = ResUtils.getString(this, R.string.china_clip_privacy);
        int underlineHeight = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        TermsTextStyleUtils.setTextAttrs(content, china, R.color.color_text_focus, false, false);
        TermsTextStyleUtils.setTextAttrs(content, privacy, R.color.color_text_focus, false, false);
        // The integer argument differs per link: 0 for the agreement title and 1 for the privacy
        // title.
        TermsTextStyleUtils.addJumpSpannable(content, china, underlineHeight, 0, this);
        TermsTextStyleUtils.addJumpSpannable(content, privacy, underlineHeight, 1, this);
        TermsTextStyleUtils.addJumpSpannable(content, china, underlineHeight, 0, this);
        TermsTextStyleUtils.addJumpSpannable(content, privacy, underlineHeight, 1, this);

        TextViews.setText(mAgreement, content);
        // LinkMovementMethod is needed for the clickable spans to receive taps; a highlight color
        // of 0 is transparent, so tapped links get no highlight box.
        mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreement.setHighlightColor(0);

        // Records are only displayed in the DR1 region.
        final String regions = CountryWebUtils.getRegionCodeState(getApplicationContext());
        if (TextUtils.equals(regions, "DR1")) {
            // The record link is applied to the text already in mRecordal, found by matching the
            // recordal string, with link id 11.
            SpannableString recordContent = new SpannableString(mRecordal.getText());
            String record = ResUtils.getString(this, R.string.recordal);
            TermsTextStyleUtils.setTextAttrs(recordContent, record, R.color.color_text_focus, false, false);
            TermsTextStyleUtils.addJumpSpannable(recordContent, record, underlineHeight,
                    11, this);

            TextViews.setText(mRecordal, recordContent);
            mRecordal.setMovementMethod(LinkMovementMethod.getInstance());
            mRecordal.setHighlightColor(0);
            mRecordal.setVisibility(View.VISIBLE);
        } else {
            mRecordal.setVisibility(View.GONE);
        }

        // BaseSettingActivity starts this screen with baseService set to true. In that case the HA
        // row, the SDK list, the agreement text and the tel dot are hidden, and the tel item gets
        // the standalone card background.
        baseServiceMode = getIntent().getBooleanExtra("baseService", false);
        if (baseServiceMode) {
            mClHaSwitch.setVisibility(View.GONE);
            mSdkListLayout.setVisibility(View.GONE);
            mAgreement.setVisibility(View.GONE);
            mTelDotView.setVisibility(View.GONE);
            mTelLayout.setBackground(getResources().getDrawable(R.drawable.bg_about_switch_item));
            ((ConstraintLayout.LayoutParams)mTelLayout.getLayoutParams()).topMargin = 200;
        }

        // The callback may arrive after initEvent has wired the switch. Success and error both
        // read the same InfoStateUtil flag, so a failed load still uses whatever that flag
        // reports.
        AIFilterManager.getInstance().initFilterConfigures(new AIFilterCallback() {
            @Override
            public void onError() {
                isCloseSwitchHA = InfoStateUtil.getInstance().isHACloseByCloud();
            }

            @Override
            public void onSuccess() {
                isCloseSwitchHA = InfoStateUtil.getInstance().isHACloseByCloud();
            }
        });
    }

    private void initEvent() {
        // Opens the third-party SDK list web page with type 10, unless the region code is "DR3".
        mSdkListLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            String regions = CountryWebUtils.getRegionCodeState(getApplicationContext());
            if (TextUtils.equals(regions, "DR3")) {
                return;
            }
            Intent intent = new Intent(AboutActivity.this, WebActivity.class);
            intent.putExtra("url", TermsConstant.getSDKInfo(AboutActivity.this));
            intent.putExtra("type", 10);
            ActivityUtils.safeStartActivity(this, intent);
        }));
        mTelLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            // ACTION_DIAL only pre-fills the dialer. If no app handles it, the
            // ActivityNotFoundException is logged and nothing else happens.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + CUSTOMER_SERVICE_NUMBER));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SmartLog.e(TAG, "onPhoneError: " + e.getMessage());
            }
        }));

        mBack.setOnClickListener(new OnClickRepeatedListener(v -> finish()));

        // Opens the bundled open source HTML asset with an empty title, the title bar shown, and
        // type 7.
        mLicense.setOnClickListener(new OnClickRepeatedListener(v -> startUI("", OPEN_SOURCE_URL, true,
                7)));

        // The initial state mirrors HaManager. It is set before the listener is attached, so this
        // call does not trigger that listener.
        mSwitchHa.setChecked(!HaManager.getInstance().getClosed());
        mSwitchHa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isChecked()) {
                // When the cloud flag is set, turning the switch on waits for the dialog, and
                // HaManager stays closed until onAllowClick.
                if (isCloseSwitchHA) {
                    showConfirmDialog();
                } else {
                    SmartLog.d(TAG, "Open：Add Ha switch on.");
                    HaManager.getInstance().setClosed(false);
                }
            } else {
                SmartLog.d(TAG, "Close：Add Ha switch off.");
                HaManager.getInstance().setClosed(true);
            }
        });

        refreshShortCutsShow();
    }

    /**
     * Packs the url, show_title, title and type extras into a WebActivity intent and starts it
     * through ActivityUtils.safeStartActivity.
     */
    private void startUI(String title, String url, boolean isShowTitle, int type) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("show_title", isShowTitle);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        ActivityUtils.safeStartActivity(this, intent);
    }

    /**
     * Reached from the action button that refreshShortCutsShow wires when no shortcut exists. It
     * returns quietly if the activity is no longer valid, if the shortcut already exists, or if
     * adding it fails. On success it clears two preference flags, logs a tracking event, and
     * switches the button to the delete hint with no click handler, without waiting for onResume.
     */
    private void addShortCuts() {
        if (!isValidActivity()) {
            return;
        }
        if (ShortcutUtils.isShortcutExist("LOCALHOST",
            "petalclip://localhost")) {
                return;
        }
        boolean reflectionRet = ShortcutUtils.addShortCutForResult(this);
        if (!reflectionRet) {
            SmartLog.w(TAG, "addShortCuts fail!");
            return;
        }
        SharedPreferenceUtil.get("noicon_to_icon_name")
            .put("noicon_to_icon_key", false);
        SharedPreferenceUtil.get("shortcut_dialog_show_name")
            .put("shortcut_dialog_show_key", false);
        TrackingManagementData.logEvent("60100000016001",
            "about_page_add_short_cuts", null);
        mShortCutAction.setText(getString(R.string.shortcut_setting_delete_hint));
        mShortCutAction.setTextColor(ContextCompat.getColor(this, R.color.color_fff_60));
        mShortCutAction.setOnClickListener(null);
    }

    /**
     * When MediaApplication.isShowIcon() is true the shortcut row is hidden and nothing else
     * changes. Otherwise the row is shown, and the tel item background depends on baseServiceMode.
     */
    private void refreshShortCutsShow() {
        if (MediaApplication.isShowIcon()) {
            mShortCutLayout.setVisibility(View.GONE);
            return;
        }
        // adjust switch item background
        if (!baseServiceMode) {
            mTelLayout.setBackgroundResource(R.drawable.bg_about_switch_nomal_item);
        } else {
            mTelLayout.setBackgroundResource(R.drawable.bg_about_switch_item_top);
        }

        // show the shortcut layout
        mShortCutLayout.setVisibility(View.VISIBLE);
        boolean isShortcutExist = ShortcutUtils.isShortcutExist("LOCALHOST",
                "petalclip://localhost");
        // If the shortcut exists, the button shows a grey delete hint and is not clickable. If it
        // is missing, it shows the focus-colored add label and calls addShortCuts when tapped.
        mShortCutAction.setText(getString(isShortcutExist ? R.string.shortcut_setting_delete_hint : R.string.add_wza));
        mShortCutAction.setTextColor(isShortcutExist ? ContextCompat.getColor(this, R.color.color_fff_60)
                : ContextCompat.getColor(this, R.color.color_text_focus));
        mShortCutAction.setOnClickListener(isShortcutExist ? null :
                new OnClickRepeatedListener(v -> addShortCuts()));
    }

    /**
     * Creates a new dialog on each call. Allow opens HA. Cancel unchecks the switch, which
     * re-enters the checked listener and its close branch, and then closes HA again.
     */
    private void showConfirmDialog() {
        commonBottomDialog = new CommonBottomDialog(AboutActivity.this);
        commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                SmartLog.d(TAG, "Open：Add Ha switch on.");
                HaManager.getInstance().setClosed(false);
            }

            @Override
            public void onCancelClick() {
                SmartLog.d(TAG, "Close：Add Ha switch off.");
                mSwitchHa.setChecked(false);
                HaManager.getInstance().setClosed(true);
            }
        });
        if (commonBottomDialog != null) {
            commonBottomDialog.show(getString(R.string.shortcut_about_hint),
                getString(R.string.ai_button_ok), null);
            commonBottomDialog.setVisibilitySingleButton(false);
            // Back presses and taps outside are disabled, so the user must choose allow or cancel,
            // which keeps the switch and HaManager in step.
            commonBottomDialog.setCancelable(false);
            commonBottomDialog.setCanceledOnTouchOutside(false);
        }
    }
}
