/*
 * Shows a terms agreement screen whose text, buttons and flow depend on a region state string from
 * CountryWebUtils, and reports the user's choice to the caller as an activity result. Each
 * onResume rebuilds the screen in initWelcomeView and attaches handlers in initWelcomeListener;
 * initWelcomeView sets drStr and noNetwork, and the handlers read them. Confirm runs through
 * initShortCut and showShortcutDialog to goEuropeActivity, which either opens
 * TermsWelcomeEuropeActivity for "DR3" and passes on its OK result, or calls onAgree. Cancel and
 * back lead to onDisagree, base-service mode or closing all activities, depending on mJumpType and
 * drStr.
 */
package com.huawei.hms.videoeditor.terms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.terms.ha.HaManager;
import com.huawei.hms.videoeditor.terms.network.TermsCloudDataManager;
import com.huawei.hms.videoeditor.terms.privacy.BaseServiceDialog;
import com.huawei.hms.videoeditor.terms.util.TermsTextStyleUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.ui.common.utils.ConstantUtils;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.view.SafeClickListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.CountryWebUtils;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.Locale;

public class TermsWelcomeActivity extends BaseUiActivity {
    /**
     * Extra key on the result intent, set to true by onAgree and by onActivityResult;
     * onBaseServiceMode returns OK without it.
     */
    public static final String ISAGREE = "isAgree";

    /**
     * Boolean extra read from the launching intent; the no-network page is shown only if it is
     * true, there is no connection and the country code is empty.
     */
    public static final String NO_NETWORK_STATE = "noNetworkState";

    private static final String TAG = "TermsWelcomeActivity";

    /**
     * Request code used when starting TermsWelcomeEuropeActivity; onActivityResult does not
     * compare it and acts only on the result code.
     */
    private static final int USER_SING_CODE = 200;

    /**
     * Class names passed to ActivityManager.finishActivity after the user picks the base service
     * in the "DR1" dialog.
     */
    public static final String LAUNCHERACTIVITY_CLASSNAME = "LauncherActivity";

    public static final String SHORTCUTINTOACTIVITY_CLASSNAME = "ShortcutIntoActivity";

    /**
     * Preference file name and key that store the version code at which the shortcut dialog was
     * last answered.
     */
    private static final String VERSIONCODE_KEY = "versioncode_key";

    private static final String VERSIONCODE_VALUE = "versioncode_value";

    /**
     * Interval passed to SafeClickListener for the confirm handler and disAgreeListener; the
     * cancel and checkbox handlers use the no-argument constructor.
     */
    private static final long INTERVAL = 1500;

    /**
     * Set to true only by the no-network branch of initWelcomeView; while true, confirm opens
     * system settings instead of agreeing.
     */
    private boolean noNetwork;

    /**
     * Region state string set in initWelcomeView; it stays unset when the no-network page returns
     * early, and it is empty for an unsupported region.
     */
    private String drStr;

    private TextView btnCancel;

    private TextView btnConfirm;

    private TextView netWorkError;

    private LinearLayout lLayoutNotSupportRegion;

    private LinearLayout lLayoutBtn;

    private ImageView ivNotSupport;

    private ConstraintLayout mChecklayout;

    private SwitchCompat mCheckbox;

    private BaseServiceDialog baseServiceDialog;

    /**
     * Read from the "JUMP_TYPE" extra with -1 as default; only the value 1 enables the cancel
     * flows, and any other value makes cancel and back close every activity.
     */
    private int mJumpType = -1;

    /**
     * Kept in a field so the base-service dialog's onConfirm can replay the confirm button's
     * listener.
     */
    private SafeClickListener agreeListener;

    /**
     * Assigned after the cancel handler is registered, but read only from the dialog's onCancel
     * callback, which fires after the user acts, so it is set by then.
     */
    private SafeClickListener disAgreeListener;

