/*
 * Builds a non-cancellable update notice dialog with two message views that carry tappable link
 * spans and two buttons that report back through a VideoEditServiceCallBack. onCreate sizes and
 * positions the window, then calls initView, initData and initEvent in that order, because the
 * later two only act on views that initView has already looked up. setNotice and setDetail format
 * string resources and mark link text with addJumpSpannable, and each link reports a fixed type
 * string through onOpenLink. The dialog never dismisses itself; the callback receives it as a
 * DialogInterface and decides.
 */
package com.huawei.hms.videoeditor.terms.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler;
import com.huawei.hms.videoeditor.apk.support.ClickDispatcher3;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * 视频编辑服务更新弹框
 */
public class VideoEditServiceUpdateDialog extends Dialog {

    private static final String TAG = VideoEditServiceUpdateDialog.class.getSimpleName();

    /**
     * Kept from the constructor's Activity and used in onCreate for screen-size checks; when it is
     * null the window falls back to a full-width bottom layout.
     */
    private Context mContext;

    private Button btCancel;

    private Button btSure;

    private HwTextView tvNoticeMessage;

    private HwTextView tvDetailMessage;

    /**
     * Read at click time rather than captured, so a callback swapped in through setIExportCallBack
     * applies to later clicks; when it is null every button and link does nothing.
     */
    private VideoEditServiceCallBack mPrivacyAuthCallBack;

    public VideoEditServiceUpdateDialog(@NonNull Activity context, VideoEditServiceCallBack privacyAuthCallBack) {
        super(context, R.style.LaunchDialog);
        mContext = context;
        mPrivacyAuthCallBack = privacyAuthCallBack;
        // Together with setCanceledOnTouchOutside(false) in onCreate, neither the back key nor an
        // outside tap closes the dialog, so only the callback can end it.
        setCancelable(false);
    }

