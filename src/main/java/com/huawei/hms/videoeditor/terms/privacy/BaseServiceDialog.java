/*
 * Shows a terms dialog with confirm, cancel and base-service buttons, a tappable protocol text and
 * an optional push switch. onCreate inflates the layout, binds the views, upper-cases the labels
 * and wires the clicks. Only when a region code is found does it also set whether analytics are
 * closed and build the text. Clicks go to an AccretionServiceCallBack, given in the constructor or
 * later through setIExportCallBack. The base-service button also stores a preference and starts
 * the main activity, and push and experience choices are saved through SPGuideUtils.
 */
package com.huawei.hms.videoeditor.terms.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.terms.ha.HaManager;
import com.huawei.hms.videoeditor.terms.util.TermsTextStyleUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.SafeClickListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.member.utils.CountryWebUtils;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.Locale;

public class BaseServiceDialog extends Dialog {
    /**
     * setClassName pairs this name with this app's package, so the target is looked up by name
     * when the intent starts.
     */
    private static final String MAIN_ACTIVITY_NAME = "com.huawei.hms.ml.mediacreative.MainActivity";
    private static final String TAG = BaseServiceDialog.class.getSimpleName();
    public static final String BASE_SERVICE = "baseService";
    public static final int BASE_SERVICE_REQ = 0x1242;

    private Button btCancelBs;
    private Button btSureBt;
    private Button base;
    private ConstraintLayout mCheckLayoutCl;
    /**
     * The push choice lives in this view's selected flag, which is flipped on each click, not in
     * the switch's checked state.
     */
    private SwitchCompat mCheckboxSc;
    private final Activity mContext;
    /**
     * May stay null; cancel then does nothing at all, while confirm and base-service still run
     * their other steps.
     */
    private AccretionServiceCallBack mPrivacyAuthCallBack;
    private HwTextView tvTitle;

    public BaseServiceDialog(@NonNull Activity context) {
        this(context, null);
    }

    public BaseServiceDialog(@NonNull Activity context, AccretionServiceCallBack authCallBack) {
        super(context, R.style.LaunchDialog);
        this.mContext = context;
        this.mPrivacyAuthCallBack = authCallBack;
    }

    /**
     * The preference is written before the activity starts, and the dialog is dismissed only after
     * the start call returns.
     */
    private void gotoMainActivity() {
        SharedPreferenceUtil.get("base_service_name").put("base_service_key", true);
        Intent intent = new Intent();
        intent.setClassName(mContext, MAIN_ACTIVITY_NAME);
        intent.putExtra(BASE_SERVICE, true);
        mContext.startActivity(intent);
        dismiss();
    }


    /**
     * Locale.ROOT keeps the upper-casing the same on every device language; any button that was
     * not bound is skipped.
     */
    private void initData() {
        if (btCancelBs != null) {
            String btNameStr = btCancelBs.getText().toString();
            btCancelBs.setText(btNameStr.toUpperCase(Locale.ROOT));
        }
        if (btSureBt != null) {
            String btNameStr = btSureBt.getText().toString();
            btSureBt.setText(btNameStr.toUpperCase(Locale.ROOT));
        }
        if (base != null) {
            String base2 = base.getText().toString();
            base.setText(base2.toUpperCase(Locale.ROOT));
        }
    }