    /**
     * Reads versionCode of this package from PackageManager; on NameNotFoundException or any
     * RuntimeException it logs and returns 0, the same value showShortcutDialog uses as its stored
     * default, so a failed lookup with nothing stored compares equal and the dialog is skipped.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getApplicationContext().getPackageManager()
                .getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException error) {
            CommonUtils.logExceptionMessage(error, CommonUtils.newBuilderWith("get getVersionCode error! "), TAG);
        }
        return versionCode;
    }

    /**
     * Final step of the confirm flow: "DR3" posts the start of TermsWelcomeEuropeActivity to the
     * main thread, and every other region logs the event and agrees at once.
     */
    private void goEuropeActivity() {
        if (TextUtils.equals(drStr, "DR3")) {
            ThreadPoolUtil.postToMain(this::launchEuropeActivity);
        } else {
            TrackingManagementData.logEvent("610000001000", "privacy_agree", null);
            onAgree();
        }
        // Runs after either branch, including after onAgree has called finish(), since finish()
        // does not stop this method; it saves the checkbox's selected flag, which the checkbox
        // listener toggles by hand.
        SPGuideUtils.getInstance().savePushState(mCheckbox.isSelected());
    }

    /**
     * A logged-in account closes HA only for age range "1" or "2" and leaves it untouched
     * otherwise; a logged-out user gets HA closed only when the cloud flag allows it and the user
     * is new, and explicitly opened in every other case.
     */
    private void initHA() {
        boolean isAccountLogin = MemberSPUtils.getInstance().getAccountLogin();
        if (isAccountLogin) {
            String ageRange = ChildModelUtils.getInstance().getAccountUserAgeRange();
            if (ageRange.equals("1") || ageRange.equals("2")) {
                HaManager.getInstance().setClosed(true);
            }
        } else {
            boolean isNewUser = MediaApplication.isNewUser();
            boolean isUserHaCanBeClosed = InfoStateUtil.getInstance().isHACloseByCloud();
            boolean isHaClose = isUserHaCanBeClosed && isNewUser;
            HaManager.getInstance().setClosed(isHaClose);
        }
    }

    /**
     * Sets the entry type to 1, then skips the shortcut dialog when the shortcut already exists;
     * both paths end in goEuropeActivity unless showShortcutDialog finds the activity invalid.
     */
    private void initShortCut() {
        ConstantUtils.getInstance().setIntoAppType(1);
        boolean isExist = ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost");
        if (isExist) {
            SmartLog.w(TAG, "ShortcutUtils isShortcutExist start.");
            goEuropeActivity();
        } else {
            SmartLog.w(TAG, "ShortcutUtils showShortcutDialog start.");
            showShortcutDialog(this);
        }
    }

    /**
     * Text used for "DR2" and "DR4": a single paragraph block made of aala_one_new (with the
     * china_network string inserted), aala_two and aala_three (with privacy and agreement
     * inserted), each on its own line.
     */
    private void initTextViewAsian() {
        btnConfirm.setText(ResUtils.getString(this, R.string.welcome_to_agree));
        btnCancel.setText(ResUtils.getString(this, R.string.welcome_to_oversea_disagree));

        String main = ResUtils.getString(this, R.string.china_network);
        String agreement = ResUtils.getString(this, R.string.aala_user);
        String privacy = ResUtils.getString(this, R.string.aala_privacy);
        String oneNew = ResUtils.getString(this, R.string.aala_one_new, main);
        String aalaTwo = ResUtils.getString(this, R.string.aala_two);
        String simpleContent = CommonUtils.newBuilderWith(oneNew).append(System.lineSeparator()).append(aalaTwo).toString();

        String simpleAgreement = ResUtils.getString(this, R.string.aala_three, privacy, agreement);
        String protocolAgreement =
            CommonUtils.newBuilderWith(simpleContent).append(System.lineSeparator()).append(simpleAgreement).toString();
        // setDialogText styles the embedded main string; the two jump spans then make the
        // agreement text (type 0) and the privacy text (type 1) clickable.
        SpannableString protocolSpan = TermsTextStyleUtils.setDialogText(protocolAgreement, main);
        int borderWidth = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        TermsTextStyleUtils.addJumpSpannable(protocolSpan, agreement, borderWidth, 0, this);
        TermsTextStyleUtils.addJumpSpannable(protocolSpan, privacy, borderWidth, 1, this);

        TextView contentTextShow = Views.findViewById(this, R.id.protocol_text);
        TextView contentTextHide = Views.findViewById(this, R.id.protocol_text_title);
        // The title view is used only by the "DR3" text, so it is hidden here.
        contentTextHide.setVisibility(View.GONE);
        TextViews.setText(contentTextShow, protocolSpan);
        if (contentTextShow != null) {
            // Clickable spans react to taps only with LinkMovementMethod; highlight color 0 is
            // fully transparent, so a tapped link shows no background.
            contentTextShow.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextShow.setHighlightColor(0);
        }
    }

