/*
 * A tip dialog with a title, content text and a close button. Content set by the constructor is
 * applied in onCreate. Content set later with setContent is pushed to the view on the next
 * showDialog. An outside touch does not close it, but the back key still can, because cancel stays
 * enabled.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class TipsDialog extends Dialog {

    private Context mContext;

    private String mContent;

    private TextView tvContent;

    private TextView tvTitle;

    public TipsDialog(@NonNull Context context) {
        this(context, "");
        this.mContext = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public TipsDialog(@NonNull Context context, String content) {
        super(context, R.style.LaunchDialog);
        this.mContent = content;
        this.mContext = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        setCanceledOnTouchOutside(false);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvClose = (TextView) findViewById(R.id.tv_close);
        if (!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
        }
        tvClose.setOnClickListener(new OnClickRepeatedListener(this::onCloseClicked));
    }


    /**
     * Before the first show, tvContent is still null, so the text is applied by onCreate instead.
     * On later shows this step writes whatever setContent stored.
     */
    public void showDialog() {
        if (tvContent != null && !TextUtils.isEmpty(getContent())) {
            tvContent.setText(getContent());
        }
        show();
        ScreenUtil.setDialogWindowAttr(getWindow(), getOwnerActivity());
    }

    private String getContent() {
        return mContent;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Only stores the text; it becomes visible on the next showDialog, not right away.
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Writes straight to the view, which exists only after onCreate. Calling this before the
     * dialog is first shown throws a NullPointerException.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }
}