    /**
     * Every listener targets a field bound by initView, so this must run after it.
     */
    private void initEvent() {
        if (btCancelBs != null) {
            btCancelBs.setOnClickListener(new OnClickRepeatedListener(this::onCancelClick));
        }
        if (btSureBt != null) {
            btSureBt.setOnClickListener(new OnClickRepeatedListener(this::onConfirmClick));
        }
        if (base != null) {
            base.setOnClickListener(new OnClickRepeatedListener(this::onBaseServiceClick));
        }

        Views.setOnClickListener(mCheckboxSc, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                mCheckboxSc.setSelected(!mCheckboxSc.isSelected());
            }
        });
    }

    /**
     * Uses three strings: the networking name, the agreement label and the privacy label. The
     * language picks the title and the paragraphs, and the child check picks which paragraphs are
     * joined and what is saved. The two labels then become tappable spans inside the joined text.
     */
    private void initTextViewCN() {
        String hwAccount = ResUtils.getString(getContext(), R.string.china_networking);
        String strAgree = ResUtils.getString(getContext(), R.string.china_clip_agreement);
        String strPrivacy = ResUtils.getString(getContext(), R.string.china_clip_privacy);

        String language = Locale.getDefault().getLanguage();
        String strDesc5;
        String strDesc4;
        String strDesc6;
        // Example: with a default locale of zh_CN the language is "zh", so the new title and the
        // single description3 paragraph holding both labels are used. Any other language gets two
        // notes joined by a blank line.
        if (Locale.CHINESE.getLanguage().equals(language)) {
            tvTitle.setText(R.string.full_service_detail_info_new);
            strDesc5 = ResUtils.getString(getContext(), R.string.welcome_to_china_description5, hwAccount);
            strDesc4 = ResUtils.getString(getContext(), R.string.welcome_to_china_description4, hwAccount);
            strDesc6 = ResUtils.getString(getContext(), R.string.welcome_to_china_description3, strAgree, strPrivacy);
        } else {
            tvTitle.setText(R.string.full_service_detail_info);
            strDesc5 = ResUtils.getString(getContext(), R.string.welcome_to_china_notes_new1, hwAccount);
            strDesc4 = ResUtils.getString(getContext(), R.string.base_service_note0, hwAccount);
            String strNote2 = ResUtils.getString(getContext(), R.string.welcome_to_china_notes_new2, strPrivacy);
            String strNote3 = ResUtils.getString(getContext(), R.string.welcome_to_china_notes_new4, strAgree);
            strDesc6 = CommonUtils.newBuilderWith(strNote2)
                    .append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(strNote3).toString();
        }
        String childBase2 = ResUtils.getString(getContext(), R.string.welcome_to_china_notes_with_child);
        String pointStr;
        // For a child account the switch is hidden and never selected, so a later confirm saves
        // push as false. strDesc5 is used only here, and strDesc4 only in the other branch.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            mCheckLayoutCl.setVisibility(View.GONE);
            pointStr = childBase2 + System.lineSeparator() + System.lineSeparator() + strDesc5 + System.lineSeparator() + System.lineSeparator() + strDesc6;
            SPGuideUtils.getInstance().saveExperienceState(false);
            SPGuideUtils.getInstance().savePushState(false);
        } else {
            // In the base version the switch is hidden but still selected, so confirm saves push
            // as true.
            mCheckLayoutCl.setVisibility(MediaApplication.isBaseVersion() ? View.GONE : View.VISIBLE);
            mCheckboxSc.setSelected(true);
            SPGuideUtils.getInstance().saveExperienceState(true);
            pointStr = strDesc4 + System.lineSeparator() + System.lineSeparator() + strDesc6;
        }
        SpannableString sp = new SpannableString(pointStr);
        TermsTextStyleUtils.setTextAttrs(sp, hwAccount, R.color.translucent_white_90, false, true);
        int topic=(int)  ResUtils.getDimension(getContext(), R.dimen.dp_10);
        // The agreement label gets link kind 0 and the privacy label kind 1. Both get the dp_10
        // dimension cut down to whole pixels.
        TermsTextStyleUtils.addJumpSpannable(sp, strAgree, topic, 0, mContext);
        TermsTextStyleUtils.addJumpSpannable(sp, strPrivacy, topic, 1, mContext);
        TextView mTextView = findViewById(R.id.protocol_text);
        TextView mTextViewTitle = findViewById(R.id.protocol_text_title);
        mTextViewTitle.setVisibility(View.GONE);
        TextViews.setText(mTextView, sp);
        if (mTextView != null) {
            // LinkMovementMethod lets the clickable spans react to taps, and the transparent
            // highlight hides the color of a pressed link.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mTextView.setHighlightColor(Color.TRANSPARENT);
        }
        // The 10sp size is set only when the text was actually set and is not empty.
        if(null!=mTextView&&!TextUtils.isEmpty(mTextView.getText())){
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

    }


    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The
     * confirm label is replaced here and upper-cased with the default locale, and initData then
     * upper-cases it again with Locale.ROOT.
     */
    private void initView() {
        btCancelBs = findViewById(R.id.bt_dialog_cancel);
        btSureBt = findViewById(R.id.bt_dialog_sure);
        Resources res = mContext.getResources();
        String textDefault = res.getString(R.string.welcome_to_agree_continue);
        btSureBt.setText(textDefault.toUpperCase(Locale.getDefault()));
        base = findViewById(R.id.bt_dialog_base);
        mCheckLayoutCl = findViewById(R.id.checklayout);
        mCheckboxSc = findViewById(R.id.checkbox);
        tvTitle = findViewById(R.id.base_service_title);
    }

    /**
     * show() runs onCreate on the first call, so the window attributes are applied after the views
     * and the text are built.
     */
    public void showDialog() {
        show();
        ScreenUtil.setDialogWindowAttr(getWindow(), mContext);
    }

    /**
     * Dismisses only when a callback is set, after telling it.
     */
    private void onCancelClick(View view) {
        if (null != mPrivacyAuthCallBack) {
            mPrivacyAuthCallBack.onCancel(this);
            dismiss();
        }
    }

    /**
     * Does not dismiss the dialog itself. Push is saved after the callback, from the selected
     * flag, so it is false when initTextViewCN never ran.
     */
    private void onConfirmClick(View view) {
        if (null != mPrivacyAuthCallBack) {
            mPrivacyAuthCallBack.onConfirm(this);
        }
        SPGuideUtils.getInstance().savePushState(mCheckboxSc.isSelected());
    }

    /**
     * The main activity is started and the dialog dismissed before the callback is told.
     */
    private void onBaseServiceClick(View view) {
        gotoMainActivity();
        if (null != mPrivacyAuthCallBack) {
            mPrivacyAuthCallBack.onBaseService(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_accretion_base_service);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
        String region = CountryWebUtils.getRegionCodeState(getContext());
        boolean isRegactIdnetify = false;
        // With no region code the switch is hidden and setup stops here. The protocol text is
        // never built, and the analytics state is left as it was.
        if (TextUtils.isEmpty(region)) {
            mCheckLayoutCl.setVisibility(View.GONE);
            return;
        }
        // A logged-in account can only close analytics here, and only for the listed age ranges.
        if (MemberSPUtils.getInstance().getAccountLogin()) {
            String ageRange = ChildModelUtils.getInstance().getAccountUserAgeRange();
            // analytics stay closed for accounts in age range "1" or "2"
            if (ageRange.equals("1") || ageRange.equals("2")) {
                HaManager.getInstance().setClosed(true);
            }
        }else {
            // Example: with cloud close on and a new user the value is true, which closes
            // analytics. With cloud close on and an existing user it is false, which opens them.
            boolean isNewUser = MediaApplication.isNewUser();
            boolean isCloudClose = InfoStateUtil.getInstance().isHACloseByCloud();
            isRegactIdnetify = isCloudClose && isNewUser;
            HaManager.getInstance().setClosed(isRegactIdnetify);
        }
        initTextViewCN();
        FrameworkDrmFactory.logInfoConcat("CHINA mRegion value is :", region, TAG);

    }

    /**
     * Replaces any callback given in the constructor; passing null makes cancel do nothing.
     */
    public void setIExportCallBack(AccretionServiceCallBack authCallBack) {
        this.mPrivacyAuthCallBack = authCallBack;
    }


    /**
     * BaseServiceDialog passes itself as the dialog, but FullServiceDialog passes null, so
     * implementations must accept a null dialog.
     */
    public interface AccretionServiceCallBack {

        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);

        void onBaseService(DialogInterface dialog);
    }
}