    /**
     * Text used for "DR1". A Chinese default locale uses the two description strings; other
     * locales use notes_new1 for the description, notes_new01 for the tip, and a body with the
     * privacy and agreement notes separated by a blank line.
     */
    private void initTextViewCN() {
        btnConfirm.setText(ResUtils.getString(this, R.string.welcome_to_agree));
        btnCancel.setText(ResUtils.getString(this, R.string.video_edit_export_cancel));

        String networking = ResUtils.getString(this, R.string.china_networking);
        String agreement = ResUtils.getString(this, R.string.china_clip_agreement);
        String privacy = ResUtils.getString(this, R.string.china_clip_privacy);

        String contentDescription;
        String textTip;
        String content;
        String language = Locale.getDefault().getLanguage();
        if (Locale.CHINESE.getLanguage().equals(language)) {
            int tipStringResId = R.string.welcome_to_china_description1;
            contentDescription = ResUtils.getString(this, tipStringResId, networking);
            textTip = ResUtils.getString(this, R.string.welcome_to_china_description1, networking);
            int descriptionTwoId = R.string.welcome_to_china_description2;
            content = ResUtils.getString(this, descriptionTwoId, agreement, privacy);
        } else {
            String agreementContent1 = ResUtils.getString(this, R.string.welcome_to_china_notes_new1, networking);
            contentDescription =
                CommonUtils.newBuilderWith(agreementContent1).toString();
            textTip = ResUtils.getString(this, R.string.welcome_to_china_notes_new01, networking);
            String agreementContent2 = ResUtils.getString(this, R.string.welcome_to_china_notes_new2, privacy);
            String agreementContent3 = ResUtils.getString(this, R.string.welcome_to_china_notes_new3, agreement);

            content = CommonUtils.newBuilderWith(agreementContent2).append(System.lineSeparator()).append(System.lineSeparator())
                .append(agreementContent3).toString();
        }
        String withChild = ResUtils.getString(this, R.string.welcome_to_china_notes_with_child);
        String protocolAgreement;
        // Child age range: the checkbox row is hidden, the child notice is placed before the
        // description and body with blank lines between them, and both experience and push states
        // are saved as false.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            mChecklayout.setVisibility(View.GONE);
            protocolAgreement = CommonUtils.newBuilderWith(withChild).append(System.lineSeparator()).append(System.lineSeparator())
                .append(contentDescription).append(System.lineSeparator()).append(System.lineSeparator()).append(content)
                .toString();
            SPGuideUtils.getInstance().saveExperienceState(false);
            SPGuideUtils.getInstance().savePushState(false);
        } else {
            // Adults see the checkbox row except in the base version; it starts selected, so
            // goEuropeActivity saves push state true unless the user toggles it.
            mChecklayout.setVisibility(MediaApplication.isBaseVersion() ? View.GONE : View.VISIBLE);
            mCheckbox.setSelected(true);
            SPGuideUtils.getInstance().saveExperienceState(true);
            protocolAgreement = CommonUtils.newBuilderWith(textTip).append(System.lineSeparator()).append(System.lineSeparator())
                .append(content).toString();
        }
        SpannableString protocolSpan = new SpannableString(protocolAgreement);
        // Gives the networking string the translucent white color; the boolean arguments are
        // passed as TermsTextStyleUtils expects.
        TermsTextStyleUtils.setTextAttrs(protocolSpan, networking, R.color.translucent_white_90, false, true);
        //Adding a hyperlink
        int borderWidth = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        TermsTextStyleUtils.addJumpSpannable(protocolSpan, agreement, borderWidth, 0, this);
        TermsTextStyleUtils.addJumpSpannable(protocolSpan, privacy, borderWidth, 1, this);

