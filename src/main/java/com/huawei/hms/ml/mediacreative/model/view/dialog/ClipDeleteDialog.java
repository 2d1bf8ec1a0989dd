/*
 * Confirmation dialog for deleting. The constructors store the context and the optional text.
 * onCreate, which the platform runs on the first show(), inflates the layout, sets the text and
 * wires both buttons; show() then sizes and places the window. Each button calls its listener, if
 * one is set, before dismissing, so the listeners can be set at any time before the click.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

/**
 * Bottom dialog that asks to confirm a delete; the positive listener does the delete.
 */
public class ClipDeleteDialog extends Dialog {
    private OnCancelClickListener mCancelClickListener;

    private TextView mDeleteCancelTv;

    private TextView mDeleteConfirmTv;

    private OnPositiveClickListener mPositiveClickListener;

    private TextView mTextViewContent;

    /**
     * Used for sizing in show(); when it is null, show() falls back to a full-width dialog at the
     * bottom.
     */
    private Context mContext;

    /**
     * The text to confirm. Null shows the default draft-delete text.
     */
    private String mContent;

    public ClipDeleteDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    /**
     * mContent is set after this(context), so it is ready when onCreate reads it on the first
     * show; nothing in this class changes it afterwards.
     */
    public ClipDeleteDialog(@NonNull Context context, String content) {
        this(context);
        this.mContent = content;
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    private void initEvent() {
        mDeleteCancelTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
                // dismiss comes after the callback, so the callback runs while the dialog is still
                // showing.
                dismiss();
                AutoTrackClick.onViewClick(view);
            }
        }));
        mDeleteConfirmTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete happens only in this listener; with no positive listener, OK just
                // closes the dialog.
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onPositiveClick();
                }
                dismiss();
                AutoTrackClick.onViewClick(view);
            }
        }));
    }

    private void initView() {
        mTextViewContent = findViewById(R.id.tv_content);
        mDeleteConfirmTv = findViewById(R.id.home_clip_delete_dialog_ok);
        mDeleteCancelTv = findViewById(R.id.home_clip_delete_dialog_cancel);
        // Runs after the findViewById calls, so mTextViewContent exists when its text is set.
        setTVContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_delete);
        initView();
        initEvent();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Without a window no styling is applied, although super.show() has already shown the
        // dialog.
        if (window == null) {
            return;
        }
        // The transparent background replaces the theme's window background, FLAG_FULLSCREEN hides
        // the status bar while the dialog is up, and the area behind is dimmed to half.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setDimAmount(0.5F);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (mContext != null) {
            boolean isPad = PadUtil.isBigScreenExpand(mContext);
            // Big screens get a centred dialog no wider than 328 dp; other screens get a bottom
            // sheet 16 dp in from each side. For example, if 32 dp is 96 px and 328 dp is 984 px,
            // a 1600 px wide big screen gets min(1504, 984) = 984 px and a 1080 px phone also gets
            // 984 px.
            window.setGravity(isPad ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            int defaultWidth = ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(32.0F);
            lp.width = isPad ? Math.min(defaultWidth, SizeUtils.dp2Px(328.0F)) : defaultWidth;
        } else {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mCancelClickListener = listener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mPositiveClickListener = listener;
    }

    private void setTVContent() {
        if (mContent == null) {
            mTextViewContent.setText(R.string.home_select_delete_content);
        } else {
            mTextViewContent.setText(mContent);
        }
    }
}