    /**
     * Makes the last occurrence of linkStr clickable and tints it, so if the text appears twice
     * only the final copy is linked. The index is passed unchanged to onOpenLink so the callback
     * can tell which link was tapped.
     */
    private void addJumpSpannable(SpannableString spannableString, String linkStr, String index) {
        if (spannableString == null || linkStr == null) {
            SmartLog.w(TAG, "spannableString or linkStr or context is null");
            return;
        }
        String message = spannableString.toString();
        int start = message.lastIndexOf(linkStr);
        int end = start + linkStr.length();
        TextViews.setStringSpan(spannableString, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (null != mPrivacyAuthCallBack) {
                    mPrivacyAuthCallBack.onOpenLink(VideoEditServiceUpdateDialog.this, index);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the underline that ClickableSpan draws by default, leaving the colour span
                // as the only link marker.
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextViews.setStringSpan(spannableString,
            new ForegroundColorSpan(ResUtils.getColor(getContext(), R.color.color_text_focus)), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressLint("StringFormatMatches")
    private void initData() {
        // Upper-cases the confirm label with Locale.ROOT so the result does not depend on
        // locale-specific casing rules such as the Turkish dotted i.
        if (null != btSure) {
            String text = btSure.getText().toString();
            btSure.setText(text.toUpperCase(Locale.ROOT));
        }
        setNotice();
        setDetail();
    }

    private void initEvent() {
        if (null != btCancel) {
            btCancel.setOnClickListener(new OnClickRepeatedListener(new ClickDispatcher3(this, 12)));
        }

        if (null != btSure) {
            btSure.setOnClickListener(new OnClickRepeatedListener(
                new ActivityClickHandler(this, 16)));
        }
    }

    private void initView() {
        btCancel = findViewById(R.id.bt_dialog_cancel);
        btSure = findViewById(R.id.bt_dialog_sure);
        tvNoticeMessage = findViewById(R.id.tv_notice_message);
        tvDetailMessage = findViewById(R.id.tv_detail_message);
    }

    /**
     * Neither this handler nor handleConfirm dismisses the dialog; the callback receives this
     * dialog and is responsible for closing it.
     */
    private void handleCancel(View view) {
        if (mPrivacyAuthCallBack != null) {
            mPrivacyAuthCallBack.onCancel(this);
        }
    }

    private void handleConfirm(View view) {
        if (mPrivacyAuthCallBack != null) {
            mPrivacyAuthCallBack.onConfirm(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_edit_service_update);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Dims the screen behind to 20 percent so the dialog stands out without hiding what is
            // underneath.
            window.setDimAmount(0.2f);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (null != mContext) {
                boolean isBigScreen = PadUtil.isBigScreenExpand(mContext);
                // Big screens centre the dialog, while other screens pin it to the bottom edge,
                // centred horizontally.
                window.setGravity(isBigScreen ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // Leaves 32dp of total side margin. Example at density 2 on a 1080px-wide screen:
                // maxWidth = 1080 - 64 = 1016, so a big screen gets min(1016, 656) = 656px and any
                // other screen gets 1016px.
                int maxWidth = ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(32f);
                if (maxWidth > 0) {
                    layoutParams.width = isBigScreen ? Math.min(maxWidth, SizeUtils.dp2Px(328f)) : maxWidth;
                } else {
                    // A non-positive width, from a screen narrower than 32dp, falls back to
                    // MATCH_PARENT instead of a zero or negative width.
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The edited attributes are set back on the window so the new width and height take
            // effect.
            getWindow().setAttributes(layoutParams);
        }
        this.setCanceledOnTouchOutside(false);
        // initView must run first, because initData and initEvent null-check each view and
        // silently skip any that was not found.
        initView();
        initData();
        initEvent();
    }

    /**
     * Formats the detail template with agreement and then pdfAgreement, and links both:
     * pdfAgreement reports type "1" and agreement reports type "2". Clearing the highlight colour
     * hides the tap flash, and LinkMovementMethod is needed for ClickableSpan taps to reach
     * onClick.
     */
    public void setDetail() {
        String template = getContext().getResources().getString(R.string.china_update_detail);
        String agreement = getContext().getResources().getString(R.string.china_clip_privacy);
        final String pdfAgreement = getContext().getResources().getString(R.string.china_clip_agreement);
        String content = String.format(Locale.ROOT, template, agreement, pdfAgreement);
        SpannableString spannableString = new SpannableString(content);
        addJumpSpannable(spannableString, pdfAgreement, "1");
        addJumpSpannable(spannableString, agreement, "2");
        if (null != tvDetailMessage) {
            tvDetailMessage.setHighlightColor(Color.TRANSPARENT);
            tvDetailMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextViews.setText(tvDetailMessage,spannableString);
    }

    /**
     * Follows the same pattern as setDetail with one link reporting type "3"; when
     * MediaApplication.isBaseVersion() is true, that text stays plain and unclickable.
     */
    public void setNotice() {
        String content = getContext().getResources().getString(R.string.china_update_notice);
        String link = getContext().getResources().getString(R.string.china_update_link);
        content = String.format(Locale.ROOT, content, link);
        SpannableString spannableString = new SpannableString(content);
        if (!MediaApplication.isBaseVersion()) {
            addJumpSpannable(spannableString, link, "3");
        }
        if (null != tvNoticeMessage) {
            tvNoticeMessage.setHighlightColor(Color.TRANSPARENT);
            tvNoticeMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextViews.setText(tvNoticeMessage, spannableString);
    }

    // Entry points invoked by the click dispatchers set up in initEvent
    public static void onSureClick(VideoEditServiceUpdateDialog dialog, View view) {
        dialog.handleConfirm(view);
    }

    public static void onCancelClick(VideoEditServiceUpdateDialog dialog, View view) {
        dialog.handleCancel(view);
    }

    /**
     * Receives every user action from the dialog: button taps through onCancel and onConfirm, and
     * link taps through onOpenLink with type "1", "2" or "3" as set in setDetail and setNotice.
     */
    public interface VideoEditServiceCallBack {
        void onCancel(DialogInterface dialogInterface);

        void onConfirm(DialogInterface dialogInterface);

        void onOpenLink(DialogInterface dialogInterface, String type);
    }

    /**
     * Replaces any callback given to the constructor, since only one is held at a time.
     */
    public void setIExportCallBack(VideoEditServiceCallBack iExportCallBack) {
        mPrivacyAuthCallBack = iExportCallBack;
    }

    public void showDialog() {
        show();
    }
}