        TextView contentTextShow = Views.findViewById(this, R.id.protocol_text);
        TextView contentTextHide = Views.findViewById(this, R.id.protocol_text_title);
        contentTextHide.setVisibility(View.GONE);
        TextViews.setText(contentTextShow, protocolSpan);
        if (contentTextShow != null) {
            contentTextShow.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextShow.setHighlightColor(0);
        }
        // Shrinks the text to 10sp only when the view exists and got non-empty text.
        if (contentTextShow != null && !TextUtils.isEmpty(contentTextShow.getText())) {
            contentTextShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
    }

    /**
     * Text used for "DR3": button labels are upper-cased in the default locale, the title view
     * lists the introduction followed by six title and content pairs, and the protocol view holds
     * tips two and three.
     */
    private void initTextViewEurope() {
        btnConfirm.setText(ResUtils.getString(this, R.string.europe_next).toUpperCase(Locale.getDefault()));
        btnCancel.setText(ResUtils.getString(this, R.string.video_edit_export_cancel).toUpperCase(Locale.getDefault()));

        String tips = ResUtils.getString(this, R.string.europe_here);
        String europeTips = ResUtils.getString(this, R.string.europe_tips);
        String europeTipsTwo = ResUtils.getString(this, R.string.europe_tips_two);
        String europeTipsThree = ResUtils.getString(this, R.string.europe_tips_three, tips);
        String europeTitleOne = ResUtils.getString(this, R.string.europe_title_one);
        String europeTitleTwo = ResUtils.getString(this, R.string.europe_title_two);
        String europeTitleThree = ResUtils.getString(this, R.string.europe_title_three);
        String europeTitleFour = ResUtils.getString(this, R.string.europe_title_four);
        String europeTitleFive = ResUtils.getString(this, R.string.europe_title_five);

        String europeTitleOneNew = ResUtils.getString(this, R.string.europe_title_one_new);

        String europeContentOne = ResUtils.getString(this, R.string.europe_content_one);
        String europeContentTwo = ResUtils.getString(this, R.string.europe_content_two);
        String europeContentThree = ResUtils.getString(this, R.string.europe_content_three);
        String europeContentFour = ResUtils.getString(this, R.string.europe_content_four);
        String europeContentFive = ResUtils.getString(this, R.string.europe_content_five);

        String europeContentOneNew = ResUtils.getString(this, R.string.europe_content_one_new);

        String line = System.lineSeparator();
        // Three no-break spaces indent each title; each content line gets a tab plus the same
        // spaces, so it sits one step deeper than its title.
        String tab = "\u00A0\u00A0\u00A0";
        String privacyContentText = CommonUtils.newBuilderWith(europeTips).append(line).append(tab).append(europeTitleOneNew)
            .append(line).append("\t").append(tab).append(europeContentOneNew).append(line).append(tab).append(europeTitleOne)
            .append(line).append("\t").append(tab).append(europeContentOne).append(line).append(tab).append(europeTitleTwo)
            .append(line).append("\t").append(tab).append(europeContentTwo).append(line).append(tab).append(europeTitleThree)
            .append(line).append("\t").append(tab).append(europeContentThree).append(line).append(tab).append(europeTitleFour)
            .append(line).append("\t").append(tab).append(europeContentFour).append(line).append(tab).append(europeTitleFive)
            .append(line).append("\t").append(tab).append(europeContentFive).toString();
        String privacyProtocol = CommonUtils.newBuilderWith(europeTipsTwo).append(line).append(europeTipsThree).toString();

        SpannableString titleSpan = new SpannableString(privacyContentText);
        SpannableString protocolSpan = new SpannableString(privacyProtocol);

        int dp10 = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        // Applies the same dp_10 span to each content paragraph so they stand apart from their
        // titles.
        TermsTextStyleUtils.addSpannable(titleSpan, europeContentOneNew, dp10);
        TermsTextStyleUtils.addSpannable(titleSpan, europeContentOne, dp10);
        TermsTextStyleUtils.addSpannable(titleSpan, europeContentTwo, dp10);
        TermsTextStyleUtils.addSpannable(titleSpan, europeContentThree, dp10);
        TermsTextStyleUtils.addSpannable(titleSpan, europeContentFour, dp10);
        TermsTextStyleUtils.addSpannable(titleSpan, europeContentFive, dp10);

        TermsTextStyleUtils.addSpannable(titleSpan, europeContentOneNew, dp10);
        // Only the "here" string inside europe_tips_three becomes a link, with jump type 1, the
        // same type the other texts use for privacy.
        TermsTextStyleUtils.addJumpSpannable(protocolSpan, tips, dp10, 1, this);

        TextView contentTextTitleShow = Views.findViewById(this, R.id.protocol_text_title);

        // Unlike the other two texts, this one shows the title view, because the section list goes
        // there and the link text goes in the protocol view.
        contentTextTitleShow.setVisibility(View.VISIBLE);
        TextViews.setText(contentTextTitleShow, titleSpan);

        TextView contentTextShow = Views.findViewById(this, R.id.protocol_text);
        TextViews.setText(contentTextShow, protocolSpan);
        if (contentTextShow != null) {
            contentTextShow.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextShow.setHighlightColor(0);
        }
    }

