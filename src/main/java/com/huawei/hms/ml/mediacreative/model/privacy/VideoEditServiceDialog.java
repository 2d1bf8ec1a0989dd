/*
 * Shows a bottom-anchored, full-width dialog asking the user to accept a service agreement, with a
 * sub-message that names the agreement and the privacy policy as tappable links. onCreate sets up
 * the window, then finds the views, fills the linked text and wires the two buttons, in that
 * order. The dialog decides nothing itself: Cancel, Agree and each link only report to
 * VideoEditServiceCallBack and pass the dialog along so the caller can dismiss it. The Activity is
 * held weakly, and each setup step stops early once it is gone.
 */
package com.huawei.hms.ml.mediacreative.model.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.hms.videoeditor.ui.common.utils.LanguageUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * service protocol dialog
 */
public class VideoEditServiceDialog extends Dialog {
    /**
     * log tag
     */
    public static final String TAG = "VideoEditServiceDialog";

    /**
     * Held weakly so the dialog does not keep the Activity alive; each use checks get() for null.
     */
    public WeakReference<Activity> mContext;

    public HwTextView tvTitle;

    public HwTextView tvMessage;

    public HwTextView tvSubMessage;

    public Button btCancel;

    public Button btSure;

    /**
     * May stay null, in which case clicks do nothing; a later setIExportCallBack replaces whatever
     * the constructor set.
     */
    public VideoEditServiceCallBack mPrivacyAuthCallBack = null;

    public VideoEditServiceDialog(@NonNull Activity context) {
        super(context, R.style.LaunchDialog);
        init(context);
    }

    public VideoEditServiceDialog(@NonNull Activity context, VideoEditServiceCallBack privacyAuthCallBack) {
        super(context, R.style.LaunchDialog);
        this.mPrivacyAuthCallBack = privacyAuthCallBack;
        init(context);
    }

    public void setIExportCallBack(VideoEditServiceCallBack privacyAuthCallBack) {
        this.mPrivacyAuthCallBack = privacyAuthCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_edit_service);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.2f);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
        // Outside taps do not dismiss, so the dialog closes only through the callback's decision.
        setCanceledOnTouchOutside(false);
        initView();
        // initView must run first because initData fills tvSubMessage and initEvent wires the
        // buttons it finds.
        initData();
        initEvent();
    }

    private void init(@NonNull Activity context) {
        mContext = new WeakReference<>(context);
    }

    @SuppressLint({"StringFormatMatches"})
    private void initData() {
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        String resString = context.getResources().getString(R.string.video_edit_service_sub_msg);
        String agreementStr = context.getResources().getString(R.string.china_clip_agreement);
        String privacyStr = context.getResources().getString(R.string.china_clip_privacy);
        // The template is formatted with the agreement and privacy names, and each name is then
        // made a link with key "1" or "2".
        String formatResultStr = String.format(Locale.ROOT, resString, agreementStr, privacyStr);
        SpannableString ss = new SpannableString(formatResultStr);
        addJumpSpannable(ss, agreementStr, "1");
        addJumpSpannable(ss, privacyStr, "2");
        if (tvSubMessage != null) {
            // Highlight color 0 removes the tap highlight, and LinkMovementMethod is needed for
            // the ClickableSpans to receive clicks.
            tvSubMessage.setHighlightColor(0);
            tvSubMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextViews.setText(tvSubMessage, ss);
    }

    private void addJumpSpannable(SpannableString spannableString, String linkStr, String url) {
        if (spannableString == null || linkStr == null) {
            SmartLog.w(TAG, "spannableString or linkStr or context is null");
            return;
        }
        // Uses the last occurrence, so in "Read A and B" with linkStr "B" the span covers 11 to
        // 12.
        int startIndex = spannableString.toString().lastIndexOf(linkStr);
        int endIndex = startIndex + linkStr.length();

        ClickableSpan pushSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // No underline; the link color comes from the ForegroundColorSpan added below.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (mPrivacyAuthCallBack != null) {
                    // Only the key is reported; opening the page is left to the callback.
                    mPrivacyAuthCallBack.onOpenLink(VideoEditServiceDialog.this, url);
                }
            }
        };
        // Exclusive on both ends, so text inserted at the edges does not take the link or its
        // color.
        TextViews.setStringSpan(spannableString, pushSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextViews.setStringSpan(spannableString,
                new ForegroundColorSpan(ResUtils.getColor(mContext.get(), R.color.color_text_focus)), startIndex,
                endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void initView() {
        btCancel = findViewById(R.id.bt_dialog_cancel);
        btSure = findViewById(R.id.bt_dialog_sure);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvMessage = findViewById(R.id.tv_dialog_message);
        tvSubMessage = findViewById(R.id.tv_dialog_sub_message);
        // The buttons are looked up before this check, so they are set even when the Activity is
        // gone.
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        Resources resource = context.getResources();
        if (resource == null) {
            return;
        }
        // English labels are upper-cased with Locale.ENGLISH; other languages use the resource
        // text as it is.
        if (LanguageUtils.isEnglish()) {
            btCancel.setText(resource.getString(R.string.video_edit_export_cancel).toUpperCase(Locale.ENGLISH));
            btSure.setText(resource.getString(R.string.dialog_button_agree).toUpperCase(Locale.ENGLISH));
        } else {
            btCancel.setText(R.string.video_edit_export_cancel);
            btSure.setText(R.string.dialog_button_agree);
        }
    }

    /**
     * Neither button dismisses the dialog here; the callback receives it as a DialogInterface.
     */
    private void initEvent() {
        if (btCancel != null) {
            btCancel.setOnClickListener(new OnClickRepeatedListener(v -> {
                if (mPrivacyAuthCallBack != null) {
                    mPrivacyAuthCallBack.onCancel(VideoEditServiceDialog.this);
                }
            }));
        }
        if (btSure != null) {
            btSure.setOnClickListener(new OnClickRepeatedListener(v -> {
                if (mPrivacyAuthCallBack != null) {
                    mPrivacyAuthCallBack.onConfirm(VideoEditServiceDialog.this);
                }
            }));
        }
    }

    /**
     * tvTitle is assigned only in onCreate, so this works only after the dialog has been shown.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void showDialog() {
        this.show();
    }

    /**
     * Callbacks for the service protocol dialog
     */
    public interface VideoEditServiceCallBack {
        void onCancel(DialogInterface dialog);

        void onConfirm(DialogInterface dialog);

        void onOpenLink(DialogInterface dialog, String linkKey);
    }

}
