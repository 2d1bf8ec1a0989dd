/*
 * A modal tip dialog with one acknowledge button that neither the back key nor an outside touch
 * can close. The text comes only from the constructor and is applied in onCreate. Pressing the
 * button dismisses the dialog and then notifies an optional IKnowCallback.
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

import java.lang.ref.WeakReference;

public class RebootTipsDialog extends Dialog {
    private WeakReference<Context> mContext;

    private String mContent;

    private IKnowCallback mIKnowCallback;

    private TextView tvContent;

    /**
     * Delegates with empty content, so onCreate keeps the layout's own text. The owner-activity
     * step repeats what the delegated constructor already did.
     */
    public RebootTipsDialog(@NonNull Context context) {
        this(context, "");
        this.mContext = new WeakReference<>(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public RebootTipsDialog(@NonNull Context context, String content) {
        super(context, R.style.LaunchDialog);
        this.mContent = content;
        this.mContext = new WeakReference<>(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Dismisses first and then calls back, so the callback runs with the dialog already closing. A
     * missing callback is simply skipped.
     */
    private void onKnowClicked(View view) {
        dismiss();
        if (mIKnowCallback != null) {
            mIKnowCallback.onKnowListener();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reboot_tips);
        setCanceledOnTouchOutside(false);
        // With cancel disabled as well, the acknowledge button is the only way the user can close
        // the dialog.
        setCancelable(false);
        tvContent = (TextView) findViewById(R.id.tv_reboot_tip_content);
        TextView tvOk = (TextView) findViewById(R.id.tv_reboot_ok);
        // Empty or null content leaves the text defined in the layout.
        if (!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
        }
        tvOk.setOnClickListener(new OnClickRepeatedListener(this::onKnowClicked));
    }

    /**
     * Window attributes are applied after show(), so they come after onCreate's layout setup. The
     * owner activity is null when the dialog was built from a non-Activity context.
     */
    public void showDialog() {
        show();
        ScreenUtil.setDialogWindowAttr(getWindow(), getOwnerActivity());
    }

    public void setIKnowCallback(IKnowCallback callback) {
        this.mIKnowCallback = callback;
    }

    public interface IKnowCallback {
        void onKnowListener();
    }
}
