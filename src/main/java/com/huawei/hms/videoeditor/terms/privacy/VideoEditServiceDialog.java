/*
 * Shows a modal consent dialog whose message embeds an agreement link, a privacy link and a
 * networking phrase, with cancel and confirm buttons and an optional switch row. onCreate inflates
 * the layout and runs initView, initData and initEvent in that order, because initData writes to
 * views that initView looks up. The message text and the stored experience and push flags depend
 * on the device language and on whether the user is in the child age range. Button clicks, link
 * taps and the back key are reported through VideoEditServiceCallBack, and confirm also stores the
 * switch's selected state as the push flag.
 */
package com.huawei.hms.videoeditor.terms.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.huawei.hms.videoeditor.apk.support.BackClickListener;
import com.huawei.hms.videoeditor.apk.support.ClickRouter;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.util.TermsTextStyleUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.SafeClickListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

public class VideoEditServiceDialog extends Dialog {
    private static final String TAG = VideoEditServiceDialog.class.getSimpleName();

    private Button cancelBt;

    private Button sureBt;

    private HwTextView titleTv;

    private HwTextView subMessageTv;

    /**
     * May be null; confirm, cancel, link and back events are then dropped, and confirm does not
     * save the push flag.
     */
    private VideoEditServiceCallBack mPrivacyAuthCallBack;

    /**
     * Its selected state, not its checked state, holds the push choice: initEvent toggles it and
     * onConfirmClick reads it.
     */
    private SwitchCompat mCheckbox;

    private RelativeLayout mCheckLayout;

    /**
     * Leaves the callback null; one can be supplied later with setIExportCallBack.
     */
    public VideoEditServiceDialog(@NonNull Activity context) {
        this(context, null);
        setOwnerActivity(context);
    }