    /**
     * Binds confirm, cancel and checkbox. Confirm on the no-network page calls onAgree, which
     * opens settings, and otherwise starts the shortcut flow. Cancel closes all activities unless
     * mJumpType is 1; with 1, "DR1" gets the base-service dialog and other regions disagree
     * directly.
     */
    private void initWelcomeListener() {
        agreeListener = new SafeClickListener(INTERVAL) {
            @Override
            public void onSafeClick(View view) {
                if (noNetwork) {
                    onAgree();
                    return;
                }
                initShortCut();
            }
        };
        Views.setOnClickListener(btnConfirm, agreeListener);
        Views.setOnClickListener(btnCancel, new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (mJumpType != 1) {
                    ActivityManager.getInstance().finishAllActivity();
                    return;
                }
                if (TextUtils.equals(drStr, "DR1")) {
                    // Kept in a field so onConfigurationChanged can show it again while it is
                    // open.
                    baseServiceDialog = new BaseServiceDialog(TermsWelcomeActivity.this);
                    baseServiceDialog.setIExportCallBack(new BaseServiceDialog.AccretionServiceCallBack() {
                        @Override
                        public void onBaseService(DialogInterface dialog) {
                            TrackingManagementData.logEvent("601000001002",
                                "petal_mode_choose_base", null);
                            // Choosing the base service finishes this screen with an OK result and
                            // also closes the launcher and shortcut entry activities by class
                            // name.
                            onBaseServiceMode();
                            ActivityManager.getInstance().finishActivity(LAUNCHERACTIVITY_CLASSNAME);
                            ActivityManager.getInstance().finishActivity(SHORTCUTINTOACTIVITY_CLASSNAME);
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            TrackingManagementData.logEvent("601000001001",
                                "petal_mode_choose_default", null);
                            // A null view is passed because the call is not from a real button; it
                            // replays the confirm button's listener.
                            agreeListener.onClick(null);
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            disAgreeListener.onClick(null);
                        }
                    });
                    baseServiceDialog.showDialog();
                } else {
                    onDisagree();
                }
            }
        });

        Views.setOnClickListener(mCheckbox, new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Toggles the selected flag, not a checked state; goEuropeActivity saves this
                // selected flag as the push state.
                mCheckbox.setSelected(!mCheckbox.isSelected());
            }
        });
        disAgreeListener = new SafeClickListener(INTERVAL) {
            @Override
            public void onSafeClick(View view) {
                onDisagree();
            }
        };
    }

    /**
     * Initializes components of the agreement view.
     */
    private void initWelcomeView() {
        // Runs on every onResume, so it resets the not-supported block, the checkbox row and
        // noNetwork before deciding which page to show.
        btnConfirm = Views.findViewById(this, R.id.btn_confirm);
        btnCancel = Views.findViewById(this, R.id.btn_cancel);
        netWorkError = Views.findViewById(this, R.id.networ_error);
        ivNotSupport = Views.findViewById(this, R.id.not_support_image);
        lLayoutNotSupportRegion = Views.findViewById(this, R.id.not_support_region);
        lLayoutBtn = Views.findViewById(this, R.id.protocol_bottom_half_layout);
        mChecklayout = Views.findViewById(this, R.id.checklayout);
        mCheckbox = Views.findViewById(this, R.id.checkbox);
        lLayoutNotSupportRegion.setVisibility(View.GONE);
        mChecklayout.setVisibility(View.GONE);
        noNetwork = false;
        // Confirm styling reads the region state with the activity context, separately from drStr,
        // which is read later with the application context.
        if (TextUtils.equals(CountryWebUtils.getRegionCodeState(this), "DR3")) {
            btnConfirm.setTextColor(getColor(R.color.color_text_focus));
            btnConfirm.setBackground(getDrawable(R.drawable.background_card_add_un_select));
        } else {
            btnConfirm.setTextColor(getColor(R.color.emui_white));
            btnConfirm.setBackground(getDrawable(R.drawable.background_card_selector));
        }
        SafeIntent safeIntent = new SafeIntent(getIntent());
        boolean hasNoNetwork = safeIntent.getBooleanExtra(NO_NETWORK_STATE, false);
        // A Network Exception Page Is Displayed
        if (hasNoNetwork && !NetworkUtil.isNetworkConnected()
            && TextUtils.isEmpty(CountryWebUtils.getCountryCode(this))) {
            // Network error page: confirm is relabeled to change network and noNetwork is set, and
            // the method returns early, so drStr, the region texts and MediaApplication.setContext
            // are skipped.
            ivNotSupport.setImageDrawable(ResUtils.getDrawable(this, R.drawable.pic_error));
            lLayoutNotSupportRegion.setVisibility(View.VISIBLE);
            mChecklayout.setVisibility(View.GONE);
            btnConfirm.setText(getResources().getText(R.string.welcome_to_change_network));
            netWorkError.setText(getResources().getText(R.string.no_network));
            netWorkError.setVisibility(View.VISIBLE);
            SmartLog.i(TAG, "network not exit");
            noNetwork = true;
            return;
        }

        drStr = CountryWebUtils.getRegionCodeState(getApplicationContext());
        // Region is not supported
        if (TextUtils.isEmpty(drStr)) {
            // Unsupported region page: confirm is hidden and the button layout is narrowed to a
            // width from PadUtil.bigViewValue based on dp_150, leaving cancel as the only action.
            ivNotSupport.setImageDrawable(ResUtils.getDrawable(this, R.drawable.not_support_region));
            lLayoutNotSupportRegion.setVisibility(View.VISIBLE);
            mChecklayout.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            netWorkError.setText(getResources().getText(R.string.welcome_to_not_support));
            netWorkError.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = lLayoutBtn.getLayoutParams();
            layoutParams.width = PadUtil.bigViewValue(this,
                (int) getResources().getDimension(R.dimen.dp_150));
            lLayoutBtn.setLayoutParams(layoutParams);
            SmartLog.i(TAG, "countryCode not exit, not support");
        } else {
            if (TextUtils.equals(drStr, "DR2")) {
                initTextViewAsian();
                CommonUtils.logAppended(CommonUtils.newBuilderWith("countriesAsianList mRegion value is :"), drStr, TAG);
            } else if (TextUtils.equals(drStr, "DR3")) {
                // HA is set up only for "DR3" and "DR1"; "DR2" and "DR4" only get their text.
                initHA();
                initTextViewEurope();
                CommonUtils.logAppended(CommonUtils.newBuilderWith("countriesEuropeList mRegion value is :"), drStr, TAG);
            } else if (TextUtils.equals(drStr, "DR1")) {
                initHA();
                btnConfirm.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                initTextViewCN();
                CommonUtils.logAppended(CommonUtils.newBuilderWith("CHINA mRegion value is :"), drStr, TAG);
            } else if (TextUtils.equals(drStr, "DR4")) {
                initTextViewAsian();
                CommonUtils.logAppended(CommonUtils.newBuilderWith("RUSSIA mRegion value is :"), drStr, TAG);
            } else {
                // Any other non-empty value is only logged, so the texts stay as the layout
                // defines them.
                CommonUtils.logAppended(CommonUtils.newBuilderWith("countriesEuropeList mRegion value is :"), drStr, TAG);
            }
            // Reached for every non-empty drStr, including values that matched no branch.
            MediaApplication.setContext(getApplicationContext());
        }
    }

    private void launchEuropeActivity() {
        Intent intent = new Intent(this, TermsWelcomeEuropeActivity.class);
        // The OK result from TermsWelcomeEuropeActivity comes back through onActivityResult.
        ActivityUtils.safeStartActivityForResult(this, intent, USER_SING_CODE);
    }

    /**
     * Saves the agreed user agreement.
     */
    public static void runAgreeTask(TermsWelcomeActivity activity) {
        // Runs the save on the caller's thread, unlike onAgree, which submits it to the background
        // pool.
        activity.saveAgreeInfo();
    }

    private void saveAgreeInfo() {
        // Stores the local signing record first, then asks TermsCloudDataManager for the current
        // app terms version.
        TermsUserManager.saveTermsSignInfo(this);
        TermsCloudDataManager.queryCurrentAppTermsVersion();
        SmartLog.i(TAG, "local sign save success");
    }

    /**
     * With noNetwork set it only opens system settings and returns without finishing; when the
     * user comes back, onResume rebuilds the page and checks the network again. A missing settings
     * activity is logged and nothing else happens.
     */
    private void onAgree() {
        if (noNetwork) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SmartLog.e(TAG, CommonUtils.newBuilderWith("onAgree: ").append(e.getMessage()).toString());
            }
            return;
        }
        // execute the user agree task
        ThreadPoolUtil.backgroundSubmit(this::saveAgreeInfo);
        Intent intent = new Intent();
        intent.putExtra(ISAGREE, true);
        setResult(Activity.RESULT_OK, intent);
        SmartLog.i(TAG, " onAgree finish");
        finish();
    }

    private void onBaseServiceMode() {
        // The OK result carries no ISAGREE extra, unlike onAgree. The base mode flag is saved
        // after finish(), which does not stop the method.
        setResult(Activity.RESULT_OK, new Intent());
        SmartLog.i(TAG, " baseService");
        finish();
        SPGuideUtils.getInstance().saveBaseMode(true);
    }

    private void onDisagree() {
        SmartLog.i(TAG, " onDisagree");
        // Disagreement is handled by TermsUserManager.cancelTerms; this activity sets no result
        // here.
        TermsUserManager.cancelTerms(this);
    }

    /**
     * Shortcut dialog box
     */
    private void showShortcutDialog(Activity mActivity) {
        // If the activity is no longer valid it returns without calling goEuropeActivity, so the
        // confirm flow stops here.
        if (!ActivityUtils.isValid(mActivity)) {
            return;
        }
        int versionCodeKey = SharedPreferenceUtil.get(VERSIONCODE_KEY).getInt(VERSIONCODE_VALUE, 0);
        int versionCodeValue = getVersionCode();
        // The dialog appears only when the app icon is not shown, the stored version code differs
        // from the current one and no shortcut exists. Example: stored 0 and current 120 show the
        // dialog; either button stores 120, so the next confirm compares 120 with 120 and goes
        // straight to goEuropeActivity.
        if (!MediaApplication.isShowIcon() && versionCodeValue != versionCodeKey
            && !ShortcutUtils.isShortcutExist("LOCALHOST", "petalclip://localhost")) {
            CommonBottomDialog dialog = new CommonBottomDialog(mActivity);
            dialog.show(mActivity.getResources().getString(R.string.is_add_shortcut),
                mActivity.getResources().getString(R.string.add_video_short),
                mActivity.getResources().getString(R.string.app_cancel));
            // The dialog cannot be dismissed by touching outside or by back, so one of its two
            // buttons always continues the flow.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnDialogClickLister(new OnDialogClickLister() {
                @Override
                public void onAllowClick() {
                    SharedPreferenceUtil.get(VERSIONCODE_KEY).put(VERSIONCODE_VALUE, versionCodeValue);
                    // Besides storing the version code, adding the shortcut sets isCreatShortcut
                    // and writes false to two other preference flags before continuing.
                    ShortcutUtils.getInstance().isCreatShortcut = true;

                    SharedPreferenceUtil.get("noicon_to_icon_name").put("noicon_to_icon_key", false);
                    SharedPreferenceUtil.get("shortcut_dialog_show_name").put("shortcut_dialog_show_key", false);
                    goEuropeActivity();
                }

                @Override
                public void onCancelClick() {
                    SharedPreferenceUtil.get(VERSIONCODE_KEY).put(VERSIONCODE_VALUE, versionCodeValue);
                    goEuropeActivity();
                }
            });
        } else {
            goEuropeActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever the request code, is passed on as agreement with ISAGREE true
        // and closes this screen; other results leave it open.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra(ISAGREE, true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * User Agreement Page Monitors The Back key
     */
    @Override
    public void onBackPressed() {
        // Finishes first, then cancels the terms. When mJumpType is not 1, onKeyDown consumes the
        // back key earlier and closes all activities.
        SmartLog.i(TAG, " onBackPressed");
        finish();
        onDisagree();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-centers dialogs for the new configuration; an open base-service dialog is shown again
        // so it lays out for the new size.
        TermsTextStyleUtils.setDialogCenteredDisplay();
        // Show the base service dialog again if it is open
        if (baseServiceDialog != null && baseServiceDialog.isShowing()) {
            baseServiceDialog.showDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so BaseUiActivity has the value when its own onCreate runs.
        setCheckVersion(false);
        super.onCreate(savedInstanceState);
        SmartLog.i(TAG, "TermsWelcomeActivity on create");
        // Reads the extra straight from getIntent, unlike NO_NETWORK_STATE, which is read through
        // SafeIntent; view setup waits until onResume.
        mJumpType = getIntent().getIntExtra("JUMP_TYPE", -1);
        setContentView(R.layout.activity_welcome_terms, R.id.protocol_root_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartLog.i(TAG, "termsWelcomeActivity onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When mJumpType is not 1, back closes every activity and returns true, so the default
        // back handling and onBackPressed do not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mJumpType != 1) {
            ActivityManager.getInstance().finishAllActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartLog.i(TAG, " onResume");
        // Rebuilding on every resume lets the page react to network or region changes made while
        // the user was in system settings or another screen.
        initWelcomeView();
        initWelcomeListener();
    }
}
