/*
 * Shows the full-service terms dialog with confirm and cancel buttons, a tappable protocol text
 * and an optional push switch. onCreate binds the views and wires the clicks. Only when a region
 * code is found does it also set the analytics closed state and build the text. Confirm submits
 * the terms sign-info saving to HveCachedPool, turns base mode off, saves the push choice and then
 * tells the optional callback. Cancel tells the callback, or logs a tracking event when there is
 * none, and then dismisses.
 */
package com.huawei.hms.videoeditor.terms.privacy;

import android.app.Activity;
import android.app.Dialog;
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
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.ha.HaManager;
import com.huawei.hms.videoeditor.terms.network.TermsCloudDataManager;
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
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.CountryWebUtils;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.Locale;

public class FullServiceDialog extends Dialog {
    private static final String TAG = FullServiceDialog.class.getSimpleName();
    private TextView btCancel;
    private Button btSure;
    private Button base;
    private ConstraintLayout mChecklayout;
    /**
     * The push choice lives in the selected flag, which is flipped on each click; the adult text
     * path selects it at the start.
     */
    private SwitchCompat mCheckbox;
    private Activity mContext;
    /**
     * Public and may be null. Both onConfirm and onCancel receive null as the dialog.
     */
    public BaseServiceDialog.AccretionServiceCallBack mAccretionServiceCallBack;

    /**
     * Uses the default dialog theme and starts with no callback.
     */
    public FullServiceDialog(@NonNull Activity context) {
        super(context);
        this.mContext = context;
    }

    public FullServiceDialog(@NonNull Activity context,BaseServiceDialog.AccretionServiceCallBack accretionServiceCallBack) {
        super(context);
        this.mContext = context;
        this.mAccretionServiceCallBack = accretionServiceCallBack;
    }



    /**
     * Locale.ROOT keeps the upper-casing the same on every device language; views that were not
     * bound are skipped.
     */
    private void initData() {
        if (btCancel != null) {
            String btNameStr = btCancel.getText().toString();
            btCancel.setText(btNameStr.toUpperCase(Locale.ROOT));
        }
        if (btSure != null) {
            String btNameStr = btSure.getText().toString();
            btSure.setText(btNameStr.toUpperCase(Locale.ROOT));
        }
        if (base != null) {
            String base2 = base.getText().toString();
            base.setText(base2.toUpperCase(Locale.ROOT));
        }

    }

