/*
 * A tip dialog with content text, an optional content-type label and a close button. onCreate does
 * the setup in this order: layout, transparent window background, fullscreen flag, size from
 * reSizeDialog, light dim, then text. showDialog sets the width again after show() to the screen
 * width minus 32dp. That call does not apply the 328dp cap that reSizeDialog uses, and since it
 * runs last its width wins. An outside touch does not close the dialog, but the back key still
 * can.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class UploadAITipsDialog extends Dialog {

    private String mContent;

    private Context mContext;

    private TextView tvContent;

    private TextView tvContentType;

    private String contentType;

    /**
     * Delegates with empty content and no content type. The layout's text is kept, and the type
     * label keeps the visibility it has in the layout.
     */
    public UploadAITipsDialog(@NonNull Context context) {
        this(context, "");
    }

    public UploadAITipsDialog(@NonNull Context context, String content) {
        super(context, R.style.LaunchDialog);
        mContext = context;
        this.mContent = content;
    }

    public UploadAITipsDialog(@NonNull Context context, String content, String contentType) {
        super(context, R.style.LaunchDialog);
        mContext = context;
        this.mContent = content;
        this.contentType = contentType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_dialog_tips);
        // A transparent window background lets the layout's own shaped background show through.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs after setContentView, so its gravity, width and padding apply to the inflated
        // content.
        reSizeDialog();
        getWindow().setDimAmount(0.2f);
        setCanceledOnTouchOutside(false);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContentType = (TextView) findViewById(R.id.tv_content_type);

        TextView tvClose = (TextView) findViewById(R.id.tv_close);
        if (!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
        }
        // The type label is made visible only when a non-empty type was given to the constructor.
        if (!TextUtils.isEmpty(contentType)) {
            tvContentType.setVisibility(View.VISIBLE);
            tvContentType.setText(contentType);
        }
        tvClose.setOnClickListener(new OnClickRepeatedListener(this::onCloseClicked));
    }

    /**
     * Resize
     */
    public void reSizeDialog() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        boolean isPad = PadUtil.isBigScreenExpand(mContext);
        boolean isMagic = PadUtil.isHwMagic(mContext);
        window.setGravity(isPad ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int width;
        // For example, a 411dp-wide phone gives 379dp. On large screens or magic devices, this is
        // capped at 328dp. Other phones keep 379dp.
        width = ScreenBuilderUtil.getScreenWidth(getContext()) - SizeUtils.dp2Px(32f);
        if (isPad) {
            width = Math.min(width, SizeUtils.dp2Px(328f));
        } else {
            if (isMagic) {
                width = Math.min(width, SizeUtils.dp2Px(328f));
            }
        }

        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setPaddingRelative(0, 0, 0, SizeUtils.dp2Px(isPad ? 0f : 16f));
    }

    /**
     * Ignores empty or null text, so this cannot clear the content. Before onCreate it only stores
     * the text, which onCreate applies later.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mContent = content;
            if (tvContent != null) {
                tvContent.setText(content);
            }
        }
    }

    /**
     * Runs after show(), so it replaces the width set during onCreate. Gravity and padding stay as
     * reSizeDialog set them.
     */
    public void showDialog() {
        show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (mContext != null) {
            // For example, a 1080 px screen at density 3 gives 984 px. A non-positive result or a
            // null context falls back to full width.
            int width = ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 32f);
            if (width > 0) {
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }
}