    /**
     * @param context context
     * @param callBack callback
     */
    public VideoEditServiceDialog(@NonNull Activity context, VideoEditServiceCallBack callBack) {
        // The owner activity set here is later used to center the window and by the validity check
        // in showDialog.
        super(context, R.style.LaunchDialog);
        setOwnerActivity(context);
        mPrivacyAuthCallBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_edit_service);
        ScreenUtil.setDialogCenteredDisplay(getWindow(), this.getOwnerActivity());
        // Taps outside the dialog do not dismiss it, so the user has to use a button or the back
        // key.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        cancelBt = findViewById(R.id.bt_dialog_cancel);
        sureBt = findViewById(R.id.bt_dialog_sure);
        titleTv = findViewById(R.id.tv_dialog_title);
        subMessageTv = findViewById(R.id.tv_dialog_sub_message);
        mCheckLayout = findViewById(R.id.checklayout);
        mCheckbox = findViewById(R.id.checkbox);
        // Hidden by default; initData shows it only for users outside the child age range when the
        // app is not the base version.
        mCheckLayout.setVisibility(View.GONE);
    }

    /**
     * Static entry points that let code outside this class reach the private click handlers.
     */
    public static void dispatchConfirm(VideoEditServiceDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public static void dispatchCancel(VideoEditServiceDialog dialog, View view) {
        dialog.onCancelClick(view);
    }

    private void initData() {
        if (cancelBt != null) {
            String cancelText = cancelBt.getText().toString();
            // Locale.ROOT keeps the upper-casing free of device-locale case rules.
            cancelBt.setText(cancelText.toUpperCase(Locale.ROOT));
        }
        if (sureBt != null) {
            String confirmText = sureBt.getText().toString();
            sureBt.setText(confirmText.toUpperCase(Locale.ROOT));
        }
        String hiAiLink = getContext().getResources().getString(R.string.china_clip_agreement);
        String privateLink = getContext().getResources().getString(R.string.china_clip_privacy);
        String link = getContext().getResources().getString(R.string.china_networking);
        String language = Locale.getDefault().getLanguage();
        String notesNew2StrFormat = getContext().getResources().getString(R.string.welcome_to_china_notes_new2);
        String notesNew3StrFormat = getContext().getResources().getString(R.string.welcome_to_china_notes_new3);
        String childNotesNew;
        String notesNew;
        String notesNewStr;
        // For Chinese the same description1 text serves child and adult users; other languages use
        // separate child and adult formats, each filled with the networking phrase.
        if (Locale.CHINESE.getLanguage().equals(language)) {
            childNotesNew = getContext().getResources().getString(R.string.welcome_to_china_description1, link);
            notesNew = getContext().getResources().getString(R.string.welcome_to_china_description1, link);
        } else {
            childNotesNew = getContext().getResources().getString(R.string.welcome_to_china_notes_new1, link);
            notesNew = getContext().getResources().getString(R.string.welcome_to_china_notes_new01, link);
        }
        String notesNewStr1;
        // Child users get the child text, both stored flags set to false, and the switch stays
        // hidden and unselected, so confirm later saves push as false too. Other users get the
        // switch preselected and experience set to true; push is only saved on confirm.
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            notesNewStr1 = localeFormat(childNotesNew, link);
            SPGuideUtils.getInstance().saveExperienceState(false);
            SPGuideUtils.getInstance().savePushState(false);
        } else {
            notesNewStr1 = localeFormat(notesNew, link);
            mCheckLayout.setVisibility(MediaApplication.isBaseVersion() ? View.GONE : View.VISIBLE);
            mCheckbox.setSelected(true);
            SPGuideUtils.getInstance().saveExperienceState(true);
        }
        // In Chinese one extra paragraph carries both links; other languages get the privacy and
        // agreement sentences as two paragraphs, each after a blank line made of two line
        // separators.
        if (Locale.CHINESE.getLanguage().equals(language)) {
            String intoNotes2 = ResUtils.getString(getContext(), R.string.welcome_to_china_description2,
                    new Object[]{hiAiLink, privateLink});
            notesNewStr = CommonUtils.newBuilderWith(notesNewStr1)
                    .append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(intoNotes2)
                    .toString();
        } else {
            String privacyNotes = localeFormat(notesNew2StrFormat, privateLink);
            String agreementNotes = localeFormat(notesNew3StrFormat, hiAiLink);
            notesNewStr = CommonUtils.newBuilderWith(notesNewStr1)
                    .append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(privacyNotes)
                    .append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(agreementNotes)
                    .toString();
        }
        setSpan(notesNewStr, hiAiLink, privateLink, link);
    }

    private void setSpan(String notesNewStr, String hiAiLink, String privateLink, String link) {
        SpannableString spannableString = new SpannableString(notesNewStr);
        // Type "1" tags the agreement link and "2" the privacy link; onOpenLink receives these
        // values.
        addJumpSpannable(spannableString, hiAiLink, "1");
        addJumpSpannable(spannableString, privateLink, "2");
        // The networking phrase is only styled and gets no click handler.
        TermsTextStyleUtils.setTextAttrs(
                spannableString, link, R.color.translucent_white_90, false, true);
        if (subMessageTv != null) {
            subMessageTv.setHighlightColor(Color.TRANSPARENT);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans, and the
            // transparent highlight hides the pressed background.
            subMessageTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextViews.setText(this.subMessageTv, spannableString);
    }

    private void initEvent() {
        if (cancelBt != null) {
            // Both buttons are wrapped in OnClickRepeatedListener; the inner listeners get this
            // dialog and an int code.
            cancelBt.setOnClickListener(new OnClickRepeatedListener(new ClickRouter(this, 12)));
        }
        if (sureBt != null) {
            sureBt.setOnClickListener(new OnClickRepeatedListener(new BackClickListener(this, 13)));
        }
        Views.setOnClickListener(mCheckbox, new SafeClickListener(){
            @Override
            public void onSafeClick(View v) {
                // Flips the selected flag on each tap; this is the value onConfirmClick saves.
                mCheckbox.setSelected(!mCheckbox.isSelected());
            }
        });
    }

    /**
     * The push flag is saved only when a callback is set, right before onConfirm; this method does
     * not dismiss the dialog.
     */
    private void onConfirmClick(View view) {
        if (mPrivacyAuthCallBack != null) {
            SPGuideUtils.getInstance().savePushState(mCheckbox.isSelected());
            mPrivacyAuthCallBack.onConfirm(this);
        }
    }

    private void onCancelClick(View view) {
        if (mPrivacyAuthCallBack != null) {
            mPrivacyAuthCallBack.onCancel(this);
        }
    }

    /**
     * titleTv is looked up in initView, so this must run after onCreate, for example after show;
     * before that titleTv is null and the call throws a NullPointerException.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the callback gets the same onCancel event
        // that onCancelClick sends.
        super.onBackPressed();
        if (mPrivacyAuthCallBack != null) {
            mPrivacyAuthCallBack.onCancel(this);
        }
    }

    /**
     * Displays the dialog centered on the owner activity
     */
    public void setDialogCenteredDisplay() {
        ScreenUtil.setDialogCenteredDisplay(getWindow(), this.getOwnerActivity());
    }

    public void setIExportCallBack(VideoEditServiceCallBack callBack) {
        mPrivacyAuthCallBack = callBack;
    }

    /**
     * Display the dialog box if the owner activity is valid
     */
    public void showDialog() {
        // Shows the dialog only when the owner activity passes ActivityUtils.isValid; otherwise it
        // only logs.
        if (ActivityUtils.isValid(getOwnerActivity())) {
            show();
        } else {
            SmartLog.e(TAG, "VideoEditServiceDialog Activity is null");
        }
    }

    /**
     * Click on the rights declaration callback interface
     */
    public interface VideoEditServiceCallBack {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);

        /**
         * type is "1" for the agreement link and "2" for the privacy link, as set in setSpan.
         */
        void onOpenLink(DialogInterface dialog, String type);
    }

    /**
     * Marks the last occurrence of linkStr, so an earlier copy of the same words stays plain; for
     * text "A terms B terms" and link "terms" this gives start 10 and end 15. The range gets a
     * clickable span without underline and the color_text_focus color.
     */
    private void addJumpSpannable(SpannableString spannableString, String linkStr, final String type) {
        if (spannableString == null || linkStr == null) {
            SmartLog.w(TAG, "spannableString or linkStr or context is null");
            return;
        }
        int start = spannableString.toString().lastIndexOf(linkStr);
        int end = start + linkStr.length();
        TextViews.setStringSpan(spannableString, new ClickableSpan() {
            @Override
            public void onClick(@NonNull android.view.View widget) {
                if (mPrivacyAuthCallBack != null) {
                    mPrivacyAuthCallBack.onOpenLink(VideoEditServiceDialog.this, type);
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextViews.setStringSpan(spannableString,
                new ForegroundColorSpan(ResUtils.getColor(getContext(), R.color.color_text_focus)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Formats a single argument with Locale.ROOT, so any locale-sensitive parts of the output do
     * not follow the device locale.
     */
    private String localeFormat(String content, String msgContent) {
        return String.format(Locale.ROOT, content, msgContent);
    }
}