    /**
     * Needs initView first; the cancel and confirm listeners are set only on views that were
     * found.
     */
    private void initEvent() {
        if (btCancel != null) {
            btCancel.setOnClickListener(new OnClickRepeatedListener(this::onCancelClick));
        }
        if (btSure != null) {
            btSure.setOnClickListener(new OnClickRepeatedListener(this::onConfirmClick));
        }
        Views.setOnClickListener(mCheckbox, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                mCheckbox.setSelected(!mCheckbox.isSelected());
            }
        });
    }

    /**
     * Builds the text like BaseServiceDialog, except that no title is set and other resources are
     * picked. Example: with default language "zh" the description2 paragraph holds both labels.
     * Otherwise the privacy note and the new3 agreement note are joined by a blank line.
     */
    private void initTextViewCN() {
        String hwAccount = ResUtils.getString(getContext(), R.string.china_networking);
        String strAgree = ResUtils.getString(getContext(), R.string.china_clip_agreement);
        String strPrivacy = ResUtils.getString(getContext(), R.string.china_clip_privacy);

        String language = Locale.getDefault().getLanguage();
        String strDesc5;
        String strDesc4;
        String strDesc6;
        if (Locale.CHINESE.getLanguage().equals(language)) {
            strDesc5 = ResUtils.getString(getContext(), R.string.welcome_to_china_description5, hwAccount);
            strDesc4 = ResUtils.getString(getContext(), R.string.welcome_to_china_description4, hwAccount);
            strDesc6 = ResUtils.getString(getContext(), R.string.welcome_to_china_description2, strAgree, strPrivacy);
        } else {
            strDesc5 = ResUtils.getString(getContext(), R.string.welcome_to_china_notes_new1, hwAccount);
            strDesc4 = ResUtils.getString(getContext(), R.string.base_service_note0, hwAccount);
            String strNote2 = ResUtils.getString(getContext(), R.string.welcome_to_china_notes_new2, strPrivacy);
            String strNote3 = ResUtils.getString(getContext(), R.string.welcome_to_china_notes_new3, strAgree);
            strDesc6 = CommonUtils.newBuilderWith(strNote2)
                    .append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(strNote3).toString();
        }
        String childBase2 = ResUtils.getString(getContext(), R.string.welcome_to_china_notes_with_child);
        String pointStr;
        // For a child account the switch is hidden and never selected, so confirm saves push as
        // false.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            mChecklayout.setVisibility(View.GONE);
            pointStr = childBase2 + System.lineSeparator() + System.lineSeparator() + strDesc5 + System.lineSeparator() + System.lineSeparator() + strDesc6;
            SPGuideUtils.getInstance().saveExperienceState(false);
            SPGuideUtils.getInstance().savePushState(false);
        } else {
            // In the base version the switch is hidden but still selected, so confirm saves push
            // as true.
            mChecklayout.setVisibility(MediaApplication.isBaseVersion() ? View.GONE : View.VISIBLE);
            mCheckbox.setSelected(true);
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
            // LinkMovementMethod lets the clickable spans take taps, and the transparent highlight
            // hides the color of a pressed link.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mTextView.setHighlightColor(Color.TRANSPARENT);
        }
        if(null!=mTextView&&!TextUtils.isEmpty(mTextView.getText())){
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

    }


    /**
     * Must follow setContentView, because findViewById searches the inflated layout.
     */
    private void initView() {
        btCancel = findViewById(R.id.bt_dialog_cancel);
        btSure = findViewById(R.id.bt_dialog_sure);
        base = findViewById(R.id.bt_dialog_base);
        mChecklayout = findViewById(R.id.checklayout);
        mCheckbox = findViewById(R.id.checkbox);
    }

    /**
     * show() runs onCreate on the first call, so the window attributes are set once the content
     * exists.
     */
    public void showDialog() {
        show();
        ScreenUtil.setDialogWindowAttr(getWindow(), mContext);
    }

    /**
     * The tracking event is logged only when no callback is set. In both cases the dialog is
     * dismissed after the callback returns.
     */
    private void onCancelClick(View view) {
        if(mAccretionServiceCallBack != null){
            mAccretionServiceCallBack.onCancel(null);
        }else {
            TrackingManagementData.logEvent("601000002001", "base_services_mode_full_tip_cancel", null);
        }
        dismiss();
    }

    /**
     * Saving the sign info is submitted to HveCachedPool rather than run here. Base mode and push
     * are saved before the callback runs. The dialog is not dismissed here.
     */
    private void onConfirmClick(View view) {
        onAgree();
        SPGuideUtils.getInstance().saveBaseMode(false);
        SPGuideUtils.getInstance().savePushState(mCheckbox.isSelected());
        if(mAccretionServiceCallBack != null){
            mAccretionServiceCallBack.onConfirm(null);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_accretion_full_service);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
        String region = CountryWebUtils.getRegionCodeState(getContext());
        boolean isRegactIdnetify = false;
        // With no region code the switch is hidden and setup stops, so the text is never built and
        // the analytics state stays as it was.
        if (TextUtils.isEmpty(region)) {
            mChecklayout.setVisibility(View.GONE);
            return;
        }
        // A logged-in account can only close analytics here, for the listed age ranges; other
        // ranges leave the state as it was.
        if (MemberSPUtils.getInstance().getAccountLogin()) {
            String ageRange = ChildModelUtils.getInstance().getAccountUserAgeRange();
            // analytics stay closed for accounts in age range "1" or "2"
            if (ageRange.equals("1") || ageRange.equals("2")) {
                HaManager.getInstance().setClosed(true);
            }
        }else {
            boolean isNewUser = MediaApplication.isNewUser();
            boolean isCloudClose = InfoStateUtil.getInstance().isHACloseByCloud();
            // Example: with cloud close on and a new user the value is true, which closes
            // analytics. With an existing user it is false, which opens them.
            isRegactIdnetify = isCloudClose && isNewUser;
            HaManager.getInstance().setClosed(isRegactIdnetify);
        }
        initTextViewCN();
        FrameworkDrmFactory.logInfoConcat("CHINA mRegion value is :", region, TAG);

    }

    /**
     * Saves the sign info first and then asks for the current terms version, both on the thread
     * that calls it.
     */
    private void saveTermsInfo() {
        TermsUserManager.saveTermsSignInfo(mContext);
        TermsCloudDataManager.queryCurrentAppTermsVersion();
    }

    /**
     * Static entry to the private cancel handler; it acts exactly like a tap on cancel, including
     * the dismiss.
     */
    public static void dispatchCancelClick(FullServiceDialog dialog, View view) {
        dialog.onCancelClick(view);
    }

    /**
     * Calls saveTermsInfo directly on the calling thread; only onAgree submits it to the pool.
     */
    public static void saveTermsInfoAsync(FullServiceDialog dialog) {
        dialog.saveTermsInfo();
    }

    private void onAgree() {
        HveCachedPool.submit("saveTermsSignInfo",
            this::saveTermsInfo);
    }
}
